/*
 * Toggles the picked state of the renderer under the mouse on a click with the set count (default
 * two) and the left button. The picked list comes from the base handler: performPicking updates
 * both the renderer flag and that list, and when multi-picking is allowed it does the same for the
 * renderer's extensions. With multi-picking off, a new pick first unpicks every other picked
 * renderer. A click beside all renderers unpicks only the last entry of the picked list. Each
 * handled click ends with a property change event and a repaint.
 */
package iese.inseviz.visualization.interaction;

import iese.inseviz.util.boundproperty.IESEBoundProperties;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class IESEPickingHandler extends IESEInteractionHandler {

	private int clickCount = 2;
	private boolean allowMultiPicking = true;
	private IESERenderer mouseOverRenderer = null;

	public IESEPickingHandler(IESEAbstractView view) {
		super(view);
		getView().addMouseListener(this);
		// Clears the picked list at construction, so the handler starts with nothing picked.
		getPickedRenderers().clear();
	}

	@Override
	public void updateMouseOverState(IESERenderer leaved, IESERenderer entered) {
		// The renderer under the mouse, stored for the next click.
		mouseOverRenderer = entered;
	}

	public int getClickCount() {
		return clickCount;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public boolean isAllowMultiPicking() {
		return allowMultiPicking;
	}

	public void setAllowMultiPicking(boolean allowMultiPicking) {
		this.allowMultiPicking = allowMultiPicking;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

		if (e.getClickCount() != clickCount)
			return;

		if (!SwingUtilities.isLeftMouseButton(e))
			return;

		boolean fltDebugOn = false;
		if (fltDebugOn) {
			System.out.println("==== MPEPickingHandler.mouseClicked:");
			System.out.println("\trenderer:" + mouseOverRenderer);
			System.out.println("\t#clicks:" + e.getClickCount());
			System.out.println("\tmouse event:" + e);
		}

		if (mouseOverRenderer != null) {
			// picking of the renderer under the mouse

			if (!mouseOverRenderer.isPickable())
				return;

			if (mouseOverRenderer.isPicked()) {
				// renderer is picked -> unpick renderer
				performPicking(mouseOverRenderer, false);
			} else {
				// renderer is not picked -> pick renderer
				if (!isAllowMultiPicking()) {
					// Works on a copy of the view's renderer list and unpicks each pickable
					// renderer that is picked.
					List<IESERenderer> rendererList = new ArrayList<IESERenderer>();
					rendererList.addAll(getView().getRendererList());
					for (IESERenderer pickedRenderer : rendererList) {
						if (pickedRenderer.isPicked() && pickedRenderer.isPickable()) {
							performPicking(pickedRenderer, false);
							continue;
						}
					}
				}
				performPicking(mouseOverRenderer, true);
			}
		} else {
			// click beside all renderers -> unpick the last picked renderer
			List<IESERenderer> pickedRenderers = getPickedRenderers();
			// For a picked list of three renderers, the click unpicks the one at index 2 and
			// leaves the other two picked.
			if (pickedRenderers.size() > 0) {
				IESERenderer lastPickedRenderer = pickedRenderers.get(pickedRenderers.size() - 1);
				performPicking(lastPickedRenderer, false);
			}
		}

		// Fired after every handled click, including a click on empty space with nothing picked.
		firePropertyChange(IESEBoundProperties.PROPERTY_CHANGE_PICKINGHANDLER, null, this);
		repaintAllViews();

		if (fltDebugOn) {
			System.out.println("==== FINISHED MPEPickingHandler.mouseClicked:");
		}
	}

	public void logoClicked(KeyEvent keyEvent, BufferedImage logoImage, MouseEvent e) {
		System.out.println("MPEEventHandlerPick:logoClicked");
	}

	protected void performPicking(IESERenderer renderer, boolean picked) {
		boolean debug = false;
		if (debug) {
			System.out.println("==== MPEPickingHandler.performPicking:");
			System.out.println("\trenderer:" + renderer);
			System.out.println("\tset pick status:" + picked);
			System.out.println("\tallowMultiPicking:" + isAllowMultiPicking());
		}

		renderer.setPicked(picked);
		if (picked) {
			// The contains check keeps the picked list free of duplicates when a renderer is
			// picked again.
			if (!getPickedRenderers().contains(renderer))
				addPickedRenderer(renderer);
		} else
			removePickedRenderer(renderer);

		// Extensions follow the renderer's new state only in multi-picking mode; extensions that
		// cannot be picked are skipped.
		if (isAllowMultiPicking()) {

			List<IESERenderer> extensionRendererList = getExtensions(renderer);

			if (extensionRendererList != null)
				for (IESERenderer extensionRenderer : extensionRendererList) {

					if (extensionRenderer.isPickable()) {
						extensionRenderer.setPicked(picked);

						if (picked) {
							if (!getPickedRenderers().contains(extensionRenderer))
								addPickedRenderer(extensionRenderer);
						} else
							removePickedRenderer(extensionRenderer);
						if (debug)
							System.out.println(
									"\t\textension " + extensionRenderer + ".setPicked(" + picked + ") called");
					}
				}
		}

		if (debug)
			System.out.println("\tpickedRenderers:" + getPickedRenderers());

		if (debug)
			System.out.println("==== FINISHED MPEPickingHandler.performPicking:");
	}
}
