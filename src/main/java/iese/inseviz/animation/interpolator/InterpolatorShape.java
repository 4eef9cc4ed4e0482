/*
 * Morphs any Shape into another by blending, at a given time, every coordinate of corresponding
 * path segments. interpolate runs analyze on both shapes, which walks each shape's path iterator,
 * records the segment types in order and stores each segment's points under that segment's index.
 * consistantSegmentTypes requires the two type sequences to match, then interpolate walks the
 * sequence once, reads segment i's points from both maps and appends the blended segment to a
 * fresh GeneralPath. Points are looked up by index rather than pooled by type, so nothing is
 * consumed while reading them.
 */
package iese.inseviz.animation.interpolator;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Hashtable;

class InterpolatorShape extends IESEDataInterpolator<Shape> {
	public InterpolatorShape() {
	}

	@Override
	public Shape interpolate(Shape from, Shape to, Shape notUsed, double time) {
		boolean debug=false;

		// At either end the input shape itself is returned, not a GeneralPath copy, so the result
		// type differs between the ends and the middle of the range.
		if (time == 0.0)
			return from;
		if (time == 1.00)
			return to;

		// A new path is built on every call; the third argument is never read, so no object is
		// reused.
		GeneralPath destination = new GeneralPath();
		destination.reset();

		// Keyed by segment index: entry 0 holds the points of the first segment, entry 1 those of
		// the second, and so on.
		Hashtable<Integer, ArrayList<Point2D.Double>> fromSegPoints = new Hashtable<Integer, ArrayList<Point2D.Double>>();
		Hashtable<Integer, ArrayList<Point2D.Double>> toSegPoints = new Hashtable<Integer, ArrayList<Point2D.Double>>();

		ArrayList<Integer> fromSegmentTypeList = analyze(from, fromSegPoints);
		ArrayList<Integer> toSegmentTypeList = analyze(to, toSegPoints);

		if (!consistantSegmentTypes(fromSegmentTypeList, toSegmentTypeList)) {
			throw new IllegalArgumentException(
					"cannot interpolate paths:no consistant segment types");
		}

		// debug is a local false constant, so this listing never runs; setting it true prints
		// every segment's type and its points for both shapes.
		if (debug){
			System.out.println("start interpolation of path");
			for (int i = 0; i < fromSegmentTypeList.size(); i++) {
				int segmentType = fromSegmentTypeList.get(i);

				ArrayList<Point2D.Double> fromPoints;
				ArrayList<Point2D.Double> toPoints;
				switch (segmentType) {
				case PathIterator.SEG_MOVETO:
					System.out.println("\tsegmentType:SEG_MOVETO");
					fromPoints = fromSegPoints.get(i);
					toPoints = toSegPoints.get(i);
					System.out.println("\t\tfromPoints:" + fromPoints);
					System.out.println("\t\ttoPoints:" + toPoints);
					break;
				case PathIterator.SEG_LINETO:
					System.out.println("\tsegmentType:SEG_LINETO");
					fromPoints = fromSegPoints.get(i);
					toPoints = toSegPoints.get(i);
					System.out.println("\t\tfromPoints:" + fromPoints);
					System.out.println("\t\ttoPoints:" + toPoints);
					break;
				case PathIterator.SEG_QUADTO:
					System.out.println("\tsegmentType:SEG_QUADTO");
					break;
				case PathIterator.SEG_CUBICTO:
					System.out.println("\tsegmentType:SEG_CUBICTO");
					break;
				}
			}
		}

		for (int i = 0; i < fromSegmentTypeList.size(); i++) {
			int segmentType = fromSegmentTypeList.get(i);

			ArrayList<Point2D.Double> fromPoints = null;
			ArrayList<Point2D.Double> toPoints = null;

			// Index i refers to the same segment in both maps, because both shapes have equally
			// long, identical type sequences after the consistency check.
			fromPoints = fromSegPoints.get(i);
			toPoints = toSegPoints.get(i);
			switch (segmentType) {
			case PathIterator.SEG_MOVETO: {
				// Linear blend per coordinate: from (0,0) to (10,20) at time 0.25 gives (2.5, 5).
				Point2D.Double fromPoint = fromPoints.get(0);
				Point2D.Double toPoint = toPoints.get(0);
				double x = fromPoint.getX() + (toPoint.getX() - fromPoint.getX())
						* time;
				double y = fromPoint.getY() + (toPoint.getY() - fromPoint.getY())
						* time;
				destination.moveTo(x, y);
				break;
			}
			case PathIterator.SEG_LINETO: {
				Point2D.Double fromPoint = fromPoints.get(0);
				Point2D.Double toPoint = toPoints.get(0);
				double x = fromPoint.getX() + (toPoint.getX() - fromPoint.getX())
						* time;
				double y = fromPoint.getY() + (toPoint.getY() - fromPoint.getY())
						* time;
				destination.lineTo(x, y);
				break;
			}
			case PathIterator.SEG_QUADTO: {
				// Point 0 is the control point and point 1 the end point, as analyze stored them.
				Point2D.Double fromPoint = fromPoints.get(0);
				Point2D.Double toPoint = toPoints.get(0);
				double x = fromPoint.getX() + (toPoint.getX() - fromPoint.getX())
						* time;
				double y = fromPoint.getY() + (toPoint.getY() - fromPoint.getY())
						* time;
				fromPoint = fromPoints.get(1);
				toPoint = toPoints.get(1);
				double x1 = fromPoint.getX() + (toPoint.getX() - fromPoint.getX())
						* time;
				double y1 = fromPoint.getY() + (toPoint.getY() - fromPoint.getY())
						* time;
				destination.quadTo(x, y, x1, y1);
				break;
			}
			case PathIterator.SEG_CUBICTO: {
				// Points 0 and 1 are the two control points and point 2 the end point, in the
				// order analyze stored them.
				Point2D.Double fromPoint = fromPoints.get(0);
				Point2D.Double toPoint = toPoints.get(0);
				double x = fromPoint.getX() + (toPoint.getX() - fromPoint.getX())
						* time;
				double y = fromPoint.getY() + (toPoint.getY() - fromPoint.getY())
						* time;
				fromPoint = fromPoints.get(1);
				toPoint = toPoints.get(1);
				double x1 = fromPoint.getX() + (toPoint.getX() - fromPoint.getX())
						* time;
				double y1 = fromPoint.getY() + (toPoint.getY() - fromPoint.getY())
						* time;
				fromPoint = fromPoints.get(2);
				toPoint = toPoints.get(2);
				double x2 = fromPoint.getX() + (toPoint.getX() - fromPoint.getX())
						* time;
				double y2 = fromPoint.getY() + (toPoint.getY() - fromPoint.getY())
						* time;
				destination.curveTo(x, y, x1, y1, x2, y2);
				break;
			}
			// A close segment's list is empty and is never read.
			case PathIterator.SEG_CLOSE:
				destination.closePath();
				break;
			}
		}
		return destination;
	}

	/**
	 * Adds one list of points per segment to segPoints and returns the type of each segment in
	 * iteration order; a null transform yields the shape's own coordinates.
	 */
	protected ArrayList<Integer> analyze(Shape path,
			Hashtable<Integer, ArrayList<Point2D.Double>> segPoints) {
		boolean debug=false;
		PathIterator itr = path.getPathIterator(null);
		// Six values is the most any segment writes, which a cubic does with two control points
		// and an end point.
		double[] segmentPoints = new double[6];
		int segmentType;
		ArrayList<Integer> segmentTypeList = new ArrayList<Integer>();

		if (debug){
			System.out.println("start analyzing  path");
		}
		
		// points are grouped by segment index
		int segmentCount = 0;		
		
		while (!itr.isDone()) {
			segmentType = itr.currentSegment(segmentPoints);
			segmentTypeList.add(segmentType);
			ArrayList<Point2D.Double> points = null;

			// On an empty map every index is new, so each segment gets its own list, including
			// close segments whose lists stay empty.
			if (segPoints.get(segmentCount) == null) {
				segPoints.put(segmentCount, new ArrayList<Point2D.Double>());
			}
			points = segPoints.get(segmentCount);
			switch (segmentType) {
			case PathIterator.SEG_MOVETO:
				points.add(new Point2D.Double(segmentPoints[0], segmentPoints[1]));
				if (debug){
					System.out.println("\tSEG_MOVETO(0)");
				}
				break;
			case PathIterator.SEG_LINETO:
				points.add(new Point2D.Double(segmentPoints[0], segmentPoints[1]));
				if (debug){
					System.out.println("\tSEG_LINETO(1)");
				}
				break;
			case PathIterator.SEG_QUADTO:
				points.add(new Point2D.Double(segmentPoints[0], segmentPoints[1]));
				points.add(new Point2D.Double(segmentPoints[2], segmentPoints[3]));
				break;
			case PathIterator.SEG_CUBICTO:
				points.add(new Point2D.Double(segmentPoints[0], segmentPoints[1]));
				points.add(new Point2D.Double(segmentPoints[2], segmentPoints[3]));
				points.add(new Point2D.Double(segmentPoints[4], segmentPoints[5]));
				break;
			}
			// Advanced for every segment type, so keys stay aligned with the positions in
			// segmentTypeList that interpolate iterates over.
			segmentCount++;
			itr.next();
		}
		if (debug){
			System.out.println("done analyzing  path");
		}
		return segmentTypeList;
	}

	/**
	 * True only when both lists have the same length and the same type at every position; two
	 * empty lists count as consistent.
	 */
	protected boolean consistantSegmentTypes(ArrayList<Integer> fromSegTypes,
			ArrayList<Integer> toSegTypes) {
		if (fromSegTypes.size() != toSegTypes.size()) {
			return false;
		}

		for (int i = 0; i < fromSegTypes.size(); i++) {
			if (fromSegTypes.get(i) != toSegTypes.get(i)) {
				return false;
			}
		}
		return true;
	}

}
