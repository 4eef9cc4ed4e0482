/*
 * Lays out the vertices of a ranked, layered directed graph as the base for concrete coordinate
 * assigners. assignCoordinates copies the input graph, builds per-vertex parent and child lists
 * ordered by their position in the adjacent rank, stacks every rank in a simple first placement
 * along the layout direction, and then calls the subclass hook computeCoordinates. Subclasses read
 * the copied graph, the ranking and the neighbor lists through the protected getters. The spacing
 * helpers shrink gaps next to dummy vertices, and getMedian picks a median neighbor with an
 * optional bias toward dummies.
 */
package iese.inseviz.graph.layout.sugiyama;

import iese.inseviz.graph.IESEGraph;
import iese.inseviz.graph.layout.IESELayoutDirection;
import iese.inseviz.util.IESEListSorter;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graphs;

/**
 * Computes (x,y) coordinates of all vertices of a ranked directed graph.
 */
public abstract class IESEDirectedGraphCoordAssigner {
  /**
   * The caller's graph as passed; the layout works on the copy in graph so the original's
   * structure is left untouched.
   */
  private DirectedGraph<IESERenderer, IESEEdgeRenderer> inputGraph = null;
  private DirectedGraph<IESERenderer, IESEEdgeRenderer> graph = null;
  private IESEDirectedGraphRanking ranking = null;
  private IESELayoutDirection layoutDirection = IESELayoutDirection.DOWN;
  private IESEDirectedGraphCrossReducer crossReduction = null;
  private IESEDirectedGraphRanker ranker = null;
  /**
   * Per ranked vertex, its distinct successors ordered by their index in the next rank; rebuilt on
   * every assignCoordinates run.
   */
  private Map<IESERenderer, List<IESERenderer>> successorMap = new HashMap<IESERenderer, List<IESERenderer>>();
  /**
   * Per ranked vertex, its distinct predecessors ordered by their index in the previous rank;
   * stays empty for rank 0.
   */
  private Map<IESERenderer, List<IESERenderer>> parentMap = new HashMap<IESERenderer, List<IESERenderer>>();
  private double distX = 100;
  private double distY = 100;
  
  /**
   * Scales the gap beside a dummy vertex, e.g. distX 100 times 0.2 gives 20.
   */
  private double dummyDistFactor = 0.2;
  
  /**
   * When an even-sized neighbor list has exactly one dummy among its two middle entries, true
   * makes getMedian return that dummy.
   */
  private boolean preferDummyMedian = true;
  
  protected abstract void computeCoordinates();
  
  public IESEDirectedGraphCoordAssigner(IESELayoutDirection layoutDirection, double distX, double distY) {
    this.layoutDirection = layoutDirection;
    this.distX = distX;
    this.distY = distY;
  }
  
  /**
   * The ranking must be set before computeSuccessorParentMap, which reads it, and
   * computeCoordinates runs last so it sees both the neighbor lists and the first placement.
   */
  public void assignCoordinates(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking) {
    boolean debug = false;
    if (debug) {
      System.out.println("=== assignCoordinates === ");
    }
    inputGraph = graph;
    this.graph = new IESEGraph();
    Graphs.addGraph(this.graph, graph);
    
    this.ranking = ranking;
    computeSuccessorParentMap();
    
    initializeLayerPositions(this.graph, ranking);
    
    computeCoordinates();

    if (debug) {
      System.out.println("=== DONE assignCoordinates === ");
    }
  }

  /**
   * Ranks are visited from 0 upward, and each rank moves one step along the layout direction by
   * its largest vertex extent plus the base gap. Within a rank, vertices keep list order and are
   * packed side by side.
   */
  public void initializeLayerPositions(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking) {
    double x = 0;
    double y = 0;
    
    for (int rank = 0; rank <= ranking.getLastRank(); rank++) {
      List<IESERenderer> layerVertices = ranking.getRankVertices(rank);
      
      // determine max width and max height of all vertices in this layer/rank.
      double maxLayerWidth = 0.0;
      // Only the height matters for UP and DOWN and only the width for LEFT and RIGHT; an empty
      // rank leaves both at 0 but still advances by the base gap.
      double maxLayerHeight = 0.0;
      for (IESERenderer layerVertex : layerVertices) {
        maxLayerWidth = Math.max(maxLayerWidth, layerVertex.getBoundingBox().getWidth());
        maxLayerHeight = Math.max(maxLayerHeight, layerVertex.getBoundingBox().getHeight());
      }
      
      // position vertices, depending on the layout direction
      IESERenderer prevNode = null;
      switch (layoutDirection) {
      case DOWN:
        x = 0;
        prevNode = null;
        for (int i = 0; i < layerVertices.size(); i++) {
          IESERenderer layerVertex = layerVertices.get(i);
          if (i > 0) {
            // The gap uses the current vertex and the one before it, e.g. widths 40 and 60 with
            // distX 100 put the second vertex at x 140 and the third at 300, or at 160 if the
            // third is a dummy.
            x += getDistX(layerVertex, prevNode);
          }
          layerVertex.setPosition(x, y);
          x += layerVertex.getBoundingBox().getWidth();
          prevNode = layerVertex;
        }
        y = y + maxLayerHeight + getDistY();
        break;
      case UP:
        x = 0;
        prevNode = null;
        for (int i = 0; i < layerVertices.size(); i++) {
          IESERenderer layerVertex = layerVertices.get(i);
          if (i > 0) {
            x += getDistX(layerVertex, prevNode);
          }
          // The layer grows upward, so each vertex's bottom edge sits on the running y.
          layerVertex.setPosition(x, y - layerVertex.getBoundingBox().getHeight());
          x += layerVertex.getBoundingBox().getWidth();
          prevNode = layerVertex;
        }
        y = y - maxLayerHeight - getDistY();
        break;
      case LEFT:
        y = 0;
        prevNode = null;
        for (int i = 0; i < layerVertices.size(); i++) {
          IESERenderer layerVertex = layerVertices.get(i);
          if (i > 0) {
            y += getDistY(layerVertex, prevNode);
          }

          // Mirrors UP on the x axis: each vertex's right edge sits on the running x.
          layerVertex.setPosition(x - layerVertex.getBoundingBox().getWidth(), y);
          y += layerVertex.getBoundingBox().getHeight();
          prevNode = layerVertex;
        }
        x = x - maxLayerWidth - getDistX();
        break;
      case RIGHT:
        y = 0;
        prevNode = null;
        for (int i = 0; i < layerVertices.size(); i++) {
          IESERenderer layerVertex = layerVertices.get(i);
          if (i > 0) {
            y += getDistY(layerVertex, prevNode);
          }
          layerVertex.setPosition(x, y);
          y += layerVertex.getBoundingBox().getHeight();
          prevNode = layerVertex;
        }
        x = x + maxLayerWidth + getDistX();
        break;
      // Any other direction sets no positions.
      default:
        break;
      }
    }
  }
    
  protected void computeSuccessorParentMap() {
    boolean debug = false;
    boolean debugDetails = false;
    if (debug) {
      System.out.println("\t=== computeSuccessorMap === ");
    }
    
    if (debug) {
      IESEGraph.printGraph(getGraph(), "\t", "Coord Assigner Graph:");
    }
    
    // Clearing first drops entries from an earlier run; only vertices found in the ranking get
    // lists again.
    successorMap.clear();
    parentMap.clear();
    for (int rank = 0; rank <= ranking.getLastRank(); rank++) {
      List<IESERenderer> rankVertices = ranking.getRankVertices(rank);
      for (IESERenderer vertex : rankVertices) {
        successorMap.put(vertex, new ArrayList<IESERenderer>());
        parentMap.put(vertex, new ArrayList<IESERenderer>());
        computeRankSortedNeighbors(graph, vertex);
      }
    }
    if (debugDetails) {
      for (int rank = 0; rank <= ranking.getLastRank(); rank++) {
        System.out.println("\t\trank " + rank + ":");
        List<IESERenderer> rankVertices = ranking.getRankVertices(rank);
        for (IESERenderer vertex : rankVertices) {
          System.out.println("\t\t\tsuccessors " + vertex + ":" + successorMap.get(vertex));
          System.out.println("\t\t\t   parents " + vertex + ":" + parentMap.get(vertex));
        }
      }
    }
    if (debug) {
      System.out.println("\t=== DONE computeSuccessorMap === ");
    }
  }
  
  /**
   * Deduplicates neighbors so parallel edges count once, then sorts each list by the neighbor's
   * index in the adjacent rank. A neighbor missing from that rank gets index -1 from indexOf.
   */
  protected void computeRankSortedNeighbors(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph,
      IESERenderer vertex) {
    List<Double> pos = new ArrayList<Double>();
    IESEListSorter<IESERenderer> sorter = new IESEListSorter<IESERenderer>();
    int rank = ranking.getRank(vertex);

    // The last rank has no following rank to sort against, so its successor list stays empty.
    if (rank < ranking.getLastRank()) {
      int succRank = rank + 1;
      List<IESERenderer> succRankVertices = ranking.getRankVertices(rank);
      succRankVertices = ranking.getRankVertices(succRank);
      List<IESERenderer> successors = successorMap.get(vertex);
      for (IESERenderer succ : Graphs.successorListOf(graph, vertex)) {
        if (!successors.contains(succ)) {
          successors.add(succ);
        }
      }
      
      for (IESERenderer succ : successors) {
        pos.add((double)succRankVertices.indexOf(succ));
      }
      sorter.setData(successors, pos);
      sorter.sort();
    }

    // Rank 0 has no previous rank, so its parent list stays empty.
    if (rank == 0) {
      return;
    }
    int predRank = rank - 1;
    List<IESERenderer> predRankVertices = ranking.getRankVertices(predRank);
    List<IESERenderer> parents = parentMap.get(vertex);
    // The same key list is reused for the parent sort, so the successor keys must be removed
    // first.
    pos.clear();
    for (IESERenderer pred : Graphs.predecessorListOf(graph, vertex)) {
      if (parentMap.get(vertex) == null) {
        parentMap.put(vertex, new ArrayList<IESERenderer>());
      }
      if (!parents.contains(pred)) {
        parents.add(pred);
      }
    }
    
    for (IESERenderer parent : parents) {
      pos.add((double) predRankVertices.indexOf(parent));
    }
    sorter.setData(parents, pos);
    sorter.sort();
  }
  
  /**
   * Sorts the list in place by index within the rank of its first element, so every entry is
   * expected on that same rank.
   */
  protected void computeRankSortedVertices(List<IESERenderer> neighbors) {
    if (neighbors.size() == 0) {
      return;
    }

    List<Double> pos = new ArrayList<Double>();
    IESEListSorter<IESERenderer> sorter = new IESEListSorter<IESERenderer>();
    int neighborRank = ranking.getRank(neighbors.get(0));
    List<IESERenderer> neighborRankVertices = ranking.getRankVertices(neighborRank);
    for (IESERenderer neighbor : neighbors) {
      pos.add((double) neighborRankVertices.indexOf(neighbor));
    }
    sorter.setData(neighbors, pos);
    sorter.sort();
  }

  /**
   * Returns the live list from parentMap, so changes by the caller alter the stored order; null
   * for a vertex outside the ranking.
   */
  protected List<IESERenderer> getParents(IESERenderer vertex) {
    return parentMap.get(vertex);
  }

  protected List<IESERenderer> getChildren(IESERenderer vertex) {
    return successorMap.get(vertex);
  }

  /**
   * Vertices with no entry count as degree 0 rather than failing.
   */
  protected int getInDegreeOf(IESERenderer vertex) {
    if (parentMap.get(vertex) == null) {
      return 0;
    }
    return parentMap.get(vertex).size();
  }
  
  protected int getOutDegreeOf(IESERenderer vertex) {
    if (successorMap.get(vertex) == null) {
      return 0;
    }
    return successorMap.get(vertex).size();
  }
  
  public double getDistX() {
    return distX;
  }

  /**
   * Uses the reduced gap if the vertex or its right sibling in the ranking is a dummy; a vertex
   * with no right sibling gets the full distX.
   */
  public double getDistX(IESERenderer vertex, IESEDirectedGraphRanking ranking) {
    if (IESEDirectedGraphRanking.isDummy(vertex)) {
      return distX * dummyDistFactor;
    }
    IESERenderer rightSibling = ranking.getRightSibling(vertex);
    
    if (rightSibling == null) {
      return distX;
    }
    if (IESEDirectedGraphRanking.isDummy(rightSibling)) {
      return distX * dummyDistFactor;
    }
    return distX; 
  }

  /**
   * With no sibling, only the vertex itself decides; otherwise a dummy on either side gives distX
   * times dummyDistFactor.
   */
  public double getDistX(IESERenderer vertex, IESERenderer sibling) {
    if (sibling == null) {
      if (IESEDirectedGraphRanking.isDummy(vertex)) {
        return distX * dummyDistFactor;
      }
      return distX;
    }
    if (IESEDirectedGraphRanking.isDummy(sibling)) {
      return distX * dummyDistFactor;
    }
    if (IESEDirectedGraphRanking.isDummy(vertex)) {
      return distX * dummyDistFactor;
    }
    return distX; 
  }
  
  public void setDistX(double distX) {
    this.distX = distX;
  }

  public double getDistY() {
    return distY;
  }
  
  /**
   * Same rule as the ranking-based getDistX, applied to the vertical gap.
   */
  public double getDistY(IESERenderer vertex, IESEDirectedGraphRanking ranking) {
    if (IESEDirectedGraphRanking.isDummy(vertex)) {
      return distY * dummyDistFactor;
    }
    IESERenderer rightSibling = ranking.getRightSibling(vertex);
    if (rightSibling == null) {
      return distY;
    }
    if (IESEDirectedGraphRanking.isDummy(rightSibling)) {
      return distY * dummyDistFactor;
    }
    return distY;
  }

  
  /**
   * Same rule as the sibling-based getDistX, applied to the vertical gap; used for LEFT and RIGHT
   * layouts.
   */
  public double getDistY(IESERenderer vertex, IESERenderer sibling) {
    if (sibling == null) {
      if (IESEDirectedGraphRanking.isDummy(vertex)) {
        return distY * dummyDistFactor;
      }
      return distY;
    }
    if (IESEDirectedGraphRanking.isDummy(sibling)) {
      return distY * dummyDistFactor;
    }
    if (IESEDirectedGraphRanking.isDummy(vertex)) {
      return distY * dummyDistFactor;
    }
    return distY;
  }
  
  public void setDistY(double distY) {
    this.distY = distY;
  }

  public double getDummyDistFactor() {
    return dummyDistFactor;
  }

  public void setDummyDistFactor(double dummyDistFactor) {
    this.dummyDistFactor = dummyDistFactor;
  }
  
  /**
   * Kept only for callers and subclasses; nothing in this class reads it.
   */
  public IESEDirectedGraphCrossReducer getCrossReduction() {
    return crossReduction;
  }
  
  public void setCrossReduction(
      IESEDirectedGraphCrossReducer crossReduction) {
    this.crossReduction = crossReduction;
  }
  
  /**
   * Kept only for callers and subclasses; nothing in this class reads it.
   */
  public IESEDirectedGraphRanker getRanker() {
    return ranker;
  }

  public void setRanker(IESEDirectedGraphRanker ranker) {
    this.ranker = ranker;
  }

  public IESELayoutDirection getLayoutDirection() {
    return layoutDirection;
  }

  public void setLayoutDirection(IESELayoutDirection layoutDirection) {
    this.layoutDirection = layoutDirection;
  }
  
  public IESEDirectedGraphRanking getRanking() {
    return ranking;
  }

  public DirectedGraph<IESERenderer, IESEEdgeRenderer> getGraph() {
    return graph;
  }

  public boolean isPreferDummyMedian() {
    return preferDummyMedian;
  }

  public void setPreferDummyMedian(boolean preferDummyMedian) {
    this.preferDummyMedian = preferDummyMedian;
  }
  
  /**
   * Expects a non-empty list ordered by rank position. Odd sizes return the middle entry, e.g.
   * size 5 gives index 2; even sizes weigh the two middle entries, e.g. size 4 gives indices 1 and
   * 2.
   */
  protected IESERenderer getMedian(List<IESERenderer> vertices) {
    if (vertices.size() == 1) {
      return vertices.get(0);
    }
    
    int mid = vertices.size() / 2;
    
    boolean takeLeftMedian = true;
    if (vertices.size() % 2 == 1) {
      return vertices.get(mid);
    }
    IESERenderer leftMedian = vertices.get(mid - 1);
    IESERenderer rightMedian = vertices.get(mid);
    
    boolean leftMedianIsDummy = IESEDirectedGraphRanking.isDummy(leftMedian);
    boolean rightMedianIsDummy = IESEDirectedGraphRanking.isDummy(rightMedian);
    
    // Exactly one of the two middle entries is a dummy, so preferDummyMedian decides whether that
    // dummy or the real vertex is returned.
    if (leftMedianIsDummy && !rightMedianIsDummy) {
      if (this.preferDummyMedian) {
        return leftMedian;
      }
      else {
        return rightMedian;
      }
    }
    else if (!leftMedianIsDummy && rightMedianIsDummy) {
      if (this.preferDummyMedian) {
        return rightMedian;
      }
      else {
        return leftMedian;
      }
    }
    
    
    // Both middle entries are dummies or both are real vertices, so the left one is returned.
    if (takeLeftMedian) {
      return leftMedian;
    }
    else {
      return rightMedian;
    }
  }
  
}
