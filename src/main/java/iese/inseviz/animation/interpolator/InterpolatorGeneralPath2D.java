/*
 * Morphs one GeneralPath into another by blending every coordinate of matching segments linearly
 * by time. interpolate first runs analyze on both paths, which walks each path's iterator, records
 * the sequence of segment types and pools the points of all segments of the same type into one
 * list, in path order. consistantSegmentTypes then requires both type sequences to be identical.
 * Finally interpolate replays the type sequence, takes points off the front of each type's pool
 * and writes the blended segments into the destination path.
 */
package iese.inseviz.animation.interpolator;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Hashtable;

class InterpolatorGeneralPath2D extends IESEDataInterpolator<GeneralPath> {
	public InterpolatorGeneralPath2D() {
	}

	@Override
	public GeneralPath interpolate(GeneralPath from, GeneralPath to, GeneralPath destination, double time) {
		// At either end the input object itself is returned, not a copy, and destination is left
		// untouched, so changing the result changes from or to.
		if (time == 0.0)
			return from;
		if (time == 1.00)
			return to;

		if (destination == null) {
			destination = new GeneralPath();
		}
		// A supplied destination is reused, and reset drops its earlier segments so it holds only
		// this frame's path.
		destination.reset();
		
		// Keyed by segment type; for example, a path with two lines puts both end points into the
		// single SEG_LINETO list, first line first.
		Hashtable<Integer, ArrayList<Point2D.Double>> fromSegPoints = new Hashtable<Integer, ArrayList<Point2D.Double>>();
		Hashtable<Integer, ArrayList<Point2D.Double>> toSegPoints = new Hashtable<Integer, ArrayList<Point2D.Double>>();

		ArrayList<Integer> fromSegmentTypeList = analyze(from, fromSegPoints);
		ArrayList<Integer> toSegmentTypeList = analyze(to, toSegPoints);

		// The per-type pools only pair up point by point when both paths have the same segments in
		// the same order.
		if (!consistantSegmentTypes(fromSegmentTypeList, toSegmentTypeList)) {
			throw new IllegalArgumentException("cannot interpolate paths:no consistant segment types");
		}

		// Diagnostic output printed on every call; it has no effect on the result.
		System.out.println("fromSegPoints:"+fromSegPoints);
		System.out.println("start interpolation of path");
		for (int i : fromSegmentTypeList) {
			int segmentType = i;
			switch (segmentType) {
			case PathIterator.SEG_MOVETO:
				System.out.println("\tsegmentType:SEG_MOVETO");
				break;
			case PathIterator.SEG_LINETO:
				System.out.println("\tsegmentType:SEG_LINETO");
				break;
			case PathIterator.SEG_QUADTO:
				System.out.println("\tsegmentType:SEG_QUADTO");
				break;
			case PathIterator.SEG_CUBICTO:
				System.out.println("\tsegmentType:SEG_CUBICTO");
				break;
			}
		}
		
		// Because every pool is consumed from the front with remove(0), the nth segment of a type
		// pairs the nth points of both paths; the maps are local to this call, so emptying them
		// affects nothing else.
		for (int i : fromSegmentTypeList){
			int segmentType = i;			
			ArrayList<Point2D.Double> fromPoints = fromSegPoints.get(segmentType);
			ArrayList<Point2D.Double> toPoints = toSegPoints.get(segmentType);
			switch (segmentType) {
			case PathIterator.SEG_MOVETO: {
				System.out.println("\tsegmentType:SEG_MOVETO");
				Point2D.Double fromPoint = fromPoints.remove(0);
				Point2D.Double toPoint = toPoints.remove(0);
				// Linear blend per coordinate: from (0,0) to (10,20) at time 0.25 gives (2.5, 5).
				double x = fromPoint.getX() + (toPoint.getX() - fromPoint.getX()) * time;
				double y = fromPoint.getY() + (toPoint.getY() - fromPoint.getY()) * time;
				destination.moveTo(x, y);
				break;
			}
			case PathIterator.SEG_LINETO: {
				System.out.println("\tsegmentType:SEG_LINETO");
				Point2D.Double fromPoint = fromPoints.remove(0);
				Point2D.Double toPoint = toPoints.remove(0);
				double x = fromPoint.getX() + (toPoint.getX() - fromPoint.getX()) * time;
				double y = fromPoint.getY() + (toPoint.getY() - fromPoint.getY()) * time;
				destination.lineTo(x, y);
				break;
			}
			case PathIterator.SEG_QUADTO: {
				// A quad segment was stored as two points, control point first and end point
				// second, so two points are taken in that order.
				Point2D.Double fromPoint = fromPoints.remove(0);
				Point2D.Double toPoint = toPoints.remove(0);
				double x = fromPoint.getX() + (toPoint.getX() - fromPoint.getX()) * time;
				double y = fromPoint.getY() + (toPoint.getY() - fromPoint.getY()) * time;
				fromPoint = fromPoints.remove(0);
				toPoint = toPoints.remove(0);
				double x1 = fromPoint.getX() + (toPoint.getX() - fromPoint.getX()) * time;
				double y1 = fromPoint.getY() + (toPoint.getY() - fromPoint.getY()) * time;
				destination.quadTo(x, y, x1, y1);
				break;
			}
			case PathIterator.SEG_CUBICTO: {
				// A cubic segment was stored as three points, two control points and then the end
				// point.
				Point2D.Double fromPoint = fromPoints.remove(0);
				Point2D.Double toPoint = toPoints.remove(0);
				double x = fromPoint.getX() + (toPoint.getX() - fromPoint.getX()) * time;
				double y = fromPoint.getY() + (toPoint.getY() - fromPoint.getY()) * time;
				fromPoint = fromPoints.remove(0);
				toPoint = toPoints.remove(0);
				double x1 = fromPoint.getX() + (toPoint.getX() - fromPoint.getX()) * time;
				double y1 = fromPoint.getY() + (toPoint.getY() - fromPoint.getY()) * time;
				fromPoint = fromPoints.remove(0);
				toPoint = toPoints.remove(0);
				double x2 = fromPoint.getX() + (toPoint.getX() - fromPoint.getX()) * time;
				double y2 = fromPoint.getY() + (toPoint.getY() - fromPoint.getY()) * time;
				destination.curveTo(x, y, x1, y1, x2, y2);
				break;
			}
			// A close segment stored no points, so no pool is touched.
			case PathIterator.SEG_CLOSE:
				destination.closePath();
				break;
			}
		}
		return destination;
	}

	/**
	 * Adds to segPoints, creating a list only for types not yet present, and returns the type of
	 * each segment in iteration order; a null transform yields the path's own coordinates.
	 */
	protected ArrayList<Integer> analyze(GeneralPath path, Hashtable<Integer, ArrayList<Point2D.Double>> segPoints) {
		PathIterator itr = path.getPathIterator(null);
		// Six values is the most any segment writes, which a cubic does with two control points
		// and an end point.
		double[] segmentPoints = new double[6];
		int segmentType;
		ArrayList<Integer> segmentTypeList = new ArrayList<Integer>();

		System.out.println("start analyzing  path");
		while(!itr.isDone()){
			segmentType = itr.currentSegment(segmentPoints);
			segmentTypeList.add(segmentType);
			ArrayList<Point2D.Double> points = null;

			// points are grouped by segment type
			if (segPoints.get(segmentType) == null) {
				segPoints.put(segmentType, new ArrayList<Point2D.Double>());
			}
			points = segPoints.get(segmentType);
			// SEG_CLOSE has no case here, so it only adds its type to the list and leaves an empty
			// pool.
			switch (segmentType) {
			case PathIterator.SEG_MOVETO:
				points.add(new Point2D.Double(segmentPoints[0], segmentPoints[1]));				
				System.out.println("\tSEG_MOVETO(0)");
				break;
			case PathIterator.SEG_LINETO:
				points.add(new Point2D.Double(segmentPoints[0], segmentPoints[1]));				
				System.out.println("\tSEG_LINETO(1)");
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
			itr.next();
		}
		System.out.println("done analyzing  path");
		return segmentTypeList;
	}

	/**
	 * True only when both lists have the same length and the same type at every position; two
	 * empty lists count as consistent.
	 */
	protected boolean consistantSegmentTypes(ArrayList<Integer> fromSegTypes, ArrayList<Integer> toSegTypes) {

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
