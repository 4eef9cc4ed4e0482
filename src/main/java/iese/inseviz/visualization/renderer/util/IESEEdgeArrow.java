package iese.inseviz.visualization.renderer.util;

import iese.inseviz.graph.layout.IESEEdgePortSide;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class IESEEdgeArrow {

  /**
   * compute the shape of an arrow.
   * <p>
   * the arrow shape of the edge is scaled relative to the edge width and
   * moved to the origin. It is then rotated according to the port sides and
   * translated to the end of the edge (the start if the edge is reverted).
   * 
   * @param edge
   * @return the transformed arrow shape
   */
  public static Shape computeOrthoArrow(IESEEdgeRenderer edge) {
    // fetch parameter of the arrow and the edge

    Shape arrowShape = edge.getArrowShape();
    double arrowEdgeWidthScale = edge.getArrowEdgeWidthScale();
    double edgeWidth = edge.getEdgeWidth();

    Point2D.Double srcPort = edge.getSourcePortPosition();
    Point2D.Double dstPort = edge.getTargetPortPosition();

    //
    // 1. Scale the arrow to the desired size and translate it to the
    // origin

    Rectangle2D arrowShapeBB = arrowShape.getBounds2D();
    double arrowCenterX = arrowShapeBB.getCenterX();
    double arrowCenterY = arrowShapeBB.getCenterY();
    double arrowBaseSize = arrowShapeBB.getHeight();
    
    // compute the scaling factor of the arrow
    double scale = arrowEdgeWidthScale * (edgeWidth / arrowBaseSize);
    // Example: a shape of height 10, edge width 2 and width scale 3 give a factor of 0.6. A shape
    // of zero height makes the factor infinite.
    AffineTransform transform = new AffineTransform();
    transform.scale(scale,scale);

    // position the arrow at the origin, i.e. translation relative to it's
    // origin
    transform.translate(-arrowCenterX - arrowShapeBB.getWidth() / 2,
      -arrowCenterY);

    // Translate is concatenated after scale, so it acts first in shape coordinates. The bounds'
    // right edge (centerX + width/2) moves to x = 0 and the centre to y = 0, and then the result
    // is scaled.
    Shape newArrowShape = transform.createTransformedShape(arrowShape);

    //
    // 2. rotation of the arrow, the rotation degree depends on the used port
    // sides.
    // also consider the reverted state

    IESEEdgePortSide sourcePortSide = edge.getSourcePortSide();
    IESEEdgePortSide targetPortSide = edge.getTargetPortSide();
    // A reverted edge points at its source, so the sides swap and the arrow is placed at the
    // source port.
    if (edge.isReverted()){
      sourcePortSide = edge.getTargetPortSide();
      targetPortSide = edge.getSourcePortSide();
    }
    double rotationAngle=computeRotationAngle(sourcePortSide, targetPortSide); 
    // Other side pairs are routed as one straight line, so the arrow follows that line.
    if (Double.isNaN(rotationAngle)) rotationAngle=-Math.toDegrees(edge.isReverted() ? computeAngle(dstPort, srcPort) : computeAngle(srcPort, dstPort));
    
    double translateX = dstPort.x;
    double translateY = dstPort.y;
    if (edge.isReverted()){
      translateX = srcPort.x;
      translateY = srcPort.y;
    }

    // Rotation is concatenated last, so it turns the arrow about its nose at the origin before the
    // arrow is moved to the port.
    transform.setToIdentity();
    transform.translate(translateX, translateY); 
        transform.rotate(Math.toRadians(rotationAngle));
        
    newArrowShape = transform.createTransformedShape(newArrowShape);

    return newArrowShape;
  }

  /**
   * Compute the rotation angle regarding the enum data.
   * 
   * @param sourcePortSide
   * @param targetPortSide
   * @return the rotation angle in degrees, NaN for sides that are not opposite
   */

  public static double computeRotationAngle(
      IESEEdgePortSide sourcePortSide,
    IESEEdgePortSide targetPortSide) {
    double rotationAngle = Double.NaN;
    
    switch (sourcePortSide){
    case NORTH: 
      switch (targetPortSide){
      case SOUTH:
        rotationAngle=-90.0;
        break;
      } 
      break;
    case SOUTH:
      switch (targetPortSide){
      case NORTH:
        rotationAngle=+90.0;
        break;
      } 
      break;
    case EAST: 
      switch (targetPortSide){
      case WEST:
        rotationAngle=0.0;
        break;
      } 
      break;
    case WEST: 
      switch (targetPortSide){
      case EAST:
        rotationAngle=180.0;
        break;
      } 
      break;
    }
    return rotationAngle;
  }

  /**
   * @param width : width of detected arrow
   * @param height : height of detected arrow
   * @return the shape of a default or unknown arrow
   */
  public static Shape createDefaultArrowShape(double width, double height) {
    // Prepare Arrow Shape
    // Default shape (<|) with the nose at the origin

    GeneralPath shape = new GeneralPath();
    // The nose sits at the origin and the back edge at x = -width, so the translation in
    // computeOrthoArrow leaves x unchanged.
    shape.moveTo(-width, -height / 2);
    shape.lineTo(0.0d, 0.0d);
    shape.lineTo(-width, height / 2);
    shape.closePath();
    return shape;
  }

  /**
   * @param width : width of detected arrow
   * @param height : height of detected arrow
   * @param pfeilung : position of the pflug inner point as fraction of the width
   * @return the shape to draw an arrow
   */
  public static Shape createArrowShapePflug(double width, double height, double pfeilung) {
    // Prepare Arrow Shape
    // Pflug (<| with an inner point on the axis) with the nose at the origin
    GeneralPath shape = new GeneralPath();
    shape.moveTo(-width, -height / 2); // upper corner
    shape.lineTo(0.0d, 0.0d); // nose
    shape.lineTo(-width, height / 2); // lower corner
    // Example: width 10 and pfeilung 0.7 put the inner point at x = -7, a notch 3 deep. Pfeilung 1
    // gives a plain triangle.
    shape.lineTo(-pfeilung * width, 0.0d); // pflug inner point
    shape.lineTo(-width, -height / 2); // back to upper corner
    shape.closePath(); 
    return shape;
  }
  
  /**
   * @param from
   * @param to
   * @return the angle between the x axis and the vector from from to to, in 0..2pi
   */

  public static double computeAngle(Point2D from, Point2D to) {
      double angle = 0;
      // normalized direction
      double nx = 1.0;
      double ny = 0.0;
      // vector from from to to 
      double dx = to.getX()-from.getX(); 
      // Screen y grows downward, so negating it makes the angle counterclockwise as seen on
      // screen.
      double dy = -(to.getY()-from.getY());
      // lengths of both vectors
      double lx = 1.0; 
      double ly = Math.sqrt(dx*dx+dy*dy); 

      // normalized scalar product (= cosinus)
      double skalar = (nx*dx+ny*dy);
      // Example: from (0,0) to (0,10), straight down on screen, gives dy = -10, cosine 0 and acos
      // pi/2, which is mapped below to 3pi/2. Equal points give a zero length and a NaN result.
      double cosinus = skalar/(lx*ly);
      // rotation angle of the arrow:
      angle = Math.acos(cosinus);

      // regard the negative angle
      if (dy<0.0d){
    	  // transfer from -pi..+pi to 0...2pi
    	  angle = 2*Math.PI-angle;
      }
	    return angle;
  }

  /**
   * Analyze an Shape object in order to debug an arrow shape
   * @param shape 
   * @param prefix 
   * @param comment 
   */
  
  public static void analyzeShape(Shape shape,String prefix, String comment){
	  boolean debug = true; 
	  // shape analysis
	  PathIterator pathIter = shape.getPathIterator(null);
	  // Six slots, because currentSegment fills up to three coordinate pairs for a cubic segment.
	  double[] points = new double[6];
	  if (debug) System.out.println(prefix+comment);
	  while (!pathIter.isDone()) {
	        int segType = pathIter.currentSegment(points);
	        switch (segType) {
	       		case PathIterator.SEG_MOVETO:
	       			if (debug) System.out.println(prefix+"\tSEG_MOVETO("+points[0]+","+points[1]+")") ;
	   			break;
	         case PathIterator.SEG_LINETO:
	       			if (debug) System.out.println(prefix+"\tSEG_LINETO("+points[0]+","+points[1]+")") ;
	         break;
	       case PathIterator.SEG_QUADTO:
	     			if (debug) System.out.println(prefix+"\tSEG_QUADTO("+points[0]+","+points[1]+""+points[2]+","+points[3]+")") ;
	         break;
	       case PathIterator.SEG_CUBICTO:
	     			if (debug) System.out.println(prefix+"\tSEG_QUADTO("+points[0]+","+points[1]+""+points[2]+","+points[3]+""+points[4]+","+points[5]+")") ;
	         break;
	       case PathIterator.SEG_CLOSE:
	     			if (debug) System.out.println(prefix+"\tSEG_CLOSE()");
	         break;
	     }
	     pathIter.next();
	   }
	   if (debug) System.out.println(prefix+"FINISHED "+comment);
  }
    
}
