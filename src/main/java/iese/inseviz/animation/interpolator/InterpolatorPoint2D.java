/*
 * Blends two points coordinate by coordinate and stores the result in the third argument when
 * given, otherwise in a new Point2D.Double; from (0,0) to (4,8) at time 0.25 gives (1,2).
 */
package iese.inseviz.animation.interpolator;

import java.awt.geom.Point2D;

class InterpolatorPoint2D extends IESEDataInterpolator<Point2D> {
	protected Point2D.Double value;
	public InterpolatorPoint2D(){
		value=new Point2D.Double();
	}

	@Override
	public Point2D interpolate(Point2D from, Point2D to, Point2D notUsed, double time) {
		double x = from.getX() + (to.getX() - from.getX()) * time;
		double y = from.getY() + (to.getY() - from.getY()) * time;
		Point2D destination=null; 
		if (null == notUsed){
			destination=new Point2D.Double();
		} else {
			destination=notUsed;
		}	
		destination.setLocation(x, y);
		return destination;
	}
}
