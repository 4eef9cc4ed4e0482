/*
 * Blends two cubic Bézier curves point by point: both end points and both control points move
 * linearly by time, and the result is written into the given curve or a new one.
 */
package iese.inseviz.animation.interpolator;

import java.awt.geom.CubicCurve2D;

class InterpolatorCubicCurve2D extends IESEDataInterpolator<CubicCurve2D> {

  public InterpolatorCubicCurve2D() {
  }

  public CubicCurve2D interpolate(CubicCurve2D from, CubicCurve2D to,
      CubicCurve2D destination, double time) {
    double x1=from.getX1()+(to.getX1()-from.getX1())*time;
    double y1=from.getY1()+(to.getY1()-from.getY1())*time;
    double x2=from.getX2()+(to.getX2()-from.getX2())*time;
    double y2=from.getY2()+(to.getY2()-from.getY2())*time;
    double ctrlx1=from.getCtrlX1()+(to.getCtrlX1()-from.getCtrlX1())*time;
    double ctrly1=from.getCtrlY1()+(to.getCtrlY1()-from.getCtrlY1())*time;
    double ctrlx2=from.getCtrlX2()+(to.getCtrlX2()-from.getCtrlX2())*time;
    double ctrly2=from.getCtrlY2()+(to.getCtrlY2()-from.getCtrlY2())*time;

    if (destination==null) {
      destination = new CubicCurve2D.Double();
    }
    // setCurve takes the points in path order (start, first control, second control, end), so the
    // control points go between the end points here.
    destination.setCurve(x1, y1, ctrlx1, ctrly1, ctrlx2, ctrly2, x2, y2);
    return destination;
  }
}
