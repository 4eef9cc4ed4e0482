/*
 * Models a circle as an ellipse whose width and height are both the diameter, and exposes its
 * bounds and a radial gradient paint for it. computeShape recenters the circle on the origin from
 * the radius, while set places it at an arbitrary top-left corner without recentering.
 */
package iese.inseviz.visualization.geometry;

import java.awt.Color;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Circle Geometry Definition
 * 
 */
public class IESECircleGeometry implements IESEGeometry {

	protected double radius = 1.0;
	/**
	 * Initialized after radius because fields run in declaration order, so this starts as the unit
	 * circle around the origin.
	 */
	protected Ellipse2D.Double shape = new Ellipse2D.Double(-radius, -radius, 2 * radius, 2 * radius);

	public IESECircleGeometry() {
		computeShape();
	}

	public IESECircleGeometry(double r) {
		radius = r;
		computeShape();
	}

	/**
	 * Treats (x, y) as the top-left corner and w as the diameter. A later setRadius or
	 * computeShape moves the circle back onto the origin.
	 */
	public void set(double x, double y, double w) {
		shape.x = x;
		shape.y = y;
		shape.width = w;
		shape.height = w;

		radius = w / 2.0;
	}

	public double getX() {
		return shape.x;
	}

	public double getY() {
		return shape.y;
	}

	public double getCenterX() {
		return shape.getCenterX();
	}

	public double getCenterY() {
		return shape.getCenterY();
	}

	public double getWidth() {
		return shape.getWidth();
	}

	public double getHeight() {
		return shape.getHeight();
	}

	public void computeShape() {
		shape.x = -radius;
		shape.y = -radius;
		shape.width = 2 * radius;
		shape.height = 2 * radius;
	}

	@Override
	public Shape getShape() {
		return shape;
	}

	public Rectangle2D getBounds() {
		return shape.getBounds2D();
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
		computeShape();
	}

	public Paint computePaint(Color color, Color highlightColor) {
		Point2D center = new Point2D.Double(shape.getCenterX(), shape.getCenterY());
		float paintRadius = (float) (radius);
		// Places the focus up and left of the center. For example, radius 3 at the origin puts the
		// focus at (-1, -1), with the highlight there fading to color at the rim.
		Point2D focus = new Point2D.Double(shape.x + paintRadius * 2f / 3f, shape.y + paintRadius * 2f / 3f);

		float[] dist = { 0.0f, 1.0f };
		Color[] colors = { highlightColor, color };

		RadialGradientPaint paint = new RadialGradientPaint(center, paintRadius, focus, dist, colors,
				MultipleGradientPaint.CycleMethod.NO_CYCLE);

		return paint;

	}

}
