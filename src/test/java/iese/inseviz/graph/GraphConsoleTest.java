/*
 * Exercises the graph algorithms and helpers that print to the console on small built graphs, the
 * predefined 17-vertex demo graph and GraphML sample files. Each test builds its own graph, runs
 * one algorithm on it (depth-first search, longest-path layering, BFS spanning tree, ranking,
 * crossing counting and reduction, tree leveling) and checks counts or orderings fixed by that
 * graph. The demo graph is created afresh per test, so a ranking or crossing reduction in one test
 * cannot change another.
 */
package iese.inseviz.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataEdgeFactory;
import iese.inseviz.data.IESEDataGraph;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.data.IESEDataTree;
import iese.inseviz.data.samplegraphs.IESEPredefinedDataTrees;
import iese.inseviz.graph.alg.IESEDepthFirstSearch;
import iese.inseviz.graph.alg.IESELongestPath;
import iese.inseviz.graph.alg.IESESpanningTreeBFS;
import iese.inseviz.graph.io.graphml.IESEGraphMLReader;
import iese.inseviz.graph.layout.samplegraphs.IESEFileSampleGraphs;
import iese.inseviz.graph.layout.samplegraphs.IESEPredefinedVisualGraphs;
import iese.inseviz.graph.layout.sugiyama.IESEDirectedGraphCrossReducer;
import iese.inseviz.graph.layout.sugiyama.IESEDirectedGraphCrossingCounter;
import iese.inseviz.graph.layout.sugiyama.IESEDirectedGraphRanker;
import iese.inseviz.graph.layout.sugiyama.IESEDirectedGraphRanking;
import iese.inseviz.graph.util.IESEGraphUtil;
import iese.inseviz.graph.util.IESETreeLeveling;
import iese.inseviz.util.resource.IESEResourceUtil;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;

import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graphs;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.junit.Test;

/** Jobs 52-63: the graph programs that print to the console. */
public class GraphConsoleTest {

	/**
	 * Takes the first vertex of that name, so the checks rely on the names in the demo graph being
	 * unique.
	 */
	private static IESERenderer vertex(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, String name) {
		return IESEGraphUtil.findVertexByName(graph, name).get(0);
	}

	@Test
	public void dataGraphKeepsItsNamedEdge() {
		IESEDataEdgeFactory edgeFactory = new IESEDataEdgeFactory();
		IESEDataNode v0 = new IESEDataNode("v0"), v1 = new IESEDataNode("v1"), v2 = new IESEDataNode("v2");
		IESEDataGraph graph = new IESEDataGraph();
		graph.addVertex(v0);
		graph.addVertex(v1);
		graph.addVertex(v2);
		// Without a name the factory makes its own label, checked below only by its ":v0->v1"
		// ending; with a name, toString returns exactly that name.
		graph.addEdge(v0, v1, edgeFactory.createEdge(v0, v1));
		graph.addEdge(v0, v2, edgeFactory.createEdge("e02:v0=>v2", v0, v2));
		graph.addEdge(v1, v2, edgeFactory.createEdge(v1, v2));
		assertEquals(3, graph.edgeSet().size());
		assertEquals("e02:v0=>v2", graph.getEdge(v0, v2).toString());
		assertTrue(graph.getEdge(v0, v1).toString().endsWith(":v0->v1"));
	}

	@Test
	public void dataTreeHasItsRootAndChildren() {
		IESEDataNode v0 = new IESEDataNode("v0"), v1 = new IESEDataNode("v1"), v2 = new IESEDataNode("v2");
		IESEDataTree tree = new IESEDataTree();
		tree.addVertex(v0);
		tree.addVertex(v1);
		tree.addVertex(v2);
		tree.setRootVertex(v0);
		tree.addEdge(v0, v1);
		tree.addEdge(v0, v2);
		assertEquals(v0, tree.getRootVertex());
		// The successor list follows the order in which the edges were added.
		assertEquals(Arrays.asList(v1, v2), Graphs.successorListOf(tree, v0));
	}

	@Test
	public void treeSubtreeHoldsTheDescendants() {
		IESETree tree = new IESETree();
		IESERenderer[] v = new IESERenderer[4];
		for (int i = 0; i < 4; i++) {
			v[i] = new IESEShapeRenderer("v" + i, new Ellipse2D.Double(0, 0, 100, 70));
			tree.addVertex(v[i]);
		}
		tree.setRootVertex(v[0]);
		tree.addEdge(v[0], v[1]);
		tree.addEdge(v[0], v[2]);
		tree.addEdge(v[1], v[3]);
		// The subtree from v1 holds v1, its descendant v3 and the edge joining them, but not the
		// root or the sibling v2.
		DirectedGraph<IESERenderer, IESEEdgeRenderer> subtree = IESETree.getSubtree(tree, v[1]);
		assertEquals(new HashSet<IESERenderer>(Arrays.asList(v[1], v[3])), subtree.vertexSet());
		assertEquals(1, subtree.edgeSet().size());
		assertTrue(subtree.containsEdge(v[1], v[3]));
	}

	@Test
	public void depthFirstSearchFindsTheBackEdgesOfTheCycles() {
		IESEGraph graph = IESEPredefinedVisualGraphs.createDemoGraph();
		IESEDepthFirstSearch<IESERenderer, IESEEdgeRenderer> dfs = new IESEDepthFirstSearch<IESERenderer, IESEEdgeRenderer>();
		// The search starts from the first vertex without predecessors, which is v0 in the demo
		// graph.
		dfs.traverse(graph, IESEGraphUtil.getRoots(graph).get(0));
		// a tree rooted at v0: every other vertex is reached by exactly one tree edge
		assertEquals(16, dfs.getTreeEdges().size());
		Set<IESERenderer> reached = new HashSet<IESERenderer>();
		for (IESEEdgeRenderer e : dfs.getTreeEdges())
			assertTrue(reached.add(graph.getEdgeTarget(e)));
		assertFalse(reached.contains(vertex(graph, "v0")));
		// back edges return to a vertex on the current path, self loops included
		Set<String> back = new HashSet<String>();
		for (IESEEdgeRenderer e : dfs.getBackEdges())
			back.add(e.toString().replaceAll("^-?\\d+:", ""));
		assertEquals(12, dfs.getBackEdges().size());
		assertEquals(new HashSet<String>(Arrays.asList("v15->v16", "v9->v3", "v6->v1", "v10->v7", "v5->v2", "v5->v7",
				"v8->v5", "v2->v10", "v12->v7", "loop_v8_1", "loop_v8_2", "v4->v4")), back);
		// Cross edges reach vertices that have already been visited but are not on the current
		// path.
		assertEquals(10, dfs.getCrossEdges().size());

		// an acyclic graph has no back edges, though d is reached twice
		DirectedGraph<String, DefaultEdge> dag = new DefaultDirectedGraph<String, DefaultEdge>(DefaultEdge.class);
		for (String v : new String[] { "a", "b", "c", "d" })
			dag.addVertex(v);
		dag.addEdge("a", "b");
		dag.addEdge("a", "c");
		dag.addEdge("b", "d");
		dag.addEdge("c", "d");
		IESEDepthFirstSearch<String, DefaultEdge> dagSearch = new IESEDepthFirstSearch<String, DefaultEdge>();
		dagSearch.traverse(dag, "a");
		// a second search on the same object starts afresh
		dagSearch.traverse(dag, "a");
		assertTrue(dagSearch.getBackEdges().isEmpty());
		assertEquals(3, dagSearch.getTreeEdges().size());
		assertEquals(1, dagSearch.getCrossEdges().size());
	}

	@Test
	public void longestPathLayersByTheLongestSimplePath() {
		IESEGraph graph = IESEPredefinedVisualGraphs.createDemoGraph();
		IESELongestPath<IESERenderer, IESEEdgeRenderer> lp = new IESELongestPath<IESERenderer, IESEEdgeRenderer>();
		// Distances are measured from v0, which gets 0.
		lp.computeLongestPath(graph, IESEGraphUtil.getRoots(graph).get(0));
		assertEquals(0, lp.getDistance(vertex(graph, "v0")));
		// v0 v2 v5 v8 v13 v15 v16 is shorter than the path over v1 v3 v6 v9 v16: the longest wins
		assertEquals(12, lp.getDistance(vertex(graph, "v15")));
		assertEquals(11, lp.getDistance(vertex(graph, "v16")));
		Map<Integer, List<IESERenderer>> layers = lp.getLayeringMap();
		assertEquals(Arrays.asList(vertex(graph, "v0")), layers.get(0));
		int count = 0, previous = -1;
		// Layers must appear in strictly rising distance order and hold vertices of one distance
		// only; their sizes must add up to the 17 vertices.
		for (int layer = 0; layer < layers.size(); layer++) {
			int distance = lp.getDistance(layers.get(layer).get(0));
			assertTrue(distance > previous);
			previous = distance;
			for (IESERenderer v : layers.get(layer))
				assertEquals(distance, lp.getDistance(v));
			count += layers.get(layer).size();
		}
		assertEquals(17, count);
	}

	@Test
	public void spanningTreeBFSReachesEveryVertexOnAShortestPath() {
		IESEGraph graph = IESEPredefinedVisualGraphs.createDemoGraph();
		IESERenderer root = IESEGraphUtil.getRoots(graph).get(0);
		DirectedGraph<IESERenderer, IESEEdgeRenderer> tree = new IESESpanningTreeBFS<IESERenderer, IESEEdgeRenderer>()
				.getSpanningTreeBFS(graph, root);
		// 17 vertices joined by 16 edges, with one root, form a spanning tree.
		assertEquals(17, tree.vertexSet().size());
		assertEquals(16, tree.edgeSet().size());
		assertTrue(IESEGraphUtil.isRootedTree(tree));
		// v0 -> v2 -> v10 -> v16 and v0 -> v2 -> v13
		assertEquals(3, depth(tree, vertex(graph, "v16")));
		assertEquals(2, depth(tree, vertex(graph, "v13")));
	}

	/**
	 * Counts edges back to the root by always taking the first predecessor, which in a rooted tree
	 * is the only parent; it stops at the vertex with in-degree 0.
	 */
	private static int depth(DirectedGraph<IESERenderer, IESEEdgeRenderer> tree, IESERenderer v) {
		int depth = 0;
		while (tree.inDegreeOf(v) > 0) {
			v = Graphs.predecessorListOf(tree, v).get(0);
			depth++;
		}
		return depth;
	}

	@Test
	public void graphMLReaderReadsNodesEdgesAndData() throws Exception {
		IESEGraphMLReader reader = new IESEGraphMLReader();
		// Sample file 6 is expected to give 7 vertices and 6 edges, with "type", "name" and
		// "relation" data on its nodes and edges.
		reader.readGraphML(IESEResourceUtil.loadFileAsStream(IESEFileSampleGraphs.graphMLFileNames[6]));
		IESEGraph graph = reader.getMainGraph();
		assertEquals(7, graph.vertexSet().size());
		assertEquals(6, graph.edgeSet().size());
		IESERenderer g1 = IESEGraphUtil.findVertexById(graph, "G1");
		assertEquals("Goal", g1.getAttribute("type"));
		assertEquals("Increase customer satisfaction", g1.getAttribute("name"));
		assertEquals(2, graph.outDegreeOf(g1));
		assertEquals("realized by", graph.getEdge(g1, IESEGraphUtil.findVertexById(graph, "S1")).getAttribute("relation"));
		// an edge listed before its nodes joins the vertices that the nodes bring
		String xml = "<graphml><graph id=\"G\"><edge source=\"a\" target=\"b\"/><node id=\"a\"/><node id=\"b\"/></graph></graphml>";
		// The same reader is reused, and getMainGraph must return the newly read two-vertex graph
		// rather than the earlier one.
		reader.readGraphML(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")));
		graph = reader.getMainGraph();
		assertEquals(2, graph.vertexSet().size());
		assertEquals(1, graph.outDegreeOf(IESEGraphUtil.findVertexById(graph, "a")));
	}

	/**
	 * Creates a new demo graph on each call, and rank fills the ranking that is passed in.
	 */
	private static DirectedGraph<IESERenderer, IESEEdgeRenderer> ranked(IESEDirectedGraphRanking ranking) {
		IESEGraph graph = IESEPredefinedVisualGraphs.createDemoGraph();
		return new IESEDirectedGraphRanker().rank(graph, ranking);
	}

	@Test
	public void crossReducerDoesNotAddCrossings() {
		IESEDirectedGraphRanking ranking = new IESEDirectedGraphRanking();
		DirectedGraph<IESERenderer, IESEEdgeRenderer> rankedGraph = ranked(ranking);
		// Crossings are counted on the same ranked graph and ranking before and after reduction,
		// so the result shows the reducer never makes things worse.
		int before = new IESEDirectedGraphCrossingCounter().countCrossings(rankedGraph, ranking);
		new IESEDirectedGraphCrossReducer().reduceCrossings(rankedGraph, ranking);
		int after = new IESEDirectedGraphCrossingCounter().countCrossings(rankedGraph, ranking);
		assertTrue(after <= before);
		int ranked = 0;
		// The rank sizes must add up to the vertex count of the ranked graph, so every vertex sits
		// in exactly one rank.
		for (int rank = 0; rank < ranking.getRankCount(); rank++)
			ranked += ranking.getRankVertices(rank).size();
		assertEquals(rankedGraph.vertexSet().size(), ranked);
	}

	@Test
	public void crossingCounterListsEachCrossingPair() {
		IESEDirectedGraphRanking ranking = new IESEDirectedGraphRanking();
		DirectedGraph<IESERenderer, IESEEdgeRenderer> rankedGraph = ranked(ranking);
		IESEDirectedGraphCrossingCounter counter = new IESEDirectedGraphCrossingCounter();
		int crossings = counter.countCrossings(rankedGraph, ranking);
		// The returned count and the stored count must agree, and each listed pair must be
		// confirmed both by cross and by the map of crossing edges.
		assertEquals(crossings, counter.getFoundCrossings());
		assertTrue(crossings > 0);
		for (IESEEdgeRenderer[] pair : counter.getCrossingEdges()) {
			assertTrue(counter.cross(pair[0], pair[1]));
			assertTrue(counter.getCrossingEdgeMap().get(pair[0]).contains(pair[1]));
		}
	}

	@Test
	public void rankerPutsEveryEdgeAcrossOneRank() {
		IESEGraph graph = IESEPredefinedVisualGraphs.createDemoGraph();
		IESEDirectedGraphRanking ranking = new IESEDirectedGraphRanking();
		// Self loops are skipped because both ends share a rank; every other edge must go from one
		// rank to the next, never further.
		DirectedGraph<IESERenderer, IESEEdgeRenderer> rankedGraph = new IESEDirectedGraphRanker().rankLongestPath(graph, ranking);
		assertEquals(0, ranking.getRank(vertex(graph, "v0")));
		for (IESEEdgeRenderer e : rankedGraph.edgeSet())
			if (rankedGraph.getEdgeSource(e) != rankedGraph.getEdgeTarget(e))
				assertEquals(1, ranking.getRank(rankedGraph.getEdgeTarget(e)) - ranking.getRank(rankedGraph.getEdgeSource(e)));
		// a lone vertex is the only root; the cycle beside it is ranked from one of its own vertices
		IESEGraph cyclic = new IESEGraph();
		IESERenderer[] v = new IESERenderer[4];
		for (int i = 0; i < 4; i++) {
			v[i] = new IESEShapeRenderer("c" + i, new Ellipse2D.Double(0, 0, 100, 70));
			cyclic.addVertex(v[i]);
		}
		cyclic.addEdge(v[1], v[2]);
		cyclic.addEdge(v[2], v[3]);
		cyclic.addEdge(v[3], v[1]);
		IESEDirectedGraphRanking cyclicRanking = new IESEDirectedGraphRanking();
		new IESEDirectedGraphRanker().rank(cyclic, cyclicRanking);
		for (IESERenderer c : v)
			assertTrue(cyclicRanking.isRanked(c));
	}

	@Test
	public void graphUtilChecksTheDemoGraphFile() {
		// Sample file 1 holds the demo graph, 17 vertices and 38 edges, whose cycles make both
		// acyclicity checks fail.
		IESEGraph graph = IESEFileSampleGraphs.getGraphML(IESEFileSampleGraphs.graphMLFileNames[1]);
		assertEquals(17, graph.vertexSet().size());
		assertEquals(38, graph.edgeSet().size());
		assertFalse(IESEGraphUtil.isAcyclic(graph));
		assertFalse(IESEGraphUtil.isDAG(graph));
		assertTrue(IESEGraphUtil.isConnected(graph));
		// v0 is the only dominant vertex, and the whole graph is one connected part.
		assertEquals(Arrays.asList(IESEGraphUtil.findVertexById(graph, "v0")), IESEGraphUtil.getDominantVertices(graph));
		assertEquals(1, IESEGraphUtil.getConnectedSubgraphs(graph).size());
	}

	@Test
	public void treeLevelingCountsTheLevelsOfTheSimpleTree() {
		IESEDataTree tree = IESEPredefinedDataTrees.createSimpleTree();
		IESETreeLeveling<IESEDataNode, IESEDataEdge> leveling = new IESETreeLeveling<IESEDataNode, IESEDataEdge>();
		// The simple tree has 4 levels counted from the root: 4 vertices on level 1, 6 on level 2,
		// and s111, s112, s221 and s311 among the leaves on level 3.
		leveling.computeLeveling(tree, tree.getRootVertex());
		assertEquals(4, leveling.getLevelCount());
		assertEquals(4, leveling.getLevelVertices(1).size());
		assertEquals(6, leveling.getLevelVertices(2).size());
		List<String> last = new ArrayList<String>();
		for (IESEDataNode v : leveling.getLevelVertices(3))
			last.add(v.toString());
		assertTrue(last.containsAll(Arrays.asList("s111", "s112", "s221", "s311")));
	}
}
