/*
 * Highlights a renderer when the mouse enters it and clears the highlight when it leaves. The same
 * change is applied to every extension renderer recorded for it in the base class's extension map.
 * updateMouseOverState handles the left renderer before the entered one, and performHighlighting
 * changes only highlightable renderers.
 */
package iese.inseviz.visualization.interaction.loop;

import iese.inseviz.visualization.loop.IESERenderLoopView;
import iese.inseviz.visualization.renderer.IESERenderer;

/**
 * Manages highlighting of diagram elements under the mouse. Also performs
 * highlighting of extensions.
 */
public class IESERenderLoopHighlightHandler extends IESERenderLoopInteractionHandler {

	public IESERenderLoopHighlightHandler(IESERenderLoopView view) {
		super(view);
	}

	/**
	 * Reflect extensions in highlight mode
	 */
	@Override
	public void updateMouseOverState(IESERenderer leaved, IESERenderer entered) {
		boolean debug = false;

		if (debug)
			System.out.println("==== PMIHighlightHandler.mouseOver(" + leaved + "," + entered + "):");

		if (debug) {
			if (leaved != null)
				System.out.println("\tleaved " + leaved + " type:" + leaved.getClass());
			if (entered != null)
				System.out.println("\tentered " + entered + " type:" + entered.getClass());
		}

		// Leaving is handled first, so when both renderers share extensions, e.g. two members of
		// one group, the entered side's highlight is set last and stays on.
		handleLeaved(leaved);
		handleEntered(entered);

		if (debug)
			System.out.println("==== FINISHED PMIHighlightHandler.mouseOver(" + leaved + "," + entered + "):");
	}

	protected void handleLeaved(IESERenderer leaved) {
		boolean debug = false;

		if (leaved == null)
			return;

		performHighlighting(leaved, false);

		// hasExtensions is true as soon as a list exists, even an emptied one, so this loop may
		// run zero times.
		if (hasExtensions(leaved)) {
			for (IESERenderer extensionRenderer : getExtensions(leaved)) {
				performHighlighting(extensionRenderer, false);
				if (debug)
					System.out.println("\t\textension of leaved " + leaved + ":" + extensionRenderer);
			}
		}
	}

	protected void handleEntered(IESERenderer entered) {
		boolean debug = false;

		if (entered == null)
			return;

		performHighlighting(entered, true);

		if (hasExtensions(entered)) {
			for (IESERenderer extensionRenderer : getExtensions(entered)) {
				performHighlighting(extensionRenderer, true);
				if (debug)
					System.out.println("\t\textension of entered " + entered + ":" + extensionRenderer);
			}
		}
	}

	/**
	 * Used for the renderer itself and for each of its extensions, with true on enter and false on
	 * leave.
	 */
	protected void performHighlighting(IESERenderer renderer, boolean highlight) {

		// only highlightable renderers change their highlight state
		if (renderer.isHighlightable())
			renderer.setHighlighted(highlight);
	}
}
