package iese.inseviz.graph.util;

import iese.inseviz.graph.IESEGraph;
import iese.inseviz.graph.layout.samplegraphs.IESEFileSampleGraphs;
import iese.inseviz.graph.layout.sugiyama.IESEDirectedGraphRanker;
import iese.inseviz.graph.layout.sugiyama.IESEDirectedGraphRanking;
import iese.inseviz.graph.layout.sugiyama.IESEGraphProperties;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graphs;
import org.jgrapht.UndirectedGraph;
import org.jgrapht.alg.BlockCutpointGraph;
import org.jgrapht.alg.BronKerboschCliqueFinder;
import org.jgrapht.alg.ConnectivityInspector;
import org.jgrapht.alg.CycleDetector;
import org.jgrapht.alg.DijkstraShortestPath;
import org.jgrapht.alg.DirectedNeighborIndex;
import org.jgrapht.alg.EdmondsKarpMaximumFlow;
import org.jgrapht.alg.FloydWarshallShortestPaths;
import org.jgrapht.alg.StrongConnectivityInspector;
import org.jgrapht.alg.TransitiveClosure;
import org.jgrapht.graph.DirectedPseudograph;
import org.jgrapht.graph.DirectedSubgraph;
import org.jgrapht.graph.SimpleDirectedGraph;
import org.jgrapht.traverse.TopologicalOrderIterator;

/**
 * this class provides some algorithms that can be applied to a graph
 * TO DO: some of the algorithms should work on a generic graph, not on an IESEGraph
 */
public class IESEGraphUtil
{
	//------------------------------------------------------------------------------------------
	/**
	 * compute if the graph is a strongly connected graph, where there exists a path between
	 * every pair of vertices
	 *
	 *
	 * @param graph
	 * @return
	 */
	public static boolean isStronglyConnected(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph)
	{
		StrongConnectivityInspector<IESERenderer, IESEEdgeRenderer> connectivityInspector = new StrongConnectivityInspector<IESERenderer, IESEEdgeRenderer>(graph);
		return connectivityInspector.isStronglyConnected();
	}
	//-----------------------------------------------------------------------------------------------
	/**
	 * get a list of all strongly connected parts of the graph
	 * @param graph
	 * @return
	 */
	public static List<DirectedSubgraph<IESERenderer, IESEEdgeRenderer>> getStronglyConnectedGraph(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph)
	{
		StrongConnectivityInspector<IESERenderer, IESEEdgeRenderer> connectivityInspector = new StrongConnectivityInspector<IESERenderer, IESEEdgeRenderer>(graph);
		List<DirectedSubgraph<IESERenderer, IESEEdgeRenderer>> connectedSubgraphs = connectivityInspector.stronglyConnectedSubgraphs();
		return connectedSubgraphs;
	}
	//------------------------------------------------------------------------------------------
	/**
	 * compute if the graph is connected
	 *
	 * regards two vertices of the graph connected if there exists a path ignroing the direction
	 * of the edges
	 *
	 * @param graph
	 * @return
	 */
	public static boolean isConnected(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph)
	{
		// Edge direction is ignored here. Use isStronglyConnected for directed paths.
		ConnectivityInspector<IESERenderer, IESEEdgeRenderer> connectivityInspector = new ConnectivityInspector<IESERenderer, IESEEdgeRenderer>(graph);
		return connectivityInspector.isGraphConnected();
	}

	//-----------------------------------------------------------------------------------------------
	/**
	 * get all weakly connected subgraphs of a general graph (not necessarily a DAG or rooted tree)
	 * @param graph
	 * @return
	 */
	public static ArrayList<DirectedGraph<IESERenderer, IESEEdgeRenderer>> getWeaklyConnectedSubgraphs(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph)
	{
		ArrayList<DirectedGraph<IESERenderer, IESEEdgeRenderer>> subgraphs = new ArrayList<DirectedGraph<IESERenderer, IESEEdgeRenderer>>();
		ConnectivityInspector<IESERenderer, IESEEdgeRenderer> connectivityInspector = new ConnectivityInspector<IESERenderer, IESEEdgeRenderer>(graph);
		List<Set<IESERenderer>> connectedSets = connectivityInspector.connectedSets();

		// A single component returns the input graph itself, not a new IESEGraph, so changes to
		// that element reach the caller's graph. An empty graph yields an empty list.
		if (connectedSets.size() == 1)
		{
			subgraphs.add(graph);
			return subgraphs;
		}

		for (Set<IESERenderer> connectedSet : connectedSets)
		{
			IESEGraph subgraph = new IESEGraph();
			subgraphs.add(subgraph);

			// insert the vertices
			for (IESERenderer vertex : connectedSet)
			{
				subgraph.addVertex(vertex);
			}

			// insert the edges
			for (IESERenderer vertex : connectedSet)
			{
				// getEdge returns one edge per ordered pair, so only one of several parallel edges
				// is copied. Each edge is met twice, once from each endpoint, and the second
				// addEdge of the same edge object is ignored by the graph.
				List<IESERenderer> predecessors = Graphs.predecessorListOf(graph, vertex);

				for (IESERenderer parent : predecessors)
				{
					IESEEdgeRenderer edge = graph.getEdge(parent, vertex);
					subgraph.addEdge(parent, vertex, edge);
				}

				List<IESERenderer> successors = Graphs.successorListOf(graph, vertex);
				for (IESERenderer child : successors)
				{
					IESEEdgeRenderer edge = graph.getEdge(vertex, child);
					subgraph.addEdge(vertex, child, edge);
				}
			}
		}

		return subgraphs;
	}
	//------------------------------------------------------------------------------------------
	/**
	 * compute if the graph is an acyclic graph, a graph without cycles
	 * with this method, not it is not checekd if the graph is connected
	 *
	 * @param graph
	 * @return
	 */
	public static <V, E> boolean isAcyclic(DirectedGraph<V, E> graph)
	{
		CycleDetector<V, E> detector = new CycleDetector<V, E>(graph);
		return !detector.detectCycles();
	}
	//------------------------------------------------------------------------------------------
	/**
	 * compute if the graph is a Directed Acyclic Graph -- DAG --
	 *
	 * @param graph
	 * @return
	 */
	public static <V, E> boolean isDAG(DirectedGraph<V, E> graph)
	{
		// special case for only one Vertex, make a little hack here
		if (graph.vertexSet().size() == 1 && graph.edgeSet().size() == 0)
		{
			return true;
		}

		// check if the graph is acyclic
		if (isAcyclic(graph) == false)
		{
			return false;
		}

		return true;
	}
	//------------------------------------------------------------------------------------------
	/**
	 * Get all join vertices of a DAG
	 *
	 * @param graph
	 * @return
	 */
	public static List<IESERenderer> getJoins(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph)
	{
		List<IESERenderer> joins = new ArrayList<IESERenderer>();
		for (IESERenderer vertex : graph.vertexSet())
		{
			// In-degree counts parallel edges, so two edges from the same parent already make a
			// vertex a join.
			if (graph.inDegreeOf(vertex) > 1)
			{
				joins.add(vertex);
			}
		}

		return joins;
	}
	//------------------------------------------------------------------------------------------
	/**
	 * compute if the graph is a rooted tree
	 *  ... it is a DAG
	 *	... all vertices, except one vertex have an inDegree==1
	 *
	 * @param graph
	 * @return
	 */
	public static <V, E> boolean isRootedTree(DirectedGraph<V, E> graph)
	{
		if (isDAG(graph) == false)
		{
			return false;
		}

		// check all verticies that at most one parent
		for (V vertex : graph.vertexSet())
		{
			if (graph.inDegreeOf(vertex) > 1)
			{
				return false;
			}
		}

		// count the verticies with no parents --> there should be exactly one
		int count = 0;
		for (V vertex : graph.vertexSet())
		{
			if (graph.inDegreeOf(vertex) == 0)
			{
				count++;
			}
		}

		if (count != 1)
		{
			return false;
		}

		return true;
	}

	//-----------------------------------------------------------------------------------------------
	/**
	 * compute a vertex based list of all edges that are reverted
	 *
	 * 		Result:
	 * 			revertedEdges := edges that must be reverted in order to remove cycles
	 *
	 *	 @param graph
	 */
	public static ArrayList<IESEEdgeRenderer> computeAcyclicRevertedEdges(IESEGraph graph)
	{
		// find the nodes with indegree <= outDegree
		ArrayList<IESEEdgeRenderer> remainingEdges = new ArrayList<IESEEdgeRenderer>();

		Hashtable<IESERenderer, Boolean> visited = new Hashtable<IESERenderer, Boolean>();
		Hashtable<IESEEdgeRenderer, Boolean> edgeVisited = new Hashtable<IESEEdgeRenderer, Boolean>();

		for (IESERenderer vertex : graph.vertexSet())
		{
			if (visited.get(vertex) != null)
			{
				continue;
			}

			if (graph.outDegreeOf(vertex) >= graph.inDegreeOf(vertex))
			{
				for (IESEEdgeRenderer outEdge : graph.outgoingEdgesOf(vertex))
				{
					if (edgeVisited.get(outEdge) != null)
					{
						continue;
					}

					remainingEdges.add(outEdge);
				}

				for (IESEEdgeRenderer edge : graph.edgesOf(vertex))
				{
					edgeVisited.put(edge, true);
				}
			}
			else
			{
				for (IESEEdgeRenderer inEdge : graph.incomingEdgesOf(vertex))
				{
					if (edgeVisited.get(inEdge) != null)
					{
						continue;
					}
					remainingEdges.add(inEdge);
				}

				for (IESEEdgeRenderer edge : graph.edgesOf(vertex))
				{
					edgeVisited.put(edge, true);
				}
			}

			visited.put(vertex, true);
		}

		ArrayList<IESEEdgeRenderer> revertedEdges = new ArrayList<IESEEdgeRenderer>();
		revertedEdges.addAll(graph.edgeSet());
		revertedEdges.removeAll(remainingEdges);

		return revertedEdges;
	}

	//-----------------------------------------------------------------------------------------------
	/**
	 * compute a vertex based list of all edges that are reverted
	 *
	 * 		Result:
	 * 			revertedEdges := edges that must be reverted in order to remove cycles
	 *
	 *	 @param graph
	 */
	public static ArrayList<IESEEdgeRenderer> computeAcyclicRevertedEdges(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph)
	{
		// find the nodes with indegree <= outDegree
		ArrayList<IESEEdgeRenderer> remainingEdges = new ArrayList<IESEEdgeRenderer>();

		Hashtable<IESERenderer, Boolean> visited = new Hashtable<IESERenderer, Boolean>();
		Hashtable<IESEEdgeRenderer, Boolean> edgeVisited = new Hashtable<IESEEdgeRenderer, Boolean>();

		for (IESERenderer vertex : graph.vertexSet())
		{
			if (visited.get(vertex) != null)
			{
				continue;
			}

			if (graph.outDegreeOf(vertex) >= graph.inDegreeOf(vertex))
			{
				for (IESEEdgeRenderer outEdge : graph.outgoingEdgesOf(vertex))
				{
					if (edgeVisited.get(outEdge) != null)
					{
						continue;
					}

					remainingEdges.add(outEdge);
				}

				for (IESEEdgeRenderer edge : graph.edgesOf(vertex))
				{
					edgeVisited.put(edge, true);
				}
			}
			else
			{
				for (IESEEdgeRenderer inEdge : graph.incomingEdgesOf(vertex))
				{
					if (edgeVisited.get(inEdge) != null)
					{
						continue;
					}
					remainingEdges.add(inEdge);
				}

				for (IESEEdgeRenderer edge : graph.edgesOf(vertex))
				{
					edgeVisited.put(edge, true);
				}
			}

			visited.put(vertex, true);
		}

		ArrayList<IESEEdgeRenderer> revertedEdges = new ArrayList<IESEEdgeRenderer>();
		revertedEdges.addAll(graph.edgeSet());
		revertedEdges.removeAll(remainingEdges);

		return revertedEdges;
	}

	/**
	 * Writes the result into the caller's rectangle instead of allocating one. Vertices marked
	 * NODE_IS_TEMP are left out.
	 */
	public static void computeBoundingBox(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, Rectangle2D.Double boundingBox)
	{
		// -Double.MAX_VALUE, not Double.MIN_VALUE, is the lowest start, because MIN_VALUE is the
		// smallest positive double. With no non-temp vertex the box stays at x = MAX_VALUE and
		// width = -MAX_VALUE - MAX_VALUE, which is negative infinity.
		double xmin = Double.MAX_VALUE;
		double ymin = Double.MAX_VALUE;
		double xmax = -Double.MAX_VALUE;
		double ymax = -Double.MAX_VALUE;

		for (IESERenderer vertex : graph.vertexSet())
		{
			if (vertex.hasAttribute(IESEGraphProperties.NODE_IS_TEMP))
			{
				continue;
            }
            Rectangle2D bb = vertex.getBoundingBox();
            xmin = Math.min(xmin, bb.getX());
            ymin = Math.min(ymin, bb.getY());
            xmax = Math.max(xmax, bb.getX()+bb.getWidth());
            ymax = Math.max(ymax, bb.getY()+bb.getHeight());
        }

        boundingBox.x = xmin;
        boundingBox.y = ymin;
        boundingBox.width = xmax-xmin;
        boundingBox.height = ymax-ymin;
    }
	//-----------------------------------------------------------------------------------------------
	/**
	 * find a vertex by it's id
	 *
	 * @param graph
	 * @param vertexID
	 * @return
	 */
	public static IESERenderer findVertexById(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, Object vertexID)
	{
		for (IESERenderer vertex : graph.vertexSet())
		{
			// Returns the first vertex whose data equals vertexID, or null if none matches.
			if (vertex.getData().equals(vertexID))
			{
				return vertex;
			}
		}

		return null;
	}
	//-----------------------------------------------------------------------------------------------
	/**
	 * find a vertex by it's name (semantic: toString())
	 *
	 * @param graph
	 * @param name
	 * @return
	 */
	public static <V, E> List<V> findVertexByName(DirectedGraph<V, E> graph, String name)
	{
		List<V> foundVertices = new ArrayList<V>();
		for (V vertex : graph.vertexSet())
		{
			// vertex + "" compares against toString(). Every match is returned, so the list may
			// hold several vertices or be empty.
			if (name.equals(vertex + ""))
			{
				foundVertices.add(vertex);
			}
		}

		return foundVertices;
	}
	//-----------------------------------------------------------------------------------------------
	/**
	 * search all maximal cliques in the given graph
	 *
	 * @param graph
	 */
	public static Collection<Set<IESERenderer>> findAllMaximalCliques(IESEGraph graph)
	{
		BronKerboschCliqueFinder<IESERenderer, IESEEdgeRenderer> cliqueFinder = new BronKerboschCliqueFinder<IESERenderer, IESEEdgeRenderer>(graph);
		return cliqueFinder.getAllMaximalCliques();
	}
	//-----------------------------------------------------------------------------------------------
	/**
	 * find the max. cliques with the same cardinality -- amount of vertices --
	 *
	 * @param graph
	 * @return
	 */
	public static Collection<Set<IESERenderer>> findBiggestMaximalCliques(IESEGraph graph)
	{
		BronKerboschCliqueFinder<IESERenderer, IESEEdgeRenderer> cliqueFinder = new BronKerboschCliqueFinder<IESERenderer, IESEEdgeRenderer>(graph);
		return cliqueFinder.getBiggestMaximalCliques();
	}
	//-----------------------------------------------------------------------------------------------
	/**
	 * blockCutpointGraph computes a special graph, where all cutpoints
	 * are split into diffenent vertices and the block vertices between
	 * the cutpoints generate new arcs
	 * The cutpoints and the block of each vertex are printed to the console
	 *
	 * @param graph
	 */
	public static void blockCutpointGraph(IESEGraph graph)
	{
		// make an undirected graph from the directed one
		UndirectedGraph<IESERenderer, IESEEdgeRenderer> undirectedGraph = Graphs.undirectedGraph(graph);

		BlockCutpointGraph<IESERenderer, IESEEdgeRenderer> bcg = new BlockCutpointGraph<IESERenderer, IESEEdgeRenderer>(undirectedGraph);

		System.out.println("Block-Cut-Graph:");
		System.out.println("\tcuts:" + bcg.getCutpoints());
		for (IESERenderer vertex : graph.vertexSet())
		{
			boolean isCut = bcg.isCutpoint(vertex);
			UndirectedGraph<IESERenderer, IESEEdgeRenderer> block = bcg.getBlock(vertex);

			System.out.println("\t" + vertex + " isCut:" + isCut + ", block=" + block);
		}
	}
	//------------------------------------------------------------------------------------------
	/**
	 * compute a topological sorted list of all IESEVertices
	 *
	 * @param graph
	 * @param topoSortedVertices -- RESULTS: list of topo. sorted IESEVertices
	 * @return false if vertices are circularly linked; happens only if the graph contains cycles!
	 */
	public static boolean computeTopologicalSort(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, ArrayList<IESERenderer> topoSortedVertices)
	{
		// The result list is cleared first, so earlier contents are lost.
		topoSortedVertices.clear();

		TopologicalOrderIterator<IESERenderer, IESEEdgeRenderer> topoOrder = new TopologicalOrderIterator<IESERenderer, IESEEdgeRenderer>(graph);

		while (topoOrder.hasNext())
		{
			IESERenderer vertex = topoOrder.next();
			topoSortedVertices.add(vertex);
		}

		// check if the sorting was ok
		// ... all of the verticies children must come after the current vertex in this
		// array, else there is a wrong sorting
		for (int i = 0; i < topoSortedVertices.size(); i++)
		{
			IESERenderer vertex = topoSortedVertices.get(i);

			List<IESERenderer> children = Graphs.successorListOf(graph, vertex);
			for (IESERenderer child : children)
			{
				// A child that the iterator never emitted gives index -1, which is below i, so the
				// method returns false. A self-loop gives childIndex == i and passes this check.
				int childIndex = topoSortedVertices.indexOf(child);
				if (childIndex < i)
				{
					System.out.println("Wrong sorting:" + child + " before " + vertex);
					return false;
				}
			}
		}

		return true;
	}
	//-----------------------------------------------------------------------------------------------
	/**
	 * computeBoundingBox computes the bounding box of all visual vertices
	 * within the given graph
	 *
	 * @return
	 */
	public static Rectangle2D.Double computeBoundingBox(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph)
	{
		Rectangle2D.Double boundingBox = new Rectangle2D.Double();

		// Same limits as the overload that fills a given rectangle. An empty graph, or one with
		// only temp vertices, yields x = Double.MAX_VALUE and a width of negative infinity.
		double xmin = Double.MAX_VALUE;
		double ymin = Double.MAX_VALUE;
		double xmax = -Double.MAX_VALUE;
		double ymax = -Double.MAX_VALUE;

		for (IESERenderer vertex : graph.vertexSet())
		{
			// handle only non temp verticies
			if (vertex.hasAttribute(IESEGraphProperties.NODE_IS_TEMP))
			{
				continue;
			}

			Rectangle2D bb = vertex.getBoundingBox();
			xmin = Math.min(xmin, bb.getX());
			ymin = Math.min(ymin, bb.getY());
			xmax = Math.max(xmax, bb.getX() + bb.getWidth());
			ymax = Math.max(ymax, bb.getY() + bb.getHeight());
		}

		boundingBox.x = xmin;
		boundingBox.y = ymin;
		boundingBox.width = xmax - xmin;
		boundingBox.height = ymax - ymin;

		return boundingBox;
	}

	//-----------------------------------------------------------------------------------------------
	/**
	 * compute the max. flow in the graph
	 *
	 * @param graph
	 */
	public static void maxFlow(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph)
	{
		System.out.println("MaxFlow:");
		EdmondsKarpMaximumFlow<IESERenderer, IESEEdgeRenderer> maxFlow = new EdmondsKarpMaximumFlow<IESERenderer, IESEEdgeRenderer>(graph);

		for (IESEEdgeRenderer edge : graph.edgeSet())
		{
			// Source and sink of a flow computation must differ, which a loop edge would violate.
			if (edge.getSource() == edge.getTarget())
			{
				// skip loops
				continue;
			}
			// Each non-loop edge's endpoints are used as source and sink in turn, so the flow map
			// read below holds only the result of the last calculation.
			maxFlow.calculateMaximumFlow(edge.getSource(), edge.getTarget());
		}

		Map<IESEEdgeRenderer, Double> flowMap = maxFlow.getMaximumFlow();
		if (flowMap == null)
		{
			// no flow was calculated, e.g. no edges or only loops
			return;
		}

		for (IESEEdgeRenderer edge : flowMap.keySet())
		{
			System.out.println(edge + ":" + flowMap.get(edge));
		}
	}
	//-----------------------------------------------------------------------------------------------
	/**
	 * computeTransitiveClosure computes the transitive closure for the given graph
	 * the transitive closure is a supergraph of the given graph
	 *
	 * TO DO: some of the algorithms should work on a generic graph, not on an IESEGraph
	 *
	 * @param graph
	 * @param removeEdges: list of edges that have beeen removed due to the fact that transitive closure cannot be computed on graph with, e.g., multiedges, loops
	 * @return
	 */
	public static <V, E> DirectedGraph<V, E> computeTransitiveClosure(DirectedGraph<V, E> graph, List<E> removeEdges)
	{
		// A caller-supplied list is appended to, not cleared. A null list is replaced by a local
		// one whose contents are discarded.
		if (removeEdges == null)
		{
			// user is not interested in removed edges, make a dummy list
			removeEdges = new ArrayList<E>();
		}

		// check for loops, e.g. edge (v,v)
		// ... this is forbidden in the transitive closure, so remove them
		for (E edge : graph.edgeSet())
		{
			// Loops are dropped because SimpleDirectedGraph below accepts none.
			if (graph.getEdgeSource(edge) == graph.getEdgeTarget(edge))
			{
				removeEdges.add(edge);
			}
		}

		// check for multi edges
		Map<E, Boolean> marked = new HashMap<E, Boolean>();
		for (E edge : graph.edgeSet())
		{
			V source = graph.getEdgeSource(edge);
			V target = graph.getEdgeTarget(edge);

			// if edge is already marked, skip it
			if (marked.get(edge) != null)
			{
				continue;
			}

			// get all edges between source and target
			Set<E> multiSet = graph.getAllEdges(source, target);

			// Of several edges between the same ordered pair, only the current edge is kept. The
			// others are marked so the outer loop never starts a new group from them.
			if (multiSet.size() > 1)
			{
				Iterator<E> iter = multiSet.iterator();
				while (iter.hasNext())
				{
					E multiEdge = iter.next();
					if (multiEdge == edge)
					{
						// this is the first edge, ignore it
						continue;
					}
					// all other edges are marked
					marked.put(multiEdge, true);

					// and will be removed
					removeEdges.add(multiEdge);
				}
			}
		}

		List<E> remainingEdges = new ArrayList<E>();
		remainingEdges.addAll(graph.edgeSet());
		// removeAll drops every occurrence, so an edge listed twice, such as a loop that is also a
		// multi-edge, is still removed.
		remainingEdges.removeAll(removeEdges);

		// build a new temp graph, because the algorithm needs postprocessing
		// this cannot handle multi-edges, pseudographs, ...
		SimpleDirectedGraph<V, E> tcGraph = new SimpleDirectedGraph<V, E>(graph.getEdgeFactory());

		// add all verticies
		for (V vertex : graph.vertexSet())
		{
			tcGraph.addVertex(vertex);
		}

		// add all edges that must be handled
		for (E edge : remainingEdges)
		{
			V source = graph.getEdgeSource(edge);
			V target = graph.getEdgeTarget(edge);
			tcGraph.addEdge(source, target, edge);
		}

		String prefix = "";
		String comment = "Graph after removing loops and multi-edges:";
		System.out.println(prefix + comment);
		System.out.println(prefix + "\t#node:" + tcGraph.vertexSet().size() + ":" + tcGraph.vertexSet());
		System.out.println(prefix + "\t#edges:" + tcGraph.edgeSet().size() + ":" + tcGraph.edgeSet());

		TransitiveClosure.INSTANCE.closeSimpleDirectedGraph(tcGraph);

		return tcGraph;
	}
	//-----------------------------------------------------------------------------------------------
	/**
	 * computeTransitiveReduction computes the transitive reduction based on
	 * the layer assignment of the graph
	 *
	 * @param graph
	 * @param longEdgeMap -- Result: list of long edges that connect several layers
	 * @return a reduced graph
	 */
	public static IESEGraph computeTransitiveReduction(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, Map<IESEEdgeRenderer, List<IESEEdgeRenderer>> longEdgeMap)
	{
		// Debug output is always printed while this flag is true.
		boolean debug = true;

		DirectedGraph<IESERenderer, IESEEdgeRenderer> workingGraph = new IESEGraph();
		Graphs.addGraph(workingGraph, graph);

		if (debug)
		{
			System.out.println("Compute transitive reduction:");
        }
        if (debug)
        {
            IESEGraph.printGraph(workingGraph, "\t", "Input graph:");
        }
		// get layering
		IESEDirectedGraphRanking layering = new IESEDirectedGraphRanking();
		IESEDirectedGraphRanker ranker = new IESEDirectedGraphRanker();

		// Ranks are read from layering, which rank() fills for the input graph.
		workingGraph = ranker.rank(graph, layering);

		// phase 2: Make result graph with removed edge list
		// make a reducedGraph without all links between layers with distance > 1
		IESEGraph reducedGraph = new IESEGraph();
		// The reduced graph starts as a copy of the input, so removing edges here leaves the
		// caller's graph intact.
		Graphs.addGraph(reducedGraph, graph);

        for (IESEEdgeRenderer orgEdge : graph.edgeSet())
        {
            // check if this edge is on transitivereduction
            int srcLayer = layering.getRank(orgEdge.getSource());
            int dstLayer = layering.getRank(orgEdge.getTarget());

            // Math.abs also catches edges pointing to a lower rank. Ranks 0 and 2 remove the edge,
            // ranks 1 and 2 keep it.
            if (Math.abs(srcLayer - dstLayer) > 1)
            {
                reducedGraph.removeEdge(orgEdge);
                // longEdgeMap must not be null. Each removed edge maps to the edge list the ranker
                // recorded for it.
                longEdgeMap.put(orgEdge, (List<IESEEdgeRenderer>) ranker.getLongEdgeMap().get(orgEdge));
            }
        }
		if (debug)
			reducedGraph.printGraph("\t", "Transitive reduction graph:");

		return reducedGraph;
	}
	//------------------------------------------------------------------------------------------
	/**
	 * getTreeDepth computes the tree depth of the given graph
	 *
	 * the tree must be rooted, otherwise the depth cannot be computed
	 *
	 * @param tree
	 * @param root
	 */
	public static <V, E> int getTreeDepth(DirectedGraph<V, E> tree, V root)
	{
		int depth = 0;
		// There is no visited set either, so a cycle reachable from root recurses without end. A
		// leaf has depth 0, and root->a->b gives depth 2.
		List<V> succs = Graphs.successorListOf(tree, root);

		if (succs.size() == 0)
		{
			return 0;
		}
		else
		{
			for (V child : succs)
			{
				depth = Math.max(depth, getTreeDepth(tree, child));
			}
			return depth + 1;
		}
	}
	//-----------------------------------------------------------------------------------------------
	/**
	 * compute the list of all children recursively
	 * result is returned as list of vertices and lists of edges
	 *
	 * @param startVertex: this vertex will be not in the result list!
	 * @param  childVertices -- RESULTS
	 * @param  childEdges -- RESULTS
	 */
	public static <V, E> void getAllChildren(DirectedGraph<V, E> nativeTree, V startVertex, ArrayList<V> childVertices, ArrayList<E> childEdges)
	{
		childVertices.clear();
		childEdges.clear();

		Stack<V> vertexStack = new Stack<V>();
		vertexStack.push(startVertex);

		// There is no visited set. A vertex reachable by two paths is added once per path, and a
		// cycle keeps the stack from emptying, so the input must be a tree.
		while (!vertexStack.empty())
		{
			V actParentVertex = vertexStack.pop();

			for (E outEdge : nativeTree.outgoingEdgesOf(actParentVertex))
			{
				V childVertex = nativeTree.getEdgeTarget(outEdge);

				childVertices.add(childVertex);
				childEdges.add(outEdge);

				vertexStack.push(childVertex);
			}
		}
	}
	//-----------------------------------------------------------------------------------------------
	/**
	 * getRoots returns a list of all verticies that have no parents
	 *
	 * @param graph
	 * @return
	 */
	public static <V, E> List<V> getRoots(DirectedGraph<V, E> graph)
	{
		ArrayList<V> roots = new ArrayList<V>();
		for (V vertex : graph.vertexSet())
		{
			// Vertices on a cycle that no parentless vertex reaches are not in the result.
			if (graph.inDegreeOf(vertex) == 0)
			{
				roots.add(vertex);
			}
		}

		return roots;
	}
	//-----------------------------------------------------------------------------------------------
	/**
	 * get all weakly connected subgraphs of a general graph (not necessarily a DAG or rooted tree)
	 *
	 * @param graph
	 * @return
	 */
	public static <V, E> List<DirectedGraph<V, E>> getConnectedSubgraphs(DirectedGraph<V, E> graph)
	{
		DirectedNeighborIndex<V, E> neighbors = new DirectedNeighborIndex<V, E>(graph);
		List<DirectedGraph<V, E>> subgraphs = new ArrayList<DirectedGraph<V, E>>();
		ConnectivityInspector<V, E> connectivityInspector = new ConnectivityInspector<V, E>(graph);
		List<Set<V>> connectedSets = connectivityInspector.connectedSets();

		// Same single-component shortcut as getWeaklyConnectedSubgraphs: the input graph itself is
		// returned.
		if (connectedSets.size() == 1)
		{
			subgraphs.add(graph);
			return subgraphs;
		}

		for (Set<V> connectedSet : connectedSets)
		{
			// Subgraphs are pseudographs built from the input's edge factory, so loops can be
			// copied.
			DirectedGraph<V, E> subgraph = new DirectedPseudograph<V, E>(graph.getEdgeFactory());
			subgraphs.add(subgraph);

			// insert the vertices
			for (V vertex : connectedSet)
			{
				subgraph.addVertex(vertex);
			}

			// insert the edges
			for (V vertex : connectedSet)
			{
				// Only one edge per ordered vertex pair is copied, because getEdge returns a
				// single edge.
				List<V> predecessors = neighbors.predecessorListOf(vertex);

				for (V parent : predecessors)
				{
					E edge = graph.getEdge(parent, vertex);
					subgraph.addEdge(parent, vertex, edge);
				}

				List<V> successors = Graphs.successorListOf(graph, vertex);
				for (V child : successors)
				{
					E edge = graph.getEdge(vertex, child);
					subgraph.addEdge(vertex, child, edge);
				}
			}
		}

		return subgraphs;
	}
	//-----------------------------------------------------------------------------------------------
	/**
	 * get all dominant vertices in the graph
	 * @param graph
	 * @return
	 */
	public static <V, E> List<V> getDominantVertices(DirectedGraph<V, E> graph)
	{
		List<V> vertices = new ArrayList<V>();
		// Floyd-Warshall costs O(V^3) time. A vertex is dominant when it reaches every other
		// vertex. A single-vertex graph returns that vertex, and an empty graph returns an empty
		// list.
		FloydWarshallShortestPaths<V, E> shortesPath = new FloydWarshallShortestPaths<V, E>(graph);

		for (V source : graph.vertexSet())
		{
			boolean dominant = true;
			for (V target : graph.vertexSet())
			{
				if (target == source)
				{
					continue;
				}
				double l = shortesPath.shortestDistance(source, target);
				// An infinite distance means target is unreachable from source.
				if (l == Double.POSITIVE_INFINITY)
				{
					// not dominant
					dominant = false;
					break;
				}
			}

			if (dominant == true)
			{
				vertices.add(source);
			}
		}

		return vertices;
	}
	//-----------------------------------------------------------------------------------------------
	/**
	 * get the shortest path between source and target
	 * @param graph
	 * @param source
	 * @param target
	 * @return
	 */
	public static <V, E> List<E> getShortestPath(DirectedGraph<V, E> graph, V source, V target)
	{
		// Edge weights of the graph are used as path lengths.
		return DijkstraShortestPath.findPathBetween(graph, source, target);
	}
	//-----------------------------------------------------------------------------------------------
	/**
	 * for testing purposes only
	 * @param argv
	 */
	public static void main(String[] argv)
	{
		IESEGraph graph = null;

		graph = IESEFileSampleGraphs.getGraphML(IESEFileSampleGraphs.graphMLFileNames[1]);

		IESEGraph.printGraph(graph, "", "Graph:");

		System.out.println("isAcyclic:" + IESEGraphUtil.isAcyclic(graph));
		System.out.println("isDAG:" + IESEGraphUtil.isDAG(graph));
		System.out.println("isConnected:" + IESEGraphUtil.isConnected(graph));

		System.out.println("dominant vertices:" + IESEGraphUtil.getDominantVertices(graph));

		for (DirectedGraph<IESERenderer, IESEEdgeRenderer> connectedSubgraph : IESEGraphUtil.getConnectedSubgraphs(graph))
		{
			IESEGraph.printGraph(connectedSubgraph, "", "Connected Subgraph");
		}

		// Exits the whole JVM after the sample run.
		System.exit(0);
	}
}
