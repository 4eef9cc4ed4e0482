/*
 * Assigns coordinates to a ranked directed graph by reducing it to a spanning tree and running the
 * tree layout on that tree. Each vertex in ranks 1 through the last rank keeps one incoming edge:
 * its only parent, or the parent picked by getMedian when it has several. When the cross reduction
 * found crossings, the ranking is rewritten from the tree's levels, the parent map is recomputed,
 * and the tree is rebuilt before layout; crossings are then recounted. The tree lives in a field
 * shared by these steps, so a build must come before any check, rewrite or layout. A second set of
 * helpers edits parent and child lists using a crossing-edge map.
 */
package iese.inseviz.graph.layout.sugiyama;

import iese.inseviz.graph.IESETree;
import iese.inseviz.graph.layout.IESELayoutDirection;
import iese.inseviz.graph.layout.tree.IESETreeLayout;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// use tree layout algorithm to assign coordinates
public class IESEDirectedGraphCoordAssignerTree extends IESEDirectedGraphCoordAssigner
{
	/**
	 * Null until computeCoordinates first builds a tree; every later step reads the most recent
	 * build.
	 */
	private IESETree spanningTree;
	private boolean useRanking;

	public IESEDirectedGraphCoordAssignerTree(IESELayoutDirection layoutDirection, double distX, double distY)
	{
		super(layoutDirection, distX, distY);

		spanningTree = null;
		useRanking = false;
	}

	public boolean isUseRanking()
	{
		return useRanking;
	}

	public void setUseRanking(boolean v)
	{
		useRanking = v;
	}

	protected void computeCoordinates()
	{
		// With no crossings the tree comes straight from the current ranking, and the consistency
		// check only prints mismatches.
		if (getCrossReduction().getFoundCrossings() == 0)		// == 0
		{
			computeCrossingFreeTree();
			computeTreeLayout();
			StringBuffer errorBuffer = new StringBuffer();
			boolean consistent = checkConsistentSpanningTreeRanking(errorBuffer);
			if (!consistent)
				System.out.println("error:" + errorBuffer.toString());
		}
		else
		{		
			// compute spanning tree for crossed ranking
			computeCrossingFreeTree();
			StringBuffer errorBuffer = new StringBuffer();
			// If the first tree's levels disagree with the ranking, the ranking is replaced by
			// those levels before the parent map is recomputed; the tree is then rebuilt after
			// that recomputation.
			boolean consistent = checkConsistentSpanningTreeRanking(errorBuffer);
			if (!consistent)
				changeRankingFromTree();
			computeSuccessorParentMap();
			// compute spanning tree for modified ranking
			computeCrossingFreeTree();
			// This rewrite is unconditional, so ranks equal tree levels when the layout runs; the
			// check after it only reports.
			changeRankingFromTree();
			errorBuffer = new StringBuffer();
			consistent = checkConsistentSpanningTreeRanking(errorBuffer);
			if (!consistent)
				System.out.println("error:" + errorBuffer.toString());
			computeTreeLayout();
			// Crossing edges are cleared and recounted against the rewritten ranking, so the cross
			// reduction's results match the final ranks.
			getCrossReduction().clearCrossingEdges();				
			getCrossReduction().countCrossings(getGraph(), getRanking());
		}
	}

	private void computeCrossingFreeTree()
	{
		boolean debug = false;
		if (debug) System.out.println("=== computeCrossingFreeTree: ===");

		// A fresh tree is built on each call, holding every graph vertex, with the ranking's root
		// as its root.
		spanningTree = new IESETree();
		spanningTree.setRootVertex(getRanking().getRootVertex());
		for (IESERenderer vertex : getGraph().vertexSet())
			spanningTree.addVertex(vertex);

		// Rank 0 is skipped; only vertices from rank 1 down get an incoming tree edge.
		for (int rank = 1; rank <= getRanking().getLastRank(); rank++)
		{
			List<IESERenderer> rankVertices = getRanking().getRankVertices(rank);
			if (debug) System.out.println("\trank " + rank + ":" + rankVertices);
			for (IESERenderer vertex : rankVertices)
			{
				List<IESERenderer> parents = getParents(vertex);
				if (debug) System.out.println("\t\t" + vertex + ":parents=" + parents);
				if (parents.size() == 1)
				{
					IESERenderer parent = parents.get(0);
					// The graph's own edge object is reused as the tree edge.
					spanningTree.addEdge(parent, vertex, (IESEEdgeRenderer)getGraph().getEdge(parent, vertex));
				}
				else // MORE PARENTS!
				{
					// With several parents, only the edge from the median parent enters the tree,
					// and the other incoming edges are dropped from it.
					IESERenderer median = getMedian(parents);
					spanningTree.addEdge(median, vertex, (IESEEdgeRenderer)getGraph().getEdge(median, vertex));
					if (debug) System.out.println("\t\t\t3:median parent=" + median);
				}
			}
		}
		if (debug) System.out.println("=== DONE computeCrossingFreeTree: ===");
	}

	private void computeTreeLayout()
	{
		IESETreeLayout treeLayout = new IESETreeLayout();
		treeLayout.setLayoutDirection(getLayoutDirection());
		treeLayout.setDistX(getDistX());					// dst x between vertices
		treeLayout.setDistY(getDistY());					// dst y between levels		
		// The tree is laid out from its root, using the assigner's direction and spacing.
		treeLayout.computeLayout(spanningTree, spanningTree.getRootVertex());
	}

	private boolean checkConsistentSpanningTreeRanking(StringBuffer errorBuffer)
	{
		boolean debug = false;
		if (debug) System.out.println("=== checkConsistentCrossingFreeSpanningTreeRanking: ===");

		boolean consistent = true;
		// The tree's levels must match the ranking both in count and in the order of vertices
		// within each level.
		Map<Integer,List<IESERenderer>> levelMap = spanningTree.getTreeLevelMap();
		if (levelMap.size() != getRanking().getRankCount())
		{
			consistent = false;
			errorBuffer.append("\twrong number of tree levels!");
		}
		for (int rank = 0; rank < getRanking().getRankCount(); rank++)
		{
			List<IESERenderer> rankVertices = getRanking().getRankVertices(rank);
			List<IESERenderer> levelVertices = levelMap.get(rank);
			if (rankVertices.size() == levelVertices.size())
			{
				for (int i = 0; i < rankVertices.size(); i++)
				{
					IESERenderer rankVertex = rankVertices.get(i);
					IESERenderer levelVertex = levelVertices.get(i);
					// Positions are compared by reference: rank [a,b] against level [b,a] yields
					// two "wrong order" messages.
					if (rankVertex != levelVertex)
					{
						// A newline is added only when a message is already in the buffer, so
						// messages are joined by line breaks.
						if (!consistent) errorBuffer.append("\n");
						consistent = false;
						errorBuffer.append("\trank:" + rank + ":wrong order! Expected:" + rankVertex + ",found:" + levelVertex);
					}
				}
			}
			else
			{
				if (!consistent) errorBuffer.append("\n");
				consistent = false;
				errorBuffer.append("\trank " + rank + ":wrong number of level vertices!");
			}
		}
		if (debug) System.out.println("=== DONE checkConsistentCrossingFreeSpanningTreeRanking: ===");

		// Both console streams are flushed so the printed output appears before the caller
		// continues.
		System.out.flush();
		System.err.flush();

		return consistent;
	}

	private void changeRankingFromTree()
	{
		boolean debug = false;
		if (debug) System.out.println("=== changeRankingFromTree: ===");

		Map<Integer,List<IESERenderer>> levelMap = spanningTree.getTreeLevelMap();
		if (debug)
		{
			System.out.println("\tTree Levels:");
			for (int level = 0; level < levelMap.size(); level++)
			{
				List<IESERenderer> levelVertices = levelMap.get(level);
				System.out.println("\t\t[" + level + "]:" + levelVertices);
			}
			getRanking().print("\t","Graph Ranking:");
		}
		// The ranking is emptied first, then each vertex gets its tree level as its rank, walking
		// levels from 0 upward and vertices in level-list order.
		getRanking().clear();
		for (int level = 0; level < levelMap.size(); level++)
		{
			List<IESERenderer> levelVertices = levelMap.get(level);
			for (IESERenderer vertex : levelVertices)
				getRanking().setRank(vertex, level);
		}
		if (debug) getRanking().print("\t","New Tree Induced Graph Ranking:");
		if (debug) System.out.println("=== DONE changeRankingFromTree: ===");
	}

	private void computeCrossingGraphTree()
	{
		boolean debug = true;
		if (debug) System.out.println("=== computeCrossingGraphTree: ===");
		
		if (debug) getRanking().print("\t","Ranking with crossings:");
	
		// 1) first rank 1 vertices
		Map<IESEEdgeRenderer,List<IESEEdgeRenderer>> crossingEdgeMap = new HashMap<IESEEdgeRenderer,List<IESEEdgeRenderer>>(getCrossReduction().getCrossingEdgeMap());

		// The crossing map above is a HashMap copy with its own key set, so dropping keys leaves
		// the cross reduction's map keys intact; the value lists are the same objects.
		spanningTree = new IESETree();
		spanningTree.setRootVertex(getRanking().getRootVertex());
		// add tree vertices
		for (IESERenderer vertex : getGraph().vertexSet())
			spanningTree.addVertex(vertex);
		// connect first rank vertices to root
		for (IESERenderer vertex : getRanking().getRankVertices(1))
			spanningTree.addEdge(getRanking().getRootVertex(), vertex);
		
		// 2) then all other vertices
		for (int rank = 2; rank <= getRanking().getLastRank()-1; rank++)
		{
			// Only ranks 2 through lastRank-1 are handled here, since rank 1 vertices were
			// attached directly to the root.
			List<IESERenderer> rankVertices = getRanking().getRankVertices(rank);
			if (debug) System.out.println("\t\trank=" + rank + ":" + rankVertices);
			// A lone vertex in a rank is attached to its median parent; ranks with several
			// vertices go through crossing resolution instead.
			if (rankVertices.size() == 1)	// single vertex in the rank
			{
				IESERenderer vertex = rankVertices.get(0);
				List<IESERenderer> vertexParents = getParents(vertex);
				IESERenderer median = getMedian(vertexParents);
				spanningTree.addEdge(median, vertex);
				if (debug) System.out.println("\t\t\tadded single rank vertex " + vertex + " to median parent " + median);
			}
			else	// several vertices in the rank
			{
				resolveRankCrossings(crossingEdgeMap, rank);
			}
		}
		if (debug) System.out.println("=== DONE computeCrossingGraphTree: ===");		
	}

	private void resolveRankCrossings(Map<IESEEdgeRenderer,List<IESEEdgeRenderer>> crossingEdgeMap, int rank)
	{
		boolean debug = true;
		if (debug) System.out.println("\t\t=== resolveRankCrossings(" + rank + ") ===");

		List<IESERenderer> rankVertices = getRanking().getRankVertices(rank);
		List<IESERenderer> prevRankVertices = getRanking().getRankVertices(rank - 1);
		// Walks from the rightmost vertex down to index 1, pairing each vertex with its left
		// neighbour; index 0 has no left neighbour.
		for (int i = rankVertices.size()-1; i >= 1; i--)
		{
			IESERenderer target1 = rankVertices.get(i);
			List<IESERenderer> parents1 = getParents(target1);
			if (debug) System.out.println("\t\t\tvertex " + target1 + ":parents=" + parents1);
			for (int j = parents1.size()-1; j >= 0; j--)
			{
				IESERenderer source1 = parents1.get(j);
				IESEEdgeRenderer e1 = (IESEEdgeRenderer)getGraph().getEdge(source1, target1);
				// Edges absent from the crossing map, or mapped to an empty list, are skipped.
				if (!involvedInCrossing(crossingEdgeMap, e1))
				{
					if (debug) System.out.println("\t\t\t\te1=" + e1 + " not involved in crossings");
					continue;
				}
				if (debug) System.out.println("\t\t\t\te1=" + e1 + " involved in crossings:" + crossingEdgeMap.get(e1));

				// e2 is the edge from the left neighbour's last parent.
				IESERenderer target2 = rankVertices.get(i-1);
				List<IESERenderer> parents2 = getParents(target2);
				IESERenderer source2 = parents2.get(parents2.size()-1);
				IESEEdgeRenderer e2 = (IESEEdgeRenderer)getGraph().getEdge(source2, target2);
				// cross looks only in e1's list. A crossing pair is still skipped when source2
				// lies more than one position right of source1 in the previous rank: source1 at 2
				// and source2 at 4 gives 2 and skips, source2 at 3 gives 1 and proceeds, and a
				// source2 on the left gives a negative difference and proceeds.
				boolean cross = cross(crossingEdgeMap,e1,e2);
				if (!cross)
				{
					// not cross at least not with the first potentially crossing edge
					if (debug) System.out.println("\t\t\t\tbut not with e2=" + e2);
					continue;
				}
				else if (prevRankVertices.indexOf(source2) - prevRankVertices.indexOf(source1) > 1)
				{
					if (debug) System.out.println("\t\t\t\tnot applicable," + source1 + " and " + source2 + " too far apart");
					continue;
				}
				if (debug) System.out.println("\t\t\t\te2=" + e2 + ",cross(e1,e2)=" + cross(crossingEdgeMap,e1,e2));
				resolveCrossing(crossingEdgeMap, e1, e2);
				if (debug) System.out.println("\t\t\t");
			}
		}
		if (debug) System.out.println("\t\t=== DONE resolveRankCrossings(" + rank + ") ===");
	}

	private void resolveCrossing(Map<IESEEdgeRenderer,List<IESEEdgeRenderer>> crossingEdgeMap, IESEEdgeRenderer e1, IESEEdgeRenderer e2)
	{
		boolean debug = true;
		if (debug) System.out.println("\t\t\t\t\t=== resolveCrossing ===");

		// v1-u1 intersects v2-u2, u2 is on the left of u1
		boolean goLeft = goLeft(e1, e2);
		if (debug) System.out.println("\t\t\t\t\t\tgoLeft=" + goLeft + " for e1=" + e1 + ",e2=" + e2);
		// Only the non-left case changes anything. From resolveRankCrossings, target2 sits at
		// index i-1 and target1 at index i, so goLeft returns false and this branch runs.
		if (!goLeft)
		{
			List<IESERenderer> children = getChildren(e1.getSource());
			List<IESERenderer> parents = getParents(e1.getTarget());
			if (debug)
			{
				System.out.println("\t\t\t\t\t\t\te1:children(" + e1.getSource() + ")=" + children);
				System.out.println("\t\t\t\t\t\t\te1:parents(" + e1.getTarget() + ")=" + parents);	
			}
			// remove edge e1
			if (debug)
			{
				System.out.println("\t\t\t\t\t\t\t\tremove " + e1.getTarget() + " from children " + children);
				System.out.println("\t\t\t\t\t\t\t\tremove " + e1.getSource() + " from parents " + parents);
			}
			// Removes e1's link from both sides: the target from its source's children, and the
			// source from its target's parents.
			children.remove(e1.getTarget());
			parents.remove(e1.getSource());
			if (debug)
			{
				System.out.println("\t\t\t\t\t\t\tremoved e1:children(" + e1.getSource() + ")=" + children);
				System.out.println("\t\t\t\t\t\t\tremoved e1:parents(" + e1.getTarget() + ")=" + parents);	
			}
			// add edge from the source of e2 to the target of e1
			children = getChildren(e2.getSource());
			// Reattaches e1's target under e2's source; the contains checks keep either list from
			// holding the same vertex twice.
			parents = getParents(e1.getTarget());
			if (!children.contains(e1.getTarget()))
				children.add(e1.getTarget());
			if (!parents.contains(e2.getSource()))
				parents.add(e2.getSource());
			// keep the ordering in parents and children
			computeRankSortedVertices(children);
			computeRankSortedVertices(parents);
			if (debug)
			{
				System.out.println("\t\t\t\t\t\t\tadded " + e2.getSource() + "->" + e1.getTarget() + ":");
				System.out.println("\t\t\t\t\t\t\tchildren(" + e2.getSource() + ")=" + children);
				System.out.println("\t\t\t\t\t\t\tparents(" + e1.getTarget() + ")=" + parents);
			}
			// remove e1 from crossingEdgeMap and update crossings lists
			for (Iterator<IESEEdgeRenderer> iterator = crossingEdgeMap.keySet().iterator(); iterator.hasNext();)
			{
				// The loop only removes e1 from the value lists, never changing the key set, so
				// iterating the keys stays valid; e1's own entry is removed after the loop.
				IESEEdgeRenderer crossingEdge = iterator.next();
				if (crossingEdge == e1) continue;
				crossingEdgeMap.get(crossingEdge).remove(e1);
			}
			crossingEdgeMap.remove(e1);
		}
		if (debug) System.out.println("\t\t\t\t\t=== DONE resolveCrossing ===");
	}

	private boolean goLeft(IESEEdgeRenderer e1, IESEEdgeRenderer e2)
	{
		IESERenderer dst1 = e1.getTarget();
		IESERenderer dst2 = e2.getTarget();
		// Both targets are looked up in dst1's rank; if dst2 is in another rank, its index is -1
		// and the result is false.
		int rank = getRanking().getRank(dst1);
		List<IESERenderer> rankVertices = getRanking().getRankVertices(rank);
		int dst1Index = rankVertices.indexOf(dst1);
		int dst2Index = rankVertices.indexOf(dst2);
		if (dst1Index < dst2Index)
			return true;
		else
			return false;
	}

	public boolean cross(Map<IESEEdgeRenderer,List<IESEEdgeRenderer>> crossingEdgeMap, IESEEdgeRenderer e1, IESEEdgeRenderer e2)
	{
		// True only when e1's own list is non-empty and contains e2; e2's list is not consulted.
		if (crossingEdgeMap.get(e1) == null || crossingEdgeMap.get(e1).size() == 0) return false;
		if (crossingEdgeMap.get(e1).contains(e2)) return true;	
		return false;
	}	
	
	public boolean involvedInCrossing(Map<IESEEdgeRenderer,List<IESEEdgeRenderer>> crossingEdgeMap, IESEEdgeRenderer edge)
	{
		// An edge counts as involved only when it maps to a non-empty list.
		if (crossingEdgeMap.get(edge) == null || crossingEdgeMap.get(edge).size() == 0) return false;
		return true;
	}	

	public IESETree getSpanningTree()
	{
		// Returns null before computeCoordinates has run.
		return spanningTree;
	}
}
