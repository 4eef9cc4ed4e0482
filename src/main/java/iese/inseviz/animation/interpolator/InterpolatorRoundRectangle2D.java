/*
 * Blends position, size and corner arc sizes of two rounded rectangles linearly and writes them
 * into the third argument, or into a new RoundRectangle2D.Double when it is null.
 */
package iese.inseviz.animation.interpolator;

import java.awt.geom.RoundRectangle2D;

class InterpolatorRoundRectangle2D extends IESEDataInterpolator<RoundRectangle2D> {
	public InterpolatorRoundRectangle2D() {
	}

	@Override
	public RoundRectangle2D interpolate(RoundRectangle2D from, RoundRectangle2D to, RoundRectangle2D notUsed, double time) {
		double x = from.getX() + (to.getX() - from.getX()) * time;
		double y = from.getY() + (to.getY() - from.getY()) * time;

		double w = from.getWidth() + (to.getWidth() - from.getWidth()) * time;
		double h = from.getHeight() + (to.getHeight() - from.getHeight()) * time;

		// The arcs blend like the other values, so corners round off gradually; arcs of 0 and 20
		// give 10 at time 0.5.
		double arcw = from.getArcWidth() + (to.getArcWidth() - from.getArcWidth()) * time;
		double arch = from.getArcHeight() + (to.getArcHeight() - from.getArcHeight()) * time;
		
		RoundRectangle2D destination=null;
		
		if (notUsed==null){
			destination = new RoundRectangle2D.Double();
		} else {
			destination=notUsed;
		}
		
		destination.setRoundRect(x, y, w, h, arcw,arch);
		return destination;
	}
}
