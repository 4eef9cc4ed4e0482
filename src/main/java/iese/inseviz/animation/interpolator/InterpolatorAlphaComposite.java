/*
 * Blends the alpha of two AlphaComposite values linearly by time, keeping the compositing rule of
 * the destination if one is given, otherwise that of the start value.
 */
package iese.inseviz.animation.interpolator;

import java.awt.AlphaComposite;

class InterpolatorAlphaComposite extends IESEDataInterpolator<AlphaComposite> {

  public InterpolatorAlphaComposite() {
  }

  public AlphaComposite interpolate(AlphaComposite from, AlphaComposite to,
      AlphaComposite destination, double time) {
    float fromAlpha=from.getAlpha();
    float toAlpha=to.getAlpha();
    // From 0.2 to 1.0 at time 0.5 gives 0.6.
    float newAlpha=(float)(fromAlpha+(toAlpha-fromAlpha)*time);
    if (destination==null) {
      return from.derive (newAlpha);
    }
    else {
      return destination.derive(newAlpha);
    }
  }
}
