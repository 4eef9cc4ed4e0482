/*
 * Routes the edges of a ranked graph in a fixed sequence. It scales spacing to the widest edge,
 * assigns ports via IESEDirectedGraphEdgePortComputation, and scales spacing again. It then places
 * edge ranks via IESEDirectedGraphEdgeRankComputation and asks each edge's router to route it. The
 * ranking and loop edges from the last call are kept so recomputeEdgeProperties can repeat the
 * run.
 */
package iese.inseviz.graph.layout.sugiyama;

import iese.inseviz.graph.layout.IESELayoutDirection;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.util.List;

import org.jgrapht.DirectedGraph;

public class IESEDirectedGraphEdgeRouting {
	private IESEDirectedGraphRanking ranking = null;
	private List<IESEEdgeRenderer> loopEdges = null;

	private IESELayoutDirection _layoutDirection = null;

	private double distX = 100;
	private double distY = 100;
	// spacing between edge bundles leaving or entering a node
	private double edgeDistance = 15;
	/**
	 * Copies edgeDistance's initial 15 at construction; later setEdgeDistance calls do not change
	 * these.
	 */
	private double edgeStartDist = edgeDistance;
	private double edgeEndDist = edgeDistance;
	private boolean doAdjustOnEdgeWidth = true;
	private boolean doStraightenAllEdges = true;

	public IESEDirectedGraphEdgeRouting(IESELayoutDirection layoutDirection, double distX, double distY) {
		super();
		this._layoutDirection = layoutDirection;
		this.distX = distX;
		this.distY = distY;
	}

	/**
	 * Order matters: ports are computed before edge ranks, and each edge is routed only after
	 * both, with the spacing values set here.
	 */
	public void computeEdgeProperties(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking,
			List<IESEEdgeRenderer> loopEdges) {
		this.ranking = ranking;
		this.loopEdges = loopEdges;
		if (doAdjustOnEdgeWidth) {
			adjustDistancesOnEdgeWidth(graph);
		}
		IESEDirectedGraphEdgePortComputation edgePortComputation = new IESEDirectedGraphEdgePortComputation(_layoutDirection);
		edgePortComputation.setLayoutDirection(_layoutDirection);
		// Ports get half the edge spacing; with a widest edge of 3 this is 6 / 2 = 3.
		edgePortComputation.setPortEndDistance(edgeDistance / 2);
		edgePortComputation.setDoStraightenAllEdges(doStraightenAllEdges);
		edgePortComputation.computeEdgePorts(graph, ranking, loopEdges);
		// Recomputes the same spacing from the current edge widths before the rank computation
		// reads it.
		if (doAdjustOnEdgeWidth) {
			adjustDistancesOnEdgeWidth(graph);
		}
		IESEDirectedGraphEdgeRankComputation rankComputation = new IESEDirectedGraphEdgeRankComputation(_layoutDirection, distX,
				distY);
		rankComputation.setLayoutDirection(_layoutDirection);
		rankComputation.setDistX(distX);
		rankComputation.setDistY(distY);
		rankComputation.setEdgeDistance(edgeDistance);
		rankComputation.setEdgeStartDist(edgeStartDist);
		rankComputation.setEdgeEndDist(edgeEndDist);
		rankComputation.computeEdgeRanks(graph, ranking);
		for (IESEEdgeRenderer edge : graph.edgeSet()) {
			// Arrow settings are applied to every edge before its route is built.
			edge.setArrowShapeEdgeReductionFactor(1);
			edge.setArrowEdgeWidthScale(2);
			edge.getEdgeRouter().routeEdge();
		}
	}

	/**
	 * Reuses the ranking and loop edges stored by the last computeEdgeProperties call, so that
	 * call must come first.
	 */
	public void recomputeEdgeProperties(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph) {
		computeEdgeProperties(graph, ranking, loopEdges);
	}

	// adjust distances to the maximum edge width of the graph
	private void adjustDistancesOnEdgeWidth(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph) {
		boolean debug = false;
		double maxEdgeWidth = 1.0;
		for (IESEEdgeRenderer edge : graph.edgeSet()) {
			// Widths are truncated before comparison; widths 2.7 and 3.2 become 2 and 3, giving
			// spacings of 6.
			double edgeWidth = (int) edge.getEdgeWidth();
			maxEdgeWidth = Math.max(maxEdgeWidth, edgeWidth);
		}
		setEdgeStartDist(2 * maxEdgeWidth);
		setEdgeEndDist(2 * maxEdgeWidth);
		setEdgeDistance(2 * maxEdgeWidth);
		if (debug) {
			System.out.println("adjustDistancesOnEdgeWidth:maxEdgeWidth=" + maxEdgeWidth);
		}
	}

	public IESELayoutDirection getLayoutDirection() {
		return _layoutDirection;
	}

	public void setLayoutDirection(IESELayoutDirection layoutDirection) {
		this._layoutDirection = layoutDirection;
	}

	public double getEdgeDistance() {
		return edgeDistance;
	}

	public void setEdgeDistance(double edgeDistance) {
		this.edgeDistance = edgeDistance;
	}

	public double getEdgeStartDist() {
		return edgeStartDist;
	}

	public void setEdgeStartDist(double edgeStartDist) {
		this.edgeStartDist = edgeStartDist;
	}

	public double getEdgeEndDist() {
		return edgeEndDist;
	}

	public void setEdgeEndDist(double edgeEndDist) {
		this.edgeEndDist = edgeEndDist;
	}

	public double getDistX() {
		return distX;
	}

	public void setDistX(double distX) {
		this.distX = distX;
	}

	public double getDistY() {
		return distY;
	}

	public void setDistY(double distY) {
		this.distY = distY;
	}

	public boolean isDoAdjustOnEdgeWidth() {
		return doAdjustOnEdgeWidth;
	}

	public void setDoAdjustOnEdgeWidth(boolean doAdjustOnEdgeWidth) {
		this.doAdjustOnEdgeWidth = doAdjustOnEdgeWidth;
	}

	public boolean isDoStraightenAllEdges() {
		return doStraightenAllEdges;
	}

	public void setDoStraightenAllEdges(boolean doStraightenEdges) {
		this.doStraightenAllEdges = doStraightenEdges;
	}

}
