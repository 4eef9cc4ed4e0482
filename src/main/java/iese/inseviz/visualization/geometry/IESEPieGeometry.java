package iese.inseviz.visualization.geometry;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Rectangle2D;

/** Pie chart for numerical values. */
public class IESEPieGeometry implements IESEGeometry {

	/** pie is centered about the Origin with this radius. */
	private double radius = 50;
	private double startAngle = 0.0;	// counter clock-wise from 3 o'clock
	private double angleExtent = 60.0;	// arc 
	private double pieSize = 40;	// thickness of arc
	
	/** pie shape at POSITION Origin  */
	private Shape shape = null;
	private Arc2D.Double pieArc = null;

	public IESEPieGeometry() {
		computeShape();
	}
	
	public IESEPieGeometry(double radius, double startAngle, double angleExtent, double pieSize) {
		this.radius = radius;
		this.startAngle = startAngle;
		this.angleExtent = angleExtent;
		this.pieSize = pieSize;
		
		computeShape();
	}

	/** Bounding box around piechart at Origin*/
	public Rectangle2D getBounds() {
		return shape.getBounds2D();
	}

	/** returns the shape object. */
	@Override
	public Shape getShape() {
		return shape;
	}
	
	public double getRadius() {
		return radius;
	}

	/**
	 * Takes effect only after computeShape, as does setPieSize, whereas the angle setters
	 * recompute at once.
	 */
	public void setRadius(double radius) {
		this.radius = radius;
	}

	public double getPieSize() {
		return pieSize;
	}

	public void setPieSize(double pieSize) {
		this.pieSize = pieSize;
	}
	
	public double getAngleExtent() {
		return angleExtent;
	}

	public void setAngleExtent(double angleExtent) {
		this.angleExtent = angleExtent;
		computeShape();
	}
	
	public double getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(double startAngle) {
		this.startAngle = startAngle;
		computeShape();
	}

	public void computeShape() {
		// The arc runs along the middle of the band, so the stroke spans from radius to
		// radius+pieSize. Example: radius 50 and pieSize 40 give midRadius 70 and a band from 50
		// to 90.
		double midRadius = radius+(pieSize/2.0);
		
		// pie arc centered about Origin
		pieArc = new Arc2D.Double(Arc2D.OPEN);
		// Only an extent of exactly 360 is closed. The closed path joins the two ends instead of
		// putting a butt cap on each.
		if (angleExtent == 360.0) {
			pieArc.setArcType(Arc2D.CHORD);	// closed arc for a full circle
		}
		
		pieArc.width = 2.0*midRadius;
		pieArc.height = 2.0*midRadius;
		pieArc.extent = angleExtent;
		// Angles are in degrees, counterclockwise on screen from 3 o'clock.
		pieArc.start = startAngle;
		
		// update position about origin
		pieArc.x = 0 -(pieArc.width/2.0);
		pieArc.y = 0 -(pieArc.height/2.0);
		
		// stroke the pie shape about Origin
		Stroke stroke = new BasicStroke((float) pieSize, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
		// The shape is the outline of the stroke, so its bounds include the band thickness.
		shape = stroke.createStrokedShape(pieArc);

	}
}
