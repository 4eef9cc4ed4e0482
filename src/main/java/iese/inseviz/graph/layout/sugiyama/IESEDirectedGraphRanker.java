package iese.inseviz.graph.layout.sugiyama;

import iese.inseviz.graph.IESEGraph;
import iese.inseviz.graph.alg.IESELongestPath;
import iese.inseviz.graph.layout.samplegraphs.IESEPredefinedVisualGraphs;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graphs;
import org.jgrapht.alg.ConnectivityInspector;
import org.jgrapht.alg.CycleDetector;
import org.jgrapht.traverse.TopologicalOrderIterator;

/**
 * Helper class for layered layout.
 */
public class IESEDirectedGraphRanker
{
  // the root vertex of a graph
  private IESERenderer rootVertex = null;

  // the removed loop edges
  private List<IESEEdgeRenderer> loopEdges = new ArrayList<IESEEdgeRenderer>();

  // the removed sink edges
  private List<IESEEdgeRenderer> sinkEdges = new ArrayList<IESEEdgeRenderer>();

  // the sink vertices
  private ArrayList<IESERenderer> sinks = new ArrayList<IESERenderer>();

  // the removed corresponding edges (used edge-> removed corresponding edges)
  private Map<IESEEdgeRenderer, List<IESEEdgeRenderer>> multiEdgeMap = new HashMap<IESEEdgeRenderer, List<IESEEdgeRenderer>>();

  // if multiple directed edges between two vertices are joined
  private boolean joinMultiEdges = true;

  // the list of new generated reverted edges
  private ArrayList<IESEEdgeRenderer> revertedEdges = new ArrayList<IESEEdgeRenderer>();

  // map: original edges to new reverted edges
  private Map<IESEEdgeRenderer, IESEEdgeRenderer> orgRevertedEdgeMap = new HashMap<IESEEdgeRenderer, IESEEdgeRenderer>();

  // map: two-cycles forward edges map to backward edges
  private Map<Set<IESEEdgeRenderer>, Set<IESEEdgeRenderer>> twoCyclesMap = new HashMap<Set<IESEEdgeRenderer>, Set<IESEEdgeRenderer>>();

  // maps long edges to a list of sub-edges
  private Map<IESEEdgeRenderer, List<IESEEdgeRenderer>> longEdgeMap = new Hashtable<IESEEdgeRenderer, List<IESEEdgeRenderer>>();

  // isolated vertices
  private Map<IESERenderer, Boolean> isolatedVertexMap = new HashMap<IESERenderer, Boolean>();

  // dummy node size
  private double dummySize = 10.0;

  private boolean globalDebug = false;

  /**
   * Only rankGraph reads this flag, so predefined ranks apply only to subgraphs with cycles. DAG
   * subgraphs and rankLongestPath ignore it.
   */
  private boolean doUpdateRankingWithPredefinedRanks = false;

  /**
   * All dummy vertices share this one shape instance.
   */
  private Rectangle2D.Double dummyShape;

  public IESEDirectedGraphRanker()
  {
    dummyShape = new Rectangle2D.Double(0.0, 0.0, dummySize, dummySize);
  }

  public IESEDirectedGraphRanker(boolean joinMultiEdges)
  {
    this.joinMultiEdges = joinMultiEdges;
    dummyShape = new Rectangle2D.Double(0.0, 0.0, dummySize, dummySize);
  }

  public double getDummySize()
  {
    return dummySize;
  }

  public void setDummySize(double dummySize)
  {
    this.dummySize = dummySize;
    // A new rectangle is created rather than resizing the old one, so dummies created earlier keep
    // their size.
    dummyShape = new Rectangle2D.Double(0.0, 0.0, dummySize, dummySize);
  }

  public void setDebug(boolean b)
  {
    globalDebug = b;
  }

  /**
   * Rank the given directed graph according to the given initial (partial) ranking. If the given ranking is empty create a new one (to be precise, the given
   * ranking will be filled). During the ranking process a copy of the given graph will be modified for further algorithmic impossible subgraphs (e.g. loop
   * edges, multiple edges, 2-cycles). For each removed or reverted edge an entry in a corresponding map will be generated.
   * <p>
   * At the end: If the original graph contains isolated vertices or edges, then the number of vertices will be more than the final ranking vertices.
   */
  public DirectedGraph<IESERenderer, IESEEdgeRenderer> rank(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking)
  {
    boolean debug = globalDebug;
    // findIsolatedVertexParent skips every vertex in this map. An entry left over from an earlier
    // call would hide a valid parent. revertedEdges, orgRevertedEdgeMap, twoCyclesMap and
    // longEdgeMap are not cleared, so they accumulate across calls on one ranker.
    isolatedVertexMap.clear();
    if (debug) System.out.println("=== ranker:compute ranking === ");

    //-------- 1.) do prerequirement preprocessings and generate a clone from the given graph:
    // loops must be removed
    // multiple edges must be unified (every pair of two vertices has max. one edge)
    // 2-cycles must be disarranged (every pair of two vertices has max. one edge)
    IESEGraph rankGraph = new IESEGraph();
    // The copy shares the vertex and edge objects with the caller's graph. Removing, reverting and
    // splitting edges below changes only rankGraph's edge set.
    Graphs.addGraph(rankGraph, graph);
    // remove loop edges
    removeLoopEdge(rankGraph);
    if (joinMultiEdges)
    {
      joinMultiEdges(rankGraph);
      // The caller's graph is stripped of parallel edges as well. multiEdgeMap is cleared on every
      // call, so after this line it holds the entries for the caller's graph, not for rankGraph.
      joinMultiEdges(graph);
    }

    // Both orientations of a 2-cycle are visited, so a pair a->b, b->a gives two entries: {a->b}
    // to {b->a} and {b->a} to {a->b}. This runs before createRootVertex, so edges reverted there
    // are still recorded here under their original objects.
    detectTwoCycles(rankGraph);

    //=================================
    // check for rooted ranking
    //=================================
    // -- 2.) Create a root (a start level 0)
    // will be the topmost vertex
    rootVertex = createRootVertex(rankGraph);

    // set root vertex to ranking, too
    ranking.setRootVertex(rootVertex);

    // -- 3.) get connected subgraphs of the given graph
    List<DirectedGraph<IESERenderer, IESEEdgeRenderer>> subGraphs = getConnectedSubgraphs(rankGraph);

    // -- 4.) do ranking and find the cycles for each subgraph
    for (DirectedGraph<IESERenderer, IESEEdgeRenderer> subGraph : subGraphs)
    {
      // test if given directed graph is a DAG, if yes rank it directly        
      if (isDAG(subGraph))
        rankDAG(subGraph, ranking);
      else
        rankGraph(subGraph, ranking);
    }

    // delete all empty rank levels
    ranking.removeEmptyRanks();
    // optimize the ranking           
    optimizeRanking(rankGraph, ranking);

    // revert edges to fulfill the condition:
    // src.layer < dst.layer for all edges
    revertEdges(rankGraph, ranking);

    //handle isolated vertices
    handleIsolatedVertices(rankGraph, ranking);

    // check the ranking result for right ranking
    StringBuffer errorMessage = new StringBuffer();
    // checkRanking must run before splitLongEdges, because the temporary root edges it may add
    // have to be split too.
    boolean rankingNotOK = checkRanking(rankGraph, ranking, errorMessage);
    if (rankingNotOK)
    {
      System.out.println("Error in Ranking:" + errorMessage.toString());
    } else
    {
      if (debug) System.out.println(errorMessage.toString());
    }

    if (debug) ranking.print("\t", "Ranking before split:");

    // split long edges, so that every edge connects only neighbour layers
    splitLongEdges(rankGraph, ranking);

    // The returned graph is the working copy, holding reverted edges, dummy vertices and
    // undirected sub-edges, not the caller's graph.
    return rankGraph;
  }

  /**
   * Rank the given directed graph according to the given initial (partial) ranking. 
   * The implementation just uses the IESELongestPath algorithm to do the ranking.
   */
  public DirectedGraph<IESERenderer, IESEEdgeRenderer> rankLongestPath(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking)
  {
    boolean debug = globalDebug;
    isolatedVertexMap.clear();
    if (debug) System.out.println("=== ranker:compute ranking === ");

    //-------- 1.) do prerequirement preprocessings and generate a clone from the given graph:
    // loops must be removed
    // multiple edges must be unified (every pair of two vertices has max. one edge)
    // 2-cycles must be disarranged (every pair of two vertices has max. one edge)
    IESEGraph rankGraph = new IESEGraph();
    Graphs.addGraph(rankGraph, graph);
    // remove loop edges
    removeLoopEdge(rankGraph);
    if (joinMultiEdges)
    {
      joinMultiEdges(rankGraph);
      joinMultiEdges(graph);
    }

    detectTwoCycles(rankGraph);

    //=================================
    // check for rooted ranking
    //=================================
    // -- 2.) Create a root (a start level 0)
    // will be the topmost vertex
    rootVertex = createRootVertex(rankGraph);

    // set root vertex to ranking, too
    ranking.setRootVertex(rootVertex);

    // -- 3.) get connected subgraphs of the given graph
    List<DirectedGraph<IESERenderer, IESEEdgeRenderer>> subGraphs = getConnectedSubgraphs(rankGraph);

    // -- 4.) do ranking for each sub graph by the longest path layering
    for (DirectedGraph<IESERenderer, IESEEdgeRenderer> subGraph : subGraphs)
    {
      {
        IESELongestPath<IESERenderer, IESEEdgeRenderer> lp = new IESELongestPath<IESERenderer, IESEEdgeRenderer>();
        lp.computeLongestPath(subGraph, rootVertex);
        
        Map<Integer, List<IESERenderer>> layering = lp.getLayeringMap();
        // Layer numbers from IESELongestPath are used as ranks unchanged, and removeEmptyRanks
        // closes any gaps afterwards.
        for (int layer : layering.keySet())
        {
          for (IESERenderer vertex : layering.get(layer))
          {
            ranking.setRank(vertex, layer);
          }
        }
      }
    }

    // delete all empty rank levels
    ranking.removeEmptyRanks();
    // optimize the ranking           
    optimizeRanking(rankGraph, ranking);

    // revert edges to fulfill the condition:
    // src.layer < dst.layer for all edges
    revertEdges(rankGraph, ranking);

    //handle isolated vertices
    handleIsolatedVertices(rankGraph, ranking);

    // check the ranking result for right ranking
    StringBuffer errorMessage = new StringBuffer();
    boolean rankingNotOK = checkRanking(rankGraph, ranking, errorMessage);
    if (rankingNotOK)
    {
      System.out.println("Error in Ranking:" + errorMessage.toString());
    } else
    {
      if (debug) System.out.println(errorMessage.toString());
    }

    if (debug) ranking.print("\t", "Ranking before split:");

    // split long edges, so that every edge connects only neighbour layers
    splitLongEdges(rankGraph, ranking);

    return rankGraph;
  }


  private void rankDAG(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking)
  {
    boolean debug = globalDebug;
    if (debug) System.out.println("=== rankDAG === ");

    // 1.) Process through topological ordering the vertices 
    // remember: all ancestor vertices of v have been processed
    // 2.) compute the length of the longest path from the start vertex to v and store 
    // this as the entry order of v

    Map<IESERenderer, Integer> longestPathDistanceMap = new HashMap<IESERenderer, Integer>();
    ArrayList<IESERenderer> topoSortedVertices = new ArrayList<IESERenderer>();

    TopologicalOrderIterator<IESERenderer, IESEEdgeRenderer> topoOrder = new TopologicalOrderIterator<IESERenderer, IESEEdgeRenderer>(graph);
    while (topoOrder.hasNext())
    {
      IESERenderer vertex = topoOrder.next();
      topoSortedVertices.add(vertex);
    }
    // check topological sorting
    for (int i = 0; i < topoSortedVertices.size(); i++)
    {
      IESERenderer vertex = topoSortedVertices.get(i);
      List<IESERenderer> children = Graphs.successorListOf(graph, vertex);
      for (IESERenderer child : children)
      {
        int childIndex = topoSortedVertices.indexOf(child);
        if (childIndex < i) System.out.println("Wrong topological sorting:" + child + " before " + vertex);
      }
    }

    // initialize map
    for (IESERenderer vertex : graph.vertexSet())
    {
      // Every vertex starts at 0, so all sources of this subgraph land on rank 0. Separate
      // subgraphs reuse the same rank indices and share layers.
      longestPathDistanceMap.put(vertex, 0);
    }

    for (IESERenderer v : topoSortedVertices)
    {
      int vLength = longestPathDistanceMap.get(v);

      for (IESEEdgeRenderer outEdge : graph.outgoingEdgesOf(v))
      {
        // IESERenderer w: all outgoing vertices of v
        IESERenderer w = outEdge.getTarget();
        int wLength = longestPathDistanceMap.get(w);

        // Topological order guarantees every predecessor of w has been final before w is updated,
        // so one pass yields the longest path length. For edges a->b, a->c, c->b with order a, c,
        // b: b first gets 1 from a, then 2 from c. That leaves edge a->b spanning two ranks, to be
        // split later.
        if (wLength <= vLength + 1)
        {
          longestPathDistanceMap.put(w, vLength + 1);
        }
      }
    }
    // assign the ranking
    for (IESERenderer vertex : graph.vertexSet())
    {
      int rank = longestPathDistanceMap.get(vertex);
      ranking.setRank(vertex, rank);
    }
    if (debug) System.out.println("=== DONE rankDAG === ");
  }

  /**
   * ranks the given graph beginning from root vertex taking care on edge order adjust ranks etc.
   */
  private void rankGraph(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking)
  {
    boolean debug = globalDebug;
    if (debug) System.out.println("=== rankGraph === ");
    if (debug) IESEGraph.printGraph(graph, "\t", "Subgraph:");

    // a subgraph without the root vertex starts at the first edge source (like createRootVertex)
    IESERenderer startVertex = graph.containsVertex(rootVertex) ? rootVertex : graph.edgeSet().iterator().next().getSource();
    ranking.setRank(startVertex, 0);

    ArrayList<IESEEdgeRenderer> outEdges = new ArrayList<IESEEdgeRenderer>();
    Stack<IESEEdgeRenderer> stack = new Stack<IESEEdgeRenderer>();

    // push all outgoing edges of root vertex into stack
    outEdges.clear();
    // The DFS starts only at the start vertex, so vertices not reachable from it stay unranked here and
    // checkRanking reports them.
    outEdges.addAll(graph.outgoingEdgesOf(startVertex));
    // put most right edge on top of the stack
    for (int i = outEdges.size() - 1; i >= 0; i--)
    {
      IESEEdgeRenderer outEdge = outEdges.get(i);
      // Edges are pushed last-to-first, so the first edge in outgoingEdgesOf order is popped
      // first.
      stack.push(outEdge);
    }

    // ranking process
    // take all edges from the stack until it will be empty
    while (!stack.isEmpty())
    {
      // take the top edge from stack
      IESEEdgeRenderer edge = (IESEEdgeRenderer) stack.pop();
      edge.getSource();
      IESERenderer target = (IESERenderer) edge.getTarget();
      // get the actual layer of source vertex of this edge
      int sourceLayer = ranking.getRank(edge.getSource());
      // assign ranking for target node
      if (ranking.isRanked(target))
      {
        // A ranked vertex keeps the rank given by the first DFS path that reached it. An edge to a
        // vertex on a smaller or equal rank stays in place; revertEdges turns it around later when
        // the rank is smaller.
        int targetLayer = ranking.getRank(target);
        // target vertex is exists on lower layer:
        // use a reverted edge
        if (targetLayer <= sourceLayer)
        {
          if (debug) System.out.println("\t" + edge + " gets reverted later");
        }
      } else
      {
        // the target goes one layer below the source
        int desiredLayer = sourceLayer + 1;
        // sourceLayer is read from the ranking on every pop rather than stored with the edge,
        // because setRank may insert a rank at this index.
        setRank(graph, ranking, target, desiredLayer);
        // push all outgoing edges of this target node into stack
        outEdges.clear();
        outEdges.addAll(graph.outgoingEdgesOf(target));
        // put most right edge on top of the stack
        for (int i = outEdges.size() - 1; i >= 0; i--)
        {
          IESEEdgeRenderer outEdge = (IESEEdgeRenderer) outEdges.get(i);
          stack.push(outEdge);
        }
      }
    } // while

    // update according predefined node layers
    if (doUpdateRankingWithPredefinedRanks) updateRankingWithPredefinedRanks(graph, ranking);

    if (debug) System.out.println("=== DONE rankGraph === ");
  }

  /**
   * Predefined ranking (if used at all), only the ranking of the graph nodes are predefined, without any written data structures to store the temp. removed or
   * reverted edges. So the ranking of all nodes in the ranking object have to be checked. For each node, where a predefined rank can be found, the following
   * checks are done:
   * <ol>
   * <li>if predefined rank is bigger than the last rank,
   * <li>if node has no outgoing edges on same rank
   * <li>if node has no incoming edges on same rank
   * </ol>
   * Will the predefined rank be used after all checks return ok.
   */
  private void updateRankingWithPredefinedRanks(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking)
  {
    boolean debug = false;
    if (debug) System.out.println("\t=== updateRankingWithPredefinedRanks === ");

    if (debug) ranking.print("\t\t", "Actual Computed Ranking:");

    // 1.) get all vertices and check if a defined rank exists
    boolean rootVertexIsTemp = this.getRootVertex().hasAttribute(IESEGraphProperties.NODE_IS_TEMP);

    // check if node has a predefined rank
    for (IESERenderer vertex : graph.vertexSet())
    {
      if (vertex.hasAttribute("nodelayer"))
      {
        // A value that is not a number throws NumberFormatException, and a non-String attribute
        // throws ClassCastException. The value -1 means no predefined rank.
        int rank = Integer.valueOf((String) vertex.getAttribute("nodelayer"));
        if (rank != -1)
        {
          // add 1 to the predefined rank, because of the temporary root vertex on the level 0
          if (rootVertexIsTemp) rank++;
          if (debug)
          {
            System.out.println("\t\t" + vertex + " predefinedRank:" + rank);
            System.out.println("\t\t\toutEdges(" + vertex + "):" + graph.outgoingEdgesOf(vertex));
            System.out.println("\t\t\t inEdges(" + vertex + "):" + graph.incomingEdgesOf(vertex));
          }
          // test if this predefined rank can/should be taken over
          boolean usable = true;

          //2.) check if rank is fulfilled all tests
          if (usable && rank > ranking.getLastRank())
          {
            // A requested rank beyond the last one is not used as given. The vertex is placed on
            // the single new rank returned by addRank, and the edge checks below are skipped for
            // it.
            rank = ranking.addRank();
            ranking.setRank(vertex, rank);
            if (debug) System.out.println("\t\t\tadded new final rank=" + rank + " for " + vertex);
            continue;
          }
          if (usable)
          {
            for (IESEEdgeRenderer outEdge : graph.outgoingEdgesOf(vertex))
            {
              // Only a neighbour exactly on the requested rank blocks it. Neighbours on ranks in
              // the wrong direction are accepted and reverted later by revertEdges.
              if (ranking.getRank(outEdge.getTarget()) == rank)
              {
                usable = false;
                System.err.println("\t\t\tcannot used predefined rank " + rank + " for " + vertex + ": horizontal edge " + outEdge);
                break;
              }
            }
          }
          if (usable)
          {
            for (IESEEdgeRenderer inEdge : graph.incomingEdgesOf(vertex))
            {
              if (ranking.getRank(inEdge.getSource()) == rank)
              {
                usable = false;
                System.err.println("\tcannot used predefined rank " + rank + " for " + vertex + ":horizontal edge " + inEdge);
                break;
              }
            }
          }

          // use predefined rank
          if (usable) ranking.setRank(vertex, rank);
        }
      }
    }

    if (debug) ranking.print("\t\t", "Updated Ranking:");
    if (debug) System.out.println("\t=== DONE updateRankingWithPredefinedRanks === ");
  }

  /**
   * Check DAG with JGraphT! We will check here:
   * <ul>
   * <li>has the given directed graph no cycles
   * </ul>
   */
  public boolean isDAG(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph)
  {
    CycleDetector<IESERenderer, IESEEdgeRenderer> cycleDetector = new CycleDetector<IESERenderer, IESEEdgeRenderer>(graph);
    if (cycleDetector.findCycles().size() > 0) return false;
    return true;
  }

  /**
   * print the graph and the ranking result.
   */
  public void print(String prefix, String comment, DirectedGraph<IESERenderer, IESEEdgeRenderer> inputGraph,
      DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking)
  {
    System.out.println(prefix + comment);

    IESEGraph.printGraph(inputGraph, prefix + "\t", "Input Graph:");
    IESEGraph.printGraph(graph, prefix + "\t", "Ranked Graph:");

    System.out.println(prefix + "\tremoved loops:" + loopEdges);

    // edge e was used, sister edges where removed
    System.out.println(prefix + "\tmulti-edges:");
    for (IESEEdgeRenderer usedMultiEdge : multiEdgeMap.keySet())
    {
      System.out.println(prefix + "\t\tused multi-edge:" + usedMultiEdge);
      System.out.println(prefix + "\t\t\tremoved sisters:" + multiEdgeMap.get(usedMultiEdge));
    }

    // key reverted to value
    System.out.println(prefix + "\treverted edges:");
    for (IESEEdgeRenderer orgEdge : orgRevertedEdgeMap.keySet())
    {
      System.out.println(prefix + "\t\t" + orgEdge + " reverted to " + orgRevertedEdgeMap.get(orgEdge));
    }
    if (twoCyclesMap.size() == 0) System.out.println(prefix + "\t2-cycles:none");
    else System.out.println(prefix + "\t2-cycles:");

    for (Set<IESEEdgeRenderer> forwardEdges : twoCyclesMap.keySet())
    {
      Set<IESEEdgeRenderer> backEdges = twoCyclesMap.get(forwardEdges);
      IESEEdgeRenderer forwardEdge = forwardEdges.iterator().next();
      System.out.println(prefix + "\t\t" + forwardEdge.getSource() + "<->" + forwardEdge.getTarget() + ":");
      System.out.println(prefix + "\t\t\t" + forwardEdges + " <-> " + backEdges);
    }
    ranking.print(prefix + "\t", "Ranking:");
  }

  /**
   *  sets the given rank level for the given vertex. Iterates through all rank vertices:
   *  if an edge between an iterated vertex and this given vertex exists you must insert a new rank at the given rank-level, otherwise the rank of the given vertex
   *  can be inserted at the given position
   */
  private void setRank(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking, IESERenderer vertex,
      int rank)
  {
    List<IESERenderer> rankVertices = ranking.getRankVertices(rank);
    // Both a missing rank and an empty rank count as free, and the vertex is placed without
    // inserting.
    if (rankVertices == null)
    {
      ranking.setRank(vertex, rank);
      return;
    }
    if (rankVertices.size() == 0)
    {
      ranking.setRank(vertex, rank);
      return;
    }
    boolean insertRank = false;
    for (IESERenderer rankedVertex : rankVertices)
    {
      for (IESEEdgeRenderer edge : graph.edgesOf(rankedVertex))
      {
        // Both edge directions count, so the vertex never shares a rank with a neighbour.
        // checkRanking would report that as a horizontal edge.
        if (edge.getSource() == vertex || edge.getTarget() == vertex)
        {
          insertRank = true;
          break;
        }
      }
      if (insertRank) break;
    }
    if (insertRank) ranking.insertRank(rank);

    ranking.setRank(vertex, rank);
  }

  /**
   * remove all loop edges.
   */
  protected void removeLoopEdge(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph)
  {
    boolean debug = globalDebug;
    if (debug) System.out.println("=== removeLoopEdge === ");

    loopEdges.clear();
    ArrayList<IESEEdgeRenderer> edgeList = new ArrayList<IESEEdgeRenderer>();
    // This is a copy because edges are removed from the graph inside the loop.
    edgeList.addAll(graph.edgeSet());
    // remove loop edges
    for (IESEEdgeRenderer edge : edgeList)
    {
      if (edge.getSource() == edge.getTarget())
      {
        if (!loopEdges.contains(edge)) loopEdges.add(edge);
        graph.removeEdge(edge);
      }
    }
    if (debug) System.out.println("=== DONE removeLoopEdge === ");
  }

  /**
   * generate map of used multi edges (key is an edge, values all removed corresponding edges). Join edges if at least 2 corresponding edges have the same
   * direction.
   */
  protected void joinMultiEdges(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph)
  {
    boolean debug = globalDebug;
    if (debug) System.out.println("=== joinMultiEdges ===");
    multiEdgeMap.clear();
    ArrayList<IESEEdgeRenderer> edgeList = new ArrayList<IESEEdgeRenderer>();
    edgeList.addAll(graph.edgeSet());

    // map with key:removed edges and value:used edge
    Map<IESEEdgeRenderer, IESEEdgeRenderer> joinedToMap = new HashMap<IESEEdgeRenderer, IESEEdgeRenderer>();

    //--------- 1.) collect all multiple edges (maximal one edge between a pair of vertices)
    for (IESEEdgeRenderer edge : edgeList)
    {
      // skip already handled edges
      if (joinedToMap.get(edge) != null) continue;

      IESERenderer source = edge.getSource();
      IESERenderer target = edge.getTarget();
      // getAllEdges is direction-sensitive, so a->b and b->a are never joined. Such pairs are
      // 2-cycles handled by detectTwoCycles. Example: with e1, e2, e3 all a->b and e1 visited
      // first, e2 and e3 are listed under e1 and skipped when reached.
      Set<IESEEdgeRenderer> multiEdgeSet = graph.getAllEdges(source, target);
      if (multiEdgeSet.size() > 1)
      {
        // used edge
        multiEdgeMap.put(edge, new ArrayList<IESEEdgeRenderer>());

        for (IESEEdgeRenderer multiEdge : multiEdgeSet)
        {
          if (multiEdge == edge) continue;
          // remove corresponding edges
          multiEdgeMap.get(edge).add(multiEdge);
          // corresponding edges
          joinedToMap.put(multiEdge, edge);
        }
      }
    }

    if (debug)
    {
      for (IESEEdgeRenderer multiEdgeUsed : multiEdgeMap.keySet())
      {
        System.out.println("\tused multi-edge:" + multiEdgeUsed + ",removed corresponding:" + multiEdgeMap.get(multiEdgeUsed));
      }
    }

    //--------- 2.) remove corresponding edges
    for (IESEEdgeRenderer usedMultiEdge : multiEdgeMap.keySet())
    {
      // remove corresponding edges
      graph.removeAllEdges(multiEdgeMap.get(usedMultiEdge));
    }

    if (debug) System.out.println("=== DONE joinMultiEdges ===");
  }

  /**
   * removes all sinks(vertices without outgoing edges) and its incoming edges.
   */
  protected void removeSinks(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph)
  {
    boolean debug = globalDebug;
    if (debug) System.out.println("=== removeSinks === ");

    sinkEdges.clear();
    sinks.clear();
    ArrayList<IESEEdgeRenderer> edgeList = new ArrayList<IESEEdgeRenderer>();
    edgeList.addAll(graph.edgeSet());
    // find all sinks
    for (IESERenderer sink : graph.vertexSet())
    {
      if (graph.outDegreeOf(sink) == 0)
      {
        sinks.add(sink);
        // get all incoming edges & remove them
        sinkEdges.addAll(graph.incomingEdgesOf(sink));
      }
    }
    // remove all sink edges: all sinks becomes isolated after removing all sinks
    graph.removeAllEdges(sinkEdges);
    // remove all sinks
    graph.removeAllVertices(sinks);

    if (debug) System.out.println("\tsinks:" + sinks);
    if (debug) System.out.println("\tsinkEdges:" + sinkEdges);

    if (debug) System.out.println("=== DONE removeSinks === ");
  }

  /**
   * Get the connected subgraphs of a graph. Add all found connected graphs in a list and return. The subgraphs are connected and not simple with removed edges
   * of original graph. The subgraphs contains all edges and vertices of the original graph, which are connected.
   */
  protected List<DirectedGraph<IESERenderer, IESEEdgeRenderer>> getConnectedSubgraphs(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph)
  {
    List<DirectedGraph<IESERenderer, IESEEdgeRenderer>> subgraphs = new ArrayList<DirectedGraph<IESERenderer, IESEEdgeRenderer>>();

    // On a directed graph the inspector ignores edge direction, so the sets are weakly connected
    // components. A graph without vertices yields an empty list.
    ConnectivityInspector<IESERenderer, IESEEdgeRenderer> connectivityInspector = new ConnectivityInspector<IESERenderer, IESEEdgeRenderer>(graph);
    List<Set<IESERenderer>> connectedSets = connectivityInspector.connectedSets();
    // only one set, so the whole graph is a connected subgraph
    if (connectedSets.size() == 1)
    {
      // The graph itself is returned here, not a copy.
      subgraphs.add(graph);
      return subgraphs;
    }

    // found more than one connected subgraph, so process all subgraphs

    for (Set<IESERenderer> connectedSet : connectedSets)
    {
      IESEGraph subgraph = new IESEGraph();
      subgraphs.add(subgraph);

      // add vertices to subgraph
      for (IESERenderer vertex : connectedSet)
      {
        subgraph.addVertex(vertex);
      }

      for (IESERenderer vertex : connectedSet)
      {
        for (IESERenderer parent : Graphs.predecessorListOf(graph, vertex))
        {
          // getEdge yields one edge per ordered pair, so with joinMultiEdges off, parallel edges
          // appear only once in a subgraph. Each edge is offered from both of its endpoints, and
          // the second add of the same object has no effect.
          IESEEdgeRenderer edge = (IESEEdgeRenderer) graph.getEdge(parent, vertex);
          subgraph.addEdge(parent, vertex, edge);
        }
        for (IESERenderer child : Graphs.successorListOf(graph, vertex))
        {
          IESEEdgeRenderer edge = (IESEEdgeRenderer) graph.getEdge(vertex, child);
          subgraph.addEdge(vertex, child, edge);
        }
      }
    }
    return subgraphs;
  }

  /**
   * re-adjust the ranking for the sinks
   */
  protected void rankSinks(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking)
  {
    boolean debug = globalDebug;
    if (debug) System.out.println("=== rankSinks === ");
    if (debug) System.out.println("\tsinks:" + sinks);
    if (debug) System.out.println("\tsinkEdges:" + sinkEdges);
    if (debug) ranking.print("\t", "ranking without sinks:");

    // add again all removed vertices and edges to the graph
    for (IESERenderer sink : sinks)
    {
      graph.addVertex(sink);
    }
    for (IESEEdgeRenderer sinkEdge : sinkEdges)
    {
      graph.addEdge(sinkEdge.getSource(), sinkEdge.getTarget(), sinkEdge);
    }

    // add all sinks as a new layer at the end
    int rank = ranking.addRank();
    for (IESERenderer sink : sinks)
    {
      ranking.setRank(sink, rank);
    }

    if (debug) ranking.print("\t", "ranking with sinks:");
    if (debug) System.out.println("=== DONE rankSinks === ");
  }

  protected void optimizeRanking(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking)
  {
    boolean debug = globalDebug;
    if (debug) System.out.println("=== optimizeRanking === ");

    if (debug) System.out.println("=== DONE optimizeRanking === ");
  }

  /**
   * Finds for the given graph those vertices, which have exactly one incoming and one outgoing edge. A candidate vertex will be moved from actual computed rank
   * to the one rank between predecessor and successor ranks. Found vertices will be removed from their actual rank and set again their new computed rank (by
   * keeping every other vertices on their ranks and see the remaining empty ranks to be deleted).
   * 
   * @param graph
   * @param ranking
   */
  private void balanceRanks(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking)
  {
    boolean debug = globalDebug;
    if (debug) System.out.println("\t=== balanceRanks === ");

    ranking.print("\t\t", "act ranking:");

    Map<IESERenderer, Integer> newRankMap = new HashMap<IESERenderer, Integer>();
    boolean reduced = true;
    int iteration = 0;
    boolean balanced = false;
    //1.) collect candidates
    for (IESERenderer vertex : graph.vertexSet())
    {
      // candidates are vertices with exactly one incoming and one outgoing edge
      if (graph.inDegreeOf(vertex) == 1 && graph.outDegreeOf(vertex) == 1)
      {
        if (debug) System.out.println("\t\t\tcandidate:" + vertex);

        // get predecessor and successor and their ranks
        IESERenderer pred = graph.incomingEdgesOf(vertex).iterator().next().getSource();
        IESERenderer succ = graph.outgoingEdgesOf(vertex).iterator().next().getTarget();
        int rank = ranking.getRank(vertex);
        int predRank = ranking.getRank(pred);
        int succRank = ranking.getRank(succ);
        // a) check if best balanced rank is different from the actual rank
        if (predRank != 0 || succRank != ranking.getLastRank()) continue;
        // Example: predecessor on rank 0 and successor on rank 5 give 2.5, which is truncated to
        // rank 2.
        int balancedRank = (int) ((predRank + succRank) / 2.0);
        if (balancedRank == rank) continue;

        if (debug) System.out.println("\t\t\t\t" + iteration + ":can move " + vertex + " from rank " + rank + " to balanced rank " + balancedRank);
        balanced = true;
        // if the new rank is different from actual rank store it
        newRankMap.put(vertex, balancedRank);
      }
    }
    // set the new ranks for all reduced vertices
    for (IESERenderer vertex : newRankMap.keySet())
    {
      ranking.setRank(vertex, newRankMap.get(vertex));
    }
    ranking.removeEmptyRanks();
    if (balanced && debug) ranking.print("\t\t\t", iteration + ":new ranking:");
    if (debug) System.out.println("\t=== DONE balanceRanks === ");
  }

  /**
   * ranking method to rank down the vertices. The aim is to minimize the edge lengths by ranking every vertex as far as possible down.
   * <p>
   * For each vertex find the lowest rank of its successors. For each vertex
   * <ol>
   * <li>if the vertex can be moved to a lower rank, move it directly above its nearest successor
   * <li>delete all empty ranks.
   * </ol>
   * This process will be repeated. Stops if no vertex can be moved anymore.
   * 
   * @param graph
   * @param ranking
   */
  private void rerankDown(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking)
  {
    boolean debug = globalDebug;
    if (debug) System.out.println("\t=== rerankDown === ");

    ranking.print("\t\t", "act ranking:");

    Map<IESERenderer, Integer> newRankMap = new HashMap<IESERenderer, Integer>();
    boolean moved = true;
    int iteration = 0;
    while (moved)
    {
      // stop iteration if no vertex moved to another rank
      moved = false;
      // clear the new rankings from the last iteration
      newRankMap.clear();
      iteration++;
      // start above the bottom rank and iterate up to the top rank

      for (int rank = ranking.getLastRank() - 1; rank >= 0; rank--)
      {
        if (debug) System.out.println("\t\titeration " + iteration + ":rank=" + rank + ",vertices:" + ranking.getRankVertices(rank));

        newRankMap.clear();
        // look for all vertices of actual rank if they can be moved to a lower rank
        for (IESERenderer vertex : ranking.getRankVertices(rank))
        {
          // get min. ranking of all successors
          int minRankSucc = minRankSuccessors(graph, ranking, vertex);
          boolean inTwoCycle = isInvolvedIn2Cycle(vertex);
          // MAX_VALUE means every successor is on the same or a smaller rank, so the vertex cannot
          // move down.
          if (minRankSucc == Integer.MAX_VALUE) continue;

          if (debug) System.out.println("\t\t\t" + vertex + ":minRankSucc=" + minRankSucc + ",inTwoCycle=" + inTwoCycle);

          // if the new rank is different from actual rank store it
          if (minRankSucc - rank > 1)
          {
            // Example: a vertex on rank 1 whose nearest successor is on rank 4 moves to rank 3.
            minRankSucc--;
            if (debug)
              System.out.println("\t\t\t\t" + iteration + ":can move " + vertex + " from rank " + rank + " to max rank " + (minRankSucc));
            newRankMap.put(vertex, minRankSucc);
            moved = true;
          }
        }

        // set the new ranks for all reduced vertices
        for (IESERenderer vertex : newRankMap.keySet())
        {
          ranking.setRank(vertex, newRankMap.get(vertex));
        }
        
        // delete empty ranks (ranks, where actual "moved" vertices have be set in this iteration)
        ranking.removeEmptyRanks();
        if (moved && debug) ranking.print("\t\t\t", iteration + ":new ranking:");
      } //for     
      if (moved && debug) ranking.print("\t\t", iteration + ":new ranking:");
    } //while

    ranking.print("\t\t", "new ranking:");
    if (debug) System.out.println("\t=== DONE rerankDown === ");
  }

  private boolean isInvolvedIn2Cycle(IESERenderer vertex)
  {
    boolean isTwoCycle = false;
    // check if it is involved in this two-cycles
    for (Set<IESEEdgeRenderer> twoCycle : twoCyclesMap.keySet())
    {
      for (IESEEdgeRenderer edge : twoCycle)
      {
        if (edge.getSource() == vertex || edge.getTarget() == vertex)
        {
          isTwoCycle = true;
          break;
        }
      }
    }
    return isTwoCycle;
  }

  private int maxRankPredecessors(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking, IESERenderer vertex)
  {
    int vertexRank = ranking.getRank(vertex);

    // The result stays MIN_VALUE when no predecessor is on a smaller rank.
    int maxRank = Integer.MIN_VALUE;
    // vertex with one incoming edge from the temporary root vertex?
    if (graph.inDegreeOf(vertex) == 1)
    {
      IESERenderer parent = graph.incomingEdgesOf(vertex).iterator().next().getSource();
      // The only child of a temporary root reports its own rank, so it is treated as having
      // nothing above to move toward.
      if (parent.hasAttribute(IESEGraphProperties.NODE_IS_TEMP)) return vertexRank;
    }
    
    for (IESEEdgeRenderer inEdge : graph.incomingEdgesOf(vertex))
    {
      IESERenderer parent = inEdge.getSource();

      int parentRank = ranking.getRank(parent);

      // ignore same rank vertices
      if (parentRank < vertexRank)
      {
        maxRank = Math.max(maxRank, parentRank);
      }
    }
    return maxRank;
  }

  private int minRankSuccessors(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking, IESERenderer vertex)
  {
    int vertexRank = ranking.getRank(vertex);

    int minRank = Integer.MAX_VALUE;
    // vertex has no out edges, return last rank
    if (graph.outDegreeOf(vertex) == 0) return ranking.getLastRank();
    for (IESEEdgeRenderer outEdge : graph.outgoingEdgesOf(vertex))
    {
      IESERenderer child = outEdge.getTarget();

      int childRank = ranking.getRank(child);

      // ignore same rank vertices
      if (childRank > vertexRank) minRank = Math.min(minRank, childRank);
    }

    return minRank;
  }

  /**
   * search a root vertex from the graph. From this root vertex the ranking algorithm begins. If no root vertex can be found, we use the source of the first
   * graph edge as a root vertex. Incoming edges of START vertices are reverted. If more than one start vertex exists, a new temporary common root vertex is
   * created and connected to all start vertices.
   */
  protected IESERenderer createRootVertex(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph)
  {
    boolean debug = globalDebug;
    if (debug) System.out.println("=== createRootVertex === ");

    ArrayList<IESERenderer> startVertices = new ArrayList<IESERenderer>();
    // find all vertices with no incoming edges and all vertices with nodetype "START";
    // in case of START vertices, reverse all incoming edges!
    for (IESERenderer vertex : graph.vertexSet())
    {
      if (graph.inDegreeOf(vertex) == 0)
      {
        // use this vertex as start vertex and root vertex for ranking process
        if (!startVertices.contains(vertex)) startVertices.add(vertex);
      }
      if (vertex.getAttribute("nodetype") != null)
      {
        String nodetype = (String) vertex.getAttribute("nodetype");
        if (nodetype.equalsIgnoreCase("START"))
        {
          // if nodetype is start vertex, then this vertex must be used as a root vertex
          if (!startVertices.contains(vertex)) startVertices.add(vertex);
          if (debug) System.out.println("\tfound START vertex " + vertex);
          // check for incoming edges: in this case reverse them (normally all incoming edges are reverse two-cycle edges)
          List<IESEEdgeRenderer> inEdges = new ArrayList<IESEEdgeRenderer>();
          // This is a copy because revertEdge removes edges from the graph.
          inEdges.addAll(graph.incomingEdgesOf(vertex));
          if (debug) System.out.println("\trevert all incoming edges of " + vertex + ":" + inEdges);
          for (IESEEdgeRenderer inEdge : inEdges)
          {
            // The reverted edges become outgoing edges of the START vertex and are recorded in
            // revertedEdges and orgRevertedEdgeMap.
            revertEdge(graph, inEdge);
          }
        }
      }
    } // vertex iteration

    // Every vertex has an incoming edge here, so the graph has at least one edge unless it is
    // empty. An empty graph makes iterator().next() throw NoSuchElementException, so ranking needs
    // at least one vertex.
    if (startVertices.size() == 0)
    {
      // no vertices without incoming edges: take the first edge's source
      IESERenderer firstVertex = graph.edgeSet().iterator().next().getSource();
      if (debug) System.out.println("\tno candidate found, take first vertex");

      if (debug) System.out.println("=== DONE createRootVertex === ");
      return firstVertex;
    }

    if (startVertices.size() == 1)
    {
      if (debug) System.out.println("\tfound one candidate, take " + startVertices.get(0));

      if (debug) System.out.println("=== DONE createRootVertex === ");
      return startVertices.get(0);
    }

    // create a new common root vertex
    IESERenderer commonRoot = new IESEShapeRenderer("CommonRoot_" + graph.hashCode(), new Rectangle2D.Double(0.0, 0.0, 10.0, 10.0));
    // Later steps read this flag: predefined ranks are shifted by one, and only children of a
    // temporary root are treated as isolated vertices.
    commonRoot.setAttribute(IESEGraphProperties.NODE_IS_TEMP, true);
    graph.addVertex(commonRoot);

    // connect root vertex to all start vertices and mark these edges as temporary
    for (IESERenderer startVertex : startVertices)
    {
      IESEEdgeRenderer edge = new IESEEdgeRenderer(commonRoot, startVertex);
      // splitLongEdge passes this flag on to the dummy vertices of these edges.
      edge.setAttribute(IESEGraphProperties.EDGE_IS_TEMP, true);
      graph.addEdge(commonRoot, startVertex, edge);
    }

    if (debug) System.out.println("\tfound more than one candidate, created new " + commonRoot);

    if (debug) System.out.println("=== DONE createRootVertex === ");
    return commonRoot;
  }

  /**
   * detect all two-cycles and generate a two-cycles ranking map(key: forward edges, value: backward edges).
   */
  private void detectTwoCycles(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph)
  {
    boolean debug = globalDebug;
    if (debug) System.out.println("=== detectTwoCycles === ");

    ArrayList<IESEEdgeRenderer> edgeList = new ArrayList<IESEEdgeRenderer>();
    edgeList.addAll(graph.edgeSet());

    for (IESEEdgeRenderer twoCycleEdge : edgeList)
    {
      IESERenderer source = twoCycleEdge.getSource();
      IESERenderer target = twoCycleEdge.getTarget();

      Set<IESEEdgeRenderer> forwardEdges = graph.getAllEdges(source, target);
      Set<IESEEdgeRenderer> backEdges = graph.getAllEdges(target, source);

      if (backEdges.size() == 0) continue;

      twoCyclesMap.put(forwardEdges, backEdges);

      if (debug) System.out.println("\tdetected 2-cycles " + forwardEdges + " and " + backEdges);
    }

    if (debug) System.out.println("=== DONE detectTwoCycles === ");
  }


  /**
   * check correctness of ranking
   */
  protected boolean checkRanking(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking, StringBuffer errorMessage)
  {
    boolean debug = false;
    if (debug) System.out.println("=== checkRanking === ");
    errorMessage.append("Checked ranking result:");

    boolean error = false;

    if (debug)
    {
      IESEGraph.printGraph(graph, "\t", "Graph:");
      ranking.print("\t", "Ranking:");
    }
    
    // check if all vertices are ranked
    for (IESERenderer vertex : graph.vertexSet())
    {
      if (!ranking.isRanked(vertex))
      {
        errorMessage.append("\n\t" + vertex + " has not been ranked");
        error = true;
      }
    }

    for (int rank = 0; rank <= ranking.getLastRank(); rank++)
    {
      // get the vertices of actual rank
      for (IESERenderer vertex : ranking.getRankVertices(rank))
      {
        for (IESEEdgeRenderer outEdge : graph.outgoingEdgesOf(vertex))
        {
          IESERenderer target = (IESERenderer) graph.getEdgeTarget(outEdge);
          int targetRank = ranking.getRank(target);
          if (targetRank == rank)
          {
            errorMessage.append("\n\t" + outEdge + ":vertex " + vertex + " on layer=" + rank + " and target " + target + " on layer=" + targetRank);
            error = true;
          }
        }
      }
    }
    // check if all vertices below the top rank have an incoming edge
    for (int rank = 1; rank <= ranking.getLastRank(); rank++)
    {
      // get the vertices of actual rank
      for (IESERenderer vertex : ranking.getRankVertices(rank))
      {
        // check if vertices have at least one incoming edge
        if (graph.inDegreeOf(vertex) == 0)
        {
          // add default incoming edge from the root vertex
          IESEEdgeRenderer exraEdge = new IESEEdgeRenderer(getRootVertex(), vertex);
          exraEdge.setAttribute(IESEGraphProperties.EDGE_IS_TEMP, true);
          // This is a side effect of the check. Every vertex below rank 0 without an incoming edge
          // gets a temporary edge from the root vertex. It can span several ranks, which is why
          // checkRanking runs before splitLongEdges.
          graph.addEdge(exraEdge.getSource(), exraEdge.getTarget(), exraEdge);
        }
      }
    }

    if (!error) errorMessage.append("ranking ok.");
    if (debug)
    {
      System.out.println("\t" + errorMessage.toString());
      System.out.println("=== DONE checkRanking === ");
    }
    // The return value is true when an error was found, not when the ranking is correct.
    return error;
  }

  /**
   * revert all edges, where target.layer < source.layer. Horizontal edges are reported.
   */
  protected void revertEdges(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking)
  {
    boolean debug = false;
    if (debug) System.out.println("Ranker:revert edges:");

    // revert all edges, where target.layer < source.layer for all edges!
    List<IESEEdgeRenderer> edges = new ArrayList<IESEEdgeRenderer>();
    // This is a copy because revertEdge removes and adds edges during the loop.
    edges.addAll(graph.edgeSet());
    for (IESEEdgeRenderer edge : edges)
    {
      int srcLayer = ranking.getRank(edge.getSource());
      int dstLayer = ranking.getRank(edge.getTarget());
      // src lower (!!!) as dst
      if (dstLayer < srcLayer)
      {
        if (debug) System.out.println("\trevert edge " + edge + ":");
        IESEEdgeRenderer revEdge = revertEdge(graph, edge);
        if (debug) System.out.println("\treverted edge:" + revEdge);
      } else if (dstLayer == srcLayer)
      {
        // Horizontal edges are only reported and stay unchanged in the graph.
        System.err.println("edge " + edge + " horizontal!");
      }
    }
  }

  /**
   * reverts the given edge.
   * @param graph
   * @param edge edge, which should be reverted, must exist on graph!!!
   * @return the new reverted edge
   */
  protected IESEEdgeRenderer revertEdge(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEEdgeRenderer edge)
  {
    boolean debug = false;
    if (debug) System.out.println("\t\treversing edge " + edge);
    // 1. get edge source and target

    IESERenderer source = edge.getSource();
    IESERenderer target = edge.getTarget();
    // 2. remove original edge
    graph.removeEdge(edge);
    // 3. create new reverted edge (with containing the original edge labeling
    // with prefix 'reverted_'
    String revertedEdgeId = "reverted_" + edge.getData() + "(" + edge.getSource() + "->" + edge.getTarget() + ")";

    // The id uses the toString of the data and of both endpoints. For data e1 from a to b it is
    // reverted_e1(a->b).
    IESEEdgeRenderer revEdge = new IESEEdgeRenderer(revertedEdgeId, target, source);

    // The original edge leaves the graph, and orgRevertedEdgeMap is the only link from it to the
    // new edge.
    graph.addEdge(target, source, revEdge);
    if (debug) System.out.println("\t\t\tadded reverted edge " + revEdge);

    if (debug) System.out.println("\t\t\tset reverted edge data to " + revEdge.getData());
    // 4. mark new edge as reverted and add the edge to other reverted edges
    // together with the original edge
    revEdge.setReverted(true);
    addRevertedEdge(edge, revEdge);
    return revEdge;
  }

  private void addRevertedEdge(IESEEdgeRenderer orgEdge, IESEEdgeRenderer revertedEdge)
  {
    revertedEdges.add(revertedEdge);
    orgRevertedEdgeMap.put(orgEdge, revertedEdge);
  }

  /**
   * getting the reverted representative for the given edge. If
   * <code>null</code> is returned, then the given edge was not a reverted original edge.
   */
  public IESEEdgeRenderer getRevertedEdge(IESEEdgeRenderer orgEdge)
  {
    return (IESEEdgeRenderer) orgRevertedEdgeMap.get(orgEdge);
  }

  /**
   * getting the reverted original edge for the given edge id.
   */
  public IESEEdgeRenderer getRevertedOriginalEdge(Object orgEdgeID)
  {
    for (IESEEdgeRenderer orgEdge : orgRevertedEdgeMap.keySet())
    {
      if (orgEdge.getData().equals(orgEdgeID)) return orgEdge;
    }
    return null;
  }

  /**
   * splits long edges. Marks the sub edges as tells if original edge was reverted
   */
  public void splitLongEdges(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking)
  {
    boolean debug = false;
    // iterate and split all long edges
    ArrayList<IESEEdgeRenderer> outEdges = new ArrayList<IESEEdgeRenderer>();

    new IESEDirectedGraphCrossReducer();
    // The last rank is not visited. After revertEdges, no edge starting there points to a higher
    // rank. Dummies are only ranked on ranks greater than the one being iterated.
    for (int rank = 0; rank < ranking.getLastRank(); rank++)
    {
      // get the vertices of actual rank and split all outgoing edges
      for (IESERenderer vertex : ranking.getRankVertices(rank))
      {
        outEdges.clear();
        // This is a copy because splitLongEdge removes the edge being split.
        outEdges.addAll(graph.outgoingEdgesOf(vertex));

        // split all outgoing edges                   
        for (IESEEdgeRenderer outEdge : outEdges)
        {
          splitLongEdge(graph, ranking, outEdge);
        }
      }
    }
  }

  /**
   * splits the given long edge and adds dummy nodes for every layer between source and target of edge.
   * @param graph the domain graph, on which the given edge exists
   * @param ranking the actual layer/ranking structure
   * @param longEdge the long edge, which should be splitted
   * @return <code>true</code> if the given long edge was successfully splitted or
   * <code>false</code>, if the given edge connects only neighbour layers.
   */
  public boolean splitLongEdge(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking, 
      IESEEdgeRenderer longEdge)
  {
    boolean debug = false;
    
    IESERenderer source = (IESERenderer) graph.getEdgeSource(longEdge);
    IESERenderer target = (IESERenderer) graph.getEdgeTarget(longEdge);
    int sourceLayer = ranking.getRank(source);
    int targetLayer = ranking.getRank(target);
    // Example: source on rank 2 and target on rank 5 give layerDist 3. That means two dummies on
    // ranks 3 and 4 and three sub-edges.
    int layerDist = targetLayer - sourceLayer;
    // only handle long edges
    if (layerDist == 1) return false;

    if (debug) System.out.println("\tsplit edge " + longEdge);
    if (debug) System.out.println("\t\tsourceLayer=" + sourceLayer + ",targetLayer=" + targetLayer + ",layerDist:" + layerDist);

    List<IESEEdgeRenderer> longEdgeList = new ArrayList<IESEEdgeRenderer>();
    // The key is the original edge object, which is removed from the graph below; this map is the
    // only link from it to its sub-edges.
    longEdgeMap.put(longEdge, longEdgeList);

    IESERenderer actSource = source;
    int actLayer = sourceLayer + 1;

    boolean revertedEdge = false;
    revertedEdge = longEdge.isReverted();

    if (debug) System.out.println("\t\t" + longEdge + " is reverted:" + revertedEdge);

    // split edges
    for (int i = 0; i < layerDist - 1; i++)
    {
      // create unique dummy vertices for each long edge
      IESERenderer dummy = new IESEShapeRenderer("d" + i + "[" + longEdge + "]", dummyShape);
      dummy.setAttribute(IESEGraphProperties.NODE_PROP_IS_DUMMY, true);
      // add temp vertex
      if (longEdge.hasAttribute(IESEGraphProperties.EDGE_IS_TEMP)) dummy.setAttribute(IESEGraphProperties.NODE_IS_TEMP, true);
      graph.addVertex(dummy);
      // add edge : don't test loops!
      IESEEdgeRenderer subEdge = (IESEEdgeRenderer) graph.addEdge(actSource, dummy);
      subEdge.setDirected(false);
      if (debug) System.out.println("\t\tmarked subedge " + subEdge + " as directed=" + subEdge.isDirected());

      // set rank of dummy vertices
      ranking.setRank(dummy, actLayer);
      longEdgeList.add(subEdge);
      actSource = dummy;
      actLayer++;
    }
    // last sub edge connects last dummy with original edge target vertex
    IESEEdgeRenderer subEdge = (IESEEdgeRenderer) graph.addEdge(actSource, target);
    subEdge.setDirected(false);
    longEdgeList.add(subEdge);

    // remove the original long edge, then mark the directed sub edge
    graph.removeEdge(longEdge);

    // Exactly one sub-edge carries the direction, and in both branches it is the one touching the
    // original edge's target. For a reverted edge that vertex is this edge's source, so it gets
    // the first sub-edge. Otherwise it is the edge's target, so it gets the last sub-edge.
    if (revertedEdge)
    {
      IESEEdgeRenderer directedSubEdge = longEdgeList.get(0);
      directedSubEdge.setReverted(true);
      directedSubEdge.setDirected(true);
      if (debug) System.out.println("\t\tmarked reverted subedge " + directedSubEdge + " as directed=" + directedSubEdge.isDirected());
    } 
    else
    {
      subEdge.setDirected(true);
      if (debug) System.out.println("\t\tmarked subedge " + subEdge + " as directed=" + subEdge.isDirected());
    }

    if (debug)
    {
      System.out.println("\t\tsplitting edge " + longEdge + " done:");
      System.out.println("\t\t\tsub edges:" + longEdgeList);
      for (IESEEdgeRenderer e : longEdgeList)
      {
        System.out.println("\t\t\t" + e + ":directed=" + e.isDirected());
      }

    }
    return true;
  }

  /**
   * moves isolated vertices (children of a temporary root vertex) down to the rank above their nearest successor. For each moved isolated vertex the incoming
   * edges are removed and a new isolated vertex edge to a candidate parent vertex is created.
   */
  private void handleIsolatedVertices(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking)
  {
    boolean debug = globalDebug;
    boolean debugDetails = false;
    if (debug) System.out.println("=== handleIsolatedVertices === ");
    if (debugDetails) ranking.print("\t", "act ranking:");

    Map<IESERenderer, Integer> newRankMap = new HashMap<IESERenderer, Integer>();

    // find all isolated vertices in the actual ranking, they can move down
    if (rootVertex.hasAttribute(IESEGraphProperties.NODE_IS_TEMP))
    {
      for (IESEEdgeRenderer outEdge : graph.outgoingEdgesOf(rootVertex))
      {
        IESERenderer isolatedVertex = outEdge.getTarget();
        int isolatedVertexRank = ranking.getRank(isolatedVertex);
        int minRank = Integer.MAX_VALUE;
        for (IESEEdgeRenderer edge : graph.outgoingEdgesOf(isolatedVertex))
        {
          minRank = Math.min(minRank, ranking.getRank(edge.getTarget()));
        }
        // A child of the root without outgoing edges stays on its rank.
        if (minRank == Integer.MAX_VALUE) continue;
        // Example: a start vertex on rank 1 whose nearest successor is on rank 4 moves to rank 3.
        if (minRank > isolatedVertexRank + 1)
        {
          newRankMap.put(isolatedVertex, minRank - 1);
        }
      }
    }

    if (newRankMap.size() != 0)
    {
      if (debug) System.out.println("\tisolated vertices:" + newRankMap.keySet());
      for (IESERenderer isolatedVertex : newRankMap.keySet())
      {
        if (debug) System.out.println("\t\tmoved " + isolatedVertex + " to rank " + newRankMap.get(isolatedVertex));
      }

      new IESEDirectedGraphCrossReducer();

      for (IESERenderer isolatedVertex : newRankMap.keySet())
      {
        int newRank = newRankMap.get(isolatedVertex);
        ranking.setRank(isolatedVertex, newRank);
        // Marked so that a moved vertex is never chosen as the new parent of another moved vertex.
        isolatedVertexMap.put(isolatedVertex, true);
      }
    } 
    else
    {
      if (debug) System.out.println("\tno isolated vertices found.");
    }

    if (debugDetails) ranking.print("\t", "new ranking:");

    // handle removed isolated vertex edge and generate new ones for the isolated vertices
    for (IESERenderer isolatedVertex : newRankMap.keySet())
    {
      List<IESEEdgeRenderer> inEdges = new ArrayList<IESEEdgeRenderer>();
      inEdges.addAll(graph.incomingEdgesOf(isolatedVertex));
      // The removed incoming edges, including the temporary edge from the root, are not recorded
      // anywhere.
      graph.removeAllEdges(inEdges);
      if (debugDetails) System.out.println("\tremoved incoming edges of " + isolatedVertex + ":" + inEdges);

      // search for candidate parent vertices
      // search up from each outgoing edge target of vertex
      if (debugDetails) System.out.println("\ttry to find new parent for isolated vertex " + isolatedVertex);

      // The parent is an ancestor of one of the vertex's successors, so the new edge is artificial
      // and marked temporary.
      IESERenderer parent = findIsolatedVertexParent(graph, ranking, isolatedVertex);
      if (debugDetails) System.out.println("\t\tisolated vertex parent found:" + parent);

      IESEEdgeRenderer newEdge = (IESEEdgeRenderer) graph.addEdge(parent, isolatedVertex);
      newEdge.setAttribute(IESEGraphProperties.EDGE_IS_TEMP, true);
      if (debugDetails) System.out.println("\t\tadded new isolated vertex edge " + newEdge);
    }

    if (debugDetails) IESEGraph.printGraph(graph, "\t", "New graph with isolated vertex edges:");
    if (debug && newRankMap.size() > 0) ranking.print("\t", "New ranking:");
    if (debug) System.out.println("=== DONE handleIsolatedVertices === ");
  }

  /**
   * finds a new parent vertex for the given isolated vertex, where its layer is as near as possible above the isolated vertex.
   */
  private IESERenderer findIsolatedVertexParent(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking, IESERenderer isolatedVertex)
  {
    boolean debug = false;

    // search for new parent node for the isolated vertex
    Set<IESEEdgeRenderer> orgIsolatedVertexOutEdges = graph.outgoingEdgesOf(isolatedVertex);
    int isolatedVertexLayer = ranking.getRank(isolatedVertex);

    if (debug) System.out.println("\tfind parent for isolated vertex " + isolatedVertex);
    if (debug) System.out.println("\t\tout edges:" + orgIsolatedVertexOutEdges);

    // Vertices passed in by handleIsolatedVertices always have an outgoing edge, because it
    // skipped those without.
    if (orgIsolatedVertexOutEdges.size() == 0)
    {
      System.err.println("isolated vertex " + isolatedVertex + " without any out edges! Skip it.");
      return null;
    }

    // go up and search for candidate predecessor
    for (int desiredLayer = isolatedVertexLayer - 1; desiredLayer >= 0; desiredLayer--)
    {
      // start search from each out edge target
      for (IESEEdgeRenderer outEdge : orgIsolatedVertexOutEdges)
      {
        // Layers are tried nearest first. For a vertex on rank 3, every successor is searched for
        // a parent on rank 2, then rank 1, then rank 0.
        IESERenderer orgTarget = outEdge.getTarget();
        if (debug) System.out.println("\tstart search from target " + orgTarget);
        IESERenderer parent = findIsolatedVertexParent(graph, ranking, orgTarget, desiredLayer);
        if (parent == null) continue;
        if (debug) System.out.println("\tfound parent for isolated vertex " + isolatedVertex + ":" + parent);

        return parent;
      }
    }
    // no possible parent vertex found
    return null;
  }

  /**
   * this method searches up for a given desired layer of ranking a candidate vertex, which is suitable to be a new parent for the removed isolated vertex.
   */
  private IESERenderer findIsolatedVertexParent(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking, IESERenderer startTarget,
      int desiredLayer)
  {
    boolean debug = false;
    if (debug) System.out.println("\t\tgo up from target " + startTarget);

    // search for connected vertices (parents)
    List<IESERenderer> parents = Graphs.predecessorListOf(graph, startTarget);
    if (debug) System.out.println("\t\t\tparents of " + startTarget + ":" + parents);

    for (IESERenderer possibleParent : parents)
    {
      if (debug) System.out.println("\t\tcheck possible parent:" + possibleParent);
      // if possible parent was already been moved to a new layer, skip it
      if (isolatedVertexMap.get(possibleParent) != null) continue;

      // search while the given desired layer is reached
      int possibleParentLayer = ranking.getRank(possibleParent);

      // a) check if the possible parent is on desired layer. If yes, then return the parent
      if (possibleParentLayer == desiredLayer)
      {
        if (debug) System.out.println("\t\tfound parent:" + possibleParent);

        return possibleParent;
      } 
      else if (possibleParentLayer < desiredLayer)
      {
        if (debug) System.out.println("\t\t" + possibleParent + " beyond desired layer:skip this possible parent");
        // This predecessor is already above the desired layer, and climbing further only reaches
        // smaller ranks.
        continue;
      } 
      else
      {
        // After revertEdges every predecessor is on a smaller rank than its child, so each
        // recursive step climbs at least one rank and the search ends.
        IESERenderer parent = findIsolatedVertexParent(graph, ranking, possibleParent, desiredLayer);
        if (parent != null)
        {
          if (debug) System.out.println("\t\treturn found parent:" + parent);
          return parent;
        }

      }
    }
    // no candidate parent could be found
    return null;
  }

  public IESERenderer getRootVertex()
  {
    return rootVertex;
  }

  public List<IESEEdgeRenderer> getLoopEdges()
  {
    return loopEdges;
  }

  public Map<IESEEdgeRenderer, List<IESEEdgeRenderer>> getMultiEdgeMap()
  {
    return multiEdgeMap;
  }

  public boolean isJoinMultiEdges()
  {
    return joinMultiEdges;
  }

  public void setJoinMultiEdges(boolean joinMultiEdges)
  {
    this.joinMultiEdges = joinMultiEdges;
  }

  public ArrayList<IESEEdgeRenderer> getRevertedEdges()
  {
    return revertedEdges;
  }

  public Map<IESEEdgeRenderer, List<IESEEdgeRenderer>> getLongEdgeMap()
  {
    return longEdgeMap;
  }

  public boolean isDoUpdateRankingWithPredefinedRanks()
  {
    return doUpdateRankingWithPredefinedRanks;
  }

  public void setDoUpdateRankingWithPredefinedRanks(boolean doUpdateRankingWithPredefinedRanks)
  {
    this.doUpdateRankingWithPredefinedRanks = doUpdateRankingWithPredefinedRanks;
  }

  public static void main(String[] argv)
  {
    IESEGraph graph = null;

    Shape shape = new Rectangle2D.Double(0.0, 0.0, 190.0, 110.0);
    Font font = new Font("Arial", Font.BOLD, 24);
    IESEPredefinedVisualGraphs.vertexShape = shape;
    IESEPredefinedVisualGraphs.labelFont = font;
    graph = IESEPredefinedVisualGraphs.createDemoGraph();

    for (IESERenderer vertex : graph.vertexSet())
    {
      double x = vertex.getBoundingBox().getX();
      double y = vertex.getBoundingBox().getY();
      double w = vertex.getBoundingBox().getWidth();
      double h = vertex.getBoundingBox().getHeight();
      // Every box is forced to 200 by 100, whatever the width and height of the demo shape.
      w = 200.0;
      h = 100.0;
      vertex.getBoundingBox().setFrame(x, y, w, h);
    }

    graph.printGraph("", "Graph:");

    IESEDirectedGraphRanking ranking = new IESEDirectedGraphRanking();
    IESEDirectedGraphRanker ranker = new IESEDirectedGraphRanker();
    DirectedGraph<IESERenderer, IESEEdgeRenderer> rankedGraph = ranker.rankLongestPath(graph, ranking);
    ranker.print("", "Ranking Result:", graph, rankedGraph, ranking);

    System.exit(0);
  }

}
