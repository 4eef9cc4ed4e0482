/*
 * Blends two point lists pairwise by index into the third list after clearing it, or into a new
 * ArrayList, adding a fresh Point2D.Double for each pair.
 */
package iese.inseviz.animation.interpolator;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

class InterpolatorPoint2DList extends IESEDataInterpolator<List<Point2D>> {
	public InterpolatorPoint2DList() {
	}
	@Override
	public List<Point2D> interpolate(List<Point2D> from,
			List<Point2D> to,List<Point2D> notUsed, double time) {
		List<Point2D> destination=null; 
		if (null !=notUsed){
			destination=notUsed;
			// The given list is emptied before filling, so it must not be the same list as from or
			// to.
			destination.clear();
		}else	{
			destination=new ArrayList<Point2D>();
		}
		// Runs over from's size, so to needs at least as many points; extra points in to are
		// ignored and an empty from gives an empty result.
		for (int i=0; i<from.size(); i++){			
			Point2D fromPoint = from.get(i);
			Point2D toPoint = to.get(i);
			double x= fromPoint.getX() + (toPoint.getX() -fromPoint.getX())*time; 
			double y= fromPoint.getY() + (toPoint.getY()-fromPoint.getY())*time; 
			destination.add( new Point2D.Double(x, y));
		}
		
		return destination;
	}

}
