/*
 * Routes an edge as a single segment from the source port to the target port. For a directed edge
 * with an arrow shape, one port is shifted first to make room for the arrow. The segment is then
 * stroked to set the edge's pick shape and position, and the unstroked segment is returned.
 */
package iese.inseviz.visualization.renderer.edgerouting;

import iese.inseviz.graph.layout.IESEEdgePortSide;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.util.IESEEdgeArrow;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class IESEStraightEdgeRouter implements IESEEdgeRouter {

    private IESEEdgeRenderer edge = null;

    public IESEStraightEdgeRouter(IESEEdgeRenderer edge) {
        this.edge = edge;
    }

    /**
     * The arrow step must run first because it edits the port points that the segment is drawn
     * between.
     */
    @Override
    public Shape routeEdge() {
        edge.getSource();
        edge.getTarget();
        Point2D.Double srcPort = edge.getSourcePortPosition();
        Point2D.Double dstPort = edge.getTargetPortPosition();

        /* Compute the final arrow shape and shorten the edge ends for it, if necessary */
        if (edge.isDirected()) {
            computeArrowShapeAndEdgeReduction(srcPort, dstPort);
        }

        GeneralPath edgeShape = new GeneralPath();

        edgeShape.moveTo(srcPort.getX(), srcPort.getY());
        edgeShape.lineTo(dstPort.getX(), dstPort.getY());

        // Stroking with the edge width and butt caps gives the hit area, and the top-left corner
        // of its bounds becomes the edge's position. For example, a segment (10,0)-(10,50) with
        // width 2 gives position (9,0).
        Stroke stroke = new BasicStroke((float)edge.getEdgeWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
        Shape strokedEdgeShape = stroke.createStrokedShape(edgeShape);

        this.edge.setPickShape(strokedEdgeShape);
        Rectangle2D edgeBB = strokedEdgeShape.getBounds2D();

        edge.setPosition(edgeBB.getX(), edgeBB.getY());

        return edgeShape;
    }

    /**
     * Skipped without an arrow shape. Otherwise it stores the orthogonal arrow and shifts the
     * target port, or the source port when reverted, by the factor times the arrow bounds' width
     * for NORTH/SOUTH or height for EAST/WEST. The axis follows the source port side even when the
     * segment is diagonal. With EAST, factor 1 and arrow height 10, the target x decreases by 10.
     */
    private void computeArrowShapeAndEdgeReduction(Point2D.Double srcPort, Point2D.Double dstPort) {
        if (edge.getArrowShape() == null) {
            return;
        }

        Shape finalArrowShape = IESEEdgeArrow.computeOrthoArrow(edge);
        edge.setFinalArrowShape(finalArrowShape);

        Rectangle2D arrowBB = finalArrowShape.getBounds2D();

        IESEEdgePortSide sourcePortSide = edge.getSourcePortSide();
        edge.getTargetPortSide();

        /* Directed edges */
        double arrowShapeEdgeReductionFactor = edge.getArrowShapeEdgeReductionFactor();
        switch (sourcePortSide) {
            case NORTH:
                if (edge.isReverted() == false) {
                    dstPort.y += arrowShapeEdgeReductionFactor * arrowBB.getWidth();
                } else {
                    srcPort.y -= arrowShapeEdgeReductionFactor * arrowBB.getWidth();
                }
                break;
            case SOUTH:
                if (edge.isReverted() == false) {
                    dstPort.y -= arrowShapeEdgeReductionFactor * arrowBB.getWidth();
                } else {
                    srcPort.y += arrowShapeEdgeReductionFactor * arrowBB.getWidth();
                }
                break;
            case EAST:
                if (edge.isReverted() == false) {
                    dstPort.x -= arrowShapeEdgeReductionFactor * arrowBB.getHeight();
                } else {
                    srcPort.x += arrowShapeEdgeReductionFactor * arrowBB.getHeight();
                }
                break;
            case WEST:
                if (edge.isReverted() == false) {
                    dstPort.x += arrowShapeEdgeReductionFactor * arrowBB.getHeight();
                } else {
                    srcPort.x -= arrowShapeEdgeReductionFactor * arrowBB.getHeight();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public IESEEdgeRenderer getEdge() {
        return this.edge;
    }

}
