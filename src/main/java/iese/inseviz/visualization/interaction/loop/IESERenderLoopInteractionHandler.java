/*
 * Abstract base for interaction handlers on a render-loop view: it registers itself as the view's
 * mouse-over listener on construction and supplies empty key and property-change callbacks for
 * subclasses to override. It keeps an extension map from a renderer to the renderers that react
 * along with it, filled pairwise or for a whole group. Subclasses such as the highlight handler
 * read it through hasExtensions and getExtensions. getPickedRenderers scans the view's renderer
 * list for picked renderers.
 */
package iese.inseviz.visualization.interaction.loop;

import iese.inseviz.visualization.IESEMouseOverListener;
import iese.inseviz.visualization.loop.IESERenderLoopView;
import iese.inseviz.visualization.renderer.IESEGroupRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.MouseInputAdapter;

public abstract class IESERenderLoopInteractionHandler extends MouseInputAdapter implements KeyListener, IESEMouseOverListener,
		PropertyChangeListener {
	private IESERenderLoopView view = null;

	/**
	 * Each list holds no duplicates; an entry is created on first add and stays, possibly empty,
	 * until removeAllExtensions drops it.
	 */
	private Map<IESERenderer, List<IESERenderer>> extensionMap = new HashMap<IESERenderer, List<IESERenderer>>();

	/**
	 * Reused by getPickedRenderers instead of being allocated per call.
	 */
	private List<IESERenderer> pickedRenderers = new ArrayList<IESERenderer>();

	public IESERenderLoopInteractionHandler(IESERenderLoopView view) {
		this.view = view;
		// Registering here means each subclass instance receives mouse-over callbacks as soon as
		// it is constructed.
		getView().addMouseOverListener(this);
	}

	/**
	 * One-directional: only renderer gains extensionRenderer, not the reverse.
	 */
	public void addExtension(IESERenderer renderer, IESERenderer extensionRenderer) {

		List<IESERenderer> extensionRendererList = extensionMap.get(renderer);
		if (extensionRendererList == null) {
			extensionRendererList = new ArrayList<IESERenderer>();
			extensionMap.put(renderer, extensionRendererList);
		}

		if (!extensionRendererList.contains(extensionRenderer)) {
			extensionRendererList.add(extensionRenderer);
		}
	}

	/**
	 * Example: group G with members A and B yields A→[G, B], G→[A, B], B→[G, A]. The inner loop
	 * adds both directions of each pair again when the outer loop reaches the other member, and
	 * the contains check in addExtension keeps those repeats out.
	 */
	public void addExtension(IESEGroupRenderer groupRenderer) {
		// add all extension pairs
		// going into detail: a "child" of the group extends its neighbors
		for (IESERenderer member : groupRenderer.getGroupMembers()) {
			addExtension(member, groupRenderer); // member extended group
			addExtension(groupRenderer, member); // group extended member
			for (IESERenderer otherMember : groupRenderer.getGroupMembers()) {
				if (otherMember == member)
					continue; // a member does not extend itself
				addExtension(member, otherMember);
				addExtension(otherMember, member);
			}
		}
	}

	/**
	 * Does nothing when renderer has no list; an emptied list is kept, so hasExtensions still
	 * reports true afterwards.
	 */
	public void removeExtension(IESERenderer renderer, IESERenderer extensionRenderer) {
		if (extensionMap.get(renderer) != null) {
			extensionMap.get(renderer).remove(extensionRenderer);
		}
	}

	public void removeAllExtensions(IESERenderer renderer) {
		extensionMap.remove(renderer);
	}

	/**
	 * Returns the stored list itself, or null when none is recorded, so callers check
	 * hasExtensions first, as the highlight handler does.
	 */
	public List<IESERenderer> getExtensions(IESERenderer renderer) {
		return extensionMap.get(renderer);
	}

	public boolean hasExtensions(IESERenderer renderer) {
		if (extensionMap.get(renderer) != null) {
			return true;
		} else {
			return false;
		}
	}

	public IESERenderLoopView getView() {
		return view;
	}

	/**
	 * Clears and refills the same list on every call, so a list returned earlier changes on the
	 * next call; its order follows the view's renderer list.
	 */
	public List<IESERenderer> getPickedRenderers() {
		pickedRenderers.clear();

		for (IESERenderer renderer : getView().getRendererList()) {
			if (renderer.isPicked())
				pickedRenderers.add(renderer);
		}

		return pickedRenderers;
	}

	// DEFAULT KEY-LISTENER

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	// PROPERTY-CHANGE-LISTENER

	public void propertyChange(PropertyChangeEvent e) {
	}
}
