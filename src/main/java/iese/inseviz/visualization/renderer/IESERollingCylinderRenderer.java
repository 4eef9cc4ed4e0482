/*
 * Draws a value picker shaped like a rolling drum: the current string of a list in the middle, its
 * neighbours just above and below, over a fill that fades from black at the top and bottom edges
 * to nearly clear in the middle, inside a black rounded frame. setValues and setActValueIndex
 * write the three label texts. render calls the base render and then fills the frame, and the
 * overridden renderLabels draws the centre label and then the two neighbours shifted 17 units up
 * and down inside a clip. The rectangle field is both the pick shape and the source of the
 * gradient and frame geometry, so setSize refreshes the pick shape and the paint together.
 */
package iese.inseviz.visualization.renderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.LinearGradientPaint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class IESERollingCylinderRenderer extends IESEDefaultRenderer {
	/**
	 * Only width and height change in the shown code; the gradient runs from y 0 to the height, so
	 * it lines up with the rectangle while x and y stay 0.
	 */
	private Rectangle2D.Double shape = new Rectangle2D.Double(0, 0, 50, 40);	
	private List<String> values = new ArrayList<String>();
	/**
	 * Index in values of the string shown in the centre label.
	 */
	private int actValueIndex = 0;
	private boolean needsUpdate = true;
	private IESELabel label = new IESELabel();
	private IESELabel topLabel = new IESELabel();
	private IESELabel bottomLabel = new IESELabel();
	
	private LinearGradientPaint paint = null;
	
	public IESERollingCylinderRenderer(Object data) {
		// The base gets a null pick shape, and the rectangle is installed right after.
		super(data, null);
		setPickShape(shape);
		initialize();
	}
	
	private void initialize() {
		clearRenderTypes();

		addRenderType(RenderType.FILLED, new Color(150, 150, 230));			
		// Highlight and pick use the plain fill colour, and computePaint gives all three the same
		// gradient, so those states do not change the drum fill.
		addRenderType(RenderType.HIGHLIGHT_FILLED, getColor(RenderType.FILLED));
		addRenderType(RenderType.PICKED_FILLED, getColor(RenderType.FILLED));
				
		computePaint();
		
        // String concatenation turns null data into the text "null" rather than throwing.
        setTooltipText(""+getData());
        
        
        // All three labels sit at the centre position; only the translations in renderLabels move
        // the neighbours up and down, and the neighbours keep black text when highlighted.
        label.setLabelOrientation(IESELabel.LabelOrientation.LEFT_TO_RIGHT);
		label.setSwitchLabelOrientation(IESELabel.LabelOrientation.LEFT_TO_RIGHT);
		label.setLabelPosition(IESELabel.LabelPosition.CC);
		addLabel(label);

		topLabel.setLabelOrientation(IESELabel.LabelOrientation.LEFT_TO_RIGHT);
		topLabel.setSwitchLabelOrientation(IESELabel.LabelOrientation.LEFT_TO_RIGHT);
		topLabel.setLabelPosition(IESELabel.LabelPosition.CC);
		topLabel.setHighlightTextColor(Color.black);
		addLabel(topLabel);
		
		bottomLabel.setLabelOrientation(IESELabel.LabelOrientation.LEFT_TO_RIGHT);
		bottomLabel.setSwitchLabelOrientation(IESELabel.LabelOrientation.LEFT_TO_RIGHT);
		bottomLabel.setLabelPosition(IESELabel.LabelPosition.CC);
		bottomLabel.setHighlightTextColor(Color.black);
		addLabel(bottomLabel);
		
	}

	public void setSize(double w, double h) {
		shape.width = w;
		shape.height = h;
		setPickShape(shape);
		
		computePaint();
	}
	
	public List<String> getValues() {
		return values;
	}

	/**
	 * The list is stored as given and the index reset to 0, which reads the first element; an
	 * empty list makes values.get(0) throw IndexOutOfBoundsException.
	 */
	public void setValues(List<String> values) {
		this.values = values;
		
		setActValueIndex(0);
	}

	public int getActValueIndex() {
		return actValueIndex;
	}

	/**
	 * The index must lie in 0 to size-1 or values.get throws. Neighbours are blank at the ends:
	 * with [a, b, c], index 0 shows top "", centre a, bottom b, and index 2 shows top b, centre c,
	 * bottom "".
	 */
	public void setActValueIndex(int actValueIndex) {
		this.actValueIndex = actValueIndex;
		
		String text = values.get(actValueIndex);
		
		label.setText(text);
		
		if (actValueIndex > 0) {
			topLabel.setText(values.get(actValueIndex-1));
		} else {
			topLabel.setText("");
		}
		
		if (actValueIndex < values.size()-1) {
			bottomLabel.setText(values.get(actValueIndex+1));
		} else {
			bottomLabel.setText("");
		}
	}
	
	@Override
	public void render(Graphics2D g) {
		double borderWidth = 4;
		
		// rounded frame around the cylinder area
		RoundRectangle2D.Double base = new RoundRectangle2D.Double();
		// The frame is a rounded rectangle 4 units larger on each side minus the drum rectangle;
		// for a 50 by 40 drum at the origin it spans (-4, -4) to (54, 44).
		base.x = shape.x-borderWidth;
		base.y = shape.y-borderWidth;
		base.width = shape.width + 2*borderWidth;
		base.height = shape.height + 2*borderWidth;
		
		base.arcwidth = 10;
		base.archeight = 10;
		
		Area area = new Area(base);

		Area borderRemove = new Area(shape);
		area.subtract(borderRemove);
				
		// The frame is filled after the base render so it covers the edges of the fill.
		super.render(g);
		
		g.setColor(Color.black);
		g.fill(area);

	}
	
	@Override
	protected void renderLabels(Graphics2D g) {
		
		// Every label except the two neighbours is drawn unclipped at its own position.
		for(IESELabel label : getLabels()) {
            if ((label == topLabel) || (label == bottomLabel))
            	continue;
			
            label.renderText(this, g);            
		}    

		double offset = 17;
		
		 AffineTransform actTransform = g.getTransform();
		 Shape actClip = g.getClip();
		 
		 g.setPaint(paint);
		 // Clip is the drum rectangle inset 2 units at top and bottom, so the shifted neighbours
		 // are cut off at the drum edge instead of spilling onto the frame.
		 g.setClip(new Rectangle2D.Double(shape.x, shape.y + 2, shape.width, shape.height -4));
		 
		// previous and next values are drawn above and below the current one
		g.setColor(Color.black);
		g.translate(0, -offset);
		topLabel.renderText(this, g);
		
		// The first translate undoes the upward shift and the second moves down, so the bottom
		// label ends 17 units below the centre.
		g.translate(0, offset);

		g.translate(0, offset);
		bottomLabel.renderText(this, g);

		 // Transform and clip are restored so later drawing is neither shifted nor clipped.
		 g.setTransform(actTransform);
		 g.setClip(actClip);
	}
	
	private void computePaint() {
		Point2D start = new Point2D.Float(0, 0);		
		Point2D end = new Point2D.Float(0, (float)shape.height);
		// Stops at 48 and 52 percent give opaque black at both edges fading to a nearly
		// transparent white band in the middle; for height 40 that band runs from y 19.2 to 20.8.
		float[] dist = {0.0f, 0.48f, 0.52f, 1.0f};
		
		Color colorBlack = new Color(0,0,0, 255);		
		Color colorTrans = new Color(255,255,255,10);
		
		Color[] colors = {colorBlack, colorTrans, colorTrans, colorBlack};
		
		paint = new LinearGradientPaint(start, end, dist, colors);
		assignPaint(RenderType.FILLED, paint);
		assignPaint(RenderType.HIGHLIGHT_FILLED, paint);
		assignPaint(RenderType.PICKED_FILLED, paint);
		
	}
	
	private BufferedImage computeImage() {
		int IMAGE_WIDTH = (int)shape.width;
		int IMAGE_HEIGHT = (int)shape.height;

		GraphicsConfiguration GFX_CONF = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		BufferedImage IMAGE = GFX_CONF.createCompatibleImage(IMAGE_WIDTH, IMAGE_HEIGHT, Transparency.TRANSLUCENT);
		Graphics2D G2 = IMAGE.createGraphics();
		G2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);				

		Point2D start = new Point2D.Float(0, 0);		
		Point2D end = new Point2D.Float(0, (float)shape.height);
		float[] dist = {0.0f, 0.25f, 0.5f, 0.75f, 1.0f};
		
		Color colorBlack = new Color(0,0,0, 255);		
		Color colorBlackTrans = new Color(50,50,50,120);		
		Color colorTrans = new Color(255,255,255,0);
		
		
		Color[] colors = {colorBlack, colorBlackTrans, colorTrans, colorBlackTrans, colorBlack};
		
		
		LinearGradientPaint paint = new LinearGradientPaint(start, end, dist, colors);
		G2.setPaint(paint);

		G2.fill(shape);
		
		G2.setColor(Color.black);
		
		int x = 4;
		int y = (int)(4 + shape.height / 2);
		
		G2.drawString(label.getText(), x, y);
		G2.drawString(topLabel.getText(), x, y - 15);
		G2.drawString(bottomLabel.getText(), x, y + 15);
		
		G2.dispose();
				
		return IMAGE;
	}
}
