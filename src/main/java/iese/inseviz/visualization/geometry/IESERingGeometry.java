/*
 * Builds a donut-shaped area centered on the origin by subtracting an inner disc from an outer
 * disc. The hole radius is distance, and the ring is size wide.
 */
package iese.inseviz.visualization.geometry;

import java.awt.Color;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Ring (donut) geometry centered about the Origin.
 */
public class IESERingGeometry implements IESEGeometry {

	/** distance from origin to ring */
	protected double distance = 0;
	/** size of ring (ring width) */
	protected double size = 0;

	/** shape is donut area */
	protected Area shape = new Area();
	protected Ellipse2D.Double outerCircle = new Ellipse2D.Double();

	public IESERingGeometry() {
		this(10, 100);
	}

	public IESERingGeometry(double distance, double size) {
		this.distance = distance;
		this.size = size;
		computeShape();
	}

	@Override
	public Shape getShape() {
		return shape;
	}

	public Rectangle2D getBounds() {
		return shape.getBounds2D();
	}

	/**
	 * Only stores the value. computeShape must be called afterwards for the area to change.
	 */
	public void setDistance(double l) {
		distance = l;
	}

	public double getDistance() {
		return distance;
	}

	public void setSize(double l) {
		size = l;
	}

	public double getSize() {
		return size;
	}
	
	/**
	 * With the defaults 10 and 100, the outer frame is (-110, -110, 220, 220) and the hole has
	 * radius 10.
	 */
	public void  computeShape() {
		
		// outer circle
		outerCircle.setFrame(-(distance+size), -(distance+size), 2*(distance+size),  2*(distance+size));
		// inner circle
		Ellipse2D.Double innerCircle = new Ellipse2D.Double(-distance, -distance, 2*distance, 2*distance);
		
		// Reuses the same Area, so a shape reference obtained earlier reflects the new ring.
		shape.reset();
		shape.add(new Area(outerCircle));
		shape.subtract(new Area(innerCircle));
		
	}
	
	public Ellipse2D.Double getOuterCircle() {
		return outerCircle;
	}


	public Paint computePaint(Color color, Color highlightColor) {
		Point2D center = new Point2D.Double(outerCircle.getCenterX(), outerCircle.getCenterY());
		float paintRadius = (float) outerCircle.width / 2.0f;
		// Puts the focus up and left of the center. With outer radius 110, it lands at about
		// (-18.3, -18.3).
		Point2D focus = new Point2D.Double(outerCircle.x + paintRadius * 2.5f / 3f, outerCircle.y + paintRadius * 2.5f / 3f);
		float[] dist = { 0.0f, 1.0f };
		Color[] colors = { highlightColor, color };
		RadialGradientPaint paint = new RadialGradientPaint(center, paintRadius, focus, dist, colors,
				MultipleGradientPaint.CycleMethod.NO_CYCLE);
		return paint;
	}

}
