/*
 * Blends position and size of two rectangles linearly, e.g. widths 10 and 30 at time 0.5 give 20,
 * and stores them in the third argument or in a new Rectangle2D.Double.
 */
package iese.inseviz.animation.interpolator;

import java.awt.geom.Rectangle2D;

class InterpolatorRectangle2D extends IESEDataInterpolator<Rectangle2D> {
	public InterpolatorRectangle2D() {
	}

	@Override
	public Rectangle2D interpolate(Rectangle2D from, Rectangle2D to, Rectangle2D notUsed, double time) {
		double x = from.getX() + (to.getX() - from.getX()) * time;
		double y = from.getY() + (to.getY() - from.getY()) * time;

		double w = from.getWidth() + (to.getWidth() - from.getWidth()) * time;
		double h = from.getHeight() + (to.getHeight() - from.getHeight()) * time;

		Rectangle2D destination=null;
		
		if (notUsed==null){
			destination = new Rectangle2D.Double();
		} else {
			destination=notUsed;
		}
		
		destination.setRect(x, y, w, h);
		return destination;
	}
}
