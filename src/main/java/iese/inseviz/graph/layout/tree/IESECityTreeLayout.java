package iese.inseviz.graph.layout.tree;

import iese.inseviz.graph.IESETree;
import iese.inseviz.graph.util.IESETreeLeveling;
import iese.inseviz.util.log.IESELogger;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jgrapht.DirectedGraph;
import org.jgrapht.alg.DirectedNeighborIndex;

/**
 * Lays out a tree as a city: vertices with children become streets, leaves become houses placed
 * along them. Each street's children are split between its two sides, and orientation alternates
 * per level.
 */
public class IESECityTreeLayout<V, E> {

    /**
     * Defines the relative scaling of the leaf vertices based on their weights. SIDE means that
     * their side length grows with their weight and AREA means that their area grows with
     * their weight.
     */
    public enum LeafScaling {
        SIDE, AREA
    }

    /**
     * Vertical means main orientation axis is vertical and horizontal means main axis is
     * horizontal.
     */
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * Defines the split type of a vertex; that is, among its children, which ones should go to the
     * left and which ones should go to the right when computing the layout of the children.
     * MID splits the children at the middle. LEFT_ONLY means all children should go to the left.
     * RIGHT_ONLY means all children should go to the right.
     */
    public enum SplitType {
        MID, LEFT_ONLY, RIGHT_ONLY
    }

    // input data

    /**
     * Tree on which we compute the layout.
     */
    private DirectedGraph<V, E> tree = null;

    /**
     * Root vertex of the tree.
     */
    private V rootVertex = null;

    // end input data

    /**
     * Maps the vertices to their bounds.
     */
    private Map<V, Rectangle2D.Double> vertexBoundsMap = null;

    /**
     * Maps the vertices to their bounding boxes.
     */
    private Map<V, Rectangle2D.Double> vertexBoundingBoxMap = null;

    // parameters

    /**
     * Minimum side length of the leaf vertices.
     */
    private double minLeafSize = 40;

    /**
     * Specifies how the leaf vertices should scale relative to each other based on their weights.
     */
    private LeafScaling leafScaling = LeafScaling.SIDE;

    /**
     * Minimal width of the streets that the leaves are aligned on.
     */
    private double minStreetSize = 10;

    /**
     * Maps the vertices to their weights. leafSize is multiplied by one plus the weight in order
     * to determine the size of the leaf.
     */
    private Map<V, Double> vertexWeightMap = new HashMap<V, Double>();

    /**
     * Maps the vertices to their split types.
     */
    private Map<V, SplitType> vertexSplitTypeMap = new HashMap<V, SplitType>();

    /**
     * Stores the computed orientation for a given vertex V.
     */
    private Map<V, Orientation> vertexOrientationMap = null;

    /**
     * Minimum distance between the houses.
     */
    private double houseDistance = 20;

    /**
     * Minimum distance between houses and streets.
     */
    private double houseStreetDistance = 50;

    /**
     * Distance added at both ends of a street.
     */
    private double endDistance = 5;

    /**
     * Main orientation axis. Vertical means main axis is vertical and horizontal means main axis is
     * horizontal.
     */
    private Orientation mainOrientation = Orientation.VERTICAL;

    // end parameters

    /**
     * Vertex levels, computed from the root.
     */
    private IESETreeLeveling<V, E> leveling = null;

    /**
     * Neighbors of each vertex.
     */
    private DirectedNeighborIndex<V, E> neighborIndex = null;

    public IESECityTreeLayout() {
    }

    /**
     * Computes the layout of the tree. This is the main function.
     * 
     * @param inputTree
     *            the tree to compute the layout on
     * @param inputTreeRoot
     *            the root of this tree
     */
    public void computeLayout(DirectedGraph<V, E> inputTree, V inputTreeRoot) {
        this.tree = inputTree;
        this.rootVertex = inputTreeRoot;

        // Turns logging off on every call, overriding any level set earlier.
        IESELogger.setUseFileLogging(false);
        IESELogger.setLevel(IESELogger.IESELogLevel.OFF);

        IESELogger.startMessage("city computeLayout:");

        // Bounds and bounding boxes are rebuilt on every call, starting as minLeafSize squares at
        // the origin.
        vertexBoundsMap = new HashMap<V, Rectangle2D.Double>();
        vertexBoundingBoxMap = new HashMap<V, Rectangle2D.Double>();
        for (V vertex : tree.vertexSet()) {
            vertexBoundsMap.put(vertex,
                                new Rectangle2D.Double(0,
                                                       0,
                                                       minLeafSize,
                                                       minLeafSize));
            vertexBoundingBoxMap.put(vertex,
                                     new Rectangle2D.Double(0,
                                                            0,
                                                            minLeafSize,
                                                            minLeafSize));

        }

        // Weights and split types set before this call are kept, and only missing ones get
        // defaults. Both maps live across calls, unlike the bounds maps.
        for (V vertex : tree.vertexSet()) {
            if (getWeight(vertex) == null) {
                vertexWeightMap.put(vertex, 0.0);
            }
        }

        for (V vertex : tree.vertexSet()) {
            if (getSplitType(vertex) == null) {
                setSplitType(vertex, SplitType.MID);
            }
        }

        vertexOrientationMap = new HashMap<V, Orientation>();

        neighborIndex = new DirectedNeighborIndex<V, E>(tree);
        leveling = new IESETreeLeveling<V, E>();
        leveling.computeLeveling(tree, rootVertex);

        // Only the root takes mainOrientation, and every deeper level alternates from it.
        computeLocalLayout(rootVertex, mainOrientation);

        IESELogger.endMessage("Finished city computeLayout");
    }

    /**
     * Computes the local layout for a tree with vertex 'vertex' as root.
     * 
     * @param vertex
     * @param orientation
     */
    private void computeLocalLayout(V vertex, Orientation orientation) {
        IESELogger.incPrefix();
        IESELogger.info("computeLocalLayout(" + vertex + "," + orientation +
                        "):");
        IESELogger.incPrefix();

        vertexOrientationMap.put(vertex, orientation);

        Rectangle2D.Double vertexBounds = getBounds(vertex);

        if (tree.outDegreeOf(vertex) == 0) {
            // leaf case
            double weight = getWeight(vertex);
            vertexBounds.x = 0;
            vertexBounds.y = 0;
            switch (leafScaling) {
            case SIDE:
                // scale the side length
                vertexBounds.width = (1 + weight) * minLeafSize;
                vertexBounds.height = (1 + weight) * minLeafSize;
                break;
            case AREA:
                // scale the area
                vertexBounds.width = (1 + Math.sqrt(weight)) * minLeafSize;
                vertexBounds.height = (1 + Math.sqrt(weight)) * minLeafSize;
                break;
            default:
                break;
            }
            computeBoundingBox(vertex);

            IESELogger.info("leaf bounds(" + vertex + "):" + vertexBounds);
            IESELogger.decPrefix();
            IESELogger.info("DONE computeLocalLayout(" + vertex + "," +
                            orientation + "):");
            IESELogger.decPrefix();

            return;
        }

        // non-leaf case
        int level = leveling.getLevel(vertex);
        int lastLevel = leveling.getLastLevel();
        switch (orientation) {
        case VERTICAL:
            // the street width shrinks with the depth of the vertex
            vertexBounds.width = (1 + lastLevel - level) * minStreetSize;
            break;
        case HORIZONTAL:
            // the street height shrinks with the depth of the vertex
            vertexBounds.height = (1 + lastLevel - level) * minStreetSize;
            break;
        default:
            break;
        }

        List<V> children = getChildren(vertex);
        List<V> left = new ArrayList<V>();
        List<V> right = new ArrayList<V>();
        splitLeftRight(vertex, children, left, right);

        IESELogger.info("left children:" + left);
        IESELogger.info("right children:" + right);

        double x = 0;
        double y = 0;

        // position the street
        switch (orientation) {
        case VERTICAL:
            vertexBounds.x = 0;
            // The street starts houseDistance away from the origin along its main axis.
            vertexBounds.y = houseDistance;
            break;
        case HORIZONTAL:
            vertexBounds.x = houseDistance;
            vertexBounds.y = 0;
            break;
        default:
            break;
        }

        // do left subset
        switch (orientation) {
        case VERTICAL:
            x = vertexBounds.x;
            y = vertexBounds.y;
            for (V child : left) {
                computeLayoutLeft(child, x, y, orientation);
                // if this child has children then leave a distance of
                // 'houseStreetDistance' between it and its parent
                if (tree.outDegreeOf(child) > 0) {
                    // computeLayoutLeft pushed this child street houseStreetDistance further left
                    // than its houses. Widening it by the same amount extends its right end back
                    // to the parent street. The child's bounding box is not recomputed here, so
                    // the spacing below still uses the box from before the widening.
                    getBounds(child).width += houseStreetDistance;
                }
                Rectangle2D.Double childBoundingBox = getBoundingBox(child);
                // next child vertex should be below the computed boundingBox
                if (tree.outDegreeOf(child) > 0) {
                    // The next child starts below this one's box. A child with children leaves
                    // houseStreetDistance, a leaf leaves houseDistance; with a box height of 100
                    // and houseStreetDistance 50, the next child starts 150 further down.
                    y += childBoundingBox.height + houseStreetDistance;
                } else {
                    y += childBoundingBox.height + houseDistance;
                }
            }
            break;
        case HORIZONTAL:
            x = vertexBounds.x;
            y = vertexBounds.y;
            for (V child : left) {
                computeLayoutLeft(child, x, y, orientation);
                // if this child has children then leave a distance of
                // 'houseStreetDistance' between it and its parent
                if (tree.outDegreeOf(child) > 0) {
                    // In HORIZONTAL the child street was pushed up by houseStreetDistance, so its
                    // height grows to reach down to the parent street.
                    getBounds(child).height += houseStreetDistance;
                }
                Rectangle2D.Double childBoundingBox = getBoundingBox(child);
                // next child vertex should be to the right of the computed
                // boundingBox
                if (tree.outDegreeOf(child) > 0) {
                    x += childBoundingBox.width + houseStreetDistance;
                } else {
                    x += childBoundingBox.width + houseDistance;
                }
            }

            break;
        default:
            break;
        }

        // do right subset
        switch (orientation) {
        case VERTICAL:
            // Right children start at the street's right edge in VERTICAL and at its bottom edge
            // (354) in HORIZONTAL.
            x = vertexBounds.x + vertexBounds.width;
            y = vertexBounds.y;
            for (V child : right) {
                computeLayoutRight(child, x, y, orientation);
                // if this child has children then leave a distance of
                // 'houseStreetDistance' between it and its parent
                if (tree.outDegreeOf(child) > 0) {
                    // Mirror of the left side: the child street was pushed houseStreetDistance to
                    // the right, so its left edge moves back by that amount and the width grows to
                    // match, reaching the parent street again.
                    getBounds(child).x -= houseStreetDistance;
                    getBounds(child).width += 1 * houseStreetDistance;
                }
                Rectangle2D.Double childBoundingBox = getBoundingBox(child);
                // next child vertex should be below the computed boundingBox
                if (tree.outDegreeOf(child) > 0) {
                    y += childBoundingBox.height + houseStreetDistance;
                } else {
                    y += childBoundingBox.height + houseDistance;
                }
            }

            break;
        case HORIZONTAL:
            x = vertexBounds.x;
            y = vertexBounds.y + vertexBounds.height;
            for (V child : right) {
                computeLayoutRight(child, x, y, orientation);
                // if this child has children then leave a distance of
                // 'houseStreetDistance' between it and its parent
                if (tree.outDegreeOf(child) > 0) {
                    // In HORIZONTAL the child street was pushed down, so its top moves up and its
                    // height grows by the same amount.
                    getBounds(child).y -= houseStreetDistance;
                    getBounds(child).height += houseStreetDistance;
                }
                Rectangle2D.Double childBoundingBox = getBoundingBox(child);
                // next child vertex should be to the right of the computed
                // boundingBox
                if (tree.outDegreeOf(child) > 0) {
                    x += childBoundingBox.width + houseStreetDistance;
                } else {
                    x += childBoundingBox.width + houseDistance;
                }
            }
            break;
        default:
            break;
        }

        // we are done laying out children; compute the bounding box of the
        // children
        computeBoundingBox(vertex);
        Rectangle2D.Double boundingBox = getBoundingBox(vertex);

        // add the end distance
        switch (orientation) {
        case VERTICAL:
            // Together with the move at 388, the street keeps the y it had before this step and
            // grows by endDistance at each end. The children and their whole subtrees shift down
            // by endDistance, so the street extends past them at both ends. Example: bounding-box
            // height 200 and endDistance 5 give a street length of 210.
            vertexBounds.y -= endDistance;
            // The cross size is set again from the depth. The length follows the children's
            // bounding box, which is only known now.
            vertexBounds.width = (1 + lastLevel - level) * minStreetSize;
            vertexBounds.height = boundingBox.height + 2 * endDistance;
            move(vertex, 0, endDistance);
            break;
        case HORIZONTAL:
            vertexBounds.x -= endDistance;
            vertexBounds.width = boundingBox.width + 2 * endDistance;
            vertexBounds.height = (1 + lastLevel - level) * minStreetSize;
            move(vertex, endDistance, 0);
            break;
        default:
            break;
        }
        setBounds(vertex, vertexBounds);

        // Recomputed because the street was resized and the whole subtree was moved after the box
        // at 379 was taken.
        computeBoundingBox(vertex);

        IESELogger.decPrefix();
        IESELogger.info("final bounds(" + vertex + "):" + getBounds(vertex));
        IESELogger.info("final boundingBox(" + vertex + "):" + boundingBox);
        IESELogger.info("DONE computeLocalLayout(" + vertex + "," +
                        orientation + "):");
        IESELogger.decPrefix();
    }

    /**
     * Computes the bounds of this vertex and its children (for an image terminology). The (cx,cy)
     * is the UPPER-RIGHT corner of this vertex if orientation is VERTICAL and is the BOTTOM-LEFT
     * corner if orientation is HORIZONTAL.
     * 
     * @param vertex
     *            the vertex to compute the layout of
     * @param cx
     *            x coordinate of the upper-right corner if orientation is VERTICAL or bottom-left
     *            corner if orientation is HORIZONTAL
     * @param cy
     *            y coordinate of the upper-right corner if orientation is VERTICAL or bottom-left
     *            corner if orientation is HORIZONTAL
     * @param orientation
     *            orientation of this vertex
     */
    private void computeLayoutLeft(V vertex, double cx, double cy,
                                   Orientation orientation) {
        IESELogger.incPrefix();
        if (orientation == Orientation.VERTICAL) {
            IESELogger.info("computeLayoutLeft(" + vertex + ",(urx,ury)=(" + cx +
                            "," + cy + ")," + orientation + "):");
        } else {
            IESELogger.info("computeLayoutLeft(" + vertex + ",(blx,bly)=(" + cx +
                            "," + cy + ")," + orientation + "):");
        }
        IESELogger.incPrefix();

        // Children are always laid out perpendicular to their parent, so orientation alternates
        // from one level to the next.
        Orientation childOrientation = switchOrientation(orientation);
        computeLocalLayout(vertex, childOrientation);

        Rectangle2D.Double boundingBox = getBoundingBox(vertex);

        IESELogger.info("boundingBox(" + vertex + "):" + boundingBox);

        if (orientation == Orientation.VERTICAL) {
            IESELogger.info("desired ur position(" + vertex + ")=(" + cx +
                            "," + cy + ")," + orientation + "):");
        } else {
            IESELogger.info("desired bl position(" + vertex + ")=(" + cx +
                            "," + cy + ")," + orientation + "):");
        }

        double dx = 0;
        double dy = 0;
        switch (orientation) {
        // The subtree was laid out in its own coordinates first, so the whole subtree is
        // translated to place its right edge at cx. Example: cx 0 with a box at x -20 and width 60
        // gives dx -40. A child with children is pushed houseStreetDistance further away from the
        // parent street.
        case VERTICAL:
            // push the vertex to the left based on the right-most point
            dx = cx - boundingBox.x - boundingBox.width;
            dy = cy - boundingBox.y;
            // if this vertex has children then leave a distance of
            // 'houseStreetDistance' between it and its parent
            if (tree.outDegreeOf(vertex) > 0) {
                dx -= houseStreetDistance;
            }
            move(vertex, dx, dy);
            break;
        case HORIZONTAL:
            // align the bottom edge of the bounding box with cy
            dx = cx - boundingBox.x;
            dy = cy - boundingBox.y - boundingBox.height;
            // if this vertex has children then leave a distance of
            // 'houseStreetDistance' between it and its parent
            if (tree.outDegreeOf(vertex) > 0) {
                dy -= houseStreetDistance;
            }
            move(vertex, dx, dy);
            break;
        default:
            break;
        }

        IESELogger.incPrefix();
        IESELogger.info("(dx,dy)=(" + dx + "," + dy + ")");
        IESELogger.decPrefix();

        // now recompute the boundingBox of the children
        computeBoundingBox(vertex);

        IESELogger.decPrefix();
        IESELogger.info("final bounds(" + vertex + "):" + getBounds(vertex));
        IESELogger.info("final boundingBox(" + vertex + "):" + boundingBox);
        IESELogger.info("DONE computeLayoutLeft(" + vertex + "," + cx + "," +
                        cy + ")," + orientation + "):");
        IESELogger.decPrefix();
    }

    /**
     * Computes the bounds of this vertex and its children (for an image terminology). The (cx,cy)
     * is the TOP-LEFT corner of this vertex.
     * 
     * @param vertex
     *            the vertex to compute the layout of
     * @param cx
     *            x coordinate of the upper-left corner
     * @param cy
     *            y coordinate of the upper-left corner
     * @param orientation
     *            orientation of this vertex
     */
    private void computeLayoutRight(V vertex, double cx, double cy,
                                    Orientation orientation) {
        IESELogger.incPrefix();
        IESELogger.info("computeLayoutRight(" + vertex + ",(ulx,uly)=(" + cx +
                        "," + cy + ")," + orientation + "):");
        IESELogger.incPrefix();

        Orientation childOrientation = switchOrientation(orientation);
        computeLocalLayout(vertex, childOrientation);

        Rectangle2D.Double boundingBox = getBoundingBox(vertex);
        getBounds(vertex);

        IESELogger.info("boundingBox(" + vertex + "):" + boundingBox);
        IESELogger.info("desired ul position(" + vertex + "):(" + cx + "," +
                        cy + ")," + orientation);

        double dx = 0;
        double dy = 0;
        switch (orientation) {
        case VERTICAL:
            // Translates the subtree so its upper-left corner lands on (cx, cy). A child with
            // children is pushed houseStreetDistance further away from the parent street, to the
            // right or downward.
            dx = cx - boundingBox.x;
            dy = cy - boundingBox.y;
            // if this vertex has children then leave a distance of
            // 'houseStreetDistance' between it and its parent
            if (tree.outDegreeOf(vertex) > 0) {
                dx += houseStreetDistance;
            }
            move(vertex, dx, dy);
            break;
        case HORIZONTAL:
            dx = cx - boundingBox.x;
            dy = cy - boundingBox.y;
            // if this vertex has children then leave a distance of
            // 'houseStreetDistance' between it and its parent
            if (tree.outDegreeOf(vertex) > 0) {
                dy += houseStreetDistance;
            }
            move(vertex, dx, dy);
            break;
        default:
            break;
        }

        IESELogger.incPrefix();
        IESELogger.info("(dx,dy)=(" + dx + "," + dy + ")");
        IESELogger.decPrefix();

        // now recompute the boundingBox of the children
        computeBoundingBox(vertex);

        IESELogger.decPrefix();
        IESELogger.info("final bounds(" + vertex + "):" + getBounds(vertex));
        IESELogger.info("final boundingBox(" + vertex + "):" + boundingBox);
        IESELogger.info("DONE computeLayoutRight(" + vertex + ",(ulx,uly)=(" +
                        cx + "," + cy + ")," + orientation + "):");
        IESELogger.decPrefix();
    }

    /**
     * Splits the children of vertex into those that should be laid out at the bottom or left and
     * those that should be laid out at the top or right, according to the split type of the
     * parent.
     * 
     * @param parent
     * @param vertices
     *            vertices to be split
     * @param left
     *            list to store the left vertices
     * @param right
     *            list to store the right vertices
     */
    private void splitLeftRight(V parent, List<V> vertices, List<V> left,
                                List<V> right) {
        SplitType splitType = getSplitType(parent);
        // computeLayout gives every vertex MID as a default, so the switch never gets null. A
        // vertex added later without a split type would make the switch throw a
        // NullPointerException.
        switch (splitType) {
        case MID:
            splitLeftRightMID(vertices, left, right);
            break;
        case LEFT_ONLY:
            splitLeftRightLEFT_ONLY(vertices, left, right);
            break;
        case RIGHT_ONLY:
            splitLeftRightRIGHT_ONLY(vertices, left, right);
            break;
        default:
            break;
        }
    }

    /**
     * Uses the mid as split type: the children on the left of the mid go to the left and the
     * children on the right of the mid go to the right.
     * 
     * @param vertices
     * @param left
     * @param right
     */
    private void splitLeftRightMID(List<V> vertices, List<V> left,
                                   List<V> right) {
        left.clear();
        right.clear();

        int n = vertices.size();
        // An odd count puts the extra child on the left. Five children give three left and two
        // right; four give two and two.
        int mid = n / 2;
        if (n % 2 == 0) {
            // even case
            for (int i = 0; i < mid; i++) {
                left.add(vertices.get(i));
            }
            for (int i = mid; i < n; i++) {
                right.add(vertices.get(i));
            }
        } else {
            // odd case
            for (int i = 0; i <= mid; i++) {
                left.add(vertices.get(i));
            }
            for (int i = mid + 1; i < n; i++) {
                right.add(vertices.get(i));
            }
        }
    }

    /**
     * Puts everything on the left.
     * 
     * @param vertices
     * @param left
     * @param right
     */
    private void splitLeftRightLEFT_ONLY(List<V> vertices, List<V> left,
                                         List<V> right) {
        // Appends without clearing, so 'left' and 'right' must come in empty; the only caller
        // passes new lists.
        left.addAll(vertices);
    }

    /**
     * Puts everything on the right.
     * 
     * @param vertices
     * @param left
     * @param right
     */
    private void splitLeftRightRIGHT_ONLY(List<V> vertices, List<V> left,
                                          List<V> right) {
        right.addAll(vertices);
    }

    /**
     * Shifts the vertex and, recursively, every descendant by the same amount. Only bounds move:
     * the bounding box of a vertex with children keeps its old position until computeBoundingBox
     * is called again.
     */
    protected void move(V vertex, double dx, double dy) {
        Rectangle2D.Double bounds = getBounds(vertex);
        bounds.x += dx;
        bounds.y += dy;
        setBounds(vertex, bounds);

        List<V> children = getChildren(vertex);
        for (V child : children) {
            move(child, dx, dy);
        }
    }

    protected List<V> getChildren(V vertex) {
        return neighborIndex.successorListOf(vertex);
    }

    /**
     * Returns the first predecessor, or null for a vertex without one, such as the root.
     */
    protected V getParent(V vertex) {
        List<V> parents = neighborIndex.predecessorListOf(vertex);
        if (parents.size() == 0) {
            return null;
        }
        return parents.get(0);
    }

    protected Rectangle2D.Double getBoundingBox(V vertex) {
        return vertexBoundingBoxMap.get(vertex);
    }

    protected void computeBoundingBox(V vertex) {
        List<V> children = getChildren(vertex);

        if (children.size() == 0) {
            // no children here, the bounds is the boundingBox!
            vertexBoundingBoxMap.put(vertex, getBounds(vertex));
        } else {
            List<V> vertices = new ArrayList<V>();
            DirectedGraph<V, E> subtree = IESETree.getSubtree(tree, vertex);
            vertices.add(vertex);
            vertices.addAll(subtree.vertexSet());

            // For a vertex with children, the existing rectangle is refilled in place rather than
            // replaced. References already taken with getBoundingBox, such as the one held at 380
            // in computeLocalLayout, therefore see the new values.
            Rectangle2D.Double boundingBox = getBoundingBox(vertex);
            computeBoundingBox(vertices, boundingBox);

            vertexBoundingBoxMap.put(vertex, boundingBox);
        }
    }

    /**
     * Fills 'boundingBox' in place with the union of the vertices' bounds and returns the same
     * object. An empty list leaves x and y at positive infinity and the width and height at
     * negative infinity.
     */
    protected Rectangle2D.Double computeBoundingBox(List<V> vertices,
                                                    Rectangle2D.Double boundingBox) {
        double xmin = Double.POSITIVE_INFINITY;
        double ymin = Double.POSITIVE_INFINITY;
        double xmax = Double.NEGATIVE_INFINITY;
        double ymax = Double.NEGATIVE_INFINITY;
        for (V vertex : vertices) {
            Rectangle2D.Double bb = getBounds(vertex);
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

    protected void setBounds(V vertex, double x, double y, double w, double h) {
        if (vertexBoundsMap.get(vertex) == null) {
            vertexBoundsMap.put(vertex, new Rectangle2D.Double());
        }
        // Values are copied into the rectangle already in the map, so callers holding the object
        // from getBounds keep seeing current values. A new rectangle is only made when the vertex
        // has no entry yet.
        vertexBoundsMap.get(vertex).setFrame(x, y, w, h);
    }

    protected void setBounds(V vertex, Rectangle2D bounds) {
        if (vertexBoundsMap.get(vertex) == null) {
            vertexBoundsMap.put(vertex, new Rectangle2D.Double());
        }
        // Copies the frame into the stored rectangle instead of storing 'bounds' itself, so the
        // caller's rectangle stays independent of the map.
        vertexBoundsMap.get(vertex).setFrame(bounds);
    }

    public Rectangle2D.Double getBounds(V vertex) {
        return vertexBoundsMap.get(vertex);
    }

    public void clearWeights() {
        vertexWeightMap.clear();
    }

    public Double getWeight(V vertex) {
        return vertexWeightMap.get(vertex);
    }

    public void setWeight(V vertex, double weight) {
        vertexWeightMap.put(vertex, weight);
    }

    protected void setX(Rectangle2D r, double x) {
        r.setFrame(x, r.getY(), r.getWidth(), r.getHeight());
    }

    protected void setY(Rectangle2D r, double y) {
        r.setFrame(r.getX(), y, r.getWidth(), r.getHeight());
    }

    protected void setWidth(Rectangle2D r, double w) {
        r.setFrame(r.getX(), r.getY(), w, r.getHeight());
    }

    protected void setHeight(Rectangle2D r, double h) {
        r.setFrame(r.getX(), r.getY(), r.getWidth(), h);
    }

    public DirectedGraph<V, E> getTree() {
        return tree;
    }

    public V getRootVertex() {
        return rootVertex;
    }

    public double getMinLeafSize() {
        return minLeafSize;
    }

    public void setMinLeafSize(double minLeafSize) {
        this.minLeafSize = minLeafSize;
    }

    public LeafScaling getLeafScaling() {
        return leafScaling;
    }

    public void setLeafScaling(LeafScaling leafScaling) {
        this.leafScaling = leafScaling;
    }

    public double getMinStreetSize() {
        return minStreetSize;
    }

    public void setMinStreetSize(double minStreetSize) {
        this.minStreetSize = minStreetSize;
    }

    public double getHouseDistance() {
        return houseDistance;
    }

    public void setHouseDistance(double orientationDistance) {
        this.houseDistance = orientationDistance;
    }

    public double getHouseStreetDistance() {
        return houseStreetDistance;
    }

    public void setHouseStreetDistance(double houseStreetDistance) {
        this.houseStreetDistance = houseStreetDistance;
    }

    public Orientation getMainOrientation() {
        return mainOrientation;
    }

    public void setMainOrientation(Orientation mainOrientation) {
        this.mainOrientation = mainOrientation;
    }

    public SplitType getSplitType(V vertex) {
        return vertexSplitTypeMap.get(vertex);
    }

    public void setSplitType(V vertex, SplitType splitType) {
        vertexSplitTypeMap.put(vertex, splitType);
    }

    /**
     * Null until computeLayout has run, because the orientation map is created there.
     */
    public Orientation getOrientation(V vertex) {
        return vertexOrientationMap.get(vertex);
    }

    /**
     * Only valid after computeLayout, which creates the leveling.
     */
    public int getLevel(V vertex) {
        return leveling.getLevel(vertex);
    }

    public double getEndDistance() {
        return endDistance;
    }

    public void setEndDistance(double endDistance) {
        this.endDistance = endDistance;
    }

    /**
     * Returns the perpendicular orientation; a null argument makes the switch throw.
     */
    private Orientation switchOrientation(Orientation orientation) {
        switch (orientation) {
        case VERTICAL:
            return Orientation.HORIZONTAL;
        case HORIZONTAL:
            return Orientation.VERTICAL;
        }
        return Orientation.VERTICAL;
    }

    /**
     * Needs computeLayout to have run first, since the leveling is created there.
     */
    public void printBounds(String prefix, String comment) {
        for (int level = 0; level <= leveling.getLastLevel(); level++) {
            List<V> levelVertices = leveling.getLevelVertices(level);

            System.out.println(prefix + "\t[" + level + "]:" + levelVertices);
            for (V vertex : levelVertices) {
                Rectangle2D.Double bounds = getBounds(vertex);
                printBounds(prefix + "\t\t", vertex + "", bounds);
            }
        }
    }

    public void printBounds(String prefix, String comment, List<V> vertices) {
        System.out.println(prefix + comment);

        for (int i = 0; i < vertices.size(); i++) {
            V vertex = vertices.get(i);
            Rectangle2D r = getBounds(vertex);
            printBounds(prefix + "\t", vertex + "", r);
        }
    }

    public void printBounds(String prefix, String comment, Rectangle2D bounds) {
        // Locale.US keeps a dot as the decimal separator whatever the default locale.
        System.out.format(Locale.US, prefix +
                                     "%s:(%8.4f,%8.4f,%8.4f,%8.4f)\n", comment,
                          bounds.getX(), bounds.getY(), bounds.getWidth(),
                          bounds.getHeight());
    }

}
