/*
 * Draws one ring segment of a pie or donut chart with an optional text label, and offers static
 * helpers that build both outlines. createPieShape strokes an arc centred on the origin into the
 * segment shape and, when text is given, asks one of two label helpers for a matching label
 * outline; the two come back as an array in that order. At paint time render lets the base class
 * draw first, then fills the label outline in a text colour chosen from the highlighted and picked
 * flags.
 */
package iese.inseviz.visualization.renderer;

import iese.inseviz.visualization.renderer.stroke.IESEBasicStroke;
import iese.inseviz.visualization.renderer.stroke.IESETextStroke;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class IESEPieShapeRenderer extends IESEDefaultRenderer {
	
	/**
	 * Selects the label helper in createPieShape: TANGENTIAL leads to
	 * computeTangentialStrokedText, and every other value, null included, to
	 * computeRadialStrokedText.
	 */
	public enum PieLabelOrientation {TANGENTIAL, RADIAL};
	
	/**
	 * Label outline in the same origin-centred frame the segment was built in; null means render
	 * draws no text.
	 */
	private Shape labelShape = null;
	private Color textColor = Color.black;
    private Color highlightTextColor = Color.red;
    private Color pickedTextColor = Color.red;
    /**
     * When false, render skips the label even if an outline is set.
     */
    private boolean renderText = true;
    
	
	public IESEPieShapeRenderer(Object id, Shape pickShape, Shape labelShape) {
		super(id, pickShape);
		
		this.labelShape = labelShape;
		
		// clearRenderTypes runs first, so only the pie colours listed below and one-pixel strokes
		// for the three outline types are in effect.
		initalizeRenderTypes();
	}
	
	private void initalizeRenderTypes() {
		clearRenderTypes();
		
		addRenderType(RenderType.FILLED, new Color(150, 150, 230));
		addRenderType(RenderType.OUTLINE, Color.blue);
        
		addRenderType(RenderType.PICKED_FILLED, Color.orange);
        addRenderType(RenderType.PICKED_OUTLINE, Color.red.darker());
        
        addRenderType(RenderType.HIGHLIGHT_FILLED, Color.orange);   	
        addRenderType(RenderType.HIGHLIGHT_OUTLINE, Color.red);

        assignStroke(RenderType.OUTLINE, new IESEBasicStroke(1));
        assignStroke(RenderType.HIGHLIGHT_OUTLINE, new IESEBasicStroke(1));
        assignStroke(RenderType.PICKED_OUTLINE, new IESEBasicStroke(1));     
	}
	
	 @Override
	 public void render(Graphics2D g) {
		 // The base drawing comes first so the label is filled on top of the segment.
		 super.render(g);
		 
		 if (renderText && (labelShape != null)) {
			 AffineTransform actTransform = g.getTransform();
			 
			 Rectangle2D bb = getBoundingBox();
			 
			 // The label is moved by the position minus the bounding box corner; e.g. position
			 // (200, 150) with a box corner at (-60, -60) shifts it by (260, 210).
			 double tx = getPositionX() - bb.getX();
			 double ty = getPositionY() - bb.getY();
			 
			 g.translate(tx, ty);
			 
			 Color actColor = g.getColor();
			 
			 setTextColor(this, g);
			 g.fill(labelShape);			 
			 
			 // Colour and transform are put back so later drawing on g is not affected by the
			 // label.
			 g.setColor(actColor);
			 
			 g.setTransform(actTransform);
		 }
	 }
	 
	 /**
	     * Sets the text color for the provided state.
	     *
	     * @param renderer renderer
	     * @param g        graphics
	     */
	    private void setTextColor(IESERenderer renderer, Graphics2D g) {

	        // --- set font color
	        g.setColor(getTextColor());

	        // Highlighting is tested before picking, so a renderer that is both gets the highlight
	        // colour; with neither flag the base text colour set above stays.
	        if (renderer.isHighlighted()) {
	            g.setColor(getHighlightTextColor());
	        } else if (renderer.isPicked()) {
	            g.setColor(pickedTextColor);
	        }
	    }

	    //------------------------------------
	    // --- text color methods ---
	    //------------------------------------

	    /**
	     * Gets the basic color.
	     * @return basic color
	     */
	    public Color getTextColor() {
	        return textColor;
	    }


	    /**
	     * Sets the basic color.
	     * @param textColor basic color
	     */
	    public void setTextColor(Color textColor) {
	        this.textColor = textColor;
	    }


	    /**
	     * Gets the color for highlighted cases.
	     * @return color for highlighted cases
	     */
	    public Color getHighlightTextColor() {
	        return highlightTextColor;
	    }


	    /**
	     * Sets the color for highlighted cases.
	     * @param highlightTextColor color for highlighted cases
	     */
	    public void setHighlightTextColor(Color highlightTextColor) {
	        this.highlightTextColor = highlightTextColor;
	    }


	    /**
	     * Gets the color for picked cases.
	     * @return color for picked cases
	     */
	    public Color getPickedTextColor() {
	        return pickedTextColor;
	    }


	    /**
	     * Sets the color for picked cases.
	     * @param pickedTextColor color for picked cases
	     */
	    public void setPickedTextColor(Color pickedTextColor) {
	        this.pickedTextColor = pickedTextColor;
	    }
	    
	    public boolean isRenderText() {
			return renderText;
		}

		public void setRenderText(boolean renderText) {
			this.renderText = renderText;
		}
		
		public Shape getLabelShape() {
			return labelShape;
		}

		public void setLabelShape(Shape labelShape) {
			this.labelShape = labelShape;
		}

		// ----------- static helper functions for creating pie renderers ---------
		public static <V> Shape[] createPieShape(Object data, double startAngle, double angleExtent, double radius, double size, String text, Font font, PieLabelOrientation labelOrientation)
	    {
	        // The arc runs along the middle of the ring at radius + size/2; stroking it with width
	        // size and butt caps yields a band from radius to radius + size with straight ends.
	        // E.g. radius 100 and size 40 give a 240 by 240 arc box at (-120, -120) and a band
	        // from 100 to 140.
	        Arc2D.Double pieArc = new Arc2D.Double(Arc2D.OPEN);

	        // Only an extent of exactly 360 degrees switches to the chord arc type; every other
	        // extent stays open.
	        if (angleExtent == 360) {
	            pieArc.setArcType(Arc2D.CHORD);
	        }

	        double midRadius = radius + size / 2;
	        pieArc.width = (midRadius) * 2;
	        pieArc.height = (midRadius) * 2;
	        pieArc.extent = angleExtent;
	        pieArc.start = startAngle;

	        pieArc.x = 0 - pieArc.width / 2;
	        pieArc.y = 0 - pieArc.height / 2;

	        Stroke stroke = new BasicStroke((float)size, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
	        Shape shape = stroke.createStrokedShape(pieArc);

	        Shape labelShape = null;
	        
	        // Without text the second array entry stays null.
	        if (text != null) {
	        	if (labelOrientation == PieLabelOrientation.TANGENTIAL)
	        		labelShape = computeTangentialStrokedText(pieArc, radius, size, text, font);
	        	else
	        		labelShape = computeRadialStrokedText(pieArc, radius, size, text, font);
	        }            
	        
	       
	        
	        Shape[] shapes = {shape, labelShape};
	        
	        return shapes;
	    }

		/**
		 * Builds a label that follows the segment's arc: an open arc with the same bounds as
		 * pieArc, limited to the label's angular span and stroked by an IESETextStroke that
		 * carries the text and font.
		 */
		public static Shape computeRadialStrokedText(Arc2D.Double pieArc, double radius, double size, String text, Font font)
		{
	        // Metrics come from an identity FontRenderContext with antialiasing and fractional
	        // metrics on, so the measured width and height do not depend on a screen.
	        FontRenderContext frc = new FontRenderContext(null, true, true);
	        GlyphVector glyphVector = font.createGlyphVector(frc, text);

	        double labelWidth = glyphVector.getLogicalBounds().getWidth();
	        double labelHeight = glyphVector.getLogicalBounds().getHeight();


	        Arc2D.Double labelStrokeShape = new Arc2D.Double(Arc2D.OPEN);
	        
	        labelStrokeShape.x = pieArc.x;
	        labelStrokeShape.y = pieArc.y;
	        labelStrokeShape.width = pieArc.width;
	        labelStrokeShape.height = pieArc.height;
	        
	        
	        // Arc length on offer is measured at this radius; e.g. radius 100, size 40 and label
	        // height 10 give 115, and a 90 degree extent then offers about 180.6 units.
	        double midRadius = radius + (size - labelHeight) / 2;

	        double availableRad = Math.toRadians(pieArc.extent) * midRadius;
	        double neededRad = labelWidth;

	        if (availableRad > neededRad) {

	            // Half the spare length becomes an angle that centres the text; with 180.6
	            // available and a 50 wide label, 65.3 units are 65.3/115 rad, about 32.5 degrees
	            // past the start.
	            double offsetRad = (availableRad - neededRad) / 2;

	            double offsetAngle = Math.toDegrees(offsetRad / midRadius);

	            labelStrokeShape.setAngleStart(pieArc.start + offsetAngle);
	            labelStrokeShape.setAngleExtent(Math.toDegrees(neededRad));
	        } else {
	            // A label longer than the arc is put in the middle 80 percent of the extent,
	            // leaving a tenth of it free at each end.
	            labelStrokeShape.setAngleStart(pieArc.start + pieArc.extent / 10);
	            labelStrokeShape.setAngleExtent(pieArc.extent * 0.8);
	        }
	        
	        IESETextStroke labelStroke = new IESETextStroke(text, font, false, false);

	        Shape labelShape = labelStroke.createStrokedShape(labelStrokeShape);

	        return labelShape;			
			
		}
		
		/**
		 * Builds a label that runs outward along the segment's bisector as a line from near the
		 * inner radius toward the outer edge, stroked by an IESETextStroke; returns null when the
		 * arc length at the inner radius is smaller than the text height.
		 */
		public static Shape computeTangentialStrokedText(Arc2D.Double pieArc, double radius, double size, String text, Font font)
		{
	        FontRenderContext frc = new FontRenderContext(null, true, true);
	        GlyphVector glyphVector = font.createGlyphVector(frc, text);

	        double labelWidth = glyphVector.getLogicalBounds().getWidth();
	        double labelHeight = glyphVector.getLogicalBounds().getHeight();

			
	        // Quarter of the angle the text height subtends at the inner radius, subtracted from
	        // the bisector angle below.
	        double angleOffset = Math.toDegrees(Math.asin(labelHeight / radius)) / 4;
	        
	        double angle = Math.toRadians(pieArc.getAngleStart() + pieArc.getAngleExtent() / 2);
	        
	        // Centres the text within the ring thickness; a label wider than size gets offset 0
	        // and starts at the inner edge.
	        double offset =  (size - labelWidth) / 2;
	        
	        if (offset < 0) offset = 0;
	        
	        // segment too narrow for the text height
	        if (radius * Math.toRadians(pieArc.getAngleExtent()) < labelHeight)
	        	return null;
	        
	        
	        Line2D.Double labelStrokeShape = new Line2D.Double();
	        
	        angle = Math.toRadians(-angleOffset + pieArc.getAngleStart() + pieArc.getAngleExtent() / 2);
	        
	        // The end radius is capped at the outer edge: radius 100, size 60 and width 40 give
	        // offset 10 and a line from 110 to 150, while width 80 gives offset 0 and an end at
	        // 160 rather than 180.
	        double maxRadius = Math.min(radius + offset + labelWidth, radius + size);
	        
	        // Arc2D angles grow counterclockwise as seen on screen, where y points down, so the
	        // angle is negated: the cosine stays the same and the sine flips sign.
	        double cosinus = Math.cos(-angle);
	        double sinus = Math.sin(-angle);

	        labelStrokeShape.x1 = (radius + offset) * cosinus;
	        labelStrokeShape.y1 = (radius + offset) *sinus;

	        labelStrokeShape.x2 = maxRadius * cosinus;
	        labelStrokeShape.y2 = maxRadius * sinus;
	        	
	        IESETextStroke stroke = new IESETextStroke(text, font, false, false);

	        Shape labelShape = stroke.createStrokedShape(labelStrokeShape);

	        return labelShape;			
			
		}
		
}
