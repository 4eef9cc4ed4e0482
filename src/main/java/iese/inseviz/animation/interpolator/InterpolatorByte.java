/*
 * Blends two bytes by time and truncates the step, so 10 to 20 at 0.25 gives 12.
 */
package iese.inseviz.animation.interpolator;

class InterpolatorByte extends IESEDataInterpolator<Byte> {

  public InterpolatorByte() {
  }

  public Byte interpolate(Byte from, Byte to, Byte destination, double time) {
    destination=(byte)(from+(byte)(((double)to-(double)from)*time));
    return destination;
  }
}
