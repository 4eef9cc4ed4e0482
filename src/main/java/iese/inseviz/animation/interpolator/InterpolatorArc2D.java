/*
 * Blends two arcs linearly by time: the frame, start angle and extent each move from the start
 * value toward the end value, and the result goes into the given arc or a new one.
 */
package iese.inseviz.animation.interpolator;

import java.awt.geom.Arc2D;

class InterpolatorArc2D extends IESEDataInterpolator<Arc2D> {

  public InterpolatorArc2D() {
  }

  public Arc2D interpolate(Arc2D from, Arc2D to, Arc2D destination, double time) {
    double x=from.getX()+(to.getX()-from.getX())*time;
    double y=from.getY()+(to.getY()-from.getY())*time;
    double w=from.getWidth()+(to.getWidth()-from.getWidth())*time;
    double h=from.getHeight()+(to.getHeight()-from.getHeight())*time;
    double start=from.getAngleStart()+(to.getAngleStart()-from.getAngleStart())*time;
    double extent=from.getAngleExtent()+(to.getAngleExtent()-from.getAngleExtent())*time;

    if (destination==null) {
      destination = new Arc2D.Double();
    }
    // The closure type always comes from the start arc, because an arc type cannot be blended.
    destination.setArc(x, y, w, h, start, extent, from.getArcType());
    return destination;
  }
}
