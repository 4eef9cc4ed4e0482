/*
 * Renders the view's renderers into an off-screen image and paints that image at the component's
 * origin. updateView rebuilds the image at the component's current size by running render on the
 * image's graphics. paintComponent builds the image only when none exists yet, so new drawing
 * reaches the screen only after updateView runs. render draws the background, then the
 * camera-transformed renderers with highlighted ones optionally last, then logos in untransformed
 * coordinates.
 */
package iese.inseviz.visualization;

import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.stroke.IESEBasicStroke;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * View where all renderers are rendered onto a back buffer image,
 * which is then painted onto the component.
 */
public class IESEBackbufferView extends IESEAbstractView {

	/**
	 * Holds the last frame drawn by updateView and stays null until updateView runs on a
	 * displayable component.
	 */
	private BufferedImage backbuffer = null;

	@Override
	protected void paintComponent(Graphics gr) {
		super.paintComponent(gr);

		setRenderQuality((Graphics2D) gr);

		// Builds the first frame lazily; later paints reuse the buffer as it is.
		if (backbuffer == null)
			updateView();

		gr.drawImage(backbuffer, 0, 0, null);
	}

	@Override
	public void updateView() {
		if (!isDisplayable())
			return;

		GraphicsConfiguration gc = this.getGraphicsConfiguration();
		// The compatible image matches the screen's pixel format, and BITMASK keeps fully
		// transparent pixels transparent when the image is drawn over the component.
		backbuffer = gc.createCompatibleImage(this.getWidth(), this.getHeight(), BufferedImage.BITMASK);

		Graphics2D gImg = (Graphics2D) backbuffer.getGraphics();
		render(gImg);
		gImg.dispose();
	}

	@Override
	public void render(Graphics2D g) {
		boolean debug = false;

		// Draw the background.
		renderBackground(g);

		g.setStroke(new IESEBasicStroke(1));

		// Compute camera transform
		computeCameraTransform();

		// Clipping area;
		if (getClippingArea() != null)
			g.setClip(getClippingArea());
		
		setRenderQuality(g);

		// Saved so the logos below are placed in component pixels rather than camera space.
		AffineTransform transform = g.getTransform();
		g.transform(cameraTransform);
		
		List<IESERenderer> highlightedRenderers = null;
		if (isRenderHighligthedLast()) {
			highlightedRenderers = new ArrayList<>();
		}
			
		// Draw renderer.
		for (IESERenderer renderer : getRendererList()) {
			if (isClipped(renderer, g)) {
				continue;
			}
			
			if (renderer.isVisible()) {
				// Highlighted renderers are held back and drawn after all others so they appear on
				// top.
				if (isRenderHighligthedLast() && renderer.isHighlighted()) {
					highlightedRenderers.add(renderer);
				} else {
					renderer.render(g);
				}
			}
		}

		if (isRenderHighligthedLast()) {
			for (IESERenderer renderer : highlightedRenderers) {
				renderer.render(g);
			}
			highlightedRenderers.clear();
		}

		g.setTransform(transform);
		// Draw logo images
		if (isDrawLogoImage() && getClippingArea() != null) {
			for (BufferedImage logo : getLogoImageMap().keySet()) {
				int[] pos = (int[]) getLogoImageMap().get(logo);
				// For example, pos {1, 0, -50, 10} in an 800x600 clip at 0,0 gives x = 750 and y =
				// 10.
				int x = getClippingArea().x + pos[0] * getClippingArea().width + pos[2];
				int y = getClippingArea().y + pos[1] * getClippingArea().height + pos[3];

				g.drawImage(logo, null, x, y);
			}
		}

	}
}
