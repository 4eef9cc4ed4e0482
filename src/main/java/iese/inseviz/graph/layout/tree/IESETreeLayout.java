package iese.inseviz.graph.layout.tree;

import iese.inseviz.graph.IESETree;
import iese.inseviz.graph.layout.IESELayoutDirection;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.jgrapht.DirectedGraph;
import org.jgrapht.alg.DirectedNeighborIndex;

public class IESETreeLayout {
	private DirectedGraph<IESERenderer, IESEEdgeRenderer> tree = null;
	private IESERenderer rootVertex = null;
	/**
	 * Default X distance between two nodes
	 */
	protected double distX = 20;

	/**
	 * Default Y distance between two nodes
	 */
	protected double distY = 20;

	private IESELayoutDirection layoutDirection = IESELayoutDirection.DOWN;

	/**
	 * True, if the distance between the vertices on each layer should unlimited increase.
	 */
	private boolean doIncreaseLayerDistance = true;

	/**
	 * Distance between port edges at vertices.
	 */
	private double portDistance = 10;

	/**
	 * Length of a port edge that is attached to a vertex.
	 */
	private double portLength = 15;

	/**
	 * Minimum distance between two split points of a level
	 */
	private double minimumLevelSplitDistance = 10;

	protected Map<Integer, List<IESERenderer>> levelVertexMap = null;

	/**
	 * Rebuilt on every layout from levelVertexMap.
	 */
	protected HashMap<IESERenderer, Integer> vertexLevelMap = new HashMap<>(); // vertices and their level

	/**
	 * Rebuilt per layout over the working tree; successor order decides left-to-right child order.
	 */
	protected DirectedNeighborIndex<IESERenderer, IESEEdgeRenderer> neighbors = null;

	/**
	 * For each level, the next free coordinate along the layer in the current pass. It grows in
	 * the left-to-right pass and shrinks in the right-to-left pass.
	 */
	protected Hashtable<Integer, Double> levelMin = new Hashtable<>();

	private Point2D.Double medianPosition = new Point2D.Double();
	private boolean doUseSizedMedian = false;
	
	private IESETreeEdgeRouting edgeRouting = null;

	public IESETreeLayout() {
		// The routing object keeps this layout and reads its tree and settings when it routes.
		edgeRouting = new IESETreeEdgeRouting(this);
	}

	/**
	 * Computes a tree layout in the current layout direction by using the Walker's algorithm.
	 *
	 * @param tree   A directed tree for which the layout should be computed.
	 * @param rootVertex The vertex (in @field tree) that is the tree's root.
	 * @note The provided tree must be connected.
	 */
	public void computeLayoutORG(DirectedGraph<IESERenderer, IESEEdgeRenderer> tree, IESERenderer rootVertex) {
		boolean debug = false;

		this.tree = tree;
		this.rootVertex = rootVertex;

		if (rootVertex == null) {
			System.err.println("Cannot compute tree layout: no root vertex found in tree!");
			return;
		}

		initializeWalkerLayout(); // init levelVertexMap and levelMin
		initializeLayerPositions(); // place the vertices on their layers
		computeWalkerLayout();
		
		// Edge routing runs last, because it depends on the final vertex positions.
		edgeRouting.computeEdgeRouting();
	}

	/**
	 * Computes a tree layout in the current layout direction by using the Walker's algorithm. Only considers the tree's
	 * visible vertices and edges.
	 *
	 * @param tree   A directed tree for which the layout should be computed.
	 * @param rootVertex The vertex (in @field tree) that is the tree's root.
	 * @note The provided tree must be connected.
	 */
	public void computeLayout(DirectedGraph<IESERenderer, IESEEdgeRenderer> tree, IESERenderer rootVertex) {
		boolean debug = false;

		DirectedGraph<IESERenderer, IESEEdgeRenderer> originalTree = tree;
		IESERenderer originalRootVertex = rootVertex;

		// create only a tree that only includes the visible vertices and edges
		IESETree workingTree = createWorkingTree(originalTree, originalRootVertex, true);

		this.tree = workingTree;
		this.rootVertex = rootVertex;

		if (rootVertex == null) {
			System.err.println("Cannot compute tree layout: no root vertex found in tree!");
			return;
		}

		initializeWalkerLayout(); // init levelVertexMap and levelMin
		initializeLayerPositions(); // place the vertices on their layers
		computeWalkerLayout();
		
		edgeRouting.computeEdgeRouting();
	}

	/**
	 * Creates a new tree from the given tree that only contains those vertices and edges whose visible flag
	 * equals the flag value.
	 *
	 * @param tree   The original tree.
	 * @param rootVertex The tree's root vertex.
	 * @param visibleFlag   The visible flag value.
	 */
	private IESETree createWorkingTree(DirectedGraph<IESERenderer, IESEEdgeRenderer> tree, IESERenderer rootVertex,
			boolean visibleFlag) {
		IESETree workingTree = new IESETree();

		// add all vertices whose visible flag equals visibleFlag
		for (IESERenderer vertex : tree.vertexSet()) {
			if (vertex.isVisible() == visibleFlag) {
				workingTree.addVertex(vertex);
			}
		}

		// add all edges whose vertices' visible flags equal visibleFlag
		for (IESEEdgeRenderer edge : tree.edgeSet()) {
			if (edge.getSource().isVisible() == visibleFlag && edge.getTarget().isVisible() == visibleFlag) {
				workingTree.addEdge(edge);
			}
		}

		return workingTree;
	}
	
	
	/**
	 * Runs the Walker placement twice, once packing subtrees from the left and once from the
	 * right, and averages the two results per vertex. Example with two leaves of width 10 and
	 * distX 20: the first pass puts them at 0 and 30, the second at -40 and -10, so they end up at
	 * -20 and 10.
	 */
	private void computeWalkerLayout() {
		boolean debug = false;
		
		// Positions of the first pass, averaged with those of the second pass
		Hashtable<IESERenderer, Double> posMap = new Hashtable<>();

		// Left to right pass, purpose is to set position of the nodes, using lower layers to construct upper ones
		// This is first pass from left to right. It sets only the pos of the node x or y, depending on layout.
		if (debug) System.out.println("computeWalkerLayout:first pass");
		computeWalkerLayout(rootVertex, true);
		if (debug) if (debug) System.out.println("done computeWalkerLayout:first pass");

		for (IESERenderer vertex : tree.vertexSet()) {
			switch (layoutDirection) {
			case DOWN:
			case UP:
				posMap.put(vertex, vertex.getPositionX());
				break;
			case LEFT:
			case RIGHT:
				posMap.put(vertex, vertex.getPositionY());
				break;
			}
		}

		// - reset to default values in prepartion for a right to left pass
		levelMin.clear();
		for (int level = 0; level < levelVertexMap.size(); level++) {
			levelMin.put(level, 0.0);
		} 

		// This is the opposite pass, from right to left. The x or y pos is potentially updated.
		computeWalkerLayout(rootVertex, false);

		for (IESERenderer vertex : tree.vertexSet()) {
			switch (layoutDirection) {
			case DOWN:
			case UP:
				vertex.setPositionX(0.5 * (posMap.get(vertex) + vertex.getPositionX()));
				break;
			case LEFT:
			case RIGHT:
				vertex.setPositionY(0.5 * (posMap.get(vertex) + vertex.getPositionY()));
				break;
			}
		}		
	}

	/**
	 * Lays out the children first, then centers the root over them. In the right-to-left pass the
	 * children are visited in reverse, so the last child is packed first against the right side.
	 */
	private void computeWalkerLayout(IESERenderer root, boolean left2right) {
		boolean debug = false;

		if (debug)
			System.out.println("layout(" + root + ")");

		List<IESERenderer> children = neighbors.successorListOf(root);

		if (children.size() == 0) { // if leaf
			layoutLeaf(root, left2right);
			return;
		}

		// walk down to the leaves and layout first then back up
		if (left2right) {
			// walk the children from the left
			for (IESERenderer childVertex : children) {
				if (debug)
					System.out.println("\t" + root + ":compute layout of child " + childVertex);
				computeWalkerLayout(childVertex, left2right);
			}
		} else {
			// walk the children from the right
			for (int i = children.size() - 1; i >= 0; i--) {
				IESERenderer childVertex = children.get(i);
				if (debug)
					System.out.println("\t" + root + ":compute layout of child " + childVertex);
				computeWalkerLayout(childVertex, left2right);
			}
		}

		if (debug)
			System.out.println("\t" + root + ":layouting children " + children + " done.");

		
		// determine median position
		switch (layoutDirection) {
		case DOWN:
		case UP:
			if (!doUseSizedMedian)
				medianPosition = getMedian(root, true, children);
			else
				medianPosition = getSizedMedian(root, true, children);
			break;
		case LEFT:
		case RIGHT:
			if (!doUseSizedMedian)
				medianPosition = getMedian(root, false, children);
			else
				medianPosition = getSizedMedian(root, false, children);
			break;
		}

		// move root to median position
		switch (layoutDirection) {
		case DOWN:
		case UP:
			layoutInnerVertex(root, medianPosition.x, left2right);
			break;
		case LEFT:
		case RIGHT:
			layoutInnerVertex(root, medianPosition.y, left2right);
			break;
		}
	}

	/**
	 * Puts a leaf at the next free slot of its level and advances that slot past the leaf plus the
	 * gap. Example, left to right: min 0, width 10, distX 20 puts the leaf at 0 and sets levelMin
	 * to 30. Right to left: min 0 puts the leaf at -10 and sets levelMin to -30.
	 */
	private void layoutLeaf(IESERenderer leaf, boolean left2right) {
		boolean debug = false;

		// Every vertex reached from the root must have a level here, because its Integer entry is
		// unboxed.
		int leafLevel = (int) vertexLevelMap.get(leaf);
		double min = levelMin.get(leafLevel);
		if (left2right) { // called from left to right
			// put the left most the node on level
			switch (layoutDirection) {
			case DOWN:
			case UP:
				leaf.setPositionX(min);
				levelMin.put(leafLevel, min + leaf.getBoundingBox().getWidth() + distX);
				break;
			case LEFT:
			case RIGHT:
				leaf.setPositionY(min);
				levelMin.put(leafLevel, min + leaf.getBoundingBox().getHeight() + distY);
				break;
			}
		} else { // called from right to left
			// put the right most the node on level
			switch (layoutDirection) {
			case DOWN:
			case UP:
				double x = min - leaf.getBoundingBox().getWidth();
				leaf.setPositionX(x);
				levelMin.put(leafLevel, x - distX);
				break;
			case LEFT:
			case RIGHT:
				double y = min - leaf.getBoundingBox().getHeight();
				leaf.setPositionY(y);
				levelMin.put(leafLevel, y - distY);
				break;
			}
		}

		if (debug) {
			System.out.println("\t\t" + leaf + " has no children,put to " + min);
			System.out.println("\t\t" + leaf + " new levelMin:" + levelMin);
		}
	}

	/**
	 * Places an inner vertex at its children's median. If that would overlap what is already on
	 * its level, the whole subtree is shifted instead. Only the along-layer coordinate changes;
	 * the layer coordinate stays as set by initializeLayerPositions.
	 */
	private void layoutInnerVertex(IESERenderer vertex, double desired, boolean left2right) {
		boolean debug = false;

		int vertexLevel = (int) vertexLevelMap.get(vertex);
		double min = levelMin.get(vertexLevel);

		if (debug) {
			System.out.println("\t\t" + vertex + " on level=" + vertexLevel + ":median=" + desired + ",minX("
					+ vertexLevel + ")=" + min);
		}

		if (left2right) {
			switch (layoutDirection) {
			case DOWN:
			case UP:
				vertex.setPositionX(desired);
				break;
			case LEFT:
			case RIGHT:
				vertex.setPositionY(desired);
				break;
			}

			// if desired smaller, move the subtree.
			if (desired < min) {
				double dist = min - desired;
				switch (layoutDirection) {
				case DOWN:
				case UP:
					IESETree.translateSubtree(tree, vertex, dist, 0);
					break;
				case LEFT:
				case RIGHT:
					IESETree.translateSubtree(tree, vertex, 0, dist);
					break;
				}
				if (debug)
					System.out
							.println("\t\t" + vertex + ": must move " + vertex + " by " + dist + " to " + min);

				// we need to update all the deeper levels
				for (int level = vertexLevel + 1; level < levelMin.size(); level++) {
					if (levelMin.get(level) > 0) {
						levelMin.put(level, levelMin.get(level) + dist);
					}
				}
			}

			if (debug) {
				switch (layoutDirection) {
				case DOWN:
				case UP:
					System.out.println("\t\t" + vertex + ":positioned " + vertex + " at "
							+ vertex.getPositionX());
					break;
				case LEFT:
				case RIGHT:
					System.out.println("\t\t" + vertex + ":positioned " + vertex + " at "
							+ vertex.getPositionY());
					break;
				}
			}
			switch (layoutDirection) {
			case DOWN:
			case UP:
				levelMin.put(vertexLevel, vertex.getPositionX() + vertex.getBoundingBox().getWidth() + distX);
				break;
			case LEFT:
			case RIGHT:
				levelMin.put(vertexLevel, vertex.getPositionY() + vertex.getBoundingBox().getHeight() + distY);
				break;
			}
			if (debug) {
				System.out.println("\t" + vertex + ":new levelMin:" + levelMin);
			}
		} else { // from right to left
			switch (layoutDirection) {
			case DOWN:
			case UP:
				vertex.setPositionX(desired);
				min -= vertex.getBoundingBox().getWidth();
				break;
			case LEFT:
			case RIGHT:
				vertex.setPositionY(desired);
				min -= vertex.getBoundingBox().getHeight();
				break;
			}

			// if desired larger, move the subtree.
			if (desired > min) {
				double dist = 0.0;
				switch (layoutDirection) {
				case DOWN:
				case UP:
					dist = min - desired;
					IESETree.translateSubtree(tree, vertex, dist, 0);
					break;
				case LEFT:
				case RIGHT:
					dist = min - desired;
					IESETree.translateSubtree(tree, vertex, 0, dist);
					break;
				}
				if (debug) {
					System.out
							.println("\t\t" + vertex + ": must move " + vertex + " by " + dist + " to " + min);
				}
				// we need to update all the deeper levels
				for (int level = vertexLevel + 1; level < levelMin.size(); level++) {
					if (levelMin.get(level) != 0) {
						levelMin.put(level, levelMin.get(level) + dist);
					}
				}
			}

			switch (layoutDirection) {
			case DOWN:
			case UP:
				levelMin.put(vertexLevel, vertex.getPositionX() - distX);
				break;
			case LEFT:
			case RIGHT:
				levelMin.put(vertexLevel, vertex.getPositionY() - distY);
				break;
			}
		}
	}

	/**
	 * Initializes the tree layout and set up the following data structures: * levelMap, storing for each level its
	 * vertices * vertexLevels, storing for each vertex its level * neighbors, storing for each vertex its neighbors
	 * (used for performance reasons) * levelMin, storing for each level the lowest X for this layout This function is
	 * called one time only per layout. All other passes re-use the existing structures.
	 */
	private void initializeWalkerLayout() {
		boolean debug = false;

		if (vertexLevelMap != null)
			vertexLevelMap.clear();
		if (levelVertexMap != null)
			levelVertexMap.clear();
		if (levelMin != null)
			levelMin.clear();

		if (debug) {
			System.out.println("\tinitializeWalkerLayout:");
			IESETree.printTree(tree, "\t\t", "Tree to be layouted:");
		}

		// reset all node positions
		for (IESERenderer vertex : tree.vertexSet()) {
			vertex.setPosition(0.0, 0.0);
		}

		// setup the neighbors index
		neighbors = new DirectedNeighborIndex<>(this.tree);

		// compute levels
		if (debug)
			System.out.println("\t\tgetting tree level map");
		levelVertexMap = IESETree.getTreeLevelMap(tree, rootVertex);
		if (debug)
			System.out.println("\t\tdone getting tree level map");

		for (int level = 0; level < levelVertexMap.size(); level++) {
			levelMin.put(level, 0.0);

			for (IESERenderer vertex : levelVertexMap.get(level)) {
				vertexLevelMap.put(vertex, level);
			}
		}

		if (debug) {
			System.out.println("\t\tlevelMap:" + this.levelVertexMap);
			System.out.println("\t\tvertexLevels:" + this.vertexLevelMap);
		}
	}

	/**
	 * Sets each vertex's layer coordinate. Each layer is as thick as its largest node, plus the
	 * gap. Example for DOWN: level 0 with a tallest node of 30 and distY 20 puts level 1 at y =
	 * 50. UP and LEFT grow negative and align each node's bottom or right edge with the layer
	 * line. The along-layer coordinates set here are overwritten by computeWalkerLayout.
	 */
	private void initializeLayerPositions() {
		boolean debug = false;

		double x = 0;
		double y = 0;

		for (int level = 0; level < levelVertexMap.size(); level++) {
			List<IESERenderer> layerVertices = levelVertexMap.get(level);
			double maxLayerSize = getMaxNodeSizeOnLevel(level);

			switch (layoutDirection) {
			case DOWN:
				x = 0.0;
				for (IESERenderer layerVertex : layerVertices) {
					layerVertex.setPosition(x, y);
					x += layerVertex.getBoundingBox().getWidth() + distX;
				}
				y = y + maxLayerSize + getDistY();
				break;
			case UP:
				x = 0.0;
				for (IESERenderer layerVertex : layerVertices) {
					layerVertex.setPosition(x, y - layerVertex.getBoundingBox().getHeight());
					x += layerVertex.getBoundingBox().getWidth() + distX;
				}
				y = y - maxLayerSize - getDistY();
				break;
			case LEFT:
				y = 0.0;
				for (IESERenderer layerVertex : layerVertices) {
					layerVertex.setPosition(x - layerVertex.getBoundingBox().getWidth(), y);
					y += layerVertex.getBoundingBox().getHeight() + distY;
				}
				x = x - maxLayerSize - getDistX();
				break;
			case RIGHT:
				y = 0.0;
				for (IESERenderer layerVertex : layerVertices) {
					layerVertex.setPosition(x, y);
					y += layerVertex.getBoundingBox().getHeight() + distY;
				}
				x = x + maxLayerSize + getDistX();
				break;
			}
		}
	}

	/**
	 * @return The maximum size (height or width, depending on the layout direction) of all nodes on
	 *         level {@code level}.
	 */
	protected double getMaxNodeSizeOnLevel(int level) {
		List<IESERenderer> layerVertices = levelVertexMap.get(level);
		double maxLayerSize = 0;
		for (IESERenderer layerVertex : layerVertices) {
			switch (layoutDirection) {
			case DOWN:
			case UP:
				maxLayerSize = Math.max(maxLayerSize, layerVertex.getBoundingBox().getHeight());
				break;
			case LEFT:
			case RIGHT:
				maxLayerSize = Math.max(maxLayerSize, layerVertex.getBoundingBox().getWidth());
				break;
			}
		}
		return maxLayerSize;
	}

	/**
	 * Computes the median of @param rootVertex 's children.
	 * 
	 * @param rootVertex       The vertex to be centered.
	 * @param horizontal    If {@code true} the children and the middle node are on the same y-level, se we compute
	 *                      only the new x-coordinate for the rootVertex.
	 * @param visibleChildren The children of @param rootVertex that have to be (only) visible ones.
	 * @return The proposed position of the rootVertex according to the median vertex of the children.
	 */
	protected Point2D.Double getMedian(IESERenderer rootVertex, boolean horizontal,
			List<IESERenderer> visibleChildren) {
		// An empty child list or a root without outgoing edges yields (0, 0).
		medianPosition.setLocation(0.0, 0.0);
		if (visibleChildren.size() == 0)
			return medianPosition; // leaf
		if (tree.outDegreeOf(rootVertex) == 0)
			return medianPosition;

		int mid = visibleChildren.size() / 2;

		// Even count: the root is centered on the gap between the two middle children. Example:
		// children at 0 and 30, both width 10, give a gap center of 20; a root of width 10 goes to
		// 15.
		if (visibleChildren.size() % 2 == 0) { // even number of children, find midpoint
			IESERenderer leftChildVertex = visibleChildren.get(mid - 1);
			IESERenderer rightChildVertex = visibleChildren.get(mid);
			if (horizontal) {
				double x, y;
				// ((mid-1)+x2(mid))/2. Root should be centered between these 2 nodes
				double leftChildLeft = leftChildVertex.getPositionX();
				double leftChildRight = leftChildLeft + leftChildVertex.getBoundingBox().getWidth();
				double rightChildLeft = rightChildVertex.getPositionX();
				double centerBetweenChildren = (leftChildRight + rightChildLeft) / 2.0;
				x = centerBetweenChildren - rootVertex.getBoundingBox().getWidth() / 2.0; // align centers!
				y = rootVertex.getPositionY(); // same level
				medianPosition.setLocation(x, y);
			} else {
				double x, y;
				// ((mid-1)+y2(mid))/2. Root should be centered between these 2 nodes
				double leftChildTop = leftChildVertex.getPositionY();
				double leftChildBottom = leftChildTop + leftChildVertex.getBoundingBox().getHeight();
				double rightChildTop = rightChildVertex.getPositionY();
				double centerBetweenChildren = (leftChildBottom + rightChildTop) / 2.0;
				x = rootVertex.getPositionX(); // same level
				y = centerBetweenChildren - rootVertex.getBoundingBox().getHeight() / 2.0; // align centers!
				medianPosition.setLocation(x, y);
			}
			return medianPosition;
		} else { // uneven number of mids
			IESERenderer midVertex = visibleChildren.get(mid);
			if (horizontal) {
				double x, y;
				// find middle node x coordinate and align
				double childStartX = midVertex.getPositionX();
				double childEndX = childStartX + midVertex.getBoundingBox().getWidth();
				double centerOfMidChild = (childStartX + childEndX) / 2.0;
				x = centerOfMidChild - rootVertex.getBoundingBox().getWidth() / 2.0; // align centers!
				y = rootVertex.getPositionY(); // same level
				medianPosition.setLocation(x, y);
			} else {
				double x, y;
				// find middle node y coordinate and align
				double childStartY = midVertex.getPositionY();
				double childEndY = childStartY + midVertex.getBoundingBox().getHeight();
				double centerOfMidChild = (childStartY + childEndY) / 2.0;
				x = rootVertex.getPositionX(); // same level
				y = centerOfMidChild - rootVertex.getBoundingBox().getHeight() / 2.0; // align centers!
				medianPosition.setLocation(x, y);
			}
			return medianPosition;
		}
	}

	/**
	 * Computes the position of @param rootVertex by considering the sizes of its childs.
	 * 
	 * @param rootVertex       The vertex to be centered.
	 * @param horizontal    If {@code true} the children and the middle node are on the same y-level, se we compute
	 *                      only the new x-coordinate for the vertex.
	 * @param visibleChildren The children of the vertex that have to be (only) visible ones.
	 * @return The proposed position of the vertex according to the positions and sizes of its children.
	 */
	private Point2D.Double getSizedMedian(IESERenderer rootVertex, boolean horizontal,
			List<IESERenderer> visibleChildren) {
		medianPosition.setLocation(0.0, 0.0);
		if (visibleChildren.size() == 0)
			return medianPosition; // leaf
		if (tree.outDegreeOf(rootVertex) == 0)
			return medianPosition;

		// Centers the root on the full span of its children, from the first child's near edge to
		// the last child's far edge. Example: children at 0 and 30, width 10, span 0 to 40; a root
		// of width 10 goes to 15.
		if (horizontal) {
			IESERenderer leftChild = visibleChildren.get(0);
			IESERenderer rightChild = visibleChildren.get(visibleChildren.size() - 1);

			double leftX = leftChild.getPositionX();
			double rightX = rightChild.getPositionX() + rightChild.getBoundingBox().getWidth();
			double x = (leftX + rightX) / 2.0 - rootVertex.getBoundingBox().getWidth() / 2.0;
			double y = rootVertex.getPositionY();
			medianPosition.setLocation(x, y);

		} else {
			IESERenderer leftChild = visibleChildren.get(0);
			IESERenderer rightChild = visibleChildren.get(visibleChildren.size() - 1);
			double leftY = leftChild.getPositionY();
			double rightY = rightChild.getPositionY() + rightChild.getBoundingBox().getHeight();
			double y = (leftY + rightY) / 2.0 - rootVertex.getBoundingBox().getHeight() / 2.0;
			double x = rootVertex.getPositionX();
			medianPosition.setLocation(x, y);
		}
		return medianPosition;
	}

	public double getDistX() {
		return distX;
	}

	public void setDistX(double distX) {
		this.distX = distX;
	}

	public double getDistY() {
		return distY;
	}

	public void setDistY(double distY) {
		this.distY = distY;
	}

	public IESELayoutDirection getLayoutDirection() {
		return layoutDirection;
	}

	public void setLayoutDirection(IESELayoutDirection layoutDirection) {
		this.layoutDirection = layoutDirection;
	}

	// /////////////////////
	// GETTER
	// /////////////////////

	public DirectedGraph<IESERenderer, IESEEdgeRenderer> getTree() {
		return tree;
	}

	public IESERenderer getRootVertex() {
		return rootVertex;
	}

	public Map<Integer, List<IESERenderer>> getLevelVertexMap() {
		return levelVertexMap;
	}

	public IESETreeEdgeRouting getEdgeRouting() {
		return edgeRouting;
	}

	public void print(String prefix, String comment) {
		System.out.println(prefix + comment);
		for (IESERenderer vertex : tree.vertexSet()) {
			System.out.println(prefix + vertex + ":pos=(" + vertex.getPositionX() + "," + vertex.getPositionY()
					+ ")" + ", w=" + vertex.getBoundingBox().getWidth() + ",h="
					+ vertex.getBoundingBox().getHeight());
		}
	}

	public double getPortDistance() {
		return portDistance;
	}

	public void setPortDistance(double portDistance) {
		this.portDistance = portDistance;
	}

	public double getPortLength() {
		return portLength;
	}

	public void setPortLength(double portLength) {
		this.portLength = portLength;
	}

	public double getMinimumLevelSplitDistance() {
		return minimumLevelSplitDistance;
	}

	public void setMinimumLevelSplitDistance(double minimumLevelSplitDistance) {
		this.minimumLevelSplitDistance = minimumLevelSplitDistance;
	}

	public boolean isDoIncreaseLayerDistance() {
		return doIncreaseLayerDistance;
	}

	public void setDoIncreaseLayerDistance(boolean doIncreaseLayerDistance) {
		this.doIncreaseLayerDistance = doIncreaseLayerDistance;
	}

	public boolean isDoUseSizedMedian() {
		return doUseSizedMedian;
	}

	public void setDoUseSizedMedian(boolean doUseSizedMedian) {
		this.doUseSizedMedian = doUseSizedMedian;
	}
}
