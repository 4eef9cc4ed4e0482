package iese.inseviz.visualization.renderer.sunburst;

import iese.inseviz.graph.IESETree;
import iese.inseviz.graph.util.IESETreeLeveling;
import iese.inseviz.visualization.geometry.IESECircleGeometry;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;
import iese.inseviz.visualization.renderer.stroke.IESEBasicStroke;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graphs;
import org.jgrapht.alg.BellmanFordShortestPath;

/**
 * Control polygon for edge bundling.
 */
class EBControlPolygon<V,E> {
    /**
     * Sunburst properties
     */
    private IESESunburstProperties<V,E> sunburstProperties = null;

    /**
     * Computed ranking of rank and its corresponding radius
     */
    private Map<Integer, Double> outerRankRadiusMap = null;
    private Map<Integer, Double> innerRankRadiusMap = null;

    /**
     * Computed control points for vertices and edges.
     */
    private Map<V, Point2D.Double> vertexCtrlPointMap = null;
    /**
     * Index 0 is always the source vertex's point. Layouts are [source, target], [source,
     * midpoint, leaf] for leaves on the last rank, and [source, target, ring points...] for leaves
     * above it. Vertex entries are the same objects as in vertexCtrlPointMap.
     */
    private Map<E, Point2D.Double[]> pathCtrlPointMap = null;

    /**
     * Computed shortest path in the middle.
     * Source vertex is the root vertex!
     */
    private BellmanFordShortestPath<V, E> pathFinder = null;

    /**
     * Leaf information in segments:
     * - segment root -> leaves in segment
     * - leaf -> leaf-height (with leaf-rank = max. rank)
     */
    private Map<V, List<V>> segmentLeafMap = new HashMap<V, List<V>>();
    private Map<V, Integer> leafHeightMap = new HashMap<V, Integer>();

    /**
     * Renderers for all control points and paths including fixed rings.
     */
    private List<IESERenderer> rendererList = new ArrayList<IESERenderer>();
    /**
     * A TreeMap needs mutually comparable keys; every id built in this class is a String.
     * Update-mode lookups by id rely on getData() returning the id passed to the renderer at
     * creation.
     */
    private Map<Object, IESERenderer> renderMap = new TreeMap<Object, IESERenderer>();

    /**
     * Constructs and create new sunburst control polygon.
     *
     * @param _sunbProps
     */
    public EBControlPolygon(final IESESunburstProperties<V, E> _sunbProps) {
        sunburstProperties = _sunbProps;

        // compute shortest path from root vertex in middle to all other vertices
        DirectedGraph<V, E> tree = sunburstProperties.getDataTree();
        V treeRoot = sunburstProperties.getDataTreeRootVertex();

        // compute path finder
        // - path finder of root instance (treeRoot) enables:
        //  - find least common ancestor of two vertices
        //  - find path: ancestor-to-descendant (if there exists one)
        pathFinder = new BellmanFordShortestPath(tree, treeRoot);

        // Must run after pathFinder is set, since computePathCtrlPoints reads every leaf's root
        // path from it. In a tree each vertex has exactly one path from the root, so the shortest
        // path is the ancestor chain.
        computeControlPolygon();
    }

    /**
     * Full computation of the control polygon.
     */
    public void computeControlPolygon() {
        // Order matters: segmentLeafMap drives the edge walk, radii feed the points, and the edge
        // arrays hold the vertex point objects, so renderers must come last. Renderers are
        // built anew; rendererList and renderMap are cleared first.
        rendererList.clear();
        renderMap.clear();
        collectLeafInfo(sunburstProperties.getDataTree());
        computeRankRadii();
        computeCtrlPoints(false);
        computePathCtrlPoints(false);
        createRenderers(false);
    }

    /**
     * Partial update of the control polygon:
     * Call computeControlPolygon() to do a full
     * recomputation.
     *
     * Partially updates the renderers.
     * Path ranking needs not to be updated.
     */
    public void updateControlPolygon() {
        // Leaf info and ring radii are not recomputed, so only changed start angles and extents
        // show up. Every vertex and edge must already have map entries, or the in-place updates
        // hit null.
        computeCtrlPoints(true);
        computePathCtrlPoints(true);
        createRenderers(true);
    }

    /**
     * Compute radius of each rank in the tree.
     * The root rank does exist but actually is not be possible
     *   to being be displayed in this approach.
     *
     * Fills in outerRankRadiusMap and innerRankRadiusMap.
     */
    private void computeRankRadii() {
        // Example: rootRadius 50, defaultSize 20, lastRank 3 gives outer radii rank1=110,
        // rank2=90, rank3=70. The inner radii are 23.33, 46.67 and 70.
        outerRankRadiusMap = new HashMap<Integer, Double>();
        innerRankRadiusMap = new HashMap<Integer, Double>();
        IESETreeLeveling<V, E> ranking = sunburstProperties.getDataTreeLeveling();
        int lastRank = ranking.getLastLevel();
        double innerRadius = sunburstProperties.getRootRadius();

        // outer rank radii
        for (int rank = 1; rank <= lastRank; rank++) {
            // Outer rings shrink as rank grows: rank 1 is widest and lastRank sits one defaultSize
            // outside the root radius.
            double rankRadius = innerRadius + (lastRank - rank + 1) * sunburstProperties.getDefaultSize();
            outerRankRadiusMap.put(rank, rankRadius);
        }

        // inner rank radii
        double lastRankRadius = outerRankRadiusMap.get(lastRank);
        // lastRank must be at least 1, or get(0) is null and unboxing fails. The inner rings split
        // the last outer radius into lastRank equal steps.
        double innerRankRadiusDistance = lastRankRadius / lastRank;
        for (int rank = 0; rank <= lastRank; rank++) {
            // Inner rings grow with rank, and inner(lastRank) equals outer(lastRank), so both sets
            // of rings meet there.
            double rankRadius = lastRankRadius - (lastRank - rank + 0) * innerRankRadiusDistance;
            innerRankRadiusMap.put(rank, rankRadius);
        }
    }

    /**
     * Compute 2D control point coordinate of each vertex in tree
     * - is put in control point map
     *
     * @param update
     */
    private void computeCtrlPoints(final boolean update) {
        if (!update) {
            // initialize control point map
            vertexCtrlPointMap = new HashMap<V, Point2D.Double>();
        }

        // compute control point of each vertex
        IESETreeLeveling<V, E> ranking = sunburstProperties.getDataTreeLeveling();
        int lastRank = ranking.getLastLevel();

        // remaining ranks:
        // - start from 1 instead from 0, since 0 is the root rank!
        for (int rank = 1; rank <= lastRank; rank++) {
            // get rank informations
            double innerRankRadius = innerRankRadiusMap.get(rank);
            for (V vertex : ranking.getLevelVertices(rank)) {
                // angle from allotted space (angle & range)
                // - offset by half angle range -> bottom & center of allotted space
                double startAngle = sunburstProperties.getStartAngle(vertex);
                double angleExtent = sunburstProperties.getAngleExtent(vertex);
                double angle = startAngle + (angleExtent / 2.0);
                // Negated so that angles run counter-clockwise on screen, where Java2D y points
                // down. The same negation is used for every point on a bisector, so they stay
                // consistent.
                double angleRad = Math.toRadians(-angle);

                // done: calculate control point postion on control polygon ring of this vertex
                double x = innerRankRadius * Math.cos(angleRad);
                double y = innerRankRadius * Math.sin(angleRad);
                if (!update) {
                    vertexCtrlPointMap.put(vertex, new Point2D.Double(x, y));
                } else {
                    // Mutated in place rather than replaced, because the edge arrays and the path
                    // arrays hold these same objects.
                    vertexCtrlPointMap.get(vertex).x = x;
                    vertexCtrlPointMap.get(vertex).y = y;
                }
            }
        }

        // tree root: set position = relative origin of displaycoordinates (0,0)
        if (!update) {
            // The root is not in ranks 1..lastRank, so it is placed separately at the origin.
            vertexCtrlPointMap.put(sunburstProperties.getDataTreeRootVertex(), new Point2D.Double(0.0, 0.0));
        } else {
            vertexCtrlPointMap.get(sunburstProperties.getDataTreeRootVertex()).x = 0.0;
            vertexCtrlPointMap.get(sunburstProperties.getDataTreeRootVertex()).y = 0.0;
        }
    }

    /**
     * Compute control path control point postions of each edge in tree.
     * Summit around center = on angle bisector of vertex (target) cluster -
     *   needs angle of its allotted space.
     * Interpolate intermediate ones equally distant -
     *   - need rank radii of all ranks along the path and
     *   - angle of summit to being on that angle bisector.
     *   - is put in control point map
     *
     * Update mode: be aware of sollid edge endpoints in the middle!
     *              no new map will be created!
     *
     * @param update
     */
    private void computePathCtrlPoints(final boolean update) {
        // Create mode fills each edge once. Update mode rewrites the existing arrays in place,
        // keeping their length, so the set of leaves and ranks must be unchanged.
        if (!update) {
            // initialize control point map
            pathCtrlPointMap = new HashMap<E, Point2D.Double[]>();
        }

        // compute all edge control point paths of each subtree = beneath each segment's root
        IESETreeLeveling<V, E> ranking = sunburstProperties.getDataTreeLeveling();
        int lastRank = ranking.getLastLevel();
        DirectedGraph<V, E> tree = sunburstProperties.getDataTree();
        V treeRoot = sunburstProperties.getDataTreeRootVertex();

        // Relies on the root's successors being the rank-1 vertices that collectLeafInfo used as
        // keys; any other successor gets a null leaf list.
        for (V segmentRoot : Graphs.successorListOf(tree, treeRoot)) {
            // calculate all edge paths of whole subtree: vertex -> root
            for (V leaf : segmentLeafMap.get(segmentRoot)) {// = root of path to ancestor
                // every vertex is target vertex at least once
                // when coming up the rootTargetPathEdges from leaf up to ancestor=lca
                List<E> rootTargetPathEdges = pathFinder.getPathEdgeList(leaf);

                // Edges shared by several leaves are computed once in create mode. In update mode
                // they are recomputed on each visit with identical values.
                for (E edge : rootTargetPathEdges) {
                    // actual path = edge
                    if (update || pathCtrlPointMap.get(edge) == null) {
                        // not yet calculated:
                        // update mode: be aware of sollid edge endpoints in the middle!
                        V source = tree.getEdgeSource(edge);
                        V target = tree.getEdgeTarget(edge);
                        int targetRank = ranking.getLevel(target);

                        // Leaf above the last rank: its edge is extended along the leaf's bisector
                        // through all deeper rings, so it ends where deeper leaves would.
                        if (target == leaf && targetRank != lastRank) {
                            // leaf found: its a true vertex splitting endpoint
                            // - not a true sollid target
                            //   the true next interesting target = next splitting vertex

                            // true edge endpoint on the outer ring: centered on angle bisector
                            double startAngle = sunburstProperties.getStartAngle(target);
                            double angleExtent = sunburstProperties.getAngleExtent(target);
                            double angle = startAngle + (angleExtent / 2.0);
                            double angleRad = Math.toRadians(-angle);

                            // Beziér arc - all points on the angle bisector
                            Point2D.Double srcCoord = vertexCtrlPointMap.get(source);
                            Point2D.Double dstCoord = vertexCtrlPointMap.get(target);
                            Point2D.Double[] coords = null;

                            if (!update) {
                                // all ctrl points between and outside of the 2 leaves
                                coords = new Point2D.Double[2 + 2 * (lastRank - targetRank)];
                            } else {
                                // reuse existing array
                                coords = pathCtrlPointMap.get(edge);
                            }

                            // path from vertex to most top center point = (root radius) - like pencil in a drawer
                            int i = 0;
                            // Source and target are the shared vertex point objects, not copies,
                            // so later in-place vertex updates move them too.
                            coords[i++] = srcCoord;
                            coords[i++] = dstCoord;

                            // + ctrl points on the inner rank rings
                            for (int rank = targetRank + 1; rank <= lastRank; rank++) {
                                double innerRankRadius = innerRankRadiusMap.get(rank);
                                double x = innerRankRadius * Math.cos(angleRad);
                                double y = innerRankRadius * Math.sin(angleRad);
                                if (!update) {
                                    coords[i++] = new Point2D.Double(x, y);
                                } else {
                                    coords[i].x = x;
                                    coords[i].y = y;
                                    i++;
                                }
                            }

                            // + ctrl points on the outer rank rings, back to the target rank
                            for (int rank = lastRank - 1; rank >= targetRank; rank--) {
                                double outerRankRadius = outerRankRadiusMap.get(rank);

                                double x = outerRankRadius * Math.cos(angleRad);
                                double y = outerRankRadius * Math.sin(angleRad);
                                if (!update) {
                                    coords[i++] = new Point2D.Double(x, y);
                                } else {
                                    coords[i].x = x;
                                    coords[i].y = y;
                                    i++;
                                }
                            }

                            // save to control point path map
                            if (!update) {
                                pathCtrlPointMap.put(edge, coords);
                            }// otherwise: entry exits already -> change not needed
                        } else {
                            // standard path = 2 points "sollid line"
                            Point2D.Double srcCoord = vertexCtrlPointMap.get(source);
                            Point2D.Double dstCoord = vertexCtrlPointMap.get(target);

                            if (target == leaf) {
                                // leaf vertex = last rank: special edge from parent to the ring ranks
                                //   ending in the perpendicular on the ring behind this leaf

                                // center of allotted space (angle & range) - perpendicular point on control polygon ring
                                //  = on the angle bisector
                                double startAngle = sunburstProperties.getStartAngle(target);
                                double angleExtent = sunburstProperties.getAngleExtent(target);
                                double angle = startAngle + (angleExtent / 2.0);
                                double angleRad = Math.toRadians(-angle);

                                // shorten radius between control ring of leafs and most outer vertex control ring
                                double relFactor = 0.5;
                                // Midpoint between the parent's inner ring and the last outer
                                // ring. Example: inner(2)=46.67 and outer(3)=70 give 58.33. With
                                // lastRank 1, inner(0) is the root's radius 0.
                                double radius = innerRankRadiusMap.get(lastRank - 1) + (relFactor * (outerRankRadiusMap.get(lastRank) - innerRankRadiusMap.get(lastRank - 1)));
                                double x = radius * Math.cos(angleRad);
                                double y = radius * Math.sin(angleRad);

                                if (!update) {
                                    // 3 points
                                    Point2D.Double perpendicularCoord = new Point2D.Double(x, y);
                                    pathCtrlPointMap.put(edge, new Point2D.Double[]{srcCoord, perpendicularCoord, dstCoord});
                                } else {
                                    // already 3 points: source - perp - target
                                    Point2D.Double[] points = pathCtrlPointMap.get(edge);
                                    // The midpoint object is kept and moved. The vertex entries
                                    // are re-set to the shared objects.
                                    points[0] = srcCoord;
                                    points[1].x = x;
                                    points[1].y = y;
                                    points[2] = dstCoord;
                                }
                            } else {
                                if (!update) {
                                    pathCtrlPointMap.put(edge, new Point2D.Double[]{srcCoord, dstCoord});
                                } else {
                                    // already 2 points: source - target
                                    Point2D.Double[] points = pathCtrlPointMap.get(edge);
                                    points[0] = srcCoord;
                                    points[1] = dstCoord;
                                }
                            }
                        }
                    }
                }// path edges recursion for each edge in remaining paths
            }
        }
    }

    /**
     * Autocompute control points of Beziér curve ctrl points between source and target
     * via their least common ancestor.
     * <p/>
     * Source -> ancestor (1. param) and target -> ancestor (2. param)
     * from (root vertex) -> segment root -> ancestors -> source/target.
     * <p/>
     *
     * @param source
     * @param target
     * @return control points of the curve
     */
    public List<Point2D.Double> getCurveCtrlPoints(final V source, final V target) {
        final boolean debug = false;
        DirectedGraph<V, E> tree = sunburstProperties.getDataTree();
        V treeRoot = sunburstProperties.getDataTreeRootVertex();

        // compute bundled edge path (just adding superbunlde points)
        // 1. path from source to path root
        // 2. path from target to path root
        List<E> pathEdges = new ArrayList<E>();
        if (debug) {
            System.out.println("getPath(" + source + "->" + target + "):");
        }

        // The root-to-source path is reversed so it can be walked upward from the source. Edges
        // point parent to child.
        List<E> sourceRootPathEdges = pathFinder.getPathEdgeList(source);
        Collections.reverse(sourceRootPathEdges);

        List<E> rootTargetPathEdges = pathFinder.getPathEdgeList(target);
        if (debug) {
            System.out.println("\tsourceRootPathEdges:" + sourceRootPathEdges);
            System.out.println("\trootTargetPathEdges:" + rootTargetPathEdges);
        }

        // path to path root - actually bundled in segment edges from path root to each vertex!
        E commonEdge = null; // just initializing to avoid error messages
        int rootTargetPathEdgesStartIndex = 0;
        V lca = null;
        int lastSourceRootPathEdgeIndex = -1;

        // merge path
        // - take just all edges of path to the path root:
        //   - additionally as bundle paths only take tree paths from the higest ranking (segment root) vertices connecting!
        //   - instead of adding each single edge-path for source and target:
        //              - skip until first equal edge (by identical continuing path and termination at the same point) is found
        for (E edge : sourceRootPathEdges) {
            // find edge in rootTargetPathEdges
            if (rootTargetPathEdges.contains(edge)) {
                // skip until the beginning of the tree path between source and target
                // save edge = lca (the lowest point of the connection)
                commonEdge = edge;
                // The first edge shared with the root-to-target path enters the lowest common
                // ancestor. If source equals target, the first edge matches and the result is
                // empty.
                lca = tree.getEdgeTarget(edge);
                // since:
                // - source = target vertex are possible AND
                // - a true correct result is edge next to least common ancestor (lca)
                rootTargetPathEdgesStartIndex = rootTargetPathEdges.indexOf(edge) + 1;
                // Everything above the common edge is shared too, so the walk can stop at the
                // first match.
                break;
            } else {
                // add edge
                pathEdges.add(edge);
                lastSourceRootPathEdgeIndex++;
            }
        }

        // No shared edge means source and target lie in different segments, so they meet only at
        // the tree root.
        if (lca == null) {
            // e.g. ancestors are path root -> set to targets path root vertex ...
            lca = treeRoot;
        }

        // add path from lca to target
        for (int i = rootTargetPathEdgesStartIndex; i < rootTargetPathEdges.size(); i++) {
            // add edge to path
            pathEdges.add(rootTargetPathEdges.get(i));
        }

        // create estimated control points of the Beziér curve
        if (debug) {
            System.out.println("\tfinal path edges:" + pathEdges);
            System.out.println("\t\tcommon edge:" + commonEdge);
            System.out.println("\t\tlca=" + lca);
            System.out.println("\t\trootTargetPathEdgesStartIndex=" + rootTargetPathEdgesStartIndex);
            System.out.println("\t\tlastSourceRootPathEdgeIndex=" + lastSourceRootPathEdgeIndex);
            System.out.println("\t\tlastSourceRootPathEdge=" + sourceRootPathEdges.get(lastSourceRootPathEdgeIndex));
        }

        // done: collect ctrl point coordinates including edge bundling control points of all edges on path
        List<Point2D.Double> curveCtrlPoints = new ArrayList<Point2D.Double>();

        // first part: source to lca
        for (int i = 0; i <= lastSourceRootPathEdgeIndex; i++) {
            // take ctrl point path for each edge
            E pathEdge = pathEdges.get(i);
            // Indices 0..lastSourceRootPathEdgeIndex are the source-side edges, added in order
            // from the source upward. Every tree edge lies on some leaf's root path, so each has
            // an array here.
            Point2D.Double[] pathEdgeCtrlPoints = pathCtrlPointMap.get(pathEdge);

            // add points rootward of edges: against the given edge direction
            for (int j = (pathEdgeCtrlPoints.length - 1); j >= 1; j--) {// skip first edge point (source or target of original edge itself)
                // Reverse order walks child to parent. Index 0 (the parent) is skipped, because
                // the next edge up contributes it as its child. The lca point itself is therefore
                // never added.
                curveCtrlPoints.add(pathEdgeCtrlPoints[j]);
            }
        }

        // second part: lca to target
        for (int i = lastSourceRootPathEdgeIndex + 1; i < pathEdges.size(); i++) {
            // take ctrl point path for each edge
            E pathEdge = pathEdges.get(i);
            // Target-side edges run from the lca downward, in their own direction.
            Point2D.Double[] pathEdgeCtrlPoints = pathCtrlPointMap.get(pathEdge);

            // add points in the given edge direction
            for (int j = 1; j < pathEdgeCtrlPoints.length; j++) {// skip first edge point
                // Index 0 is skipped here too, so the lca point, index 0 of the first target-side
                // edge, is left out.
                curveCtrlPoints.add(pathEdgeCtrlPoints[j]);
            }
        }

        if (debug) {
            System.out.println("\t\t#ctrlPoints:" + curveCtrlPoints.size());
        }
        return curveCtrlPoints;
    }

    /**
     * Create renderers for control points (and control path edges) of tree vertices and edges.
     *
     * @param update
     */
    private void createRenderers(final boolean update) {
        // ctrl point for each vertex in the tree
        IESETreeLeveling<V, E> ranking = sunburstProperties.getDataTreeLeveling();
        int lastRank = ranking.getLastLevel();
        DirectedGraph<V, E> tree = sunburstProperties.getDataTree();
        V treeRoot = sunburstProperties.getDataTreeRootVertex();

        // Ring radii do not change in update mode, so the ring renderers are created only once.
        if (!update) {
            // rings in steps of rank radius sizes
            for (int rank = 1; rank <= lastRank; rank++) {
                double rankRadius = outerRankRadiusMap.get(rank);
                IESECircleGeometry ring = new IESECircleGeometry(rankRadius);

                // create ring renderer
                IESERenderer renderer = createRingRenderer(ring, "OuterRing_" + rank);

                // colors default - good visibility
                Color color = new Color(((float) rank) / ((float) lastRank), 0.0f, 0.0f);
                // The red share rises with rank, e.g. lastRank 4: rank 1 gives 0.25 and rank 4
                // gives 1.0. It stays within the 0..1 range that the float Color constructor
                // requires.
                renderer.assignColor(IESERenderer.RenderType.OUTLINE, color);

                // done
                rendererList.add(renderer);
                renderMap.put(renderer.getData(), renderer);
            }
        }

        // inner rings in steps of rank radius sizes (interpolation ctrl points = radial layout)
        if (!update) {
            for (int rank = 1; rank <= lastRank; rank++) {
                double rankRadius = innerRankRadiusMap.get(rank);
                IESECircleGeometry ring = new IESECircleGeometry(rankRadius);

                // create ring renderer
                IESERenderer renderer = createRingRenderer(ring, "InnerRing_" + rank);

                // colors default - good visibility
                Color color = new Color(0.0f, ((float) rank) / ((float) lastRank), 0.0f);
                renderer.assignColor(IESERenderer.RenderType.OUTLINE, color);

                // done
                rendererList.add(renderer);
                renderMap.put(renderer.getData(), renderer);
            }
        }

        // ctrl points of vertices
        for (V vertex : tree.vertexSet()) {
            Point2D.Double coord = vertexCtrlPointMap.get(vertex);
            // The id comes from the vertex's toString, so vertices that print alike share one
            // renderMap entry.
            Object id = "Ctrl_" + vertex;
            if (!update) {
                // create ctrl point renderer of vertex
                IESERenderer renderer = createCtrlPointRenderer(id, coord);
                renderer.assignColor(IESERenderer.RenderType.FILLED, Color.blue);

                // done
                rendererList.add(renderer);
                renderMap.put(renderer.getData(), renderer);
            } else {
                // update
                updateCtrlPointRenderer(id, coord);
            }
        }

        // ctrl polylines of ctrl point paths for each edge
        for (E edge : pathCtrlPointMap.keySet()) {
            Point2D.Double[] edgeCtrlPoints = pathCtrlPointMap.get(edge);
            Object id = "CtrlEdge:" + edge;

            if (!update) {
                // create control edge path renderer
                IESERenderer renderer = createCtrlEdgeRenderer(id, edgeCtrlPoints);

                // done
                rendererList.add(renderer);
                renderMap.put(renderer.getData(), renderer);
            } else {
                // update
                updateCtrlEdgeRenderer(id, edgeCtrlPoints);
            }
        }// for each path/edge

        // ctrl points of control edges of path of each edge
        Map<V, IESERenderer> ctrlPointRendererMap = new HashMap<V, IESERenderer>();
        // Used only to avoid duplicate endpoint renderers in create mode. In update mode it stays
        // empty, so shared endpoints are updated once per adjoining edge.
        for (E edge : pathCtrlPointMap.keySet()) {
            Point2D.Double[] edgeCtrlPoints = pathCtrlPointMap.get(edge);

            // add ctrl points of vertices (already included in ctrl polylines of edges)
            // - for interactions
            if (ctrlPointRendererMap.get(tree.getEdgeSource(edge)) == null) {
                Object id = "CtrlPt:" + tree.getEdgeSource(edge);

                if (!update) {
                    // create ctrl point renderer of vertex
                    IESERenderer ctrlPointRenderer = createCtrlPointRenderer(id, edgeCtrlPoints[0]);
                    rendererList.add(ctrlPointRenderer);
                    renderMap.put(ctrlPointRenderer.getData(), ctrlPointRenderer);
                    if (tree.getEdgeSource(edge) == treeRoot) {
                        ctrlPointRenderer.assignColor(IESERenderer.RenderType.FILLED, Color.black);
                    }
                    ctrlPointRendererMap.put(tree.getEdgeSource(edge), ctrlPointRenderer);
                } else {
                    updateCtrlPointRenderer(id, edgeCtrlPoints[0]);
                }
            }
            if (ctrlPointRendererMap.get(tree.getEdgeTarget(edge)) == null) {
                Object id = "CtrlPt:" + tree.getEdgeTarget(edge);

                if (!update) {
                    // create ctrl point renderer of vertex
                    IESERenderer ctrlPointRenderer = createCtrlPointRenderer(id, edgeCtrlPoints[edgeCtrlPoints.length - 1]);
                    rendererList.add(ctrlPointRenderer);
                    renderMap.put(ctrlPointRenderer.getData(), ctrlPointRenderer);
                    ctrlPointRendererMap.put(tree.getEdgeTarget(edge), ctrlPointRenderer);
                } else {
                    updateCtrlPointRenderer(id, edgeCtrlPoints[edgeCtrlPoints.length - 1]);
                }
            }

            // add ctrl points of bundle edge for coloring
            if (edgeCtrlPoints.length > 2) {
                for (int i = 1; i < (edgeCtrlPoints.length - 1); i++) {
                    // In a tree each vertex has one incoming edge, so the target plus the point
                    // index is unique per edge.
                    Object id = "CtrlPt:" + tree.getEdgeTarget(edge) + "_" + i;

                    // each vertex belongs only to one in edge ctrl path polyline
                    if (!update) {
                        // create ctrl point renderer of vertex
                        IESERenderer ctrlPointRenderer = createCtrlPointRenderer(id, edgeCtrlPoints[i]);
                        ctrlPointRenderer.assignColor(IESERenderer.RenderType.FILLED, Color.blue);
                        rendererList.add(ctrlPointRenderer);
                        renderMap.put(ctrlPointRenderer.getData(), ctrlPointRenderer);
                        // Only the key matters here, as a "seen" marker; the stored renderer is
                        // never read.
                        ctrlPointRendererMap.put(tree.getEdgeTarget(edge), ctrlPointRenderer);
                    } else {
                        updateCtrlPointRenderer(id, edgeCtrlPoints[i]);
                    }
                }
            }
        }// each ctrl point of each edge ctrl path
    }

    /**
     * Create ring renderer.
     *
     * @param circle
     * @param id
     * @return renderer of ring
     */
    private IESERenderer createRingRenderer(final IESECircleGeometry circle, final Object id) {
        // done: create ring display
        IESEShapeRenderer renderer = new IESEShapeRenderer(id, circle.getShape());
        renderer.clearRenderTypes();
        renderer.addRenderType(IESERenderer.RenderType.OUTLINE, Color.blue);
        renderer.addRenderType(IESERenderer.RenderType.HIGHLIGHT_OUTLINE, Color.cyan);
        renderer.assignStroke(IESERenderer.RenderType.OUTLINE, new IESEBasicStroke(2.f));
        renderer.assignStroke(IESERenderer.RenderType.HIGHLIGHT_OUTLINE, new IESEBasicStroke(2.25f));
        Rectangle2D shapeBB = circle.getShape().getBounds2D(); // = bounding box information
        renderer.setPosition(shapeBB.getX(), shapeBB.getY());
        return renderer;
    }

    /**
     * Create control point renderer.
     *
     * @param id
     * @param coord
     * @return renderer of control point
     */
    private IESERenderer createCtrlPointRenderer(final Object id, final Point2D.Double coord) {
        // Must match the offset in updateCtrlPointRenderer, or updated points would shift against
        // newly created ones.
        double circleSize = 3.0d;
        IESECircleGeometry circle = new IESECircleGeometry(circleSize);

        // create ctrl point renderer of vertex - from ctrl point map
        IESEShapeRenderer renderer = new IESEShapeRenderer(id, circle.getShape());
        renderer.clearRenderTypes();
        renderer.addRenderType(IESERenderer.RenderType.FILLED, new Color(0, 255, 0, 80));
        renderer.addRenderType(IESERenderer.RenderType.HIGHLIGHT_FILLED, Color.cyan);
        // center it on given Point2D-coord
        renderer.setPosition(coord.x - circleSize, coord.y - circleSize);
        return renderer;
    }

    /**
     * Update control point renderer of given vertex.<br>
     * <br>
     * Reuses the existing renderer instead of creating a new one.<br>
     *
     * @param id
     * @param coord
     */
    private void updateCtrlPointRenderer(final Object id, final Point2D.Double coord) {
        // update changes only the position and not the renderer itself!
        // => use renderer already in render list & map for update!
        double circleSize = 3.0d;
        // Repositions only. The shape and colors from creation stay as they were.
        IESERenderer renderer = renderMap.get(id);
        renderer.setPosition(coord.x - circleSize, coord.y - circleSize);
    }

    /**
     * Create control edge renderer.
     *
     * @param id
     * @param coords
     * @return renderer of control point path edge
     */
    private IESERenderer createCtrlEdgeRenderer(final Object id, final Point2D.Double[] coords) {
        // done: create polyline of control points of edge
        GeneralPath shape = new GeneralPath();
        shape.moveTo(coords[0].x, coords[0].y);
        for (int i = 1; i < coords.length; i++) {
            shape.lineTo(coords[i].x, coords[i].y);
        }

        // create edge
        IESEShapeRenderer renderer = new IESEShapeRenderer(id, shape);
        renderer.clearRenderTypes();
        renderer.addRenderType(IESERenderer.RenderType.OUTLINE, Color.blue);
        renderer.addRenderType(IESERenderer.RenderType.HIGHLIGHT_OUTLINE, Color.blue);
        renderer.assignStroke(IESERenderer.RenderType.OUTLINE, new IESEBasicStroke(0.5f));
        Rectangle2D bb = shape.getBounds2D(); // = bounding box information
        double bbX = bb.getX();
        double bbY = bb.getY();

        // set position to bounding box origin of the shape
        renderer.setPosition(bbX, bbY);
        return renderer;
    }

    /**
     * Update control edge renderer.<br>
     * <br>
     * Reuses the existing renderer instead of creating a new one.<br>
     *
     * @param id
     * @param coords
     */
    private void updateCtrlEdgeRenderer(final Object id, final Point2D.Double[] coords) {
        // The new polyline replaces the pick shape, and the position is set to its bounding-box
        // origin, just as createCtrlEdgeRenderer does.
        IESERenderer renderer = renderMap.get(id);

        // done: create polyline of control points of edge
        GeneralPath shape = new GeneralPath();
        shape.moveTo(coords[0].x, coords[0].y);
        for (int i = 1; i < coords.length; i++) {
            shape.lineTo(coords[i].x, coords[i].y);
        }

        // attach edge shape
        renderer.setPickShape(shape);

        Rectangle2D bb = shape.getBounds2D(); // = bounding box information
        double bbX = bb.getX();
        double bbY = bb.getY();

        // set position to bounding box origin of the new shape
        renderer.setPosition(bbX, bbY);
    }

    /**
     * Get renderer instances of control polygon.
     *
     * @return renderer list containing all control points of nodes, even displaying control paths of each connection
     */
    public List<IESERenderer> getRenderers() {
        return rendererList;
    }

    /**
     * Set visibility of sunburst's control polygon.
     *
     * @param b
     */
    public void setVisible(final boolean b) {
        // change visibility of all renderers
        for (IESERenderer renderer : rendererList) {
            renderer.setVisible(b);
        }
    }

    /**
     * Get visibility state of control polygon - taken from the first entry in the render
     * list.
     *
     * @return true = visible
     */
    public boolean isVisible() {
        // Throws if the list is empty. After construction the rank rings are always present when
        // lastRank is at least 1.
        return rendererList.get(0).isVisible();
    }

    /**
     * Collect leaf and leaf height information in tree.
     * Leaf height (= distance) calculated with leaf level at max. rank!
     * Low height(0,1,..) = outer rings.
     * High height (.., maxrank-2, -1) = inner rings.
     */
    protected void collectLeafInfo(final DirectedGraph<V, E> tree) {
        final boolean debug = false;

        // initialize leaf map
        segmentLeafMap.clear();
        leafHeightMap.clear();

        // for each leaf
        //   - determine height (level) in tree
        IESETreeLeveling<V, E> ranking = sunburstProperties.getDataTreeLeveling();
        ranking.getLastLevel();

        // Segments are the rank-1 vertices, and each gets its own leaf list.
        for (V segmentRoot : ranking.getLevelVertices(1)) {
            // get segment tree = subtree from root of segment
            segmentLeafMap.put(segmentRoot, new ArrayList<V>());
            DirectedGraph<V, E> subtree = IESETree.getSubtree(tree, segmentRoot);

            for (V vertex : subtree.vertexSet()) {
                // leaf?
                if (subtree.outDegreeOf(vertex) == 0) {
                    // add leaf
                    int rank = ranking.getLevel(vertex);
                    // The height grows as the rank shrinks, so leaves on deeper ranks get smaller
                    // values.
                    int heightFactor = ranking.getLevelCount() - rank;
                    segmentLeafMap.get(segmentRoot).add(vertex);
                    leafHeightMap.put(vertex, heightFactor);
                }
            }
        }
    }

}
