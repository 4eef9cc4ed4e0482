/*
 * Combines several routers into one edge shape. routeEdge runs each added router in insertion
 * order and appends their paths, each joined to the previous one's end. It then strokes the whole
 * path to set this edge's pick shape and position. When an index is set, the arrow shape is copied
 * from the edge of the router at that position.
 */
package iese.inseviz.visualization.renderer.edgerouting;

import iese.inseviz.visualization.renderer.IESEEdgeRenderer;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class IESESplitEdgeRouter implements IESEEdgeRouter {

    private IESEEdgeRenderer edge = null;
    /**
     * Insertion order is the order in which parts are appended, and addEdgeRouter skips a router
     * already present by equals.
     */
    private List<IESEEdgeRouter> edgeRouterList = new ArrayList<>();
    /**
     * -1 means no arrow is copied. Otherwise this is an index into edgeRouterList as it stands at
     * routing time, and it is not adjusted when routers are removed.
     */
    private int directedEdgeRouterIndex = -1;

    public IESESplitEdgeRouter(IESEEdgeRenderer edge) {
        this.edge = edge;
    }

    @Override
    public IESEEdgeRenderer getEdge() {
        return this.edge;
    }

    public void addEdgeRouter(IESEEdgeRouter router) {
        if (this.edgeRouterList.contains(router) == false) {
            this.edgeRouterList.add(router);
        }
    }

    public void removeEdgeRouter(IESEEdgeRouter router) {
        this.edgeRouterList.remove(router);
    }

    public void clear() {
        this.edgeRouterList.clear();
    }

    public int getDirectedEdgeRouterIndex() {
        return this.directedEdgeRouterIndex;
    }

    public void setDirectedEdgeRouterIndex(int directedEdgeRouterIndex) {
        this.directedEdgeRouterIndex = directedEdgeRouterIndex;
    }

    @Override
    public Shape routeEdge() {
        GeneralPath edgeShape = new GeneralPath();

        // Each part router also sets its own edge's pick shape and position as it routes.
        for (IESEEdgeRouter router : this.edgeRouterList) {
            Shape partShape = router.routeEdge();
            edgeShape.append(partShape, true);
        }

        Stroke stroke = new BasicStroke((float)edge.getEdgeWidth(), BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
        Shape strokedEdgeShape = stroke.createStrokedShape(edgeShape);

        this.edge.setPickShape(strokedEdgeShape);
        Rectangle2D edgeBB = strokedEdgeShape.getBounds2D();

        this.edge.setPosition(edgeBB.getX(), edgeBB.getY());

        if (this.directedEdgeRouterIndex != -1) {
            this.edge.setFinalArrowShape(this.edgeRouterList.get(this.directedEdgeRouterIndex).getEdge().getFinalArrowShape());
        }

        return edgeShape;
    }

}
