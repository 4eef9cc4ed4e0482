/*
 * Builds fixed sample graphs, one per public static method. Each method makes its own vertex
 * factory from the shared vertexShape and labelFont, creates labelled vertices, adds them to a new
 * IESEGraph, wires edges by hand and returns the graph. Most methods copy vertexSet() into an
 * array and address vertices by position, so v[k] is the vertex labelled vk only when IESEGraph
 * iterates in insertion order. The Brandes-Koepf and GQMP builders index their own creation arrays
 * instead. The samples mix acyclic graphs with cycles, self-loops, repeated edges and one nested
 * child graph.
 */
package iese.inseviz.graph.layout.samplegraphs;

import iese.inseviz.graph.IESEGraph;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.factory.IESEDefaultEdgeRendererFactory;
import iese.inseviz.visualization.renderer.factory.IESEDefaultRendererFactory;
import iese.inseviz.visualization.renderer.factory.IESEEdgeRendererFactory;
import iese.inseviz.visualization.renderer.factory.IESERendererFactory;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class IESEPredefinedVisualGraphs
{

	/**
	 * Default box for every vertex these builders create, 200 by 100 at the origin. It is public,
	 * static and mutable, and each method reads it when it builds its factory, so reassigning it
	 * affects every graph built afterwards.
	 */
	public static Shape vertexShape = new Rectangle2D.Double(0.0, 0.0, 200, 100);
	/**
	 * Label font passed with vertexShape into each method's vertex factory; like vertexShape, it
	 * is read on every call.
	 */
	public static Font labelFont = new Font("Arial", Font.PLAIN, 12);

	//	 create an example graph (for testing purposes)
	public static IESEGraph createDemoGraph() {
		IESERendererFactory vertexFactory = new IESEDefaultRendererFactory(vertexShape, labelFont);
		;
		// In this method the edge factory is used only for the two named self-loops on v8; every
		// other edge goes through addEdge(source, target).
		IESEEdgeRendererFactory edgeFactory = new IESEDefaultEdgeRendererFactory();
		;

		IESEGraph nativeGraph = new IESEGraph();

		// Seventeen vertices, labelled v0 to v16.
		for( int i = 0; i < 17; i++ ) {
			nativeGraph.addVertex((IESERenderer) vertexFactory.createVertex("v" + i));
		}

		// The array is sized from vertexSet() after the adds and filled in that set's iteration
		// order, so each v[k] below means the k-th vertex iterated.
		IESERenderer v[] = new IESERenderer[nativeGraph.vertexSet().size()];

		int i = 0;
		for( IESERenderer vertex : nativeGraph.vertexSet() ) {
			v[i++] = vertex;
		}

		// Forward edges form a layered core running from v0 down to v16; no edge in this method
		// points into v0, so it stays the only source.
		nativeGraph.addEdge(v[0], v[1]);
		nativeGraph.addEdge(v[0], v[2]);
		nativeGraph.addEdge(v[1], v[3]);
		nativeGraph.addEdge(v[1], v[4]);
		nativeGraph.addEdge(v[2], v[5]);

		// Reverses v2 to v5, so v2 and v5 form a two-cycle before any of the later back edges
		// exist.
		nativeGraph.addEdge(v[5], v[2]);

		nativeGraph.addEdge(v[3], v[6]);
		nativeGraph.addEdge(v[4], v[7]);
		nativeGraph.addEdge(v[5], v[7]);
		nativeGraph.addEdge(v[5], v[8]);
		nativeGraph.addEdge(v[6], v[9]);
		nativeGraph.addEdge(v[7], v[10]);
		nativeGraph.addEdge(v[7], v[11]);
		nativeGraph.addEdge(v[7], v[12]);
		nativeGraph.addEdge(v[8], v[13]);
		nativeGraph.addEdge(v[11], v[14]);
		nativeGraph.addEdge(v[12], v[15]);
		nativeGraph.addEdge(v[13], v[15]);
		nativeGraph.addEdge(v[14], v[16]);
		nativeGraph.addEdge(v[15], v[16]);

		// cross edges
		nativeGraph.addEdge(v[2], v[13]);
		// These link separate branches: for example, v2 to v13 above is a one-edge shortcut over
		// the three-edge path v2, v5, v8, v13, and v9 and v10 jump straight to v16.
		nativeGraph.addEdge(v[4], v[9]);
		nativeGraph.addEdge(v[9], v[16]);
		nativeGraph.addEdge(v[10], v[16]);

		// Back edges that close cycles: v6 to v1 closes v1, v3, v6, and v9 to v3 closes v3, v6,
		// v9. v8 to v5, v12 to v7 and v10 to v7 each reverse one earlier forward edge, and v16 to
		// v15 pairs with v15 to v16.
		nativeGraph.addEdge(v[6], v[1]);
		nativeGraph.addEdge(v[9], v[3]);
		nativeGraph.addEdge(v[8], v[5]);
		nativeGraph.addEdge(v[12], v[7]);
		nativeGraph.addEdge(v[10], v[7]);
		nativeGraph.addEdge(v[16], v[15]);

		// v2 and v10 point at each other, adding another two-cycle, while v10 to v9 runs sideways
		// between branches.
		nativeGraph.addEdge(v[2], v[10]);
		nativeGraph.addEdge(v[10], v[2]);
		nativeGraph.addEdge(v[10], v[9]);

		// Both self-loops on v8 are built through the edge factory, so each carries its own name
		// and is a distinct loop object on the same vertex. The loop on v4 below uses the plain
		// source-target form instead.
		nativeGraph.addEdge((IESEEdgeRenderer) (edgeFactory.createEdge("loop_v8_1", v[8], v[8])));
		nativeGraph.addEdge((IESEEdgeRenderer) (edgeFactory.createEdge("loop_v8_2", v[8], v[8])));
		nativeGraph.addEdge(v[4], v[4]);

		// v0 to v1 and v0 to v2 are added a second time; whether this yields repeated edges or is
		// ignored depends on IESEGraph.addEdge.
		nativeGraph.addEdge(v[0], v[1]);
		nativeGraph.addEdge(v[0], v[2]);

		return nativeGraph;
	}

	public static IESEGraph createBrandesKoepfGraph() {
		IESERendererFactory vertexFactory = new IESEDefaultRendererFactory(vertexShape, labelFont);
		;
		IESEEdgeRendererFactory edgeFactory = new IESEDefaultEdgeRendererFactory();
		;
		IESEGraph graph = new IESEGraph();

		// Here the array is filled in creation order, so v[k] is always the vertex labelled vk,
		// whatever order vertexSet uses.
		IESERenderer[] v = new IESERenderer[24];
		for( int i = 0; i <= 23; i++ ) {
			v[i] = (IESERenderer) vertexFactory.createVertex("v" + i);
		}

		// Starts at 1, so v0 is created but never added; the graph holds 23 vertices, v1 to v23,
		// and no edge touches v[0].
		for( int i = 1; i <= 23; i++ ) {
			graph.addVertex(v[i]);
		}

		// Every edge runs from a lower to a higher index, so the graph is acyclic. v1 and v2 are
		// its only sources, and v15, v17, v20 and v23 are its sinks. Long edges such as v1 to v21
		// and v2 to v20 span many levels.
		graph.addEdge(v[1], v[3]);
		graph.addEdge(v[1], v[13]);
		graph.addEdge(v[1], v[21]);
		graph.addEdge(v[1], v[4]);
		graph.addEdge(v[2], v[3]);
		graph.addEdge(v[2], v[20]);
		graph.addEdge(v[3], v[4]);
		graph.addEdge(v[3], v[5]);
		graph.addEdge(v[4], v[6]);
		graph.addEdge(v[5], v[7]);
		graph.addEdge(v[6], v[8]);
		graph.addEdge(v[6], v[16]);
		graph.addEdge(v[7], v[9]);
		graph.addEdge(v[8], v[10]);
		graph.addEdge(v[8], v[11]);
		graph.addEdge(v[9], v[12]);
		graph.addEdge(v[10], v[13]);
		graph.addEdge(v[10], v[14]);
		graph.addEdge(v[10], v[15]);
		graph.addEdge(v[11], v[15]);
		graph.addEdge(v[11], v[16]);
		graph.addEdge(v[12], v[20]);
		graph.addEdge(v[13], v[17]);
		graph.addEdge(v[14], v[17]);
		graph.addEdge(v[14], v[18]);
		graph.addEdge(v[16], v[18]);
		graph.addEdge(v[16], v[19]);
		graph.addEdge(v[16], v[20]);
		graph.addEdge(v[18], v[21]);
		graph.addEdge(v[19], v[22]);
		graph.addEdge(v[21], v[23]);
		graph.addEdge(v[22], v[23]);

		return graph;
	}

	public static IESEGraph createSugiyamaPowerPointGraph() {
		IESERendererFactory vertexFactory = new IESEDefaultRendererFactory(vertexShape, labelFont);
		;
		IESEEdgeRendererFactory edgeFactory = new IESEDefaultEdgeRendererFactory();
		;
		IESEGraph graph = new IESEGraph();

		// Fifteen vertices, v0 to v14.
		for( int i = 0; i <= 14; i++ ) {
			graph.addVertex((IESERenderer) vertexFactory.createVertex("v" + i));
		}

		IESERenderer v[] = new IESERenderer[graph.vertexSet().size()];

		int i = 0;
		for( IESERenderer vertex : graph.vertexSet() ) {
			v[i++] = vertex;
		}

		// All edges go from a lower to a higher position, so the graph is acyclic. Positions 0 to
		// 4 have no incoming edge, and 12 and 14 have no outgoing one.
		graph.addEdge(v[0], v[5]);
		graph.addEdge(v[0], v[13]);
		graph.addEdge(v[1], v[5]);
		graph.addEdge(v[1], v[12]);
		graph.addEdge(v[2], v[5]);
		graph.addEdge(v[2], v[8]);
		graph.addEdge(v[2], v[12]);
		graph.addEdge(v[2], v[7]);
		graph.addEdge(v[2], v[13]);
		graph.addEdge(v[2], v[6]);
		graph.addEdge(v[3], v[8]);
		graph.addEdge(v[3], v[10]);
		graph.addEdge(v[3], v[9]);
		graph.addEdge(v[3], v[12]);
		graph.addEdge(v[4], v[10]);
		graph.addEdge(v[4], v[12]);
		graph.addEdge(v[4], v[14]);
		graph.addEdge(v[5], v[14]);
		graph.addEdge(v[6], v[13]);
		graph.addEdge(v[6], v[11]);

		// The longest chain is 2, 6, 11, 13, 14, which is four edges; the 13 to 14 edge below is
		// the last step of it.
		graph.addEdge(v[7], v[13]);
		graph.addEdge(v[8], v[14]);
		graph.addEdge(v[9], v[13]);
		graph.addEdge(v[9], v[12]);
		graph.addEdge(v[10], v[14]);
		graph.addEdge(v[11], v[13]);
		graph.addEdge(v[13], v[14]);

		return graph;
	}

	public static IESEGraph createSpecialGraph() {
		IESERendererFactory vertexFactory = new IESEDefaultRendererFactory(vertexShape, labelFont);
		;
		IESEEdgeRendererFactory edgeFactory = new IESEDefaultEdgeRendererFactory();
		;
		IESEGraph nativeGraph = new IESEGraph();

		// Vertices are held in named locals rather than an array, so nothing in this method
		// depends on vertexSet iteration order.
		IESERenderer n5 = (IESERenderer) vertexFactory.createVertex("n5");
		IESERenderer n4 = (IESERenderer) vertexFactory.createVertex("n4");
		IESERenderer n3 = (IESERenderer) vertexFactory.createVertex("n3");
		IESERenderer n2 = (IESERenderer) vertexFactory.createVertex("n2");
		IESERenderer n8 = (IESERenderer) vertexFactory.createVertex("n8");
		IESERenderer n7 = (IESERenderer) vertexFactory.createVertex("n7");
		IESERenderer gn7 = (IESERenderer) vertexFactory.createVertex("gn7");

		nativeGraph.addVertex(n5);
		nativeGraph.addVertex(n4);
		nativeGraph.addVertex(n3);
		nativeGraph.addVertex(n2);
		nativeGraph.addVertex(n8);
		nativeGraph.addVertex(n7);
		nativeGraph.addVertex(gn7);

		// Edges are constructed directly with an id, a source and a target, and the ids keep
		// same-endpoint edges apart as separate objects. n3 to n4 appears four times (e26, e28,
		// e27, e3), e4 is a self-loop on n4, and e5 with e6 and e2 with e18 are opposite pairs.
		IESEEdgeRenderer e18 = new IESEEdgeRenderer("e18", n3, n2);
		IESEEdgeRenderer e26 = new IESEEdgeRenderer("e26", n3, n4);
		IESEEdgeRenderer e25 = new IESEEdgeRenderer("e25", gn7, n8);
		IESEEdgeRenderer e28 = new IESEEdgeRenderer("e28", n3, n4);
		IESEEdgeRenderer e27 = new IESEEdgeRenderer("e27", n3, n4);
		IESEEdgeRenderer e9 = new IESEEdgeRenderer("e9", n7, n8);
		IESEEdgeRenderer e23 = new IESEEdgeRenderer("e23", n3, n8);
		IESEEdgeRenderer e6 = new IESEEdgeRenderer("e6", n5, n4);
		IESEEdgeRenderer e5 = new IESEEdgeRenderer("e5", n4, n5);
		IESEEdgeRenderer e3 = new IESEEdgeRenderer("e3", n3, n4);
		IESEEdgeRenderer e4 = new IESEEdgeRenderer("e4", n4, n4);
		IESEEdgeRenderer e2 = new IESEEdgeRenderer("e2", n2, n3);
		// e7_1 and e7_2 route n5 to n7 through gn7. Because gn7 also feeds n8 via e25, n8 is
		// reached from gn7 both directly and through n7 via e9.
		IESEEdgeRenderer e7_1 = new IESEEdgeRenderer("e7_1", n5, gn7);
		IESEEdgeRenderer e7_2 = new IESEEdgeRenderer("e7_2", gn7, n7);

		nativeGraph.addEdge(e18);
		nativeGraph.addEdge(e26);
		nativeGraph.addEdge(e25);
		nativeGraph.addEdge(e28);
		nativeGraph.addEdge(e27);
		nativeGraph.addEdge(e9);
		nativeGraph.addEdge(e23);
		nativeGraph.addEdge(e6);
		nativeGraph.addEdge(e5);
		nativeGraph.addEdge(e3);
		nativeGraph.addEdge(e4);
		nativeGraph.addEdge(e2);
		nativeGraph.addEdge(e7_1);
		nativeGraph.addEdge(e7_2);

		return nativeGraph;
	}

	public static IESEGraph createEcoMultiEdgesGraph() {
		IESERendererFactory vertexFactory = new IESEDefaultRendererFactory(vertexShape, labelFont);
		;
		IESEEdgeRendererFactory edgeFactory = new IESEDefaultEdgeRendererFactory();
		;
		IESEGraph graph = new IESEGraph();

		// Ten vertices, n0 to n9.
		for( int i = 0; i <= 9; i++ ) {
			graph.addVertex((IESERenderer) vertexFactory.createVertex("n" + i));
		}

		IESERenderer v[] = new IESERenderer[graph.vertexSet().size()];

		int i = 0;
		// bb is one scratch rectangle reused for every resize. setFrame copies its values into the
		// target box, so reusing it for several vertices does not link their boxes.
		Rectangle2D.Double bb = new Rectangle2D.Double();
		for( IESERenderer vertex : graph.vertexSet() ) {
			v[i++] = vertex;

			// Each vertex keeps its x and y and is resized to 100 by 100.
			bb.x = vertex.getBoundingBox().getX();
			bb.y = vertex.getBoundingBox().getY();
			bb.width = 100;
			bb.height = 100;
			vertex.getBoundingBox().setFrame(bb);
		}

		// ensure start vertex is big enough
		bb.setFrame(v[0].getBoundingBox());
		// The current box is copied first, so position and height are kept and only the width
		// changes: 100 by 100 becomes 190 by 100.
		bb.width = 190;
		v[0].getBoundingBox().setFrame(bb);

		// ensure loop vertex is enlarged north-south/big
		bb.setFrame(v[5].getBoundingBox());
		// Same pattern for height only: v[5] becomes 100 wide by 550 high. It is the vertex that
		// all the fan-in edges below converge on.
		bb.height = 550;
		v[5].getBoundingBox().setFrame(bb);

		bb.setFrame(v[6].getBoundingBox());
		// v[6] grows in both directions, from 100 by 100 to 150 by 150.
		bb.height = 150;
		bb.width = 150;
		v[6].getBoundingBox().setFrame(bb);

		// Fan-in to v[5]: positions 0, 1 and 3 each send two edges and positions 2 and 4 send one,
		// seven calls in total. How many edges are stored depends on IESEGraph's handling of
		// repeated edges.
		graph.addEdge(v[0], v[5]);
		graph.addEdge(v[0], v[5]);

		graph.addEdge(v[1], v[5]);
		graph.addEdge(v[1], v[5]);

		graph.addEdge(v[2], v[5]);

		graph.addEdge(v[3], v[5]);
		graph.addEdge(v[3], v[5]);

		graph.addEdge(v[4], v[5]);

		// Below v[5] the graph splits into v[6] and v[7], and the two branches meet again at v[8].
		graph.addEdge(v[5], v[6]);
		graph.addEdge(v[5], v[7]);
		graph.addEdge(v[6], v[8]);
		graph.addEdge(v[6], v[9]);
		graph.addEdge(v[7], v[8]);

		return graph;
	}

	public static IESEGraph createEdgeCrossingTestGraph() {
		IESERendererFactory vertexFactory = new IESEDefaultRendererFactory(vertexShape, labelFont);
		;
		IESEEdgeRendererFactory edgeFactory = new IESEDefaultEdgeRendererFactory();
		;
		IESEGraph nativeGraph = new IESEGraph();

		// Fourteen positional vertices, v0 to v13.
		for( int i = 0; i <= 13; i++ ) {
			nativeGraph.addVertex((IESERenderer) vertexFactory.createVertex("v" + i));
		}

		IESERenderer v[] = new IESERenderer[nativeGraph.vertexSet().size()];

		int i = 0;
		for( IESERenderer vertex : nativeGraph.vertexSet() ) {
			v[i++] = vertex;
		}

		// CommonRoot is added after the array is filled, so it has no index in v. Its two edges
		// make it the single source above v0 and v1, which otherwise have no incoming edge.
		IESERenderer commonRoot = (IESERenderer) vertexFactory.createVertex("CommonRoot");
		nativeGraph.addVertex(commonRoot);
		nativeGraph.addEdge(commonRoot, v[0]);
		nativeGraph.addEdge(commonRoot, v[1]);

		// Edge crossing goal example
		nativeGraph.addEdge(v[0], v[2]);
		// Every edge here goes from a lower to a higher position, so with CommonRoot on top the
		// graph is acyclic and ends in the sinks at positions 12 and 13.
		nativeGraph.addEdge(v[0], v[6]);
		nativeGraph.addEdge(v[0], v[4]);
		nativeGraph.addEdge(v[1], v[3]);
		nativeGraph.addEdge(v[1], v[4]);
		nativeGraph.addEdge(v[2], v[6]);
		nativeGraph.addEdge(v[2], v[9]);
		nativeGraph.addEdge(v[3], v[10]);
		nativeGraph.addEdge(v[3], v[5]);
		nativeGraph.addEdge(v[4], v[5]);
		nativeGraph.addEdge(v[4], v[6]);
		nativeGraph.addEdge(v[4], v[8]);
		nativeGraph.addEdge(v[5], v[10]);
		nativeGraph.addEdge(v[5], v[8]);
		nativeGraph.addEdge(v[6], v[9]);
		nativeGraph.addEdge(v[6], v[7]);
		nativeGraph.addEdge(v[6], v[10]);
		nativeGraph.addEdge(v[6], v[11]);
		nativeGraph.addEdge(v[7], v[9]);
		nativeGraph.addEdge(v[7], v[11]);
		nativeGraph.addEdge(v[8], v[9]);
		nativeGraph.addEdge(v[8], v[10]);
		nativeGraph.addEdge(v[9], v[12]);
		nativeGraph.addEdge(v[9], v[13]);
		nativeGraph.addEdge(v[10], v[12]);
		nativeGraph.addEdge(v[10], v[13]);
		nativeGraph.addEdge(v[11], v[13]);

		return nativeGraph;
	}

	public static IESEGraph createStartNodeTestGraph() {
		IESERendererFactory vertexFactory = new IESEDefaultRendererFactory(vertexShape, labelFont);
		;
		IESEEdgeRendererFactory edgeFactory = new IESEDefaultEdgeRendererFactory();
		;
		IESEGraph graph = new IESEGraph();

		// The flag selects between two variants; as it is set here, the five-vertex variant is the
		// one built.
		boolean TIM = true;

		if( TIM ) {
			for( int i = 0; i <= 4; i++ ) {
				graph.addVertex((IESERenderer) vertexFactory.createVertex("v" + i));
			}

			IESERenderer v[] = new IESERenderer[graph.vertexSet().size()];

			int i = 0;
			for( IESERenderer vertex : graph.vertexSet() ) {
				v[i++] = vertex;
			}

			// special designation of a start node...
			v[0].setAttribute("nodetype", "START");

			// v[0] is tagged as start through the nodetype attribute and has only this outgoing
			// edge and no incoming one. v[1], v[2] and v[3] then form the cycles 1, 2, 1 and 1, 2,
			// 3, 1.
			graph.addEdge(v[0], v[2]);

			graph.addEdge(v[1], v[2]);
			graph.addEdge(v[2], v[1]);
			graph.addEdge(v[2], v[3]);

			graph.addEdge(v[3], v[1]);
			// v[3] to v[4] is added twice, giving a repeated edge into v[4], which has no outgoing
			// edges.
			graph.addEdge(v[3], v[4]);
			graph.addEdge(v[3], v[4]);
		} else {
			// In the three-vertex variant the start tag goes on v[1], which has an incoming edge
			// from v[2], while v[0] has no incoming edge.
			for( int i = 0; i <= 2; i++ ) {
				graph.addVertex((IESERenderer) vertexFactory.createVertex("v" + i));
			}

			IESERenderer v[] = new IESERenderer[graph.vertexSet().size()];

			int i = 0;
			for( IESERenderer vertex : graph.vertexSet() ) {
				v[i++] = vertex;
			}

			// special designation of a start nodes...
			v[1].setAttribute("nodetype", "START");

			graph.addEdge(v[0], v[2]);

			graph.addEdge(v[1], v[2]);

			graph.addEdge(v[2], v[1]);

		}

		return graph;
	}

	/**
	 * Builds a four-vertex diamond, with position 0 pointing to 1 and 2 and both of those pointing
	 * to 3. Labels begin with multiVertex converted by string concatenation, so a null argument
	 * gives labels starting with null. The passed vertex itself is never added to the graph.
	 */
	public static IESEGraph createMultiVertexTestGraph(IESERenderer multiVertex) {
		IESERendererFactory vertexFactory = new IESEDefaultRendererFactory(vertexShape, labelFont);
		;
		IESEEdgeRendererFactory edgeFactory = new IESEDefaultEdgeRendererFactory();
		;
		IESEGraph graph = new IESEGraph();

		for( int i = 0; i <= 3; i++ ) {
			graph.addVertex((IESERenderer) vertexFactory.createVertex(multiVertex + "_mv" + i));
		}

		IESERenderer v[] = new IESERenderer[graph.vertexSet().size()];

		int i = 0;
		for( IESERenderer vertex : graph.vertexSet() ) {
			v[i++] = vertex;
		}

		graph.addEdge(v[0], v[1]);
		graph.addEdge(v[0], v[2]);
		graph.addEdge(v[1], v[3]);
		graph.addEdge(v[2], v[3]);

		return graph;
	}

	// with a graph for testing the cluster finding algorithm
	public static IESEGraph createClusterDemoGraph() {
		IESERendererFactory vertexFactory = new IESEDefaultRendererFactory(vertexShape, labelFont);
		;
		IESEEdgeRendererFactory edgeFactory = new IESEDefaultEdgeRendererFactory();
		;
		IESEGraph nativeGraph = new IESEGraph();

		// Sixteen vertices, v0 to v15.
		for( int i = 0; i <= 15; i++ ) {
			nativeGraph.addVertex((IESERenderer) vertexFactory.createVertex("v" + i));
		}

		IESERenderer v[] = new IESERenderer[nativeGraph.vertexSet().size()];

		int i = 0;
		for( IESERenderer vertex : nativeGraph.vertexSet() ) {
			v[i++] = vertex;
		}

		// Forward edges only: v0 is the only source, and v11, v12 and v15 are the sinks.
		nativeGraph.addEdge(v[0], v[1]);
		nativeGraph.addEdge(v[0], v[2]);
		nativeGraph.addEdge(v[1], v[3]);
		nativeGraph.addEdge(v[1], v[4]);
		nativeGraph.addEdge(v[2], v[5]);
		nativeGraph.addEdge(v[3], v[6]);
		nativeGraph.addEdge(v[4], v[6]);
		nativeGraph.addEdge(v[4], v[7]);
		nativeGraph.addEdge(v[5], v[7]);
		nativeGraph.addEdge(v[5], v[8]);
		nativeGraph.addEdge(v[6], v[9]);
		nativeGraph.addEdge(v[7], v[10]);

		nativeGraph.addEdge(v[8], v[11]);
		nativeGraph.addEdge(v[9], v[12]);
		nativeGraph.addEdge(v[10], v[13]);
		nativeGraph.addEdge(v[10], v[14]);
		nativeGraph.addEdge(v[13], v[15]);
		nativeGraph.addEdge(v[14], v[15]);

		// cross edges
		nativeGraph.addEdge(v[13], v[6]);
		// The two cross edges point back to shallower vertices but add no cycle. From v6 only v9
		// and v12 are reachable, and from v8 only v11, so neither can reach v13 or v14.
		nativeGraph.addEdge(v[14], v[8]);

		return nativeGraph;
	}

	public static IESEGraph createCrossingGraph() {
		IESERendererFactory vertexFactory = new IESEDefaultRendererFactory(vertexShape, labelFont);
		;
		IESEEdgeRendererFactory edgeFactory = new IESEDefaultEdgeRendererFactory();
		;
		IESEGraph nativeGraph = new IESEGraph();

		for( int i = 0; i <= 7; i++ ) {
			nativeGraph.addVertex((IESERenderer) vertexFactory.createVertex("v" + i));
		}

		IESERenderer v[] = new IESERenderer[nativeGraph.vertexSet().size()];

		int i = 0;
		for( IESERenderer vertex : nativeGraph.vertexSet() ) {
			v[i++] = vertex;
		}

		// v0 fans out to three children, and v1 and v2 both feed v4 and v5.
		nativeGraph.addEdge(v[0], v[1]);
		nativeGraph.addEdge(v[0], v[2]);
		nativeGraph.addEdge(v[0], v[3]);

		nativeGraph.addEdge(v[1], v[4]);
		nativeGraph.addEdge(v[1], v[5]);

		nativeGraph.addEdge(v[2], v[4]);
		nativeGraph.addEdge(v[2], v[5]);

		// v6 also feeds v4 and v5, at the end of the longer path v0, v3, v6. So v4 is reached in
		// two edges via v1 or v2, and in three via v6.
		nativeGraph.addEdge(v[3], v[6]);
		nativeGraph.addEdge(v[6], v[4]);
		nativeGraph.addEdge(v[6], v[5]);
		nativeGraph.addEdge(v[6], v[7]);

		return nativeGraph;
	}

	public static IESEGraph createTIMGraph() {
		IESERendererFactory vertexFactory = new IESEDefaultRendererFactory(vertexShape, labelFont);
		;
		IESEEdgeRendererFactory edgeFactory = new IESEDefaultEdgeRendererFactory();
		;
		IESEGraph nativeGraph = new IESEGraph();

		for( int i = 0; i <= 7; i++ ) {
			nativeGraph.addVertex((IESERenderer) vertexFactory.createVertex("v" + i));
		}

		IESERenderer v[] = new IESERenderer[nativeGraph.vertexSet().size()];

		int i = 0;
		for( IESERenderer vertex : nativeGraph.vertexSet() ) {
			v[i++] = vertex;
		}

		// v0, v1 and v2 are densely linked: v0 and v1 point both ways, as do v0 and v2, but only
		// v1 to v2 exists, so v1, v2, v0 closes a three-cycle.
		nativeGraph.addEdge(v[0], v[1]);
		nativeGraph.addEdge(v[0], v[2]);

		nativeGraph.addEdge(v[1], v[0]);
		nativeGraph.addEdge(v[1], v[2]);

		nativeGraph.addEdge(v[2], v[0]);
		nativeGraph.addEdge(v[2], v[3]);
		nativeGraph.addEdge(v[2], v[4]);
		nativeGraph.addEdge(v[2], v[5]);

		nativeGraph.addEdge(v[4], v[6]);
		nativeGraph.addEdge(v[4], v[7]);

		// Closes a two-cycle with v2 to v5; v3, v6 and v7 have no outgoing edges.
		nativeGraph.addEdge(v[5], v[2]);

		return nativeGraph;
	}

	public static IESEGraph createGQMPGraph() {
		IESERendererFactory vertexFactory = new IESEDefaultRendererFactory(vertexShape, labelFont);
		;
		IESEEdgeRendererFactory edgeFactory = new IESEDefaultEdgeRendererFactory();
		;
		IESEGraph nativeGraph = new IESEGraph();

		// Goals G0 to G24 and strategies S0 to S12 are created first. The copy loops below start
		// at 1, so G0 and S0 are never added and g[0] and s[0] stay null, leaving 24 goals and 12
		// strategies.
		ArrayList<IESERenderer> goals = new ArrayList<IESERenderer>();
		ArrayList<IESERenderer> strategies = new ArrayList<IESERenderer>();

		for( int i = 0; i <= 24; i++ ) {
			goals.add((IESERenderer) vertexFactory.createVertex("G" + i));
		}

		for( int i = 0; i <= 12; i++ ) {
			strategies.add((IESERenderer) vertexFactory.createVertex("S" + i));
		}

		IESERenderer g[] = new IESERenderer[goals.size()];
		IESERenderer s[] = new IESERenderer[strategies.size()];

		for( int i = 1; i < goals.size(); i++ ) {
			g[i] = goals.get(i);
			nativeGraph.addVertex(g[i]);
		}

		for( int i = 1; i < strategies.size(); i++ ) {
			s[i] = strategies.get(i);
			nativeGraph.addVertex(s[i]);
		}

		// Each edge joins a goal and a strategy, never two of the same kind, so every path
		// alternates goal, strategy, goal.
		nativeGraph.addEdge(g[1], s[1]);
		nativeGraph.addEdge(s[1], g[8]);

		nativeGraph.addEdge(g[8], s[5]);
		nativeGraph.addEdge(g[7], s[5]);
		nativeGraph.addEdge(g[9], s[5]);
		nativeGraph.addEdge(s[5], g[14]);
		nativeGraph.addEdge(s[5], g[15]);
		nativeGraph.addEdge(s[5], g[16]);

		nativeGraph.addEdge(g[14], s[10]);
		nativeGraph.addEdge(g[15], s[10]);

		nativeGraph.addEdge(g[15], s[11]);
		nativeGraph.addEdge(s[10], g[22]);
		nativeGraph.addEdge(s[10], g[23]);
		nativeGraph.addEdge(s[11], g[24]);

		nativeGraph.addEdge(g[2], s[2]);
		nativeGraph.addEdge(g[3], s[2]);
		nativeGraph.addEdge(g[4], s[2]);
		nativeGraph.addEdge(s[2], g[10]);

		nativeGraph.addEdge(g[10], s[6]);
		nativeGraph.addEdge(g[10], s[7]);
		nativeGraph.addEdge(g[10], s[8]);

		// g[16] gets a second incoming edge here besides the one from s[5], so the chain from g[1]
		// through s[1], g[8], s[5] meets the chain from g[2] through s[2], g[10], s[6].
		nativeGraph.addEdge(s[6], g[16]);
		nativeGraph.addEdge(s[7], g[17]);
		nativeGraph.addEdge(s[8], g[18]);

		nativeGraph.addEdge(g[16], s[12]);
		nativeGraph.addEdge(g[17], s[12]);
		nativeGraph.addEdge(g[18], s[12]);

		nativeGraph.addEdge(g[4], s[3]);
		nativeGraph.addEdge(s[3], g[12]);

		nativeGraph.addEdge(s[2], g[11]);
		nativeGraph.addEdge(g[11], s[9]);
		nativeGraph.addEdge(g[12], s[9]);
		nativeGraph.addEdge(g[13], s[9]);

		// g[18] is reached from both s[8] and s[9]. s[9] collects from g[11], g[12] and g[13], and
		// g[13] is fed only through the g[5], g[6], s[4] group below.
		nativeGraph.addEdge(s[9], g[18]);
		nativeGraph.addEdge(s[9], g[19]);
		nativeGraph.addEdge(s[9], g[20]);
		nativeGraph.addEdge(s[9], g[21]);

		nativeGraph.addEdge(g[5], s[4]);
		nativeGraph.addEdge(g[6], s[4]);
		nativeGraph.addEdge(s[4], g[13]);

		return nativeGraph;
	}

	/**
	 * Rebuilds the same 36 vertices and the same edges as createGQMPGraph, then adds one more edge
	 * from g[7] to s[10].
	 */
	public static IESEGraph createGQMPGraphLongIsolated() {
		IESERendererFactory vertexFactory = new IESEDefaultRendererFactory(vertexShape, labelFont);
		;
		IESEEdgeRendererFactory edgeFactory = new IESEDefaultEdgeRendererFactory();
		;
		IESEGraph nativeGraph = new IESEGraph();

		ArrayList<IESERenderer> goals = new ArrayList<IESERenderer>();
		ArrayList<IESERenderer> strategies = new ArrayList<IESERenderer>();

		for( int i = 0; i <= 24; i++ ) {
			goals.add((IESERenderer) vertexFactory.createVertex("G" + i));
		}

		for( int i = 0; i <= 12; i++ ) {
			strategies.add((IESERenderer) vertexFactory.createVertex("S" + i));
		}

		IESERenderer g[] = new IESERenderer[goals.size()];
		IESERenderer s[] = new IESERenderer[strategies.size()];

		for( int i = 1; i < goals.size(); i++ ) {
			g[i] = goals.get(i);
			nativeGraph.addVertex(g[i]);
		}

		for( int i = 1; i < strategies.size(); i++ ) {
			s[i] = strategies.get(i);
			nativeGraph.addVertex(s[i]);
		}

		nativeGraph.addEdge(g[1], s[1]);
		nativeGraph.addEdge(s[1], g[8]);

		nativeGraph.addEdge(g[8], s[5]);
		nativeGraph.addEdge(g[7], s[5]);

		nativeGraph.addEdge(g[9], s[5]);
		nativeGraph.addEdge(s[5], g[14]);
		nativeGraph.addEdge(s[5], g[15]);
		nativeGraph.addEdge(s[5], g[16]);

		nativeGraph.addEdge(g[14], s[10]);
		nativeGraph.addEdge(g[15], s[10]);
		nativeGraph.addEdge(g[15], s[11]);
		nativeGraph.addEdge(s[10], g[22]);
		nativeGraph.addEdge(s[10], g[23]);
		nativeGraph.addEdge(s[11], g[24]);

		nativeGraph.addEdge(g[2], s[2]);
		nativeGraph.addEdge(g[3], s[2]);
		nativeGraph.addEdge(g[4], s[2]);
		nativeGraph.addEdge(s[2], g[10]);

		nativeGraph.addEdge(g[10], s[6]);
		nativeGraph.addEdge(g[10], s[7]);

		nativeGraph.addEdge(g[10], s[8]);
		nativeGraph.addEdge(s[6], g[16]);
		nativeGraph.addEdge(s[7], g[17]);
		nativeGraph.addEdge(s[8], g[18]);

		nativeGraph.addEdge(g[16], s[12]);
		nativeGraph.addEdge(g[17], s[12]);
		nativeGraph.addEdge(g[18], s[12]);

		nativeGraph.addEdge(g[4], s[3]);
		nativeGraph.addEdge(s[3], g[12]);

		nativeGraph.addEdge(s[2], g[11]);
		nativeGraph.addEdge(g[11], s[9]);
		nativeGraph.addEdge(g[12], s[9]);
		nativeGraph.addEdge(g[13], s[9]);

		nativeGraph.addEdge(s[9], g[18]);
		nativeGraph.addEdge(s[9], g[19]);
		nativeGraph.addEdge(s[9], g[20]);
		nativeGraph.addEdge(s[9], g[21]);

		nativeGraph.addEdge(g[5], s[4]);
		nativeGraph.addEdge(g[6], s[4]);
		nativeGraph.addEdge(s[4], g[13]);

		//=== add the isolated edge ===
		nativeGraph.addEdge(g[7], s[10]);

		// The extra g[7] to s[10] edge parallels an existing route: g[7] already reaches s[10]
		// through s[5] and g[14] or g[15], which is three edges against one for the direct edge.
		return nativeGraph;
	}

	public static IESEGraph createHierarchicalGraph() {
		IESERendererFactory vertexFactory = new IESEDefaultRendererFactory(vertexShape, labelFont);
		;
		IESEEdgeRendererFactory edgeFactory = new IESEDefaultEdgeRendererFactory();
		;
		IESEGraph graph = new IESEGraph();

		// Eighteen positional vertices, v0 to v17.
		for( int i = 0; i <= 17; i++ ) {
			graph.addVertex((IESERenderer) vertexFactory.createVertex("v" + i));
		}

		IESERenderer[] v = new IESERenderer[graph.vertexSet().size()];

		int i = 0;
		for( IESERenderer vertex : graph.vertexSet() ) {
			v[i++] = vertex;
		}

		// Positions 5, 9 and 10 get no edge in this list, so moving them into the child graph
		// below drops no parent edge.
		graph.addEdge(v[0], v[1]);

		graph.addEdge(v[1], v[2]);
		graph.addEdge(v[1], v[3]);
		graph.addEdge(v[1], v[4]);

		graph.addEdge(v[3], v[6]);

		graph.addEdge(v[4], v[7]);
		graph.addEdge(v[4], v[8]);

		graph.addEdge(v[6], v[11]);

		graph.addEdge(v[7], v[12]);
		graph.addEdge(v[7], v[13]);
		graph.addEdge(v[8], v[14]);
		graph.addEdge(v[8], v[15]);

		graph.addEdge(v[11], v[16]);

		graph.addEdge(v[13], v[17]);
		graph.addEdge(v[15], v[17]);

		//========
		// the sub graph -
		//========
		IESEGraph g11 = new IESEGraph();
		g11.setData("G11");

		// g11Vertex represents the child graph in the parent. It comes from the same factory and
		// is not added to g11 itself.
		IESERenderer g11Vertex = (IESERenderer) vertexFactory.createVertex("g11");

		// The array still holds the removed vertices, so v[5], v[9] and v[10] can be added to g11
		// next, joined by the edges 5 to 9 and 5 to 10.
		graph.removeVertex(v[5]);
		graph.removeVertex(v[9]);
		graph.removeVertex(v[10]);

		g11.addVertex(v[5]);
		g11.addVertex(v[9]);
		g11.addVertex(v[10]);
		g11.addEdge(v[5], v[9]);
		g11.addEdge(v[5], v[10]);

		// g11Vertex is added to the parent before the edges at the end reference it. addChildGraph
		// and setInParentGraphAsVertex then tie g11 to graph and to g11Vertex.
		graph.addVertex(g11Vertex);
		graph.addChildGraph(g11);

		g11.setInParentGraphAsVertex(g11Vertex);

		// In the parent, the child graph sits on the path v2, g11Vertex, v16. This runs alongside
		// the other route to v16 via v1, v3, v6 and v11.
		graph.addEdge(v[2], g11Vertex);
		graph.addEdge(g11Vertex, v[16]);

		return graph;
	}

}
