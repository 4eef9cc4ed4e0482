package iese.inseviz.visualization;

import iese.inseviz.visualization.renderer.IESERenderer;

/**
 * Callback for a change of the renderer under the mouse pointer. It receives the previous and the
 * new one.
 */
public interface IESEMouseOverListener {

	/**
	 * This event is fired when the renderer state change to over or out.
	 */
	void updateMouseOverState(IESERenderer lastOverRenderer, IESERenderer newOverRenderer);
	
}
