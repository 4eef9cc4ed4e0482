/*
 * Blends the start, control and end points of two quadratic curves linearly and writes them into
 * the third argument if given, otherwise into a new QuadCurve2D.Double.
 */
package iese.inseviz.animation.interpolator;

import java.awt.geom.QuadCurve2D;

class InterpolatorQuadCurve2D extends IESEDataInterpolator<QuadCurve2D> {
	public InterpolatorQuadCurve2D() {
	}

	@Override
	public QuadCurve2D interpolate(QuadCurve2D from, QuadCurve2D to, QuadCurve2D notUsed, double time) {
		
		double x1 = from.getX1() + (to.getX1() - from.getX1()) * time;
		double y1 = from.getY1() + (to.getY1() - from.getY1()) * time;

		double x2 = from.getX2() + (to.getX2() - from.getX2()) * time;
		double y2 = from.getY2() + (to.getY2() - from.getY2()) * time;

		double ctrlx  = from.getCtrlX() + (to.getCtrlX() - from.getCtrlX()) * time;
		double ctrly  = from.getCtrlY() + (to.getCtrlY() - from.getCtrlY()) * time;

		QuadCurve2D destination=null;
		
		if (notUsed==null){
			destination = new QuadCurve2D.Double();
		} else {
			destination=notUsed;
		}
		
		// setCurve takes start, control and end in that order, which is why the control values sit
		// between the two end points.
		destination.setCurve(x1, y1, ctrlx,ctrly,x2, y2);
		
		return destination;
	}
}
