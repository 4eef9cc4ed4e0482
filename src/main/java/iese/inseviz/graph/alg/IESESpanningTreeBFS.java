package iese.inseviz.graph.alg;

import iese.inseviz.graph.IESEGraph;
import iese.inseviz.graph.IESETree;
import iese.inseviz.graph.layout.samplegraphs.IESEPredefinedVisualGraphs;
import iese.inseviz.graph.util.IESEGraphUtil;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jgrapht.DirectedGraph;
import org.jgrapht.graph.SimpleDirectedGraph;

/**
 * Computes a breadth-first search (BFS) and returns a spanning tree found by
 * that algorithm. Tree root is given and does not necessarily correspond with
 * the root of the input graph.
 */
public class IESESpanningTreeBFS<V, E> {

	private DirectedGraph<V, E> tree = null;

	/**
	 * Edge list managed by the BFS.
	 */
	private List<E> edgeList = null;
	/**
	 * Mapping vertex --> is visited for BFS.
	 */
	private Map<V, Boolean> visitedMap = null;

	/**
	 * Builds a tree holding every vertex of graph plus, for each vertex reached from root, the one
	 * input edge that first led to it. Unreachable vertices stay without edges. root must be a
	 * vertex of graph.
	 */
	public DirectedGraph<V, E> getSpanningTreeBFS(DirectedGraph<V, E> graph, V root) {
		// SimpleDirectedGraph rejects loops and parallel edges; the visited check below keeps both
		// from reaching it.
		tree = new SimpleDirectedGraph<V, E>(graph.getEdgeFactory());
		// Working state is replaced on every call, so one instance can be reused.
		edgeList = new ArrayList<E>();
		visitedMap = new HashMap<V, Boolean>();

		// add all vertices from graph to the tree to avoid lost of vertices.
		for (V vertex : graph.vertexSet()) {
			tree.addVertex(vertex);
		}

		// run BFS and extract tree
		search(graph, root);
		while (edgeList.size() > 0) {
			// Taking from the front makes edgeList a first-in first-out queue, which gives
			// breadth-first order.
			E e = edgeList.remove(0);
			V source = graph.getEdgeSource(e);
			V target = graph.getEdgeTarget(e);
			// search marks the target visited right after its tree edge is added, so a later edge
			// to the same target is dropped and no vertex gets a second parent.
			if (!visited(target)) {
				// The input edge object itself is reused in the tree.
				tree.addEdge(source, target, e);
				search(graph, target);
			}
		}

		return tree;
	}

	private void search(DirectedGraph<V, E> graph, V vertex) {
		markVisited(vertex);
		for (E e : graph.outgoingEdgesOf(vertex)) {
			edgeList.add(e);
		}
	}

	private boolean visited(V vertex) {

		if (visitedMap.get(vertex) == null) {
			return false;
		}

		return visitedMap.get(vertex);

	}

	private void markVisited(V vertex) {

		visitedMap.put(vertex, true);

	}


	@SuppressWarnings("unchecked")
	public static void main(String argv[]) {

		IESEGraph graph = null;

		graph = IESEPredefinedVisualGraphs.createDemoGraph();

		IESEGraph.printGraph(graph, "", "Graph:");

		List<IESERenderer> roots = IESEGraphUtil.getRoots((DirectedGraph<IESERenderer, IESEEdgeRenderer>) graph);

		if (roots.size() == 0) {
			System.out.println("no root candidates found for graph.");
			System.exit(1);
		}

		IESERenderer rootVertex = null;

		if (roots.size() > 1) {
			rootVertex = new IESEShapeRenderer(
					"CommonRoot", new Rectangle2D.Double(0, 0, 5, 5));
			// connect roots with a new single root
			((DirectedGraph<IESERenderer, IESEEdgeRenderer>) graph).addVertex(rootVertex);
			for (IESERenderer candidate : roots) {
				((DirectedGraph<IESERenderer, IESEEdgeRenderer>) graph).addEdge(rootVertex, candidate);
			}
			System.out.println("root candidates:" + roots);
			System.out.println("added new common root");
			IESEGraph.printGraph(graph, "", "Connected Graph:");

		} else {
			rootVertex = roots.get(0);
		}

		IESESpanningTreeBFS<IESERenderer, IESEEdgeRenderer> spanningTreeComp = new IESESpanningTreeBFS<IESERenderer, IESEEdgeRenderer>();

		spanningTreeComp.getSpanningTreeBFS(
				(DirectedGraph<IESERenderer, IESEEdgeRenderer>) graph, rootVertex);

		DirectedGraph<IESERenderer, IESEEdgeRenderer> tree = spanningTreeComp.getSpanningTreeBFS(
				(DirectedGraph<IESERenderer, IESEEdgeRenderer>) graph, rootVertex);

		IESETree.printTree(tree, "", "Spanning Tree:");

		System.exit(0);

	}

}
