/*
 * Renders the view's renderers straight onto the component's graphics on every paint.
 * paintComponent hands a copy of the graphics to render. render draws the background and applies
 * the clip, hints and camera transform. It then draws the visible, unclipped renderers, optionally
 * deferring highlighted ones to the end. Finally it restores the transform for logos and the text
 * info overlay. drawTextInfo1 lays out text lines inside the clipping area, computing a baseline
 * for each line from glyph bounds at a chosen corner.
 */
package iese.inseviz.visualization;

import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.stroke.IESEBasicStroke;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * View that renders all renderers directly onto the component.
 */
public class IESEView extends IESEAbstractView{
	

	@Override
	protected void paintComponent(Graphics gr) {
		// The copy keeps the clip, stroke, hints and transform set by render off the caller's
		// graphics; it is disposed after use.
		Graphics2D g = (Graphics2D) gr.create();
		// Lets the superclass paint first, so render draws over its output.
		super.paintComponent(gr);		
		render(g);
		g.dispose();
	}
	
	@Override
	public void render(Graphics2D g) 
	{
		
		boolean debug = false;

		// Draw the background.
		renderBackground(g);

		// 1 pixel
		g.setStroke(new IESEBasicStroke(1));

		// Compute camera transform
		computeCameraTransform();

		// Clipping area;
		if (getClippingArea() != null)
			g.setClip(getClippingArea());
		
		setRenderQuality(g);
		
		// Kept to return to device coordinates after the renderers are drawn.
		AffineTransform transform = g.getTransform();
		g.transform(cameraTransform);
		
		List<IESERenderer> highlightedRenderers = null;
		if (isRenderHighligthedLast()) {
			highlightedRenderers = new ArrayList<>();
		}
			
		// Draw renderer.
		for (IESERenderer renderer : getRendererList()) {
			// Clipping is tested with the camera transform already applied to g.
			if (isClipped(renderer, g)) {
				continue;
			}
			
			if (renderer.isVisible()) {
				if (isRenderHighligthedLast() && renderer.isHighlighted()) {
					highlightedRenderers.add(renderer);
				} else {
					renderer.render(g);
				}
			}
		}

		// Drawn last so highlighted renderers end up above any renderer they overlap.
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
				// pos[0] and pos[1] multiply the clip width and height, and pos[2] and pos[3] add
				// pixel offsets; for example, {0, 1, 10, -40} in a 640x480 clip at 0,0 gives x 10
				// and y 440.
				int x = getClippingArea().x + pos[0] * getClippingArea().width + pos[2];
				int y = getClippingArea().y + pos[1] * getClippingArea().height + pos[3];

				g.drawImage(logo, null, x, y);
			}
		}


		// Drawn after the logos and outside the camera transform, so it stays fixed in screen
		// space.
		if (isDrawTextInfo() && getClippingArea() != null) {
			renderTextInfo(g);
		}
	}
	
	private void drawTextInfo1(Graphics2D g)
	{
		Rectangle2D bounds = getClippingArea(); 
		Font textInfoFont = new Font("Arial",Font.PLAIN , 12);
		// A null transform means identity, with antialiasing and fractional metrics on, so bounds
		// are measured in unscaled text units.
		FontRenderContext frc =
                new FontRenderContext(null, true, true);                    
		
		// With this fixed position, only the TOP_LEFT branch below runs.
		IESEView.ViewTextInfoPosition textInfoPosition = ViewTextInfoPosition.TOP_LEFT;
		
		List<String> textInfoList = new ArrayList<>();
		textInfoList.add("Text Information line 1");
		textInfoList.add("Text Information line 2");
		textInfoList.add("Text Information line 3");
		
		// Logical bounds give each line's advance width and its height including leading, which
		// are used below to stack the lines.
		List<Rectangle2D> textInfoBounds = new ArrayList<Rectangle2D>();
		for (String textInfo : textInfoList) {
            
            GlyphVector lineGlyphVector = textInfoFont.createGlyphVector(frc,textInfo);
            Rectangle2D lineBounds = lineGlyphVector.getLogicalBounds();
            
            textInfoBounds.add(lineBounds);
		}
		
		// text information position
		List<float[]> textInfoPos = new ArrayList<float[]>();
    	// Each position is a drawString baseline; the right-hand corners subtract the line width
    	// from the clip's right edge so the text ends there.
    	if (textInfoPosition == ViewTextInfoPosition.BOTTOM_RIGHT)
    	{
        	float x = (float) (bounds.getX() + bounds.getWidth());
        	float y = (float) (bounds.getY() + bounds.getHeight());
        	
        	for (int i=textInfoList.size()-1; i>=0; i--)
        	{
        		Rectangle2D lineBounds = textInfoBounds.get(i);
        		float[] pos = {(float)(x-lineBounds.getWidth()), y};
        		textInfoPos.add(0, pos);
        		y = (float) (y-lineBounds.getHeight());
        	}
    	}
    	else if (textInfoPosition == ViewTextInfoPosition.BOTTOM_LEFT)
    	{
        	float x = (float) bounds.getX();
        	float y = (float) (bounds.getY() + bounds.getHeight());
        	
        	for (int i=textInfoList.size()-1; i>=0; i--)
        	{
        		Rectangle2D lineBounds = textInfoBounds.get(i);
        		float[] pos = {(float)(x), y};
        		textInfoPos.add(0, pos);
        		y = (float) (y-lineBounds.getHeight());
        	}
    	}
    	else if (textInfoPosition == ViewTextInfoPosition.TOP_LEFT)
    	{
        	float x = (float) bounds.getX();
        	float y = (float) bounds.getY();
        	
        	// Top corners step downward from the clip top; with 15-pixel lines and a clip top at
        	// 0, the baselines are 15, 30 and 45.
        	for (int i=0; i<textInfoList.size(); i++)
        	{
        		Rectangle2D lineBounds = textInfoBounds.get(i);
        		float[] pos = {(float)(x), (float)(y+lineBounds.getHeight())};
        		textInfoPos.add(pos);
        		y = (float) (y+lineBounds.getHeight());
        	}
    	}
    	else if (textInfoPosition == ViewTextInfoPosition.TOP_RIGHT)
    	{
        	float x = (float) (bounds.getX() + bounds.getWidth());
        	float y = (float) bounds.getY();
        	
        	for (int i=0; i<textInfoList.size(); i++)
        	{
        		Rectangle2D lineBounds = textInfoBounds.get(i);
        		float[] pos = {(float)(x-lineBounds.getWidth()), (float)(y+lineBounds.getHeight())};
        		textInfoPos.add(pos);
        		y = (float) (y+lineBounds.getHeight());
        	}
    	}
		
		// render text information lines
		for (int i=0; i<textInfoList.size(); i++)
    	{
    		// Lines and positions are paired by index, which the insert-at-front order above
    		// preserves for the bottom corners.
    		String textInfo = textInfoList.get(i);
    		float[] pos = textInfoPos.get(i);
    		
    		g.setColor(Color.black);
        	g.drawString(textInfo, pos[0], pos[1]);
    	}
	}	
}
