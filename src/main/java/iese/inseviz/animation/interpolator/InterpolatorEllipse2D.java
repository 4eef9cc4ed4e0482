/*
 * Blends the bounding frames of two ellipses linearly by time, both corner and size, and writes
 * the result into the given ellipse or a new Ellipse2D.Double.
 */
package iese.inseviz.animation.interpolator;

import java.awt.geom.Ellipse2D;

class InterpolatorEllipse2D extends IESEDataInterpolator<Ellipse2D> {

  public InterpolatorEllipse2D() {
  }

  public Ellipse2D interpolate(Ellipse2D from, Ellipse2D to, Ellipse2D destination,
      double time) {
    double x=from.getX()+(to.getX()-from.getX())*time;
    double y=from.getY()+(to.getY()-from.getY())*time;
    double w=from.getWidth()+(to.getWidth()-from.getWidth())*time;
    double h=from.getHeight()+(to.getHeight()-from.getHeight())*time;

    if (destination==null) {
      destination = new Ellipse2D.Double();
    }
    destination.setFrame(x, y, w, h);
    return destination;
  }
}
