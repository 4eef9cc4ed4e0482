package iese.inseviz.graph.alg;

import iese.inseviz.graph.IESEGraph;
import iese.inseviz.graph.layout.samplegraphs.IESEPredefinedVisualGraphs;
import iese.inseviz.graph.util.IESEGraphUtil;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.DirectedGraph;

/**
 * Represents a depth-first search algorithm for directed graphs.
 * In a DFS, edges are used to traverse from a visited to a 
 * non-visited vertex. These edges build a <i>spanning tree</i>. 
 * A spanning tree includes <b>all</b> vertices of the graph and 
 * has a single root. 
 * 
 * 
 * @param <V>  Vertex
 * @param <E>  Edge
 */
public class IESEDepthFirstSearch<V,E> {

	/**
	 * list of tree edges found by dfs
	 */
	private List<E> treeEdges = new ArrayList<E>();
	
	/**
	 * list of cross edges found by dfs
	 */
	private List<E> crossEdges = new ArrayList<E>();
	
	/**
	 * list of back edges found by dfs
	 */
	private  List<E> backEdges = new ArrayList<E>();
	
	/**
	 * map to store from vertex if visited 
	 */
	private Map<V,Boolean> visitedVertex = new HashMap<V, Boolean>();
	
	/**
	 * map to store from edge if visited 
	 */
	private Map<E,Boolean> visitedEdge = new HashMap<E, Boolean>();
	
	/**
	 * vertices on the current path of dfs (entered, not yet left)
	 */
	private Set<V> pathVertex = new HashSet<V>();
	
	
	/**
	 * Marks all vertices and edges unvisited, then walks from start and sorts the edges into tree,
	 * back and cross edges. start must be a vertex of graph.
	 */
	public void traverse(DirectedGraph<V, E> graph, V start) {
		//init
		visitedVertex.clear();
		visitedEdge.clear();
		treeEdges = new ArrayList<E>();
		crossEdges = new ArrayList<E>();
		backEdges = new ArrayList<E>();
		// Every vertex and edge gets a false entry first, because the lookups in dfs unbox the
		// Boolean and would fail on a missing key.
		for(V vertex: graph.vertexSet()) {
			visitedVertex.put(vertex, false);
		}
		for(E edge:graph.edgeSet()) {
			visitedEdge.put(edge, false);			
		}
		
		dfs(graph,start);
		
		// Cross edges are whatever is left of the full edge set after removing tree and back
		// edges: forward and cross edges, and edges never reached from start.
		crossEdges.addAll(graph.edgeSet());
		crossEdges.removeAll(treeEdges);
		crossEdges.removeAll(backEdges);
		
	}
	
	/**
	 * executes a single dfs step on a adjacent edge of the vertex if it is not already visited
	 * 
	 * @param graph
	 * @param vertex
	 */
	private void dfs(DirectedGraph<V,E> graph, V vertex) {
		visitedVertex.put(vertex, true);
		pathVertex.add(vertex);
	
		//find connected, not yet visit nodes for not visited outgoing edges
		for(E incidentEdge : graph.outgoingEdgesOf(vertex)){
						
			if (!visitedEdge.get(incidentEdge)){
				visitedEdge.put(incidentEdge, true);
		
				V oppositeVertex = graph.getEdgeTarget(incidentEdge);
				if (!visitedVertex.get(oppositeVertex))
				{
					// An edge becomes a tree edge only when it first reaches an unvisited vertex,
					// so each vertex gets at most one tree edge. Recursion depth grows with the
					// length of the tree path.
					treeEdges.add(incidentEdge);
					dfs(graph,oppositeVertex);
				}
				else if (pathVertex.contains(oppositeVertex))
				{
					//edge leads back to a vertex on the current path --> so it must be a back edge
					backEdges.add(incidentEdge);
				}
			}
		}	
		
		pathVertex.remove(vertex);
	}
	
	/**
	 * Returns list of tree edges (i.e. which lead from the root to a leaf of spanning and
	 * tree-like paths)
	 * 
	 * @return 
	 */
	public List<E> getTreeEdges() {
		return treeEdges;
	}

	/**
	 * Returns list of edges which are neither tree nor back edges. They may
	 * join node identical on the same level or join nodes from different levels
	 * of the spanning tree
	 * 
	 * @return 
	 */
	public List<E> getCrossEdges() {
		return crossEdges;
	}
	
	/**
	 * Returns list of back edges. Back edges are cycle edges which lead
	 * from a leaf to its parent node in the spanning tree.
	 * 
	 * @return
	 */
	public List<E> getBackEdges() {
		return backEdges;
	}
	
		

	
	
	public static void main(String argv[]) {
		
		IESEGraph graph =  null;
		
		graph = IESEPredefinedVisualGraphs.createDemoGraph();

		IESEGraph.printGraph((IESEGraph) graph, "", "Graph:");

				
		
		IESEDepthFirstSearch<IESERenderer,IESEEdgeRenderer> dfs = new IESEDepthFirstSearch<IESERenderer,IESEEdgeRenderer>();
		
		
		IESERenderer rootVertex = IESEGraphUtil.getRoots((DirectedGraph<IESERenderer,IESEEdgeRenderer>) graph).get(0);
		
		dfs.traverse(graph, rootVertex);
		
		System.out.println("tree edges:" + dfs.getTreeEdges());
		System.out.println("back edges:" + dfs.getBackEdges());
		System.out.println("cross edges:" + dfs.getCrossEdges());
		
		
		
		System.exit(0);
	}
	
	
}
