/*
 * Base class for view interaction handlers. It registers itself as a mouse-over listener with the
 * view and keeps, per renderer, a list of extension renderers that subclasses move or highlight
 * together with it. It also edits the view's picked-renderer list and announces each change as a
 * property change event, and it repaints every view. The key and property callbacks are empty
 * defaults, and the mouse callbacks come from MouseInputAdapter. Subclasses must add themselves to
 * the view as mouse or key listeners themselves.
 */
package iese.inseviz.visualization.interaction;

import iese.inseviz.util.boundproperty.IESEBoundProperties;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEMouseOverListener;
import iese.inseviz.visualization.renderer.IESEGroupRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.MouseInputAdapter;

public abstract class IESEInteractionHandler extends MouseInputAdapter implements KeyListener, IESEMouseOverListener, PropertyChangeListener {

	private IESEAbstractView view = null;
	/**
	 * The relation is one-directional: making B an extension of A does not make A an extension of
	 * B.
	 */
	private Map<IESERenderer, List<IESERenderer>> extensionMap = new HashMap<IESERenderer, List<IESERenderer>>();
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	public IESEInteractionHandler(IESEAbstractView view) {
		this.view = view;
		getView().addMouseOverListener(this);
	}

	/**
	 * Adds an extension to a renderer. That means it will be highlighted together with another renderer.
	 * @param renderer main renderer to add the extension to
	 * @param extensionRenderer renderer that is added as extension
	 */
	public void addExtension(IESERenderer renderer, IESERenderer extensionRenderer) {
		List<IESERenderer> extensionRendererList = extensionMap.get(renderer);
		if (extensionRendererList == null) {
			extensionRendererList = new ArrayList<IESERenderer>();
			extensionMap.put(renderer, extensionRendererList);
		}
		// Duplicate extensions are ignored, so the list holds each renderer at most once.
		if (!extensionRendererList.contains(extensionRenderer))
			extensionRendererList.add(extensionRenderer);
	}

	/**
	 * Links every member with the group and with each other member in both directions. Members A
	 * and B give A↔group, B↔group and A↔B. The nested loop visits each pair twice, and the
	 * contains check keeps a single entry.
	 */
	public void addExtension(IESEGroupRenderer groupRenderer) {
		for (IESERenderer member : groupRenderer.getGroupMembers()) {
			addExtension(member, groupRenderer);
			addExtension(groupRenderer, member);
			for (IESERenderer otherMember : groupRenderer.getGroupMembers()) {
				if (otherMember == member) {
					continue;
				}
				addExtension(member, otherMember);
				addExtension(otherMember, member);
			}
		}
	}

	/**
	 * Removes an extension from a renderer.
	 * @param renderer renderer of which an extension is removed
	 * @param extensionRenderer extension to remove
	 */
	public void removeExtension(IESERenderer renderer, IESERenderer extensionRenderer) {
		// Does nothing when no extensions exist. A list emptied this way stays in the map, so
		// hasExtensions still returns true for it.
		if (extensionMap.get(renderer) != null)
			extensionMap.get(renderer).remove(extensionRenderer);
	}

	/**
	 * Removes all the extensions of a renderer
	 * @param renderer
	 */
	public void removeAllExtensions(IESERenderer renderer) {
		extensionMap.remove(renderer);
	}

	/**
	 * Gets the extensions of a renderer (or null if no extensions were declared)
	 * @param renderer
	 * @return
	 */
	public List<IESERenderer> getExtensions(IESERenderer renderer) {
		// Returns the map's own list, so changes made by a caller change the stored extensions.
		return extensionMap.get(renderer);
	}

	public boolean hasExtensions(IESERenderer renderer) {
		if (extensionMap.get(renderer) != null) {
			return true;
		}
		return false;
	}

	protected void repaintAllViews() {
		// Repaints every view known to IESEAbstractView, not only this handler's view.
		for (IESEAbstractView view : IESEAbstractView.getAllViews()) {
			view.repaint();
		}
	}

	public IESEAbstractView getView() {
		return view;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Compares by identity so the same listener is not registered twice; PropertyChangeSupport
		// would otherwise accept duplicates.
		for (PropertyChangeListener l : propertyChangeSupport.getPropertyChangeListeners()) {
			if (l == listener) {
				return;
			}
		}
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	public PropertyChangeListener[] getPropertyChangeListeners() {
		return propertyChangeSupport.getPropertyChangeListeners();
	}

	public boolean hasPropertyChangeListener(PropertyChangeListener listener) {
		for (PropertyChangeListener l : getPropertyChangeListeners()) {
			if (l == listener) {
				return true;
			}
		}
		return false;
	}

	public void firePropertyChange(String message, Object oldValue, Object newValue) {
		propertyChangeSupport.firePropertyChange(message, oldValue, newValue);
	}
	public void firePropertyChange(IESEBoundProperties message, Object oldValue, Object newValue) {
		propertyChangeSupport.firePropertyChange(message.toString(), oldValue, newValue);
	}
	/**
	 * The picked list belongs to the view and is shared by every handler on it. The event's old
	 * value is that list after the change, and the new value is the renderer.
	 */
	public void addPickedRenderer(IESERenderer renderer) {
		getPickedRenderers().add(renderer);
		firePropertyChange(IESEBoundProperties.PROPERTY_CHANGE_PICKINGHANDLER_ADDED, getPickedRenderers(), renderer);
	}

	public void removePickedRenderer(IESERenderer renderer) {
		getPickedRenderers().remove(renderer);
		firePropertyChange(IESEBoundProperties.PROPERTY_CHANGE_PICKINGHANDLER_REMOVED, getPickedRenderers(), renderer);
	}

	public List<IESERenderer> getPickedRenderers() {
		return getView().getPickedRenderers();
	}

	/**
	 * Empty default; subclasses override only the callbacks they need.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {

	}
}
