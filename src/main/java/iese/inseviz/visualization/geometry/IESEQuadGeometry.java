/*
 * Holds a closed four-corner path as the geometry's Shape. The constructor stores a w by h
 * rectangle's corners in p1 to p4 and builds the path from them. setCorners rebuilds the shape
 * from any four points.
 */
package iese.inseviz.visualization.geometry;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * Quad geometry: the closed polygon through four corners. It starts as the w by h box centered on
 * the origin.
 */
public class IESEQuadGeometry implements IESEGeometry {

	protected Point2D.Double p1 = new Point2D.Double();
	protected Point2D.Double p2 = new Point2D.Double();
	protected Point2D.Double p3 = new Point2D.Double();
	protected Point2D.Double p4 = new Point2D.Double();

	protected Shape shape;

	public IESEQuadGeometry(double w, double h) {
		// Half extents: w = 4 and h = 2 give corners from (-2, -1) to (2, 1).
		double w2 = w / 2.0;
		double h2 = h / 2.0;
		p1.setLocation(-w2, -h2);
		p2.setLocation(w2, -h2);
		p3.setLocation(w2, h2);
		p4.setLocation(-w2, h2);

		// Only the coordinates are copied into a new path, so moving p1 to p4 afterwards does not
		// change the shape.
		setCorners(p1, p2, p3, p4);
	}

	public void setCorners(Point2D c1, Point2D c2, Point2D c3, Point2D c4) {
		Path2D.Double path = new Path2D.Double();
		path.moveTo(c1.getX(), c1.getY());
		path.lineTo(c2.getX(), c2.getY());
		path.lineTo(c3.getX(), c3.getY());
		path.lineTo(c4.getX(), c4.getY());
		path.closePath();
		shape = path;
	}

	@Override
	public Shape getShape() {
		return shape;
	}

}
