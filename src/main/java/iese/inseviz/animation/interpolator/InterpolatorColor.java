/*
 * Blends each RGBA channel linearly by time into a new Color and ignores the passed destination.
 */
package iese.inseviz.animation.interpolator;

import java.awt.Color;

class InterpolatorColor extends IESEDataInterpolator<Color> {

  public InterpolatorColor() {
  }

  public Color interpolate(Color from, Color to, Color destination, double time) {
    // Adding 0.5 before the int cast rounds the step, so red from 0 to 255 at 0.5 gives 128.
    int r=from.getRed()+(int)((to.getRed()-from.getRed())*time+0.5);
    int g=from.getGreen()+(int)((to.getGreen()-from.getGreen())*time+0.5);
    int b=from.getBlue()+(int)((to.getBlue()-from.getBlue())*time+0.5);
    int a=from.getAlpha()+(int)((to.getAlpha()-from.getAlpha())*time+0.5);
    destination = new Color(r, g, b,a);
    return destination;
  }
}
