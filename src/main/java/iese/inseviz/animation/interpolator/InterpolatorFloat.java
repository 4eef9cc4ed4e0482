/*
 * Blends two floats linearly by time, computing in double and narrowing the result back to float.
 */
package iese.inseviz.animation.interpolator;

class InterpolatorFloat extends IESEDataInterpolator<Float> {

  public InterpolatorFloat() {
  }

  public Float interpolate(Float from, Float to, Float destination, double time) {
    destination=(float)(from+(to-from)*time);
    return destination;
  }
}
