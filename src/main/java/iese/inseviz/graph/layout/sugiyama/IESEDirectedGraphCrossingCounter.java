/*
 * Counts edge crossings between adjacent rank layers of a ranked directed graph and records which
 * edges cross which. countCrossings compares every pair of out-edges leaving the same layer.
 * countCrossingsCUV instead fills per-rank crossing matrices from neighbour positions and sums the
 * upward ones. Both reset the shared counter, pair list and crossing map before counting. cross
 * and involvedInCrossing read the crossing map, so they reflect only the most recent count.
 */
package iese.inseviz.graph.layout.sugiyama;

import iese.inseviz.graph.IESEGraph;
import iese.inseviz.graph.layout.samplegraphs.IESEPredefinedVisualGraphs;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graphs;

public class IESEDirectedGraphCrossingCounter {
	// check for crossing edges between two rank layers
	private ArrayList<IESEEdgeRenderer[]> crossingEdges = new ArrayList<IESEEdgeRenderer[]>();
	/**
	 * Kept symmetric: if a crosses b, a's list holds b and b's list holds a; each list holds no
	 * duplicates. Both counting paths fill it.
	 */
	private Map<IESEEdgeRenderer, List<IESEEdgeRenderer>> crossingEdgeMap = new Hashtable<IESEEdgeRenderer, List<IESEEdgeRenderer>>();
	private int foundCrossings = 0;

	/**
	 * Indexed [rank][i][j] by positions within the rank; allocated only when null, so later counts
	 * reuse matrices sized for the ranking seen first.
	 */
	protected int[][][] cuvUP = null;
	protected int[][][] cuvDOWN = null;

	/**
	 * Leaves the CUV matrices untouched; only the counter and crossing records are reset.
	 */
	public void clearCrossingEdges() {
		foundCrossings = 0;
		crossingEdges.clear();
		crossingEdgeMap.clear();
	}

	/*
	 * count crossings for entire graph
	 */
	public int countCrossings(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking) {
		foundCrossings = 0;
		clearCrossingEdges();
		// Stops one before the last rank so each adjacent layer pair (rank, rank+1) is counted
		// once; a ranking whose last rank is 0 yields 0.
		for (int rank = (0); rank <= ranking.getLastRank() - 1; rank++) {
			foundCrossings += countBiLayerCrossings(graph, ranking, rank, true);
		}
		return foundCrossings;
	}

	/**
	 * Compares each out-edge of a vertex with each out-edge of every vertex to its right in the
	 * same layer; the edges cross when their targets appear in the opposite order in the next
	 * layer.
	 */
	protected int countBiLayerCrossings(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking, int rank,
			boolean collectCrossingInfo) {
		int crossings = 0;
		// shouldn't be called for last layer
		if (rank == ranking.getLastRank()) {
			// we are the last ranked layer, no bi-layer crossing
			return 0;
		}
		if (rank < 0) {
			// invalid rank, no bi-layer crossing
			return 0;
		}
		List<IESERenderer> layerVertices = ranking.getRankVertices(rank);
		List<IESERenderer> nextLayerVertices = ranking.getRankVertices(rank + 1);
		for (int i = 0; i < layerVertices.size(); i++) {
			IESERenderer u = layerVertices.get(i);
			for (IESEEdgeRenderer uOutEdge : graph.outgoingEdgesOf(u)) {
				IESERenderer uChild = uOutEdge.getTarget();
				// indexOf gives -1 for a target not in the next layer, so such an edge is treated
				// as lying left of every positioned target.
				int uChildIndex = nextLayerVertices.indexOf(uChild);
				// Starting at i + 1 visits each vertex pair once, with v always right of u.
				for (int j = i + 1; j < layerVertices.size(); j++) {
					IESERenderer v = layerVertices.get(j);
					for (IESEEdgeRenderer vOutEdge : graph.outgoingEdgesOf(v)) {
						IESERenderer vChild = vOutEdge.getTarget();
						int vChildIndex = nextLayerVertices.indexOf(vChild);
						// Strict comparison: edges sharing a target have equal indices and are not
						// counted. Example: u at 0 targets index 2, v at 1 targets index 0; 0 < 2
						// gives one crossing.
						if (vChildIndex < uChildIndex) {
							// crossing because uChild is positioned right of vChild in next layer and v is right of u
							// in layer
							crossings++;
							IESEEdgeRenderer[] crossingEdgePair = { uOutEdge, vOutEdge };
							crossingEdges.add(crossingEdgePair);
							// maintain crossing information
							if (crossingEdgeMap.get(uOutEdge) == null) {
								crossingEdgeMap.put(uOutEdge, new ArrayList<IESEEdgeRenderer>());
							}
							if (!crossingEdgeMap.get(uOutEdge).contains(vOutEdge)) {
								crossingEdgeMap.get(uOutEdge).add(vOutEdge);
							}
							if (crossingEdgeMap.get(vOutEdge) == null) {
								crossingEdgeMap.put(vOutEdge, new ArrayList<IESEEdgeRenderer>());
							}
							if (!crossingEdgeMap.get(vOutEdge).contains(uOutEdge)) {
								crossingEdgeMap.get(vOutEdge).add(uOutEdge);
							}
						}
					}
				}
			}
		}
		return crossings;
	}

	/**
	 * count crossings for entire graph using CUV formula
	 */
	protected int countCrossingsCUV(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking) {
		foundCrossings = 0;
		clearCrossingEdges();
		computeCUV(graph, ranking);
		foundCrossings = countCrossingsCUV(cuvUP);
		return foundCrossings;
	}

	protected void computeCUV(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking) {
		if (cuvUP == null) {
			initializeCUV(ranking, true);
		}
		if (cuvDOWN == null) {
			initializeCUV(ranking, false);
		}
		// reverse order!!
		computeCUV(graph, ranking, cuvDOWN);
		computeCUV(graph, ranking, cuvUP);
	}

	/**
	 * Each rank gets a square matrix whose side is that rank's vertex count.
	 */
	private void initializeCUV(IESEDirectedGraphRanking ranking, boolean up) {
		int[][][] cuv = null;
		cuv = new int[ranking.getRankCount()][][];
		for (int rank = 0; rank <= ranking.getLastRank(); rank++) {
			List<IESERenderer> rankVertices = ranking.getRankVertices(rank);
			cuv[rank] = new int[rankVertices.size()][rankVertices.size()];
		}
		if (up) {
			cuvUP = cuv;
		} else {
			cuvDOWN = cuv;
		}
	}

	/**
	 * Width comes from row 0 of cuvUP, which is also used when reading cuvDOWN.
	 */
	private int getLength(int rank) {
		return cuvUP[rank][0].length;
	}

	protected int countCrossingsCUV(int[][][] cuv) {
		int crossings = 0;
		int rankCount = cuv.length;
		for (int rank = (0); rank < rankCount; rank++) {
			crossings += countCrossingsCUV(rank, cuv);
		}
		return crossings;
	}

	/**
	 * Sums only entries with j > i, one per ordered vertex pair; for three vertices that is
	 * [0][1], [0][2] and [1][2].
	 */
	private int countCrossingsCUV(int rank, int[][][] cuv) {
		int crossings = 0;
		int l = getLength(rank);
		for (int i = (0); i < l; i++) {
			for (int j = i + 1; j < l; j++) {
				crossings += cuv[rank][i][j];
			}
		}
		return crossings;
	}

	private void computeCUV(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking, int[][][] cuv) {
		for (int rank = (0); rank <= ranking.getLastRank(); rank++) {
			computeCUV(graph, ranking, rank, cuv);
		}
	}

	/**
	 * Entry [i][j] counts the neighbour pairs, one from vertex i and one from vertex j, where j's
	 * neighbour lies left of i's neighbour in the adjacent rank. cuvUP looks at predecessors in
	 * the previous rank, cuvDOWN at successors in the next.
	 */
	protected void computeCUV(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking, int rank,
			int[][][] cuv) {
		// rank sizes might vary, so use rankVertices.size() instead of getLength(rank)
		List<IESERenderer> rankVertices = ranking.getRankVertices(rank);
		// if we have reached the end then there are no crossings
		if ((rank == 0) && (cuv == cuvUP)) {
			for (int i = (0); i < rankVertices.size(); i++) {
				for (int j = (0); j < rankVertices.size(); j++) {
					cuv[rank][i][j] = 0;
				}
			}
			return;
		}
		// The last rank has no rank below it for cuvDOWN.
		if ((rank == ranking.getLastRank()) && (cuv == cuvDOWN)) {
			for (int i = (0); i < rankVertices.size(); i++) {
				for (int j = (0); j < rankVertices.size(); j++) {
					cuv[rank][i][j] = 0;
				}
			}
			return;
		}
		int l = getLength(rank);
		for (int i = (0); i < l; i++) {
			for (int j = (0); j < l; j++) {
				cuv[rank][i][j] = 0;
			}
		}
		// neighbors: cuvUP uses the previous rank (predecessors), cuvDOWN the next rank (successors)
		List<IESERenderer> neighbors = null;
		if (cuv == cuvUP) {
			neighbors = ranking.getRankVertices(rank - 1);
		} else {
			neighbors = ranking.getRankVertices(rank + 1);
		}
		for (int i = (0); i < rankVertices.size(); i++) {
			IESERenderer u = rankVertices.get(i);
			List<IESERenderer> uNeighbors = null;
			if (cuv == cuvUP) {
				uNeighbors = Graphs.predecessorListOf(graph, u);
			} else {
				uNeighbors = Graphs.successorListOf(graph, u);
			}
			for (int j = (0); j < rankVertices.size(); j++) {
				IESERenderer v = rankVertices.get(j);
				List<IESERenderer> vNeighbors = null;
				if (cuv == cuvUP) {
					vNeighbors = Graphs.predecessorListOf(graph, v);
				} else {
					vNeighbors = Graphs.successorListOf(graph, v);
				}
				cuv[rank][i][j] = 0;
				for (IESERenderer uNeighbor : uNeighbors) {
					int uNeighborIndex = neighbors.indexOf(uNeighbor);
					for (IESERenderer vNeighbor : vNeighbors) {
						int vNeighborIndex = neighbors.indexOf(vNeighbor);
						// Example: u's predecessor at index 1 and v's at index 0 gives one
						// crossing in cuv[rank][i][j].
						if (vNeighborIndex < uNeighborIndex) {
							cuv[rank][i][j]++;
							// Only the upper triangle of cuvUP updates the crossing map, so each
							// crossing is recorded once from the i < j side; cuvDOWN records
							// nothing.
							if ((j > i) && (cuv == cuvUP)) {
								// Predecessors are edge sources here, so the edge is looked up
								// from neighbour to vertex.
								IESEEdgeRenderer uEdge = graph.getEdge(uNeighbor, u);
								IESEEdgeRenderer vEdge = graph.getEdge(vNeighbor, v);
								// maintain crossing information
								if (crossingEdgeMap.get(uEdge) == null) {
									crossingEdgeMap.put(uEdge, new ArrayList<IESEEdgeRenderer>());
								}
								if (!crossingEdgeMap.get(uEdge).contains(vEdge)) {
									crossingEdgeMap.get(uEdge).add(vEdge);
								}
								if (crossingEdgeMap.get(vEdge) == null) {
									crossingEdgeMap.put(vEdge, new ArrayList<IESEEdgeRenderer>());
								}
								if (!crossingEdgeMap.get(vEdge).contains(uEdge)) {
									crossingEdgeMap.get(vEdge).add(uEdge);
								}
							}
						}
					}
				}
			}
			// Comparing a vertex with itself counts pairs of its own edges, which share an
			// endpoint; the diagonal is cleared so those are not counted as crossings.
			cuv[rank][i][i] = 0;
		}
	}

	protected void computeCrossingEdgesCUV(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking) {
	}

	/**
	 * Debug dump of every rank's matrix; each rank repeats the comment line.
	 */
	private void printCUV(String prefix, String comment, IESEDirectedGraphRanking ranking, int[][][] cuv) {
		System.out.println(prefix + comment);
		for (int rank = (0); rank <= ranking.getLastRank(); rank++) {
			printCUV(prefix, comment, ranking, rank, cuv);
		}
	}

	private void printCUV(String prefix, String comment, IESEDirectedGraphRanking ranking, int rank, int[][][] cuv) {
		System.out.println(prefix + comment);
		List<IESERenderer> rankVertices = ranking.getRankVertices(rank);
		System.out.println(prefix + "rank " + rank + ":");
		System.out.print(prefix + "\tC|");
		for (IESERenderer vertex : rankVertices) {
			System.out.print(vertex + "|");
		}
		System.out.println();
		for (int i = (0); i < rankVertices.size(); i++) {
			IESERenderer u = rankVertices.get(i);
			System.out.print(prefix + "\t" + u + "|");
			for (int j = (0); j < rankVertices.size(); j++) {
				System.out.print(cuv[rank][i][j] + "|");
			}
			System.out.println();
		}
	}

	public Map<IESEEdgeRenderer, List<IESEEdgeRenderer>> getCrossingEdgeMap() {
		return crossingEdgeMap;
	}

	public List<IESEEdgeRenderer[]> getCrossingEdges() {
		return crossingEdges;
	}

	public void setFoundCrossings(int foundCrossings) {
		this.foundCrossings = foundCrossings;
	}

	public int getFoundCrossings() {
		return foundCrossings;
	}

	/**
	 * Uses the symmetric map, so cross(a, b) equals cross(b, a). It returns false for edges absent
	 * from the last count.
	 */
	public boolean cross(IESEEdgeRenderer e1, IESEEdgeRenderer e2) {
		if ((crossingEdgeMap.get(e1) != null) && (crossingEdgeMap.get(e1).size() != 0)) {
			if (crossingEdgeMap.get(e1).contains(e2)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * True when the edge crossed at least one other edge in the last count.
	 */
	public boolean involvedInCrossing(IESEEdgeRenderer edge) {
		if ((crossingEdgeMap.get(edge) != null) && (crossingEdgeMap.get(edge).size() != 0)) {
			return true;
		} else {
			return false;
		}
	}

	// print crossing information
	public void print(String prefix) {
		System.out.println(prefix + "\t#crossings:" + getFoundCrossings());
		for (IESEEdgeRenderer[] edge : getCrossingEdges()) {
			System.out.println(prefix + "\t\t" + edge[0] + " crosses " + edge[1]);
		}
	}

	// print crossing information
	public void print(String prefix, String comment) {
		System.out.println(prefix + comment);
		print(prefix);
	}

	// print crossing related information
	public void printCrossingInfo(String prefix, String comment) {
		System.out.println(prefix + comment);
		// This count line is printed without the prefix, unlike the others.
		System.out.println("\t#edges involved:" + getCrossingEdgeMap().size());
		for (IESEEdgeRenderer crossEdge : getCrossingEdgeMap().keySet()) {
			System.out.println(prefix + "\t" + crossEdge + " has " + getCrossingEdgeMap().get(crossEdge).size()
					+ " crossings with " + getCrossingEdgeMap().get(crossEdge));
		}
	}

	/**
	 * Demo: builds a predefined graph with fixed vertex and pick shapes, ranks it, then prints the
	 * pairwise crossings and each edge's crossing partners.
	 */
	public static void main(String[] argv) {
		IESEGraph graph = null;
		Shape shape = new Rectangle2D.Double(0, 0, 190, 110);
		Font font = new Font("Arial", Font.BOLD, 24);
		IESEPredefinedVisualGraphs.vertexShape = shape;
		IESEPredefinedVisualGraphs.labelFont = font;
		graph = IESEPredefinedVisualGraphs.createDemoGraph();
		Rectangle2D.Double pickShape = new Rectangle2D.Double(0, 0, 200, 100);
		for (IESERenderer vertex : graph.vertexSet()) {
			vertex.setPickShape(pickShape);
		}
		graph.printGraph("", "Graph:");
		IESEDirectedGraphRanking ranking = new IESEDirectedGraphRanking();
		IESEDirectedGraphRanker ranker = new IESEDirectedGraphRanker();
		DirectedGraph<IESERenderer, IESEEdgeRenderer> rankedGraph = ranker.rank(graph, ranking);
		ranker.print("", "Ranking Result:", graph, rankedGraph, ranking);
		IESEDirectedGraphCrossingCounter crossingCounter = new IESEDirectedGraphCrossingCounter();
		crossingCounter.countCrossings(rankedGraph, ranking);
		crossingCounter.print("", "Crossings:");
		for (IESEEdgeRenderer edge : crossingCounter.getCrossingEdgeMap().keySet()) {
			List<IESEEdgeRenderer> edgeList = crossingCounter.getCrossingEdgeMap().get(edge);
			System.out.println(edgeList.size() + " crossings of " + edge + ":" + edgeList);
		}
		System.exit(0);
	}
}
