/*
 * Sends tooltip requests to the registered listeners based on where the mouse is. When it enters a
 * renderer, that renderer's text is shown, and null text clears the tooltip. When it moves to
 * empty space, enters the view, or double-clicks empty space, the last picked renderer's text is
 * shown, or the tooltip is cleared if nothing is picked.
 */
package iese.inseviz.visualization.interaction;

import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class IESETooltipHandler extends IESEInteractionHandler {

	private IESERenderer mouseOverRenderer = null;
	/**
	 * Kept free of duplicates by addTooltipListener; listeners are called in the order they were
	 * added.
	 */
	private List<IESETooltipListener> listener = null;

	public IESETooltipHandler(IESEAbstractView view) {
		super(view);
		getView().addMouseListener(this);
		listener = new ArrayList<IESETooltipListener>();
	}

	public void addTooltipListener(IESETooltipListener l) {
		if (!listener.contains(l))
			listener.add(l);
	}

	public void removeTooltipListener(IESETooltipListener l) {
		listener.remove(l);
	}

	public void removeAllTooltipListeners() {
		listener.clear();
	}

	protected void forwardTooltip(IESERenderer renderer, String text) {
		for (IESETooltipListener l : listener)
			l.showTooltip(renderer, text);
	}

	protected void forwardTooltip(BufferedImage logoImage, String text) {
		for (IESETooltipListener l : listener)
			l.showTooltip(logoImage, text);
	}

	protected void forwardClear() {
		for (IESETooltipListener l : listener)
			l.clear();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() != 2)
			return;

		// A double-click over a renderer does nothing here; the tooltip was already set when the
		// mouse entered it.
		if (mouseOverRenderer == null) {
			List<IESERenderer> pickedRenderers = getPickedRenderers();

			if (pickedRenderers.size() == 0)
				forwardClear();
			else {
				IESERenderer lastPickedRenderer = pickedRenderers.get(pickedRenderers.size() - 1);
				forwardTooltip(lastPickedRenderer, lastPickedRenderer.getTooltipText());
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		boolean debug = false;
		List<IESERenderer> pickedRenderers = getPickedRenderers();

		if (debug)
			System.out.println("tooltipHandler:mouseEntered");
		if (debug)
			System.out.println("\tpickedRenderers:" + getPickedRenderers());

		if (pickedRenderers.size() == 0)
			forwardClear();
		else {
			IESERenderer lastPickedRenderer = pickedRenderers.get(pickedRenderers.size() - 1);
			forwardTooltip(lastPickedRenderer, lastPickedRenderer.getTooltipText());
		}
	}

	@Override
	public void updateMouseOverState(IESERenderer leaved, IESERenderer entered) {
		boolean debug = false;
		if (debug)
			System.out.println("tooltipHandler:leaved=" + leaved + ",entered=" + entered);
		if (debug)
			System.out.println("\tpickedRenderers:" + getPickedRenderers());
		// Stored for mouseClicked, which acts only when no renderer is under the mouse.
		mouseOverRenderer = entered;

		if (entered == null) {
			List<IESERenderer> pickedRenderers = getPickedRenderers();
			if (pickedRenderers.size() > 0) {
				IESERenderer lastPickedRenderer = pickedRenderers.get(pickedRenderers.size() - 1);
				forwardTooltip(lastPickedRenderer, lastPickedRenderer.getTooltipText());
			} else
				forwardClear();

			return;
		}else{
			String text = entered.getTooltipText();
			// A renderer without tooltip text clears the tooltip instead of keeping the previous
			// one.
			if (text == null) {
				forwardClear();
				return;
			}
			if (debug)
				System.out.println("\ttooltipHandler:text=" + text);
			forwardTooltip(entered, text);
			return;
		}
	}
}
