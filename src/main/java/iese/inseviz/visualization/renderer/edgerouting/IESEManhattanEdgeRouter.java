/*
 * Routes an edge as a polyline through its ports and bend points. routeEdge reads the source and
 * target port positions and, for a directed edge, shifts one end to leave room for the arrow. It
 * then builds the point list: a six-point detour when source and target are the same node object,
 * otherwise the two ports with up to two split points between them. The polyline's stroked outline
 * becomes the edge's pick shape, and the top-left corner of its bounds becomes the edge's
 * position. The unstroked polyline is returned.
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
import java.util.ArrayList;
import java.util.List;

public class IESEManhattanEdgeRouter implements IESEEdgeRouter {

    private IESEEdgeRenderer edge = null;

    public IESEManhattanEdgeRouter(IESEEdgeRenderer edge) {
        this.edge = edge;
    }

    @Override
    public IESEEdgeRenderer getEdge() {
        return this.edge;
    }

    /**
     * Order matters here: the arrow reduction edits the port points before the route and split
     * points are read from them.
     */
    @Override
    public Shape routeEdge() {
        edge.getSource();
        edge.getTarget();
        Point2D.Double srcPort = edge.getSourcePortPosition();
        Point2D.Double dstPort = edge.getTargetPortPosition();
        new Point2D.Double();

        /* Compute the final arrow shape and shorten the edge ends for it, if necessary */
        if (edge.isDirected()) {
            // Moves one of the two port points in place, so every later use of srcPort and dstPort
            // sees the shortened end.
            computeArrowShapeAndEdgeReduction(srcPort, dstPort);
        }

        List<Point2D.Double> edgeRoute = null;
        Point2D.Double[] splitPointArray = getSplitPoints(edge, srcPort, dstPort);

        /* Compute the edge route */
        if (edge.getSource() == edge.getTarget()) {
            // Source and target are the same node by reference, so a loop that leaves and
            // re-enters on the source port side is built instead.
            edgeRoute = computeLoopEdgeGeometry(edge, srcPort, dstPort);
        } else {
            edgeRoute = new ArrayList<>();
            edgeRoute.add(new Point2D.Double(srcPort.x, srcPort.y));
            // Null means no bends, and the route is then the direct segment from the source port
            // to the target port.
            if (splitPointArray != null) {
                edgeRoute.add(new Point2D.Double(splitPointArray[0].x, splitPointArray[0].y));
                edgeRoute.add(new Point2D.Double(splitPointArray[1].x, splitPointArray[1].y));
            }
            edgeRoute.add(new Point2D.Double(dstPort.x, dstPort.y));
        }

        Point2D routePoint = null;

        GeneralPath edgeShape = new GeneralPath();

        routePoint = edgeRoute.get(0);
        edgeShape.moveTo(routePoint.getX(), routePoint.getY());
        for (int i = 1; i < edgeRoute.size(); i++) {
            routePoint = edgeRoute.get(i);
            edgeShape.lineTo(routePoint.getX(), routePoint.getY());
        }

        // Butt caps keep the outline from reaching past the route ends. A route from (0,10) to
        // (100,10) with width 4 strokes to bounds x 0..100, y 8..12, so the position becomes
        // (0,8).
        Stroke stroke = new BasicStroke((float)edge.getEdgeWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
        Shape strokedEdgeShape = stroke.createStrokedShape(edgeShape);

        this.edge.setPickShape(strokedEdgeShape);
        Rectangle2D edgeBB = strokedEdgeShape.getBounds2D();

        edge.setPosition(edgeBB.getX(), edgeBB.getY());

        // The caller gets the centerline path, not the stroked outline.
        return edgeShape;
    }

    /**
     * Builds six points: out from the source port by splitDistance, then across to splitBend (the
     * source node's position on the other axis minus splitDistance), then to splitDistance beyond
     * the target port, and into the target port. For NORTH, source port (50,20), target port
     * (70,20), splitDistance 10 and node x 40, the route is
     * (50,20),(50,10),(30,10),(30,30),(70,30),(70,20). Any other port side yields an empty list.
     */
    private List<Point2D.Double> computeLoopEdgeGeometry(IESEEdgeRenderer edge, Point2D.Double srcCoord, Point2D.Double dstCoord) {
        IESEEdgePortSide sourcePortSide = edge.getSourcePortSide();
        double splitDistance = edge.getSplitDistance();
        double splitStart = 0.0;
        double splitEnd = splitStart;
        double splitBend = splitStart;

        switch (sourcePortSide) {
            case NORTH:
                splitStart = srcCoord.y - splitDistance;
                splitEnd = dstCoord.y + splitDistance;
                splitBend = edge.getSource().getPositionX() - splitDistance;
                break;
            case SOUTH:
                splitStart = srcCoord.y + splitDistance;
                splitEnd = dstCoord.y - splitDistance;
                splitBend = edge.getSource().getPositionX() - splitDistance;
                break;
            case EAST:
                splitStart = srcCoord.x + splitDistance;
                splitEnd = dstCoord.x - splitDistance;
                splitBend = edge.getSource().getPositionY() - splitDistance;
                break;
            case WEST:
                splitStart = srcCoord.x - splitDistance;
                splitEnd = dstCoord.x + splitDistance;
                splitBend = edge.getSource().getPositionY() - splitDistance;
                break;
            default:
                break;
        }

        List<Point2D.Double> edgeRoute = new ArrayList<>();

        switch (sourcePortSide) {
            case NORTH:
            case SOUTH:
                edgeRoute.add(new Point2D.Double(srcCoord.x, srcCoord.y));
                edgeRoute.add(new Point2D.Double(srcCoord.x, splitStart));
                edgeRoute.add(new Point2D.Double(splitBend, splitStart));
                edgeRoute.add(new Point2D.Double(splitBend, splitEnd));
                edgeRoute.add(new Point2D.Double(dstCoord.x, splitEnd));
                edgeRoute.add(new Point2D.Double(dstCoord.x, dstCoord.y));
                break;
            case EAST:
            case WEST:
                edgeRoute.add(new Point2D.Double(srcCoord.x, srcCoord.y));
                edgeRoute.add(new Point2D.Double(splitStart, srcCoord.y));
                edgeRoute.add(new Point2D.Double(splitStart, splitBend));
                edgeRoute.add(new Point2D.Double(splitEnd, splitBend));
                edgeRoute.add(new Point2D.Double(splitEnd, dstCoord.y));
                edgeRoute.add(new Point2D.Double(dstCoord.x, dstCoord.y));
                break;
            default:
                break;
        }

        return edgeRoute;
    }

    /**
     * Does nothing without an arrow shape. Otherwise it stores the orthogonal arrow and shifts the
     * target port, or the source port when reverted. The shift is the factor times the arrow's
     * bounds width for NORTH/SOUTH, or its height for EAST/WEST, and the source port side alone
     * picks the axis and sign. For SOUTH, not reverted, factor 0.5 and arrow width 12, the target
     * y drops by 6.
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

    /**
     * Only the pairs EAST/WEST, WEST/EAST, SOUTH/NORTH and NORTH/SOUTH set bends. Both points
     * share one coordinate, taken from the source node's position plus splitDistance, or from its
     * far edge minus splitDistance. For EAST to WEST with node x 100, splitDistance 30 and ports
     * (150,40) and (300,90), the points are (130,40) and (130,90).
     */
    private Point2D.Double[] getSplitPoints(IESEEdgeRenderer edge, Point2D.Double srcPort, Point2D.Double dstPort) {
        IESEEdgePortSide sourcePortSide = edge.getSourcePortSide();
        IESEEdgePortSide targetPortSide = edge.getTargetPortSide();
        Point2D.Double[] splitPoints = new Point2D.Double[]{new Point2D.Double(), new Point2D.Double()};

        double splitDistance = edge.getSplitDistance();

        if (sourcePortSide == IESEEdgePortSide.EAST && targetPortSide == IESEEdgePortSide.WEST) {
            splitPoints[0].x = edge.getSource().getPositionX() + splitDistance;
            splitPoints[0].y = srcPort.y;
            splitPoints[1].x = splitPoints[0].x;
            splitPoints[1].y = dstPort.y;
        } else if (sourcePortSide == IESEEdgePortSide.WEST && targetPortSide == IESEEdgePortSide.EAST) {
            splitPoints[0].x = edge.getSource().getPositionX() + edge.getSource().getBoundingBox().getWidth() - splitDistance;
            splitPoints[0].y = srcPort.y;
            splitPoints[1].x = splitPoints[0].x;
            splitPoints[1].y = dstPort.y;
        } else if (sourcePortSide == IESEEdgePortSide.SOUTH && targetPortSide == IESEEdgePortSide.NORTH) {
            splitPoints[0].x = srcPort.x;
            splitPoints[0].y = edge.getSource().getPositionY() + splitDistance;
            splitPoints[1].x = dstPort.x;
            splitPoints[1].y = splitPoints[0].y;
        } else if (sourcePortSide == IESEEdgePortSide.NORTH && targetPortSide == IESEEdgePortSide.SOUTH) {
            splitPoints[0].x = srcPort.x;
            splitPoints[0].y = edge.getSource().getPositionY() + edge.getSource().getBoundingBox().getHeight() - splitDistance;
            splitPoints[1].x = dstPort.x;
            splitPoints[1].y = splitPoints[0].y;
        } 

        /* Check whether the points are equal: if yes, just return 'null' */
        if (Math.abs(splitPoints[0].x - splitPoints[1].x) < 0.001 && Math.abs(splitPoints[0].y - splitPoints[1].y) < 0.001) {
            // Any other pair leaves both points at (0,0). Aligned ports (equal y for EAST/WEST,
            // equal x for NORTH/SOUTH) also make the points coincide, and both cases within 0.001
            // mean no bends.
            return null;
        }

        return splitPoints;
    }

}
