/*
 * Lays out a diamond whose corners are the edge midpoints of a w by h box centered on the origin:
 * left, top, right, bottom. For example, w=4 and h=2 gives (-2,0), (0,-1), (2,0), (0,1).
 */
package iese.inseviz.visualization.geometry;

import java.awt.Color;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Diamond (Raute) geometry inside the given bounding box.
 */
public class IESERauteGeometry extends IESEQuadGeometry {

	public IESERauteGeometry(double w, double h) {
		super(w, h);

		// using bounding box.
		double w2 = (double) w / 2.0;
		double h2 = (double) h / 2.0;
		p1.setLocation(-w2, 0);
		p2.setLocation(0, -h2);
		p3.setLocation(w2, 0);
		p4.setLocation(0, h2);

		setCorners(p1, p2, p3, p4);
	}

	public Paint computePaint(Color color, Color highlightColor) {
		// compute gradient paint.
		double gw = shape.getBounds2D().getWidth();
		double gh = shape.getBounds2D().getHeight();
		double cx = shape.getBounds2D().getCenterX();
		double cy = shape.getBounds2D().getCenterY();
		Point2D.Double center = new Point2D.Double(cx, cy);
		Point2D.Double focus = new Point2D.Double(cx - 10, cy - 10);
		// Scales about the center so the gradient radius of 1.5 becomes 1.5·w/2 across and 1.5·h/2
		// down. A 4 by 2 diamond gets an elliptical gradient of 3 by 1.5.
		AffineTransform gradientTransform = new AffineTransform();
		gradientTransform.translate(cx, cy);
		gradientTransform.scale(gw / 2.0, gh / 2.0);
		gradientTransform.translate(-cx, -cy);
		float[] fractions = { 0.0f, 1.0f };
		Color[] fractionColors = { highlightColor, color };
		RadialGradientPaint gp = new RadialGradientPaint(center, 1.5f, focus, fractions, fractionColors,
				MultipleGradientPaint.CycleMethod.NO_CYCLE, MultipleGradientPaint.ColorSpaceType.SRGB,
				gradientTransform);

		return gp;
	}

}
