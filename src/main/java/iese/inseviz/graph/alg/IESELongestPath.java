package iese.inseviz.graph.alg;

import iese.inseviz.graph.IESEGraph;
import iese.inseviz.graph.layout.samplegraphs.IESEPredefinedVisualGraphs;
import iese.inseviz.graph.util.IESEGraphUtil;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jgrapht.DirectedGraph;

/**
 * Computes longest path of the given graph contained in the edge distance (i.e.
 * number of edges on that path - note that the edge length property is not
 * analyzed for the longest path). As path only direct connections from the root
 * vertex to partially or full connected vertices are regarded.
 * <p>
 * During the execution of <code>computeLongestPath</code> the distance (which
 * is the maximum number of edges between the root and the vertex) of a vertex
 * in the graph is stored in a map keyed by the vertices. Furthermore a map of
 * vertices sorted by their layer (distance) is provided.
 */
public class IESELongestPath<V, E> {

	/**
	 * map to store if vertex has been visited during longest path search
	 */
	private Map<V, Boolean> visitedMap = new HashMap<V, Boolean>();

	/**
	 * map holding for each visual vertex in the graph its distance to the root
	 */
	private Map<V, Integer> distanceMap = new HashMap<V, Integer>();

	/**
	 * map to organize visual vertex in layers of same distance to root
	 */
	private Map<Integer, List<V>> layeringMap = new HashMap<Integer, List<V>>();

	/**
	 * reads graph and initializes vertex data structures
	 * 
	 * @param graph
	 *            layer the vertices
	 * @param root
	 *            vertex
	 */
	public void computeLongestPath(DirectedGraph<V, E> graph, V root) {

		// init
		visitedMap.clear();
		distanceMap.clear();
		layeringMap.clear();
		// Every vertex starts at distance 0, so getDistance never unboxes null for a graph vertex.
		// Vertices unreachable from root stay at 0 and share the first layer with root.
		for (V vertex : graph.vertexSet()) {
			distanceMap.put(vertex, 0);
		}

		// execute
		computeLongestPath(graph, root, 0);

		// collect different layer 
		List<Integer> sortedDistances = new ArrayList<Integer>();
		// Collects the distinct distances; once sorted, their positions become the layer numbers.
		for (V vertex : distanceMap.keySet()) {
			int dist = distanceMap.get(vertex);
			if (!sortedDistances.contains(dist)) {
				sortedDistances.add(dist);
			}
		}
		Collections.sort(sortedDistances);
		
		// Layer keys are ranks, not distances: distances 0, 1 and 3 give layers 0, 1 and 2, so a
		// gap in distances never leaves an empty layer.
		for (int layer = 0; layer < sortedDistances.size(); layer++) {
			List<V> layerVertices = new ArrayList<V>();
			layeringMap.put(layer, layerVertices);
			for (V vertex : distanceMap.keySet()) {
				// equals compares the Integer values; == would compare boxed object identities.
				if (sortedDistances.get(layer).equals(distanceMap.get(vertex))) {
					layerVertices.add(vertex);
				}
			}
		}
		


	}

	/**
	 * recursively starts from the root vertex and storing for each node its
	 * maximum distance to the root. if the node is layered somewhere in the
	 * middle of the graph it is assigned to the maximum layer hit by the
	 * distance of all its incoming edges.
	 * 
	 * @param graph
	 *            to be layered
	 * @param current
	 *            vertex
	 * @param distance
	 *            distance of incoming edge from parent to current vertex. 0 means root vertex
	 */
	public void computeLongestPath(DirectedGraph<V,E> graph, V current, int distance) {

		// The visited flag marks only vertices on the current path, not every vertex ever reached.
		// A vertex can be entered again along another path, which is how a longer path raises its
		// distance. distanceMap must already hold every vertex, as the comparison below unboxes
		// its entry.
		if (!isVisited(current)) {
			markVisited(current);
		} else {
			// vertex is already on the current path - stop to avoid cycles.
			return;
		}

		// update distance if smaller
		if (distanceMap.get(current) < distance) {
			// Distances only grow, so each ends as the edge count of the longest cycle-free path
			// from root.
			distanceMap.put(current, distance);
		}

		for (E e : graph.outgoingEdgesOf(current)) {
			V child = graph.getEdgeTarget(e);
			computeLongestPath(graph, child, distance + 1);
		}

		// Clearing the flag on the way back lets other paths pass through this vertex. Every
		// simple path from root is walked, so the work can grow exponentially with the number of
		// such paths.
		markNotVisited(current);
		
	}
	
	public void markVisited(V current){
		visitedMap.put(current, true);
	}
	
	public void markNotVisited(V current) {
		visitedMap.put(current, false);
	}
	
	/**
	 * A vertex without an entry counts as not visited; unboxing the null from get would throw.
	 */
	public boolean isVisited(V current) {
		if (visitedMap.get(current) == null) {
			return false;
		}
		return visitedMap.get(current);
	}
	
	/**
	 * returns the map of visual vertices with their corresponding distance to
	 * the root
	 * 
	 * @return map
	 */
	public Map<V, Integer> getDistanceMap() {
		return distanceMap;
	}

	/**
	 * returns the distance of a vertex to the root
	 * 
	 * @param v
	 * @return distance
	 */
	public int getDistance(V v) {
		return distanceMap.get(v);
	}

	/**
	 * returns the map of list of vertices sorted by their different layer,
	 * starting with root at the 0th layer. vertices in the same layer may not
	 * be ordered.
	 * 
	 * @return map
	 */
	public Map<Integer, List<V>> getLayeringMap() {
		return layeringMap;
	}

	/**
	 * constructs a demo graph and computes its longest path.
	 * 
	 * @param argv
	 *            (ignored)
	 */

	public static void main(String argv[]) {

		IESEGraph graph = null;

		graph = IESEPredefinedVisualGraphs.createDemoGraph();
		

		IESEGraph.printGraph((IESEGraph) graph, "", "Graph:");

		List<IESERenderer> roots = IESEGraphUtil.getRoots((DirectedGraph<IESERenderer, IESEEdgeRenderer>) graph);

		// With several roots, a temporary root is added with an edge to each, so one traversal
		// reaches them all; distances then count that extra edge. The demo graph is changed in
		// place.
		if (roots.size() == 0 || (roots.size() > 1)) {
			System.out.println("no unique root vertex found in graph!");
			if (roots.size()==0){
				System.exit(1);
			}
			IESERenderer rootVertex = new IESEShapeRenderer("CommonRoot", new Rectangle2D.Double(0, 0, 5, 5));
			// connect roots with a new single root
			((DirectedGraph<IESERenderer, IESEEdgeRenderer>) graph).addVertex(rootVertex);
			for (IESERenderer rootCandidate : roots) {
				((DirectedGraph<IESERenderer, IESEEdgeRenderer>) graph).addEdge(rootVertex, rootCandidate);
			}
			roots.clear();
			roots.add(rootVertex);
			System.out.println("\tcreated temp root vertex "+rootVertex);
		}

		IESELongestPath<IESERenderer, IESEEdgeRenderer> lp = new IESELongestPath<IESERenderer, IESEEdgeRenderer>();

		lp.computeLongestPath((DirectedGraph<IESERenderer, IESEEdgeRenderer>) graph, roots.get(0));

		System.out.println("distanceMap:" + lp.getDistanceMap());

		Map<Integer, List<IESERenderer>> layering = lp.getLayeringMap();
		for (int layer : layering.keySet()) {
			System.out.println("layer [" + layer + "]:" + layering.get(layer));
		}

		System.exit(0);
	}

}
