/*
 * Blends both end points of two lines linearly by time and writes them into the third argument, or
 * into a new Line2D.Double when it is null, so that argument is the reusable result.
 */
package iese.inseviz.animation.interpolator;

import java.awt.geom.Line2D;

class InterpolatorLine2D extends IESEDataInterpolator<Line2D> {
	public InterpolatorLine2D() {
	}

	@Override
	public Line2D interpolate(Line2D from, Line2D to, Line2D notUsed, double time) {
		
		double x1 = from.getX1() + (to.getX1() - from.getX1()) * time;
		double y1 = from.getY1() + (to.getY1() - from.getY1()) * time;
		
		double x2 = from.getX2() + (to.getX2() - from.getX2()) * time;
		double y2 = from.getY2() + (to.getY2() - from.getY2()) * time;
		
		Line2D destination=null;
		
		if (notUsed==null){
			destination = new Line2D.Double();
		} else {
			destination=notUsed;
		}
		
		destination.setLine(x1, y1, x2, y2);
		
		return destination;
	}
}
