package iese.inseviz.visualization.renderer;

import iese.inseviz.visualization.renderer.stroke.IESEBasicStroke;
import iese.inseviz.visualization.renderer.util.IESEEdgeArrow;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Group renderer for one axis: a stroked line from the origin, optional graduation ticks and
 * labels, an end arrow and an axis label. Members are built only by create().
 */
public class IESEAxisRenderer extends IESEGroupRenderer {
	// terms "tick","graduation" and "grid-line" mean the same thing in this class
	
	private double length = 100.0;	// the length of the axis
	/**
	 * The drawn line extends this far beyond length, so the last tick, at length, sits short of
	 * the arrow.
	 */
	private double lengthIncreasement = 10.0;
	private double size = 2.0;		// width of the axis
	/**
	 * Derived only in the constructor; setSize alone leaves it unchanged.
	 */
	private double tickSize = 0.50*size;	//size of the tick-marks (for labels)
	private double angle = 0;
	private List<String> graduationLabels = null;
	private Font font = null;
	private Shape arrowShape = null;
	private IESERenderer axisRenderer = null;
	private List<IESERenderer> graduationLabelRendererList = null;
	private List<IESERenderer> graduationTickRendererList = null;
	private List<Point2D.Double> graduationTickPositionList = null;
	private boolean renderGraduationLabels = true;
	private boolean renderGraduationTicks = true;
	private boolean renderAxisArrow = true;
    private boolean renderAxisLabel = true;
	
	/**
	 * @param data data of the axis, also used as axis label
	 * @param length length of the axis
	 * @param size width of the axis
	 * @param angle angle of the axis in degree
	 * @param graduationLabels labels of the graduation ticks
	 * @param font font of the labels
	 */
	public IESEAxisRenderer(Object data, double length, double size, double angle, List<String> graduationLabels, Font font) {
	    super(data);
		this.length = length;
		this.size = size;
		this.tickSize = 0.50*size;
		this.angle = angle; // in Degree (0..360)
		// Only a single 360 is subtracted, so 450 becomes 90.
		if (this.angle>360) this.angle -= 360;
		this.graduationLabels = graduationLabels;
		this.font = font;
		if (this.font==null) {
			this.font = new Font("Arial", Font.BOLD, 8);
		}
		// delete render types from renderer
		clearRenderTypes();
		graduationLabelRendererList = new ArrayList<IESERenderer>();
		graduationTickRendererList = new ArrayList<IESERenderer>();
		graduationTickPositionList = new ArrayList<Point2D.Double>();
	}
	
	/**
	 * Creates the axis, its graduation labels and ticks, the arrow and the axis label, in place of
	 * the members of an earlier create().
	 */
	public void create() {
		removeAllMembers();
		graduationLabelRendererList.clear();
		graduationTickRendererList.clear();
		graduationTickPositionList.clear();
		createAxisRenderer();
		if (graduationLabels!=null) {
		    // Tick positions must be built before labels and ticks, which read them by index.
		    createGraduationTickPositions();
		}
		if (renderGraduationLabels && graduationLabels!=null && graduationLabels.size()>0 ){
		    createGraduationLabels();
		}
		if (renderGraduationTicks && graduationLabels!=null && graduationLabels.size()>0 ){
            createGraduationTicks();
        }
		if (renderAxisArrow) {
		    // createArrow reads axisRenderer, so it must run after createAxisRenderer.
		    createArrow();
		}
		if (renderAxisLabel) {
            createAxisLabel();
        }
	}
	
	/**
	 *  Creates the axis itself
	 */
	private void createAxisRenderer() {
		// create border line
		IESEBasicStroke stroke = new IESEBasicStroke((float)size, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
		double angleRad = Math.toRadians(angle);
		// The angle is negated because screen y grows downward, so positive angles turn
		// counter-clockwise on screen. Example: angle 90 and length 100 end at (0, -110), straight
		// up.
		double x = (length+lengthIncreasement) * Math.cos(-angleRad); // (0,0) is on top left corner!
		double y = (length+lengthIncreasement) * Math.sin(-angleRad); // (0,0) is on top left corner!
		Line2D.Double line = new Line2D.Double(0,0,x,y);
		Shape pickShape = stroke.createStrokedShape(line);
		axisRenderer = createRenderer(pickShape);
		addMember(axisRenderer);
	}
	
	/**
	 * Creates the label for the axis
	 */
	private void createAxisLabel() {
	    FontRenderContext frc = new FontRenderContext(null,true,true);
        AffineTransform transform = new AffineTransform();
        
        LineMetrics lineMetrics = font.getLineMetrics(""+getData(), frc);
        double textHeight = lineMetrics.getAscent()+lineMetrics.getDescent();
        
        GlyphVector glyphs = font.createGlyphVector(frc, ""+getData());
        Shape textShape = glyphs.getOutline();
        Rectangle2D textBounds=textShape.getBounds2D();
        // Between 90 and 270 degrees the text would read upside down, so it is turned 180 degrees
        // and shifted back by its width.
        if (angle > 90 && angle < 270){
            transform.setToIdentity();
            transform.rotate(Math.toRadians(180)); // text has to be read from right to left 
            transform.translate(-textBounds.getWidth(), textHeight/2);
            textShape = transform.createTransformedShape(textShape);
        }
        
        // create label
        double angleRad = Math.toRadians(angle);
        double labelPos = (length+lengthIncreasement);
        double x = (length+lengthIncreasement+(2*size)) * Math.cos(-angleRad); // (0,0) is on top left corner!
        double y = (length+lengthIncreasement+(2*size)) * Math.sin(-angleRad); // (0,0) is on top left corner!
        // labelPos equals length + lengthIncreasement + 2*size, for example 100 + 10 + 4 = 114 for
        // size 2. This is the same distance at which the arrow is placed.
        labelPos = Math.sqrt(x*x+y*y);
        
        transform.setToIdentity();
        transform.rotate(-angleRad);
        // Rotating before translating moves the label along the axis direction and centres it
        // vertically on the axis.
        transform.translate(labelPos,-lineMetrics.getDescent()+(textHeight/2));
        Shape labelShape=transform.createTransformedShape(textShape);
        
        IESEShapeRenderer labelRenderer = createRenderer(labelShape);
        labelRenderer.setHighlightable(false);
        labelRenderer.setMouseOverEnabled(false);
        labelRenderer.assignColor(RenderType.FILLED, Color.black);
        labelRenderer.assignColor(RenderType.HIGHLIGHT_FILLED, Color.black);
        addMember(labelRenderer);
	}
	
	/**
	 *  Creates all Graduation labels
	 */
	private void createGraduationLabels() {
		FontRenderContext frc = new FontRenderContext(null,true,true);
		AffineTransform transform = new AffineTransform();
		// Starts at 1 because entry 0 is the origin, which gets no label. createGraduationTicks
		// skips it the same way.
		for (int i = 1; i < graduationLabels.size(); i++) {
			String text = graduationLabels.get(i);
			GlyphVector glyphs = font.createGlyphVector(frc, text);
			Shape textShape = glyphs.getOutline();
			Rectangle2D textBounds=textShape.getBounds2D();
			transform.setToIdentity();
			// move resp. rotate shape
			if (angle>=0 && angle<=180){
				transform.rotate(Math.toRadians(90));			
				transform.rotate(Math.toRadians(-angle));			
				transform.translate(0*textBounds.getWidth()+(tickSize*4),textBounds.getHeight()/2);
			} else { // angle>180 && angle<360
				transform.rotate(Math.toRadians(-90));			
				transform.rotate(Math.toRadians(-angle));			
				transform.translate(-textBounds.getWidth()-(tickSize*4),textBounds.getHeight()/2);
			}
			Shape gradLabelShape=transform.createTransformedShape(textShape);
			transform.setToIdentity();
			transform.translate(graduationTickPositionList.get(i).getX(), graduationTickPositionList.get(i).getY());
			gradLabelShape=transform.createTransformedShape(gradLabelShape);
			IESEShapeRenderer gradLabelRenderer = createRenderer(gradLabelShape);
			gradLabelRenderer.setHighlightable(false);
			gradLabelRenderer.setMouseOverEnabled(false);
			gradLabelRenderer.assignColor(RenderType.FILLED, Color.black);
			gradLabelRenderer.assignColor(RenderType.HIGHLIGHT_FILLED, Color.black);
			addMember(gradLabelRenderer);
			graduationLabelRendererList.add(gradLabelRenderer);
		}
	}
	
	/**
	 *  Helper method to calculate the position where a graduation-ticks are rendered
	 */
	private void createGraduationTickPositions() {
		// calc distance between ticks (on abscissa)
		double tickDistance = length / ((double)graduationLabels.size()-1);
		// Spacing is length / (labels - 1). For example, length 100 with 5 labels puts ticks at 0,
		// 25, 50, 75 and 100. With zero or one label the loop does not run, and only the origin is
		// stored.
		double angleRad = Math.toRadians(angle);
		AffineTransform transform = new AffineTransform();
		double x = tickDistance;
		double y = 0;
		graduationTickPositionList.add(new Point2D.Double(0,0));
		for (int i = 1; i < graduationLabels.size(); i++) {
			transform.setToIdentity();
			transform.rotate(-angleRad);
			transform.translate(x,y);
			Point2D.Double pos = new Point2D.Double(0,0);
			transform.transform(pos, pos);
			graduationTickPositionList.add(pos);
			x += tickDistance;
		}
	}
		
	/**
	 *  Creates all Graduation ticks
	 */
	private void createGraduationTicks() {
		AffineTransform transform = new AffineTransform();
		IESEBasicStroke tickStroke = new IESEBasicStroke((float)size/4, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
		// Each tick spans 2*tickSize on either side of the axis and is stroked at size/4.
		Shape tickShape = new Line2D.Double(0,-2*tickSize,0,2*tickSize);
		tickShape = tickStroke.createStrokedShape(tickShape);
		// create base-shape first (used in loop)
		transform.setToIdentity();
		// The base tick is rotated once here, so each loop step only has to translate it.
		transform.rotate(-Math.toRadians(angle));			
		tickShape=transform.createTransformedShape(tickShape);
		for (int i = 1; i < graduationLabels.size(); i++) {
			// set translation for tick
			transform.setToIdentity();
			transform.translate(graduationTickPositionList.get(i).getX(), graduationTickPositionList.get(i).getY());			
			Shape gradTickShape=transform.createTransformedShape(tickShape);
			IESEShapeRenderer gradTickRenderer = createRenderer(gradTickShape);
			gradTickRenderer.setHighlightable(false);
			gradTickRenderer.setMouseOverEnabled(false);
			gradTickRenderer.assignColor(RenderType.FILLED, Color.black);
			gradTickRenderer.assignColor(RenderType.HIGHLIGHT_FILLED, Color.orange);
			addMember(gradTickRenderer);
			graduationTickRendererList.add(gradTickRenderer);
		}
	}
	
	/**
	 *  Creates arrow for axis.
	 */
	private void createArrow() {
		arrowShape = IESEEdgeArrow.createArrowShapePflug(6*size, 4*size, 0.75);
		// add the arrow to the axis renderer ...
		AffineTransform transform = new AffineTransform();
		double angleRad = Math.toRadians(angle);
		double x = (length+lengthIncreasement+(2*size)) * Math.cos(-angleRad);
		double y = (length+lengthIncreasement+(2*size)) * Math.sin(-angleRad);
		// position the arrow-shape ...
		transform.setToIdentity();
		transform.translate(x,y);
		// Points are rotated about the arrow's origin first and then moved to (x, y).
		transform.rotate(-angleRad);
		Shape axisArrowShape=transform.createTransformedShape(arrowShape);		
		
		// get the pickshape of the axis, add the arrow and get a new boundingbox
		Shape axisShape = axisRenderer.getPickShape();
		Area areaShape = new Area(axisShape);
		// Merging the arrow into the axis pick shape makes it pick and highlight with the axis.
		// The position is reset because the bounding box grows.
		areaShape.add(new Area(axisArrowShape));
		axisRenderer.setPickShape(areaShape);
		Rectangle2D bb = axisRenderer.getBoundingBox();
		axisRenderer.setPosition(bb.getX(), bb.getY());
	}
	
	/**
	 * Helper method to reduce code.
	 * 
	 * @param shape Shape of the resulting renderer
	 * @return Renderer with default render-settings.
	 */
	private IESEShapeRenderer createRenderer(Shape shape) {
		IESEShapeRenderer renderer = new IESEShapeRenderer(getData(),shape);
		Rectangle2D bb = renderer.getBoundingBox();
		// The position is set to the shape's bounding-box corner, so the shape stays where it was
		// computed.
		renderer.setPosition(bb.getX(), bb.getY());
		renderer.clearRenderTypes();
		renderer.addRenderType(RenderType.FILLED, Color.black);
		renderer.addRenderType(RenderType.HIGHLIGHT_FILLED, Color.orange);
		return renderer;
	}
	
	// getters and setters
		
	public double getLength() { return length; }
	public double getAngle() { return angle; }
	/**
	 * Changes to length, size, tick size and the flags take effect only on the next create().
	 */
	public void setLength(double length) { this.length = length; }
	public double getSize() { return size; }
	public void setSize(double size) { this.size = size; }
	public double getTickSize() { return tickSize; }
	public void setTickSize(double tickSize) { this.tickSize=tickSize; }
	public boolean isRenderGraduationLabels() { return renderGraduationLabels; }
	public void setRenderGraduationLabels(boolean renderGraduationLabels) { this.renderGraduationLabels = renderGraduationLabels; }
	public boolean isRenderGraduationTicks() { return renderGraduationTicks; }
	public void setRenderGraduationTicks(boolean renderGraduationTicks) { this.renderGraduationTicks = renderGraduationTicks; }
	public boolean isRenderAxisArrow() { return renderAxisArrow; }
	public void setRenderAxisArrow(boolean renderAxisArrow) { this.renderAxisArrow= renderAxisArrow; }
	public IESERenderer getAxisRenderer() { return axisRenderer; }
	/**
	 * Returns the live list, which create() clears and refills.
	 */
	public List<IESERenderer> getGraduationLabelRendererList() { return graduationLabelRendererList; }
	public List<IESERenderer> getGraduationTickRendererList() { return graduationTickRendererList; }
	public List<java.awt.geom.Point2D.Double> getGraduationTickPositionList() { return graduationTickPositionList; }
    public boolean isRenderAxisLabel() {
        return renderAxisLabel;
    }
    public void setRenderAxisLabel(boolean renderAxisLabel) {
        this.renderAxisLabel = renderAxisLabel;
    }
	
}
