package iese.inseviz.util.geometry;

import java.awt.Shape;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for measuring shapes by turning their curves into straight segments.
 */
public class IESEGeometryUtil {
    /**
     * Default method using a flatness of 0.2
     */
    public static double flattenCurve(Shape curve, List<Line2D.Double> segmentList, List<Double> segmentLengthList) {
        return flattenCurve(curve, segmentList, segmentLengthList, 0.2f);
    }
    
    /**
     * Converts a curve into a set of lines and computes the total length of all line segments.
     * @param curve this shape is converted into a set of lines
     * @param segmentList all lines of the curve are stored in this list; if <code>null</code>, then a new list will be created
     * @param segmentLengthList the length of each line segment is stored in this list; if <code>null</code>, then a new list will be created
     * @param flatness Curve of the shape will be flatted in line segments; this parameter indicates how precise the flattening should be.
     * @return the total length of all line segments
     */
    public static double flattenCurve(Shape curve, List<Line2D.Double> segmentList, List<Double> segmentLengthList, float flatness) {
        // Lists that are passed in are cleared, so their earlier contents are lost. For null a
        // local list is filled, and only the returned total reaches the caller.
        if(segmentList == null) {
            segmentList = new ArrayList<Line2D.Double>();
        } else {
            segmentList.clear();
        }
        
        if(segmentLengthList == null) {
            segmentLengthList = new ArrayList<Double>();
        } else {
            segmentLengthList.clear();
        }

        // FlatteningPathIterator only reports SEG_MOVETO, SEG_LINETO and SEG_CLOSE, so no curve
        // cases are needed below. A smaller flatness gives more, shorter segments and a length
        // closer to the true curve.
        PathIterator iterator = new FlatteningPathIterator(curve.getPathIterator(null),flatness);

        float[] points = new float[6];
        
        // A SEG_LINETO that comes before any SEG_MOVETO starts at (0,0).
        float startX = 0;
        float startY = 0;
        
        float lastX = 0;
        float lastY = 0;
        
        double totalSegmentLength = 0;

        while(!iterator.isDone()){
            switch (iterator.currentSegment(points)) {
                case PathIterator.SEG_MOVETO:
                    startX = lastX = points[0];
                    startY = lastY = points[1];
                    break;
                case PathIterator.SEG_LINETO:
                    Line2D.Double actSegment = new Line2D.Double();
                    actSegment.x1 = lastX;
                    actSegment.y1 = lastY;
                    actSegment.x2 = points[0];
                    actSegment.y2 = points[1];
                    segmentList.add(actSegment);
                    
                    lastX = points[0];
                    lastY = points[1];
                    
                    double dx = actSegment.x2 - actSegment.x1;
                    double dy = actSegment.y2 - actSegment.y1;
                    double segmentLength = Math.sqrt((dx * dx) + (dy * dy));
                    segmentLengthList.add(segmentLength);
                    totalSegmentLength += segmentLength;
                    break;
                // Adds the closing segment from the last point back to the start of the subpath.
                // Example: move (0,0), line (3,0), line (3,4), close gives lengths 3, 4 and 5 and
                // returns 12.
                case PathIterator.SEG_CLOSE:                 
                    points[0] = startX;
                    points[1] = startY;
                    
                    actSegment = new Line2D.Double();
                    actSegment.x1 = lastX;
                    actSegment.y1 = lastY;
                    actSegment.x2 = startX;
                    actSegment.y2 = startY;
                    segmentList.add(actSegment);
                    
                    lastX = startX;
                    lastY = startY;
                    
                    dx = actSegment.x2 - actSegment.x1;
                    dy = actSegment.y2 - actSegment.y1;
                    segmentLength = Math.sqrt((dx * dx) + (dy * dy));
                    segmentLengthList.add(segmentLength);
                    totalSegmentLength += segmentLength;
                    break;
            }
            iterator.next();
        }
        
        return totalSegmentLength;
    }
}
