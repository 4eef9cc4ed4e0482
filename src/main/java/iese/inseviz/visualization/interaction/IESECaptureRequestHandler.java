/*
 * Takes a capture of the component under the mouse pointer when Ctrl+C is pressed. mouseEntered
 * records the component the pointer entered and mouseExited forgets it, so keyPressed acts only
 * while the pointer is inside a registered component. The view is registered in the constructor;
 * addCaptureSource lets other components be captured the same way. operate hands the component to
 * IESECaptureUtil, then gives focus back to the view.
 */
package iese.inseviz.visualization.interaction;

import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class IESECaptureRequestHandler extends IESEInteractionHandler {

	/**
	 * Set on mouse entry and cleared on exit; while it is null, key presses are ignored.
	 */
	protected Component captureComponent = null;
	protected IESECaptureUtil captureUtil = null;

	public IESECaptureRequestHandler(IESEAbstractView view, IESECaptureUtil captureUtil) {
		super(view);
		this.captureUtil = captureUtil;
		getView().addMouseListener(this);
		getView().addKeyListener(this);
	}

	@Override
	public void updateMouseOverState(IESERenderer leaved, IESERenderer entered) {
	}
	
	public void addCaptureSource(Component component) {
		component.addKeyListener(this);
		component.addMouseListener(this);
	}

	public void removeCaptureSource(Component component) {
		component.removeKeyListener(this);
		component.removeMouseListener(this);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (!(e.getSource() instanceof Component)) {
			return;
		}
		// A source that is not a Component leaves the previous value in place.
		captureComponent = (Component)e.getSource();
	}
	
	@Override
	public void mouseExited(MouseEvent e) {
		captureComponent = null;
	}

	@Override
	public void keyPressed(KeyEvent evt) {
		// All three conditions must hold: the pointer is inside a source, Ctrl is down, and the
		// key is C.
		if (captureComponent == null) {
			return;
		}
		if (!evt.isControlDown()) {
			return;
		}
		if (evt.getKeyCode() != KeyEvent.VK_C) {
			return;
		}
		operate();
	}
	
	public IESECaptureUtil getCaptureUtil() {
		return captureUtil;
	}

	/**
	 * Relies on captureComponent being set. Focus returns to the view afterwards, so later key
	 * presses reach this handler again.
	 */
	public void operate() {
		captureUtil.capture(captureComponent);
		getView().requestFocusInWindow();
		captureComponent.repaint();
	}
}
