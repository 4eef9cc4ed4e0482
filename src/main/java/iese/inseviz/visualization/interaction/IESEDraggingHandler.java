/*
 * Moves renderers when the mouse is dragged with the left button while Ctrl is held and the
 * pointer is over a renderer. The last mouse point comes from move and drag events, the last
 * pressed key comes from key events, and the hovered renderer comes from the mouse-over callback.
 * On each qualifying drag step, the screen delta is divided by the view scale. The hovered
 * renderer or its group, its extensions and every picked renderer are then translated, each at
 * most once per step, and all views are repainted.
 */
package iese.inseviz.visualization.interaction;

import iese.inseviz.attribute.IESEPredefinedAttributes;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.renderer.IESEGroupRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class IESEDraggingHandler extends IESEInteractionHandler {

	/**
	 * Delta of the latest drag step, first in screen pixels and then divided by the view scale.
	 */
	private double translationX = 0.0;
	private double translationY = 0.0;
	private Point previousMousePoint = null;
	/**
	 * Holds only the most recent pressed key, and any key release clears it. Pressing Shift while
	 * Ctrl is still down replaces the event, so dragging stops until Ctrl is pressed again.
	 */
	private KeyEvent keyEvent = null;
	private IESERenderer mouseOverRenderer = null;

	public IESEDraggingHandler(IESEAbstractView view) {
		super(view);
		getView().addMouseListener(this);
		getView().addMouseMotionListener(this);
		getView().addKeyListener(this);
	}

	@Override
	public void updateMouseOverState(IESERenderer leaved, IESERenderer entered) {
		boolean debug = false;
		if (debug) {
			System.out.println("==== MPEDraggingHandler.updateMouseOverState("+leaved+","+entered+"):");
		}

		if (debug) {
			if (leaved != null) {
				System.out.println("\tleaved " + leaved + " type:" + leaved.getClass());
			}
			if (entered != null) {
				System.out.println("\tentered " + entered + " type:" + entered.getClass());
			}
		}

		// Only the entered renderer matters here; a null value means the pointer is over no
		// renderer, and drags are then ignored.
		mouseOverRenderer = entered;

		if (debug) {
			System.out.println("==== FINISHED MPEDraggingHandler.updateMouseOverState("+leaved+","+entered+"):");
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		keyEvent = e;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		keyEvent = null;
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// Updates the point while hovering, so the first drag event measures from the last known
		// pointer position instead of producing a jump.
		previousMousePoint = e.getPoint();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		double newX = (double)e.getX();
		double newY = (double)e.getY();

		// The delta and the previous point are updated before the checks below, so tracking
		// continues even when nothing is moved. Pressing Ctrl in the middle of a drag therefore
		// causes no jump.
		if (previousMousePoint != null) {
			translationX = newX - previousMousePoint.x;
			translationY = newY - previousMousePoint.y;
		} else {
			translationX = 0.;
			translationY = 0.;
		}
		previousMousePoint = e.getPoint();

		if (mouseOverRenderer == null) {
			return;
		}

		if (keyEvent == null) {
			return;
		}
		if (keyEvent.getKeyCode() != KeyEvent.VK_CONTROL) {
			return;
		}

		boolean correctButton = SwingUtilities.isLeftMouseButton(e);
		if (!correctButton) {
			return;
		}

		// Converts pixels to view units; for example, with scale 2 a 10 px mouse move becomes a
		// translation of 5.
		double scale = getView().getScale();
		translationX *= (1./scale);
		translationY *= (1./scale);
		operate(mouseOverRenderer);
	}

	private void operate(IESERenderer renderer) {
		if (!renderer.isDraggable()) {
			return;
		}

		// Records renderers and groups already moved in this step, so a hovered member that is
		// also picked or an extension moves its group only once.
		Map<IESERenderer, Boolean> draggedMap = new HashMap<IESERenderer, Boolean>();

		// Drag focused renderer as a group location, if it was part of a group
		if (renderer instanceof IESEGroupRenderer) {
			if (draggedMap.get(renderer) == null) {
				IESEGroupRenderer grr = (IESEGroupRenderer)renderer;
				performTranslation(grr, translationX, translationY);
				draggedMap.put(grr, true);
			}
		} else {
			// A group member moves its owning group, stored in the attribute, instead of moving
			// itself.
			if (renderer.hasAttribute(IESEPredefinedAttributes.RENDERER_IS_GROUP_MEMBER)) {
				IESEGroupRenderer grr = (IESEGroupRenderer)renderer.getAttribute(IESEPredefinedAttributes.RENDERER_IS_GROUP_MEMBER);
				if (draggedMap.get(grr) == null) {
					performTranslation(grr, translationX, translationY);
					draggedMap.put(grr, true);
				}
			} else {
				if (draggedMap.get(renderer) == null) {
					performTranslation(renderer, translationX, translationY);
					draggedMap.put(renderer, true);
				}
			}
		}
		
		// Drag the extensions of the focused renderer as well
	    List<IESERenderer> extensionRendererList = getExtensions(renderer);
	    if (extensionRendererList != null) {
	      for (IESERenderer extensionRenderer : extensionRendererList) {
	    	  if (extensionRenderer.hasAttribute(IESEPredefinedAttributes.RENDERER_IS_GROUP_MEMBER)) {
				IESEGroupRenderer grr = (IESEGroupRenderer)extensionRenderer.getAttribute(IESEPredefinedAttributes.RENDERER_IS_GROUP_MEMBER);
				if (draggedMap.get(grr) == null) {
					performTranslation(grr, translationX, translationY);
					draggedMap.put(grr, true);
				}
			} else {
				if (draggedMap.get(extensionRenderer) == null) {
					performTranslation(extensionRenderer, translationX, translationY);
					draggedMap.put(extensionRenderer, true);
				}
			}
	      }
	    }

		// Every picked renderer not already moved follows along, so a whole selection drags
		// together with the hovered one.
		for (IESERenderer selectedRenderer : getView().getRendererList()) {
			// drag every renderer that has not been processed yet and is picked
			if (!selectedRenderer.isPicked() || draggedMap.get(selectedRenderer) != null) {
				continue;
			}
			// Drag picked renderer as a group location, if it was part of a group
			if (selectedRenderer.hasAttribute(IESEPredefinedAttributes.RENDERER_IS_GROUP_MEMBER)) {
				IESEGroupRenderer grr = (IESEGroupRenderer)selectedRenderer.getAttribute(IESEPredefinedAttributes.RENDERER_IS_GROUP_MEMBER);
				if (draggedMap.get(grr) == null) {
					performTranslation(grr, translationX, translationY);
					draggedMap.put(grr, true);
				}
			} else {
				performTranslation(selectedRenderer, translationX, translationY);
				draggedMap.put(selectedRenderer, true);
			}
		}

		repaintAllViews();
	}

	/**
	 * Draggability is checked again because groups, extensions and picked renderers reach this
	 * method without the check done in operate.
	 */
	private void performTranslation(IESERenderer renderer, double tx, double ty) {
		if (!renderer.isDraggable()) {
			return;
		}
		double rotate = getView().getRotate();
		double scale = getView().getScale();

		// The translation part of rotate(a)·translate(tx,ty)·scale(s)·rotate(-a) is (tx,ty)
		// rotated by a; the scale and the final rotation do not change it. For example, with a =
		// 90 degrees, (5,0) becomes about (0,5).
		double angleRad = Math.toRadians(rotate);
		AffineTransform transformation = new AffineTransform();
		transformation.rotate(angleRad);
		transformation.translate(tx, ty);
		transformation.scale(scale, scale);
		transformation.rotate(-angleRad);

		renderer.translate(transformation.getTranslateX(), transformation.getTranslateY());
	}
}
