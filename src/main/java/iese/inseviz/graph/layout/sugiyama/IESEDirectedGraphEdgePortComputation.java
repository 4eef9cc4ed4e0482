/*
 * Places the attachment points (ports) of edges on the boxes of their source and target vertices
 * in a layered graph layout. computeEdgePorts runs a fixed sequence: it resets the per-vertex
 * maps, builds sorted in- and out-edge lists, adds self-loop edges to the graph, assigns port
 * sides from the layout direction, then distributes port coordinates and reports edges left
 * without one. A port coordinate is a position along the axis across the layer flow (x for
 * UP/DOWN, y for LEFT/RIGHT), stored on the edge both as an attribute and as a weight relative to
 * the box. Distribution walks the layers in rank order, tries to give each edge the same
 * coordinate at both ends so it is drawn straight, then recentres or repacks the ports that were
 * not straightened.
 */
package iese.inseviz.graph.layout.sugiyama;

import iese.inseviz.graph.layout.IESEEdgePortSide;
import iese.inseviz.graph.layout.IESELayoutDirection;
import iese.inseviz.util.IESEListSorter;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.jgrapht.DirectedGraph;

/**
 * Computes the port positions of the edges of a layered directed graph.
 */
public class IESEDirectedGraphEdgePortComputation {

  /**
   * Graph ranking.
   */
  private IESEDirectedGraphRanking ranking = null;

  /**
   * Edges from vertex to itself.
   */
  private List<IESEEdgeRenderer> loopEdges = null;

  /**
   * Defines layout direction.
   */
  private IESELayoutDirection layoutDirection = null;

  /**
   * If true, try to straighten edges.
   */
  private boolean doStraightenAllEdges = true;

  /**
   * Each port requires a port bar of minimal length. <br>
   * portDistance is the spacing distance between two such bars.
   */
  private double portDistance = 20;

  /**
   * The distance from the end of the vertex-geometry to the first port bar.
   */
  private double portEndDistance = 5;

  /**
   * Out-edge and in-edge lists per vertex, built by computeEdgeMaps without loop edges and sorted
   * by the opposite vertex's coordinate; list order is the order in which ports are laid along the
   * box, and an edge's index splits its neighbours into previous and remaining ones.
   */
  private Map<IESERenderer, ArrayList<IESEEdgeRenderer>> vertexOutEdgeMap = new Hashtable<IESERenderer, ArrayList<IESEEdgeRenderer>>();
  private Map<IESERenderer, ArrayList<IESEEdgeRenderer>> vertexInEdgeMap = new Hashtable<IESERenderer, ArrayList<IESEEdgeRenderer>>();
  /**
   * Next free port coordinate on the source and target side of each vertex; filled lazily by
   * getFreeSourcePos/getFreeTargetPos with the box start plus portEndDistance and advanced past
   * each port placed in distributePorts.
   */
  private Map<IESERenderer, Double> freeSourcePosMap = new HashMap<IESERenderer, Double>();
  private Map<IESERenderer, Double> freeTargetPosMap = new HashMap<IESERenderer, Double>();
  /**
   * First edge, in processing order, that was placed straight out of or into each vertex;
   * movePreceedingFirstStraightEdges packs the earlier list entries against its port, and a vertex
   * without an entry is centred instead.
   */
  private Map<IESERenderer, IESEEdgeRenderer> firstStraightOutEdgeMap = new Hashtable<IESERenderer, IESEEdgeRenderer>();
  private Map<IESERenderer, IESEEdgeRenderer> firstStraightInEdgeMap = new Hashtable<IESERenderer, IESEEdgeRenderer>();

  public IESEDirectedGraphEdgePortComputation(IESELayoutDirection layoutDirection) {
    this.layoutDirection = layoutDirection;
  }

  /**
   * Empties all per-vertex state so that a later call of computeEdgePorts does not reuse free
   * positions or straight edges left over from an earlier graph.
   */
  private void clear(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph) {
    vertexOutEdgeMap.clear();
    vertexInEdgeMap.clear();
    freeSourcePosMap.clear();
    freeTargetPosMap.clear();
    firstStraightOutEdgeMap.clear();
    firstStraightInEdgeMap.clear();
  }

  /**
   * The steps depend on this order: the edge maps are built before loop edges join the graph, so
   * the lists stay free of loops; port sides are set after insertion, so loops get sides too; the
   * final check runs over the whole edge set, loops included. The passed graph is changed by
   * insertLoopEdges.
   */
  public void computeEdgePorts(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, IESEDirectedGraphRanking ranking, List<IESEEdgeRenderer> loopEdges) {
    this.ranking = ranking;
    this.loopEdges = loopEdges;
    clear(graph);
    computeEdgeMaps(graph);
    insertLoopEdges(graph);
    computePortSides(graph);
    distributePorts(graph);
    // Missing coordinates are only printed to standard error; the method still returns normally.
    String errorMessage = checkPortAssignment(graph);
    if (errorMessage != null) {
      System.err.println(errorMessage);
    }
  }

  /**
   * Loop edges take the next free source slot for both ends. When straightening is off, every
   * vertex is simply centred. Otherwise edges are visited layer by layer in getLayerEdges order;
   * each edge gets either one shared coordinate at both ends, if computeNodeIntersection finds an
   * overlap and the space checks pass, or its own next free source and target coordinates. Either
   * way the free positions move past the new ports, so later edges of the same vertex land further
   * along.
   */
  private void distributePorts(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph) {
    boolean debug = false;

    // layout loop edges first
    for (IESEEdgeRenderer loopEdge : loopEdges) {
      IESERenderer source = loopEdge.getSource();
      IESERenderer target = loopEdge.getTarget();
      // A loop's target is its source, so the source's free slot is used at both ends; both maps
      // are advanced because source and target sides are tracked apart.
      double pos = getFreeSourcePos(source);
      setSourcePortCoord(loopEdge, pos);
      setTargetPortCoord(loopEdge, pos);
      freeSourcePosMap.put(source, pos + computePortDistance(loopEdge));
      freeTargetPosMap.put(target, pos + computePortDistance(loopEdge));
      if (debug) {
        System.out.println("loop " + loopEdge + ":port pos = " + pos + ",nextFreeSourcePos=" + freeSourcePosMap.get(source));
      }
    }

    // Returning here skips straightening; loop ports set above survive because loop edges are
    // absent from the lists that centerEdges walks.
    if (!doStraightenAllEdges) {
      for (IESERenderer vertex : graph.vertexSet()) {
        centerEdges(vertex, false);
        centerEdges(vertex, true);
      }
      return;
    }

    // Layers are handled from rank 0 upward, so edges leaving lower ranks claim free positions on
    // their targets before edges from later ranks do.
    for (int layer = 0; layer < ranking.getRankCount(); layer++) {
      ArrayList<IESEEdgeRenderer> edges = getLayerEdges(graph, layer);
      for (IESEEdgeRenderer edge : edges) {
        if (debug) {
          System.out.println("distribute ports of edge " + edge);
        }
        IESERenderer source = edge.getSource();
        IESERenderer target = edge.getTarget();
        double sourcePos = getFreeSourcePos(source);
        double targetPos = getFreeTargetPos(target);
        if (debug) {
          System.out.println("\tfreeSourcePos=" + sourcePos);
          System.out.println("\tfreeTargetPos=" + targetPos);
        }

        // straighten edge, if possible
        double[] minMax = computeNodeIntersection(edge);
        // A null result means the two boxes share no usable span along the cross axis, so the edge
        // keeps its free positions and is drawn bent.
        if (minMax != null) {
          double min = minMax[0];
          double max = minMax[1];
          double mid = ((max + min)) / 2.0d;
          if (debug) {
            System.out.println("\tstraightable");
          }

          // pos starts at the free source position and changes only in the cases below. Example
          // with the span 145..175 (mid 160): free positions 105 and 145 give pos 160; free
          // positions 165 and 145 lie past the middle but below 175, so pos becomes 165; a free
          // position of 180 leaves pos at the free source position.
          double pos = sourcePos;
          if ((mid < sourcePos) || (mid < targetPos)) {
            // the middle of the intersection cannot be reached from the free port positions
            if (sourcePos < max && targetPos < max) {
              // we can reach part of the vertex
              pos = Math.max(sourcePos, targetPos);
            } else {
              // cannot reach the vertex - keep current port
            }
          } else {
            // hit the middle of the intersection
            pos = mid;
          }
          // With a dummy at either end, the span is the dummy's own box (or, for two dummies, the
          // shrunk overlap), and its midpoint is used regardless of the free positions.
          if (IESEDirectedGraphRanking.isDummy(source) || IESEDirectedGraphRanking.isDummy(target)) {
            // hit the middle of the intersection
            pos = min + (max - min) / 2.0d;
            if (debug) {
              System.out.println("\t\tsource or target is dummy");
            }
          }
          // The straight coordinate is taken only if, at both source and target, this port plus
          // all later list entries still end before the far box end and the earlier entries still
          // fit before it; otherwise source and target keep their separate free positions.
          if (!enoughSpaceForRemaining(edge, pos) || !enoughSpaceForPreceeding(edge, pos)) {
            // does not fit into the geometry of the vertex - keep all ports
          } else {
            sourcePos = pos;
            targetPos = pos;
            // Only the first straight edge per vertex is recorded; later straight edges of the
            // same vertex do not replace it.
            if (firstStraightOutEdgeMap.get(source) == null) {
              firstStraightOutEdgeMap.put(source, edge);
            }
            if (firstStraightInEdgeMap.get(target) == null) {
              firstStraightInEdgeMap.put(target, edge);
            }
          }
        }
        if (debug) {
          System.out.println("\tassigned source pos:" + sourcePos);
          System.out.println("\tassigned target pos:" + targetPos);
        }
        setSourcePortCoord(edge, sourcePos);
        setTargetPortCoord(edge, targetPos);
        // Advancing by this edge's own spacing keeps the next port of the same vertex from
        // overlapping this one; after a straightened edge the free position jumps past the
        // straight coordinate.
        freeSourcePosMap.put(source, sourcePos + computePortDistance(edge));
        freeTargetPosMap.put(target, targetPos + computePortDistance(edge));

      }
    }

    // center remaining edges
    for (IESERenderer vertex : graph.vertexSet()) {
      // A side with no straight edge gets its ports recentred, discarding the free-position
      // placement above; with a straight edge, only the ports listed before it are repacked and
      // later ones keep their positions.
      IESEEdgeRenderer firstStraightOutEdge = firstStraightOutEdgeMap.get(vertex);
      if (firstStraightOutEdge == null) {
        centerEdges(vertex, false);
      } else {
        movePreceedingFirstStraightEdges(vertex, false);
      }
      IESEEdgeRenderer firstStraightInEdge = firstStraightInEdgeMap.get(vertex);
      if (firstStraightInEdge == null) {
        centerEdges(vertex, true);
      } else {
        movePreceedingFirstStraightEdges(vertex, true);
      }

    }

  }

  /**
   * The edge's two endpoints are passed to the three-argument overload; the span comes back as
   * {min, max}, or null when no straight line is possible.
   */
  private double[] computeNodeIntersection(IESEEdgeRenderer edge) {
    double[] nodeIntersectionArea = { 0, 0 };
    IESERenderer source = edge.getSource();
    IESERenderer target = edge.getTarget();
    boolean probablyStraightLine = computeNodeIntersection(source, target, nodeIntersectionArea);
    if (probablyStraightLine) {
      return nodeIntersectionArea;
    }
    return null;
  }

  /**
   * Returns the cached next free source coordinate, initialising it on first use to the box start
   * along the cross axis plus portEndDistance, e.g. x 100 gives 105 for UP or DOWN.
   */
  private double getFreeSourcePos(IESERenderer vertex) {
    Double pos = freeSourcePosMap.get(vertex);
    if (pos != null) {
      return pos;
    }
    vertex.getBoundingBox();
    switch (layoutDirection) {
    case DOWN:
      pos = vertex.getPositionX() + portEndDistance;
      break;
    case UP:
      pos = vertex.getPositionX() + portEndDistance;
      break;
    case LEFT:
      pos = vertex.getPositionY() + portEndDistance;
      break;
    case RIGHT:
      pos = vertex.getPositionY() + portEndDistance;
      break;
    }
    freeSourcePosMap.put(vertex, pos);
    return pos;
  }

  /**
   * Same rule as getFreeSourcePos, but kept in a separate map so the in-ports and out-ports of one
   * vertex are packed independently.
   */
  private double getFreeTargetPos(IESERenderer vertex) {
    Double pos = freeTargetPosMap.get(vertex);
    if (pos != null) {
      return pos;
    }
    vertex.getBoundingBox();
    switch (layoutDirection) {
    case DOWN:
      pos = vertex.getPositionX() + portEndDistance;
      break;
    case UP:
      pos = vertex.getPositionX() + portEndDistance;

      break;
    case LEFT:
      pos = vertex.getPositionY() + portEndDistance;

      break;
    case RIGHT:
      pos = vertex.getPositionY() + portEndDistance;

      break;
    }
    freeTargetPosMap.put(vertex, pos);
    return pos;
  }

  /**
   * Return true, if a straight connecting line is possible. The intersection
   * range is written to minMax.
   */
  protected boolean computeNodeIntersection(IESERenderer source, IESERenderer target, double[] minMax) {
    // For two real vertices, or two dummies, the span is the overlap of both boxes shrunk by
    // portEndDistance at each end; e.g. DOWN, source x 100 width 80 and target x 140 width 100
    // give min max(105,145)=145 and max min(175,235)=175. When exactly one end is a dummy, the
    // span is the dummy's whole box, but only if that box lies inside the real box with
    // portEndDistance to spare on both sides.
    boolean debug = false;
    Rectangle2D srcBB = (Rectangle2D)source.getBoundingBox();
    Rectangle2D dstBB = (Rectangle2D)target.getBoundingBox();
    double srcBBx = source.getPositionX();
    double srcBBy = source.getPositionY();
    double srcBBwidth = srcBB.getWidth();
    double srcBBheight = srcBB.getHeight();
    double dstBBx = target.getPositionX();
    double dstBBy = target.getPositionY();
    double dstBBwidth = dstBB.getWidth();
    double dstBBheight = dstBB.getHeight();

    boolean sourceIsDummy = IESEDirectedGraphRanking.isDummy(source);
    boolean targetIsDummy = IESEDirectedGraphRanking.isDummy(target);
    double min = 0;
    double max = 0;

    if (debug) {
      System.out.println("\t\t\tnode intersection " + source + "->" + target);
    }
    switch (layoutDirection) {
    case DOWN:
    case UP:
      if ((sourceIsDummy) && (!targetIsDummy)) {
        // The pair 1, -1 is a preset with max below min, so the result is false unless the
        // containment test below overwrites it.
        min = 1;
        max = -1;
        if (((dstBBx + portEndDistance) <= srcBBx) && (srcBBx + srcBBwidth <= (dstBBx + dstBBwidth) - portEndDistance)) {
          // source inside target: a virtual edge may use a straight line
          min = srcBBx;
          max = srcBBx + srcBBwidth;
        }
        if (debug) {
          System.out.println("\t\t\t\tsource is dummy,target not:min=" + min + ",max=" + max);
        }
      } else if ((!sourceIsDummy) && (targetIsDummy)) {
        min = 1;
        max = -1;
        if (((srcBBx + portEndDistance) <= dstBBx) && (dstBBx + dstBBwidth <= (srcBBx + srcBBwidth) - portEndDistance)) {
          // target inside source: a virtual edge may use a straight line
          min = dstBBx;
          max = dstBBx + dstBBwidth;
        }
        if (debug) {
          System.out.println("\t\t\t\ttarget is dummy,source not:min=" + min + ",max=" + max);
        }
      } else {
        min = Math.max(srcBBx + portEndDistance, dstBBx + portEndDistance);
        max = Math.min(srcBBx + srcBBwidth - portEndDistance, dstBBx + dstBBwidth - portEndDistance);
        if (debug) {
          System.out.println("\t\t\t\ttarget is no dummy,source is no dummy:min=" + min + ",max=" + max);
        }
      }
      break;
    case LEFT:
    case RIGHT:
      if ((sourceIsDummy) && (!targetIsDummy)) {
        min = 1;
        max = -1;
        if (((dstBBy + portEndDistance) <= srcBBy) && (srcBBy + srcBBheight <= (dstBBy + dstBBheight) - portEndDistance)) {
          // source inside target: a virtual edge may use a straight line
          min = srcBBy;
          max = srcBBy + srcBBheight;
        }
        if (debug) {
          System.out.println("\t\t\t\tsource is dummy,target not:min=" + min + ",max=" + max);
        }
      } else if ((!sourceIsDummy) && (targetIsDummy)) {
        min = 1;
        max = -1;
        if (((srcBBy + portEndDistance) <= dstBBy) && (dstBBy + dstBBheight <= (srcBBy + srcBBheight) - portEndDistance)) {
          // target inside source: a virtual edge may use a straight line
          min = dstBBy;
          max = dstBBy + dstBBheight;
        }
        if (debug) {
          System.out.println("\t\t\t\ttarget is dummy,source not:min=" + min + ",max=" + max);
        }
      } else {
        min = Math.max(srcBBy + portEndDistance, dstBBy + portEndDistance);
        max = Math.min(srcBBy + srcBBheight - portEndDistance, dstBBy + dstBBheight - portEndDistance);
        if (debug) {
          System.out.println("\t\t\t\ttarget is no dummy,source is no dummy:min=" + min + ",max=" + max);
        }
      }
      break;
    }
    // Equal min and max still count as a straight line; minMax is written only when true is
    // returned.
    if (max < min) {
      if (debug) {
        System.out.println("\t\t\t\tmax<min:no intersection");
      }
      return false;
    } else {

      minMax[0] = min;
      minMax[1] = max;
      return true;
    }
  }

  /**
   * Collects one line per missing source or target coordinate over all graph edges and returns
   * null when nothing is missing, so the caller tests for null instead of an empty string.
   */
  private String checkPortAssignment(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph) {
    String errorMessage = "";
    for (IESEEdgeRenderer edge : graph.edgeSet()) {
      Object srcPortCoord = edge.getAttribute(IESEGraphProperties.EDGE_PROP_SOURCE_PORT_COORD);
      Object dstPortCoord = edge.getAttribute(IESEGraphProperties.EDGE_PROP_TARGET_PORT_COORD);
      if (srcPortCoord == null) {
        errorMessage += "\n\tedge port computation:no source port coord defined for " + edge.getSource() + " in edge " + edge;
      }
      if (dstPortCoord == null) {
        errorMessage += "\nedge port computation:no target port coord defined for " + edge.getTarget() + " in edge " + edge;
      }
    }
    return errorMessage.isEmpty() ? null : errorMessage;
  }

  /**
   * Computes the in and out edge lists of each vertex, without loop edges, and
   * sorts them according to the position of the opposite vertex.
   */
  private void computeEdgeMaps(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph) {
    // The lists are new ArrayLists filled from the graph's edge sets, so removing loops and
    // sorting do not touch the graph.
    for (IESERenderer vertex : graph.vertexSet()) {
      vertexOutEdgeMap.put(vertex, new ArrayList<IESEEdgeRenderer>());
      vertexInEdgeMap.put(vertex, new ArrayList<IESEEdgeRenderer>());
      vertexOutEdgeMap.get(vertex).addAll(graph.outgoingEdgesOf(vertex));
      vertexInEdgeMap.get(vertex).addAll(graph.incomingEdgesOf(vertex));
    }
    // Every loop edge's source and target must be a graph vertex, since their lists are looked up
    // without a null check.
    for (IESEEdgeRenderer edge : loopEdges) {
      vertexOutEdgeMap.get(edge.getSource()).remove(edge);
      vertexInEdgeMap.get(edge.getTarget()).remove(edge);
    }

    IESEListSorter<IESEEdgeRenderer> sorter = new IESEListSorter<IESEEdgeRenderer>();
    // positions is filled in the same order as edges so that each edge is paired with the
    // coordinate of its opposite vertex; it is cleared before each list is processed.
    ArrayList<Double> positions = new ArrayList<Double>();
    for (IESERenderer vertex : graph.vertexSet()) {
      positions.clear();
      ArrayList<IESEEdgeRenderer> edges = vertexOutEdgeMap.get(vertex);
      // Lists of zero or one edge need no ordering.
      if (edges.size() > 1) {
        // we need to order the edges
        for (IESEEdgeRenderer edge : edges) {
          IESERenderer target = edge.getTarget();
          target.getBoundingBox();
          switch (layoutDirection) {
          case DOWN:
          case UP:
           positions.add(target.getPositionX());
           break;
          case LEFT:
          case RIGHT:
            positions.add(target.getPositionY());
            break;
          }
        }
        // The sorter receives the edges and their positions index by index; the resulting order is
        // what later code treats as the port order along the box.
        sorter.setData(edges, positions);
        sorter.sort();
      }
      positions.clear();
      edges = vertexInEdgeMap.get(vertex);
      if (edges.size() > 1) {
        // we need to order the edges
        for (IESEEdgeRenderer edge : edges) {
          IESERenderer source = edge.getSource();
          source.getBoundingBox();
          switch (layoutDirection) {
          case DOWN:
          case UP:
            positions.add(source.getPositionX());
            break;
          case LEFT:
          case RIGHT:
            positions.add(source.getPositionY());
            break;
          }
        }
        sorter.setData(edges, positions);
        sorter.sort();
      }
    }
  }

  /**
   * Adds self-loops from the caller's loop list to the graph after the edge maps were built;
   * entries whose source and target differ, or that are already in the graph, are skipped, so
   * repeated calls add nothing twice.
   */
  private void insertLoopEdges(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph) {
    for (IESEEdgeRenderer loopEdge : loopEdges) {
      if (loopEdge.getSource() != loopEdge.getTarget()) {
        continue;
      }
      IESERenderer loopVertex = loopEdge.getSource();
      if (graph.containsEdge(loopEdge)) {
        continue;
      }
      graph.addEdge(loopVertex, loopVertex, loopEdge);
    }
  }

  /**
   * Set port sides of edges according to the layout direction. In direction
   * left, the source port side is west for example.
   */
  private void computePortSides(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph) {
    for (IESEEdgeRenderer edge : graph.edgeSet()) {
      edge.setSourcePortSide(IESEEdgePortSide.SOUTH);
      // Each direction pairs opposite sides, with the source side facing the layer flow: DOWN
      // gives SOUTH to NORTH, RIGHT gives EAST to WEST.
      switch (layoutDirection) {
      case DOWN:
        edge.setSourcePortSide(IESEEdgePortSide.SOUTH);
        edge.setTargetPortSide(IESEEdgePortSide.NORTH);
        break;
      case UP:
        edge.setSourcePortSide(IESEEdgePortSide.NORTH);
        edge.setTargetPortSide(IESEEdgePortSide.SOUTH);
        break;
      case LEFT:
        edge.setSourcePortSide(IESEEdgePortSide.WEST);
        edge.setTargetPortSide(IESEEdgePortSide.EAST);
        break;
      case RIGHT:
        edge.setSourcePortSide(IESEEdgePortSide.EAST);
        edge.setTargetPortSide(IESEEdgePortSide.WEST);
        break;
      }
    }
  }

  /**
   * Return list of all edges starting in layer.
   */
  private ArrayList<IESEEdgeRenderer> getLayerEdges(DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, int layer) {
    // An edge is added once even if it is reached again; the order follows getRankVertices and
    // then each vertex's sorted out-list, which fixes the order in which distributePorts
    // straightens edges.
    ArrayList<IESEEdgeRenderer> edgeList = new ArrayList<IESEEdgeRenderer>();
    for (IESERenderer layerVertex : ranking.getRankVertices(layer)) {
      for (IESEEdgeRenderer outEdge : vertexOutEdgeMap.get(layerVertex)) {
        if (!edgeList.contains(outEdge)) {
          edgeList.add(outEdge);
        }
      }
    }
    return edgeList;
  }

  /**
   * The position at the size for a vertex refers to the upper left corner.
   *
   * @param edge
   * @param pos
   *          Distance in pixels from the upper left corner
   */
  private void setSourcePortCoord(IESEEdgeRenderer edge, double pos) {
    // pos becomes a fraction of the box along the cross axis, e.g. pos 140 on a box at x 100 with
    // width 80 gives 0.5; the other weight is fixed per direction (1 for DOWN and RIGHT, 0 for UP
    // and LEFT). The absolute pos is also stored as the source-port attribute that
    // checkPortAssignment and movePreceedingFirstStraightEdges read.
    IESERenderer source = edge.getSource();
    Rectangle2D srcBB = (Rectangle2D)source.getBoundingBox();
    double srcBBx = source.getPositionX();
    double srcBBy = source.getPositionY();
    double srcBBwidth = srcBB.getWidth();
    double srcBBheight = srcBB.getHeight();
    switch (layoutDirection) {
    case DOWN: {
      double srcW = (pos - srcBBx) / srcBBwidth;
      edge.setSourcePortWeights(srcW, 1);
      break;
    }
    case UP: {
      double srcW = (pos - srcBBx) / srcBBwidth;
      edge.setSourcePortWeights(srcW, 0);
      break;
    }
    case LEFT: {
      double srcW = (pos - srcBBy) / srcBBheight;
      edge.setSourcePortWeights(0, srcW);
      break;
    }
    case RIGHT: {
      double srcW = (pos - srcBBy) / srcBBheight;
      edge.setSourcePortWeights(1, srcW);
      break;
    }
    }
    edge.setAttribute(IESEGraphProperties.EDGE_PROP_SOURCE_PORT_COORD, pos);

  }

  /**
   * The position at the size for a vertex refers to the upper left corner.
   *
   * @param edge
   * @param pos
   *          Distance in pixels from the upper left corner
   */
  private void setTargetPortCoord(IESEEdgeRenderer edge, double pos) {
    // Mirrors setSourcePortCoord, with the fixed weight reversed for each direction (0 for DOWN
    // and RIGHT, 1 for UP and LEFT), so the target port lies on the side opposite the source
    // port's.
    IESERenderer target = edge.getTarget();
    Rectangle2D dstBB = (Rectangle2D)target.getBoundingBox();
    double dstBBx = target.getPositionX();
    double dstBBy = target.getPositionY();
    double dstBBwidth = dstBB.getWidth();
    double dstBBheight = dstBB.getHeight();
    switch (layoutDirection) {
    case DOWN: {
      double dstW = (pos - dstBBx) / dstBBwidth;
      edge.setTargetPortWeights(dstW, 0);
      break;
    }
    case UP: {
      double dstW = (pos - dstBBx) / dstBBwidth;
      edge.setTargetPortWeights(dstW, 1);
      break;
    }
    case LEFT: {
      double dstW = (pos - dstBBy) / dstBBheight;
      edge.setTargetPortWeights(1, dstW);
      break;
    }
    case RIGHT: {
      double dstW = (pos - dstBBy) / dstBBheight;
      edge.setTargetPortWeights(0, dstW);
      break;
    }
    }
    edge.setAttribute(IESEGraphProperties.EDGE_PROP_TARGET_PORT_COORD, pos);
  }

  /**
   * Checks, if there is enough space for the remaining ports of the vertices.
   *
   * @param edge
   * @param straightPos
   * @return true, if there is space for the in and out edges
   */
  private boolean enoughSpaceForRemaining(IESEEdgeRenderer edge, double straightPos) {
    // The source side is checked first, then the target side; both must fit.
    if (!enoughSpaceForRemaining(edge, straightPos, false)) {
      return false;
    }
    if (!enoughSpaceForRemaining(edge, straightPos, true)) {
      return false;
    }
    return true;
  }

  /**
   * Checks, if there is enough space for the preceding ports of the vertices.
   *
   * @param edge
   * @param straightPos
   * @return true, if there is space for the in and out edges
   */
  private boolean enoughSpaceForPreceeding(IESEEdgeRenderer edge, double straightPos) {
    if (!enoughSpaceForPreceeding(edge, straightPos, false)) {
      return false;
    }
    if (!enoughSpaceForPreceeding(edge, straightPos, true)) {
      return false;
    }
    return true;
  }

  /**
   * Checks, if there is enough space to the end for remaining edges.
   *
   * @param edge
   * @param straightPos
   * @return true, if there is space
   */
  private boolean enoughSpaceForRemaining(IESEEdgeRenderer edge, double straightPos, boolean in) {
    IESERenderer vertex = null;
    if (in) {
      vertex = edge.getTarget();
    } else {
      vertex = edge.getSource();
    }

    // Dummy vertices impose no limit.
    if (IESEDirectedGraphRanking.isDummy(vertex)) {
      return true;
    }
    ArrayList<IESEEdgeRenderer> remainingEdges = new ArrayList<IESEEdgeRenderer>();
    getRemainingEdges(vertex, edge, in, remainingEdges);

    double lastPortPos = straightPos + remainingEdges.size() * portDistance;
    // The last port ends at straightPos plus this edge's spacing plus each later entry's spacing;
    // e.g. straightPos 160, spacing 10 each and two later edges give 190, which exceeds a box at x
    // 100 with width 80 (limit 175), so the check fails.
    lastPortPos = straightPos + computePortDistance(edge);
    for (IESEEdgeRenderer remEdge : remainingEdges) {
      lastPortPos += computePortDistance(remEdge);
    }
    Rectangle2D bb = (Rectangle2D)vertex.getBoundingBox();
    double maxPossiblePortPos = 0;
    switch (layoutDirection) {
    case DOWN:
      maxPossiblePortPos = vertex.getPositionX() + bb.getWidth() - portEndDistance;
      break;
    case UP:
      maxPossiblePortPos = vertex.getPositionX() + bb.getWidth() - portEndDistance;
      break;
    case LEFT:
      maxPossiblePortPos = vertex.getPositionY() + bb.getHeight() - portEndDistance;
      break;
    case RIGHT:
      maxPossiblePortPos = vertex.getPositionY() + bb.getHeight() - portEndDistance;
      break;
    }
    if (lastPortPos > maxPossiblePortPos) {
      return false;
    }
    return true;

  }

  /**
   * Checks, if there is enough space to the begin for preceeding edges.
   *
   * @param edge
   * @param straightPos
   * @return true, if there is space
   */
  private boolean enoughSpaceForPreceeding(IESEEdgeRenderer edge, double straightPos, boolean in) {
    IESERenderer vertex = null;
    if (in) {
      vertex = edge.getTarget();
    } else {
      vertex = edge.getSource();
    }
    if (IESEDirectedGraphRanking.isDummy(vertex)) {
      return true;
    }
    ArrayList<IESEEdgeRenderer> previousEdges = new ArrayList<IESEEdgeRenderer>();
    getPreviousEdges(vertex, edge, in, previousEdges);

    double firstPortPos = straightPos - previousEdges.size() * portDistance;
    // Mirror image: subtract this edge's spacing and that of each earlier entry from straightPos
    // and require the result to stay at or after the box start plus portEndDistance; e.g. 160
    // minus three spacings of 10 is 130, which fits a box starting at 100 (limit 105).
    firstPortPos = straightPos - computePortDistance(edge);
    for (IESEEdgeRenderer prevEdge : previousEdges) {
      firstPortPos -= computePortDistance(prevEdge);
    }
    vertex.getBoundingBox();
    double minPossiblePortPos = 0;
    switch (layoutDirection) {
    case DOWN:
     minPossiblePortPos=vertex.getPositionX()+portEndDistance;
      break;
    case UP:
      minPossiblePortPos=vertex.getPositionX()+portEndDistance;
      break;
    case LEFT:
      minPossiblePortPos=vertex.getPositionY()+portEndDistance;
      break;
    case RIGHT:
      minPossiblePortPos=vertex.getPositionY()+portEndDistance;
      break;
    }
    if (firstPortPos < minPossiblePortPos) {
      return false;
    }
    return true;
  }

  /**
   * Collects the entries after edge in the vertex's sorted in- or out-list; if edge is not in the
   * list, indexOf gives -1 and the whole list is returned.
   */
  private void getRemainingEdges(IESERenderer vertex, IESEEdgeRenderer edge, boolean in, ArrayList<IESEEdgeRenderer> remainingEdges) {
    remainingEdges.clear();
    ArrayList<IESEEdgeRenderer> edges = null;
    if (in) {
      edges = vertexInEdgeMap.get(vertex);
    } else {
      edges = vertexOutEdgeMap.get(vertex);
    }
    int edgeIndex = edges.indexOf(edge);
    for (int i = edgeIndex + 1; i < edges.size(); i++) {
      remainingEdges.add(edges.get(i));
    }
  }

  /**
   * Collects the entries before edge in the sorted list; an edge absent from the list yields an
   * empty result.
   */
  private void getPreviousEdges(IESERenderer vertex, IESEEdgeRenderer edge, boolean in, ArrayList<IESEEdgeRenderer> previousEdges) {
    previousEdges.clear();
    ArrayList<IESEEdgeRenderer> edges = null;
    if (in) {
      edges = vertexInEdgeMap.get(vertex);
    } else {
      edges = vertexOutEdgeMap.get(vertex);
    }
    int edgeIndex = edges.indexOf(edge);
    for (int i = 0; i < edgeIndex; i++) {
      previousEdges.add(edges.get(i));
    }
  }

  /**
   * Distribute ports of the incoming or outgoing edges around the center of
   * the vertex.
   *
   * @param vertex
   *          node whose edge ports are distributed
   * @param in
   *          true for incoming, false for outgoing edges
   */
  private void centerEdges(IESERenderer vertex, boolean in) {
    boolean debug = false;
    if (debug) {
      System.out.println("\tcenterEdges(" + vertex + ",in=" + in + "):");
    }
    // A vertex with no edges on the requested side is left alone.
    if ((!in) && (vertexOutEdgeMap.get(vertex).size() == 0)) {
      if (debug) {
        System.out.println("\t\tno out edges of " + vertex);
      }
      return;
    }
    if ((in) && (vertexInEdgeMap.get(vertex).size() == 0)) {
      if (debug) {
        System.out.println("\t\tno in edges of " + vertex);
      }
      return;
    }
    // first check if the vertex is a dummy
    if (IESEDirectedGraphRanking.isDummy(vertex)) {
      // For a dummy, only the first edge of the list gets a port, placed at the box midpoint, and
      // the method returns.
      Rectangle2D srcBB = (Rectangle2D)vertex.getBoundingBox();
      double pos = 0;
      switch (layoutDirection) {
      case DOWN:
        pos = vertex.getPositionX() + srcBB.getWidth() / 2.0d;
        break;
      case UP:
        pos = vertex.getPositionX() + srcBB.getWidth() / 2.0d;

        break;
      case LEFT:
        pos = vertex.getPositionY() + srcBB.getHeight() / 2.0d;
        break;
      case RIGHT:
        pos = vertex.getPositionY() + srcBB.getHeight() / 2.0d;
        break;
      }
      if (in) {
        setTargetPortCoord(vertexInEdgeMap.get(vertex).get(0), pos);
        if (debug) {
          System.out.println("\tcenter " + vertexInEdgeMap.get(vertex).get(0) + " targetPortCoord:"
              + vertexInEdgeMap.get(vertex).get(0).getAttribute(IESEGraphProperties.EDGE_PROP_TARGET_PORT_COORD));
        }
      } else {
        setSourcePortCoord(vertexOutEdgeMap.get(vertex).get(0), pos);
        if (debug) {
          System.out.println("\tcenter " + vertexOutEdgeMap.get(vertex).get(0) + " sourcePortCoord:"
              + vertexOutEdgeMap.get(vertex).get(0).getAttribute(IESEGraphProperties.EDGE_PROP_SOURCE_PORT_COORD));
        }
      }
      return;
    }
    ArrayList<IESEEdgeRenderer> edges = null;
    if (in) {
      edges = vertexInEdgeMap.get(vertex);
    } else {
      edges = vertexOutEdgeMap.get(vertex);
    }
    if (debug) {
      System.out.println("\t\tedges:" + edges);
    }
    Rectangle2D bb = (Rectangle2D)vertex.getBoundingBox();
    double midPos = 0;
    switch (layoutDirection) {
    case DOWN:
      midPos = vertex.getPositionX() + bb.getWidth() / 2.0d;
      break;
    case UP:
      midPos = vertex.getPositionX() + bb.getWidth() / 2.0d;
      break;
    case LEFT:
      midPos = vertex.getPositionY() + bb.getHeight() / 2.0d;
      break;
    case RIGHT:
      midPos = vertex.getPositionY() + bb.getHeight() / 2.0d;
      break;
    }

    // divide the free distance on each side
    double pos = midPos;
    // we first set edges before the center
    int mid = edges.size() / 2;
    // Even count: the centre falls in the gap between the two middle ports; e.g. midPos 150 and
    // two edges of spacing 10 put edge 0 at 145 and edge 1 at 155. Odd count: the middle edge
    // takes midPos, so three edges of spacing 10 land at 140, 150 and 160. Ports on each side are
    // laid outward from the middle using each edge's own spacing.
    if ((edges.size() % 2) == 0) { // even
      // set positions for edges before center
      // the center is inbetween the space of the two middle edges
      pos = midPos - computePortDistance(edges.get(mid)) / 2.0d;
      for (int i = mid - 1; i >= 0; i--) {
        IESEEdgeRenderer edge = (IESEEdgeRenderer)edges.get(i);
        if (in) {
          setTargetPortCoord(edge, pos);
        } else {
          setSourcePortCoord(edge, pos);
        }
        pos -= computePortDistance(edge);
      }
      // set positions for edges after center
      pos = midPos + computePortDistance(edges.get(mid)) / 2.0d;
      for (int i = mid; i < edges.size(); i++) {
        IESEEdgeRenderer edge = (IESEEdgeRenderer)edges.get(i);
        if (in) {
          setTargetPortCoord(edge, pos);
        } else {
          setSourcePortCoord(edge, pos);
        }
        pos += computePortDistance(edge);
      }
    } else {
      // the middle edge crosses the center
      // set positions for edges before center
      pos = midPos - computePortDistance(edges.get(mid));
      for (int i = mid - 1; i >= 0; i--) {
        IESEEdgeRenderer edge = (IESEEdgeRenderer)edges.get(i);
        if (in) {
          setTargetPortCoord(edge, pos);
        } else {
          setSourcePortCoord(edge, pos);
        }
        pos -= computePortDistance(edge);
      }
      IESEEdgeRenderer midEdge = (IESEEdgeRenderer)edges.get(mid);
      if (in) {
        setTargetPortCoord(midEdge, midPos);
      } else {
        setSourcePortCoord(midEdge, midPos);
      }
      // set positions for edges after center
      pos = midPos + computePortDistance(edges.get(mid));
      for (int i = mid + 1; i < edges.size(); i++) {
        IESEEdgeRenderer edge = (IESEEdgeRenderer)edges.get(i);
        if (in) {
          setTargetPortCoord(edge, pos);
        } else {
          setSourcePortCoord(edge, pos);
        }
        pos += computePortDistance(edge);
      }
    }

    // finally set the ports of loops
    switch (layoutDirection) {
    // Loop ports, if any are in the list, restart at the box start plus portEndDistance and
    // overwrite their centred positions.
    case DOWN:
      pos = vertex.getPositionX() + portEndDistance;
      break;
    case UP:
      pos = vertex.getPositionX() + portEndDistance;
      break;
    case LEFT:
      pos = vertex.getPositionY() + portEndDistance;
      break;
    case RIGHT:
      pos = vertex.getPositionY() + portEndDistance;

      break;
    }
    for (IESEEdgeRenderer edge : edges) {
      if (edge.getSource() == edge.getTarget()) {
        if (in) {
          setTargetPortCoord(edge, pos);
        } else {
          setSourcePortCoord(edge, pos);
        }
        pos += computePortDistance(edge);
      }
    }
    return;

  }

  /**
   * Places the edges preceding the first straight edge of the vertex directly
   * before the port of that straight edge.
   */
  private void movePreceedingFirstStraightEdges(IESERenderer vertex, boolean in) {
    IESEEdgeRenderer firstStraightEdge = null;
    if (in) {
      firstStraightEdge = firstStraightInEdgeMap.get(vertex);
    } else {
      firstStraightEdge = firstStraightOutEdgeMap.get(vertex);
    }
    if (firstStraightEdge == null) {
      return;
    }
    ArrayList<IESEEdgeRenderer> previousEdges = new ArrayList<IESEEdgeRenderer>();
    getPreviousEdges(vertex, firstStraightEdge, in, previousEdges);
    if (previousEdges.size() == 0) {
      return;
    }
    // The earlier entries are packed in reverse: the nearest one sits one straight-edge spacing
    // before the straight port, and each further one moves down by its own spacing; e.g. a
    // straight port at 160 with spacings of 10 puts them at 150, 140 and so on. The attribute must
    // already have been set by distributePorts, since the cast unboxes it.
    double straightPos = 0;
    if (in) {
      straightPos = (Double)firstStraightEdge.getAttribute(IESEGraphProperties.EDGE_PROP_TARGET_PORT_COORD);
    } else {
      straightPos = (Double)firstStraightEdge.getAttribute(IESEGraphProperties.EDGE_PROP_SOURCE_PORT_COORD);
    }
    double pos = straightPos - computePortDistance(firstStraightEdge);
    for (int i = previousEdges.size() - 1; i >= 0; i--) {
      IESEEdgeRenderer prevEdge = previousEdges.get(i);
      if (in) {
        setTargetPortCoord(prevEdge, pos);
      } else {
        setSourcePortCoord(prevEdge, pos);

      }
      pos -= computePortDistance(prevEdge);
    }
  }

  /**
   * Calculates the spacing a port of the given edge requires.
   *
   * @param edge
   *          current edge
   * @return product of the edge width and the arrow width scale
   */
  protected double computePortDistance(IESEEdgeRenderer edge) {
    // E.g. edge width 2 with arrow scale 5 gives a spacing of 10; port-to-port steps in this class
    // use this product, so a zero width or scale stacks ports on one coordinate.
    double edgeWidth = edge.getEdgeWidth();
    double edgeArrowHeightScale = edge.getArrowEdgeWidthScale();
    double dist = edgeArrowHeightScale * edgeWidth;
    return dist;
  }

  public double getPortEndDistance() {
    return portEndDistance;
  }

  /**
   * The margin kept free at both box ends; a new value affects the first free positions, the
   * straight-line spans and the space checks of the next computeEdgePorts call.
   */
  public void setPortEndDistance(double portEndDistance) {
    this.portEndDistance = portEndDistance;
  }

  /**
   * Defines layout direction.
   */
  public IESELayoutDirection getLayoutDirection() {
    return layoutDirection;
  }

  /**
   * Defines layout direction.
   */
  public void setLayoutDirection(IESELayoutDirection layoutDirection) {
    this.layoutDirection = layoutDirection;
  }

  /**
   * If true, try to straighten edges.
   */
  public boolean isDoStraightenAllEdges() {
    return doStraightenAllEdges;
  }

  /**
   * If true, try to straighten edges.
   */
  public void setDoStraightenAllEdges(boolean doStraightenEdges) {
    // Takes effect at the next computeEdgePorts call; false skips straightening and centres all
    // non-loop ports.
    this.doStraightenAllEdges = doStraightenEdges;
  }
}
