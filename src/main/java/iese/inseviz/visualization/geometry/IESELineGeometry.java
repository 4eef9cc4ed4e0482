/*
 * Wraps a two-point line segment as a geometry. setLine copies the four coordinates, so later
 * edits to the passed points do not move the line.
 */
package iese.inseviz.visualization.geometry;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Line Geometry.
 */
public class IESELineGeometry implements IESEGeometry {

	/** the shape object */
	private Line2D.Double shape = new Line2D.Double();

	public IESELineGeometry(Point2D.Double p1, Point2D.Double p2) {
		setLine(p1, p2);
	}

	public void setLine(Point2D.Double p1, Point2D.Double p2) {
		shape.x1 = p1.x;
		shape.y1 = p1.y;
		shape.x2 = p2.x;
		shape.y2 = p2.y;
	}

	public Point2D getP1() {
		return shape.getP1();
	}

	public Point2D getP2() {
		return shape.getP2();
	}

	@Override
	public Shape getShape() {
		return shape;
	}
}
