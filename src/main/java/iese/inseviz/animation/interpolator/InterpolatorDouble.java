/*
 * Blends two doubles linearly, so 2 to 6 at time 0.25 gives 3; the destination is only
 * overwritten.
 */
package iese.inseviz.animation.interpolator;

class InterpolatorDouble extends IESEDataInterpolator<Double> {

  public InterpolatorDouble() {
  }

  public Double interpolate(Double from, Double to, Double destination, double time) {
    destination=from+(to-from)*time;
    return destination;
  }
}
