/*
 * Receives tooltip requests: text for a renderer or for an image, or a request to clear.
 */
package iese.inseviz.visualization.interaction;

import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.image.BufferedImage;

public interface IESETooltipListener {
	public void showTooltip(IESERenderer renderer,String tooltipText);
	public void showTooltip(BufferedImage logoImage,String tooltipText);
	public void clear();
}
