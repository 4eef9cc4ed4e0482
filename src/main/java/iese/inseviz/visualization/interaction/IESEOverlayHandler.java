/*
 * Shows helper renderers, the overlays, next to a base renderer while the mouse is over that base,
 * and hides them when the mouse leaves both the base and its overlays. Four maps share the state:
 * the overlays of each base, the base of each overlay, a relative position and a pinned flag for
 * each overlay. addOverlay registers the handler as a property listener on the base, so moving the
 * base repositions its overlays through propertyChange. updateMouseOverState first runs
 * handleLeaved and then handleEntered, so that overlays shown on entering a base are not hidden
 * again by the same update. A double-click can pin an overlay so it stays visible.
 */
package iese.inseviz.visualization.interaction;

import iese.inseviz.attribute.IESEPredefinedAttributes;
import iese.inseviz.util.boundproperty.IESEBoundProperties;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.renderer.IESEGroupRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IESEOverlayHandler extends IESEInteractionHandler {
	/**
	 * Each base maps to its overlays in the order they were added; removeOverlay empties a list
	 * but keeps the key.
	 */
	private Map<IESERenderer, List<IESERenderer>> baseOverlayMap = null;
	private Map<IESERenderer, IESERenderer> overlayBaseMap = null;
	/**
	 * Each array holds fractions of the base size and of the overlay size, in the order of the
	 * comment inside; updatePosition reads it.
	 */
	private Map<IESERenderer, double[] /*
										 * double relbasex, double relbasey,
										 * double reloverlayx, double reloverlayy
										 */> overlayPositionMap = null;
	/**
	 * The pinned flag of each overlay; isAllwaysVisible unboxes it, so it is only read for
	 * overlays registered through addOverlay.
	 */
	private Map<IESERenderer, Boolean> overlayPermanentMap = null;
	/**
	 * Set by updateMouseOverState and read by mouseClicked to decide which overlay a double-click
	 * affects.
	 */
	private IESERenderer mouseOverRenderer = null;

	public IESEOverlayHandler(IESEAbstractView view) {
		super(view);
		this.baseOverlayMap = new HashMap<IESERenderer, List<IESERenderer>>();
		this.overlayBaseMap = new HashMap<IESERenderer, IESERenderer>();
		this.overlayPositionMap = new HashMap<IESERenderer, double[]>();
		this.overlayPermanentMap = new HashMap<IESERenderer, Boolean>();

		getView().addMouseListener(this);
		getView().addMouseMotionListener(this);
	}

	@Override
	public void updateMouseOverState(IESERenderer leaved, IESERenderer entered) {
		boolean debug = false;
		if (debug)
			System.out.println("==== MPEOverlayImageHandler.updateMouseOverState(" + leaved + "," + entered + "):");

		mouseOverRenderer = entered;

		handleLeaved(leaved);
		handleEntered(entered);

		repaintAllViews();
		if (debug)
			System.out.println(
					"==== FINISHED MPEOverlayImageHandler.updateMouseOverState(" + leaved + "," + entered + "):");
	}

	/**
	 * The array must hold at least four values, in the order relBaseX, relBaseY, relOverlayX,
	 * relOverlayY.
	 */
	public void addOverlay(IESERenderer base, IESERenderer overlay, double[] pos) {
		addOverlay(base, overlay, pos[0], pos[1], pos[2], pos[3]);
	}

	public void addOverlay(IESERenderer base, IESERenderer overlay, double relBaseX, double relBaseY, double relOverlayX,
			double relOverlayY) {

		if (baseOverlayMap.get(base) == null)
			baseOverlayMap.put(base, new ArrayList<IESERenderer>());

		List<IESERenderer> overlays = baseOverlayMap.get(base);
		// Adding the same overlay twice to one base is ignored, so the first position and flag are
		// kept.
		if (!overlays.contains(overlay)) {
			overlays.add(overlay);

			overlayBaseMap.put(overlay, base);

			overlayPositionMap.put(overlay, new double[] { relBaseX, relBaseY, relOverlayX, relOverlayY });

			overlayPermanentMap.put(overlay, false);

			// New overlays start hidden and not draggable; handleEntered shows them.
			overlay.setVisible(false);
			overlay.setDraggable(false);

			// The listener is added only once per base, however many overlays the base gets.
			if (!base.hasPropertyChangeListener(this))
				base.addPropertyChangeListener(this);
		}
	}

	public void setOverlayAllwaysVisible(IESERenderer overlay, boolean allwaysVisible) {
		overlayPermanentMap.put(overlay, allwaysVisible);
		if (allwaysVisible) {
			// update position
			updatePosition(overlayBaseMap.get(overlay), overlay);
			overlay.setVisible(true);
		}
	}

	public void removeOverlay(IESERenderer base, IESERenderer overlay) {

		if (baseOverlayMap.get(base) == null)
			return;

		baseOverlayMap.get(base).remove(overlay);
		overlayBaseMap.remove(overlay);
		overlayPositionMap.remove(overlay);
	}

	public void setOverlayPosition(IESERenderer overlay, double relBaseX, double relBaseY, double relOverlayX,
			double relOverlayY) {
		// Unregistered overlays are ignored; for registered ones the stored array is changed in
		// place and takes effect at the next updatePosition.
		if (overlayPositionMap.get(overlay) == null)
			return;

		double[] pos = overlayPositionMap.get(overlay);
		pos[0] = relBaseX;
		pos[1] = relBaseY;
		pos[2] = relOverlayX;
		pos[3] = relOverlayY;
	}

	protected boolean hasOverlay(IESERenderer renderer) {
		// True for any base that was ever given an overlay, including one whose list removeOverlay
		// has emptied.
		if (baseOverlayMap.get(renderer) != null)
			return true;
		else
			return false;
	}

	protected boolean isOverlay(IESERenderer renderer) {
		// Keyed on the position map, so removeOverlay makes a renderer stop counting as an
		// overlay.
		if (overlayPositionMap.get(renderer) != null)
			return true;
		else
			return false;
	}

	protected boolean isAllwaysVisible(IESERenderer overlay) {
		return overlayPermanentMap.get(overlay);
	}

	protected void updatePosition(IESERenderer base, IESERenderer overlay) {
		double baseX = base.getPositionX();
		double baseY = base.getPositionY();

		double baseW = base.getBoundingBox().getWidth();
		double baseH = base.getBoundingBox().getHeight();

		double overlayW = overlay.getBoundingBox().getWidth();
		double overlayH = overlay.getBoundingBox().getHeight();

		double[] pos = overlayPositionMap.get(overlay);

		// For example, a base at (100, 50) sized 40×20, an overlay sized 10×8 and pos {1, 0, 0,
		// -1} give x = 100 + 40 + 0 = 140 and y = 50 + 0 - 8 = 42.
		double x = baseX + pos[0] * baseW + pos[2] * overlayW;
		double y = baseY + pos[1] * baseH + pos[3] * overlayH;

		overlay.setPosition(x, y);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only double-clicks are handled.
		if (e.getClickCount() != 2)
			return;

		// On a double-click over no renderer, every overlay that has a saved pinned value gets
		// that value back, and the saved value is removed.
		if (mouseOverRenderer == null) {

			for (IESERenderer overlay : overlayBaseMap.keySet()) {
				if (overlay.hasAttribute(IESEPredefinedAttributes.OVERLAY_PERMANENT_VISIBLE)) {

					// change permanent visibility
					boolean allwaysVisible = (Boolean) overlay
							.getAttribute(IESEPredefinedAttributes.OVERLAY_PERMANENT_VISIBLE);

					setOverlayAllwaysVisible(overlay, allwaysVisible);
					overlay.setVisible(allwaysVisible);

					// reset field
					overlay.removeAttribute(IESEPredefinedAttributes.OVERLAY_PERMANENT_VISIBLE);
				}
			}
			return;
		}

		if (isOverlay(mouseOverRenderer)) {

			// The attribute toggles between two states: the first double-click saves the current
			// pinned flag and pins the overlay only if it is picked; the next one restores the
			// saved flag.
			if (mouseOverRenderer.hasAttribute(IESEPredefinedAttributes.OVERLAY_PERMANENT_VISIBLE)) {
				// change permanent visibility
				boolean allwaysVisible = (Boolean) mouseOverRenderer
						.getAttribute(IESEPredefinedAttributes.OVERLAY_PERMANENT_VISIBLE);

				setOverlayAllwaysVisible(mouseOverRenderer, allwaysVisible);

				// reset field
				mouseOverRenderer.removeAttribute(IESEPredefinedAttributes.OVERLAY_PERMANENT_VISIBLE);
			} else {
				// save permanent visibility
				boolean allwaysVisible = isAllwaysVisible(mouseOverRenderer);
				mouseOverRenderer.setAttribute(IESEPredefinedAttributes.OVERLAY_PERMANENT_VISIBLE,
						Boolean.valueOf(allwaysVisible));

				// show/ hide
				if (mouseOverRenderer.isPicked()) {
					// if renderer is picked, set to be always displayed
					setOverlayAllwaysVisible(mouseOverRenderer, true);
				} else {
					// set visibility to false and
					// wait until mouse moves over renderer again
					// to update visibility state
					setOverlayAllwaysVisible(mouseOverRenderer, false);
				}
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {

		// Only position and translation changes of a base matter; the source is cast to a
		// renderer.
		if (!IESEBoundProperties.equals(e, IESEBoundProperties.PROPERTY_CHANGE_SETPOSITION)
				&& !IESEBoundProperties.equals(e, IESEBoundProperties.PROPERTY_CHANGE_TRANSLATION))
			return;

		IESERenderer renderer = (IESERenderer) e.getSource();
		if (hasOverlay(renderer)) {
			for (IESERenderer overlay : baseOverlayMap.get(renderer))
				updatePosition(renderer, overlay);

			return;
		}
	}

	/**
	 * leaved is overlay -> hide it unless always visible; if the mouse is not
	 * on its base either, hide all non-permanent overlays of the base. leaved
	 * has overlays -> unless the mouse is on one of them, hide all
	 * non-permanent overlays.
	 * 
	 * @param leaved
	 */
	protected void handleLeaved(IESERenderer leaved) {
		boolean debug = false;
		if (leaved == null)
			return;

		if (debug)
			System.out.println("\t\thandleLeaved(" + leaved + "):");

		// Leaving an overlay hides it unless it is pinned; if the mouse is not back on its base,
		// every unpinned overlay of that base is hidden too.
		if (isOverlay(leaved)) {
			if (debug)
				System.out.println("\t\t\tisOverlay(" + leaved + "):" + isOverlay(leaved));

			// leaved is overlay

			if (!isAllwaysVisible(leaved)) {
				updateVisibility(leaved, false);
			}
			IESERenderer base = overlayBaseMap.get(leaved);
			if (base.isMouseOver())
				return;

			// mouse has left base partially
			for (IESERenderer overlay : baseOverlayMap.get(base)) {
				if (!isAllwaysVisible(overlay))
					updateVisibility(overlay, false);
			}
			return;
		}
		if (debug)
			System.out.println("\t\t\thasOverlay(" + leaved + "):" + hasOverlay(leaved));

		// Leaving a base keeps its overlays as they are when the mouse has moved onto one of them.
		if (hasOverlay(leaved)) {
			for (IESERenderer overlay : baseOverlayMap.get(leaved)) {
				if (overlay.isMouseOver()) {
					// "pass through" on overlay
					return;
				}
			}

			// mouse is not on overlay
			if (debug)
				System.out.println("\t\t\tmouse not on an overlay");

			if (debug)
				System.out.println("\t\t\toverlays of " + leaved + ":" + baseOverlayMap.get(leaved));

			for (IESERenderer overlay : baseOverlayMap.get(leaved)) {
				if (!isAllwaysVisible(overlay))
					updateVisibility(overlay, false);

				if (debug)
					System.out.println("\t\t\t\toverlay " + overlay + " allways visible=" + isAllwaysVisible(overlay));
				if (debug)
					System.out.println("\t\t\t\t\toverlay " + overlay + " visible=" + overlay.isVisible());
			}
			return;
		}
	}

	/**
	 * entered is overlay -> leave as is entered is had overlay-> update
	 * positions and set visibility to be true entered is normal renderer -> do
	 * nothing
	 * 
	 * @param entered
	 */
	protected void handleEntered(IESERenderer entered) {
		boolean debug = false;

		if (debug)
			System.out.println("\t\thandleEntered(" + entered + "):");

		if (entered == null)
			return;

		if (debug)
			System.out.println("\t\t\thasOverlay(" + entered + "):" + hasOverlay(entered));

		if (!hasOverlay(entered))
			return;

		// entered is base of overlay -> show overlays
		for (IESERenderer overlay : baseOverlayMap.get(entered)) {
			// Positions are recomputed on each entry, because the base or the overlay size may
			// have changed since the last time.
			updatePosition(entered, overlay);
			updateVisibility(overlay, true);

			if (debug)
				System.out.println("\t\t\toverlay(" + overlay + ") set to be visible=" + overlay.isVisible());
		}

	}

	protected void updateVisibility(IESERenderer renderer, boolean visible) {
		renderer.setVisible(visible);

		// For a group renderer, each member gets the same visibility as the group itself.
		if (renderer instanceof IESEGroupRenderer) {
			IESEGroupRenderer group = (IESEGroupRenderer) renderer;
			for (IESERenderer member : group.getGroupMembers())
				member.setVisible(visible);
		}
	}
}
