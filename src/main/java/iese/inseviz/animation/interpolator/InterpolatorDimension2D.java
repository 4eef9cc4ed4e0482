/*
 * Blends width and height linearly by time into the given size object or, when none is given, into
 * a new Dimension.
 */
package iese.inseviz.animation.interpolator;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;

class InterpolatorDimension2D extends IESEDataInterpolator<Dimension2D> {

  public InterpolatorDimension2D() {
  }

  public Dimension2D interpolate(Dimension2D from, Dimension2D to, Dimension2D destination,
      double time) {
    double w=from.getWidth()+(to.getWidth()-from.getWidth())*time;
    double h=from.getHeight()+(to.getHeight()-from.getHeight())*time;

    // Dimension holds ints, so its setSize rounds fractional sizes up; for example, 10.2 becomes
    // 11.
    if (destination==null) {
      destination = new Dimension();
    }
    destination.setSize(w, h);
    return destination;
  }
}
