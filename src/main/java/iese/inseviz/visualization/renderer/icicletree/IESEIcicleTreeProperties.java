package iese.inseviz.visualization.renderer.icicletree;

import iese.inseviz.graph.layout.IESELayoutDirection;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.DirectedGraph;
import org.jgrapht.alg.DirectedNeighborIndex;

/**
 * 
 * All icicle tree properties for nodes including size and position.  
 * 
 *
 */
public class IESEIcicleTreeProperties<V, E> {

	/**
	 * The underlying data tree.
	 */
	private DirectedGraph<V, E> dataTree = null;

	/**
	 * The root vertex of the tree, cached when computing 
	 * initial node properties.
	 */
	private V dataTreeRootVertex = null;

	/**
	 * Whether compound nodes are used. 
	 */
	private boolean useCompoundNodes = true;
	
	/**
	 * The default leaf node width.
	 */
	private double leafWidth = 100f;
	
	/**
	 * The default leaf node height.
	 */
	private double leafHeight = 100f;
	
	/**
	 * The required horizontal spacing between
	 * leaf nodes.
	 */
	private double horizontalSpacing = 1;
	
	/**
	 * The required vertical spacing between
	 * leaf nodes.
	 */
	private double verticalSpacing = 1;

	/**
	 * The layout direction, defaults to left to right.
	 */
	private IESELayoutDirection layoutDirection = IESELayoutDirection.RIGHT;

	/**
	 * The mapping for tree vertices of the underlying data
	 * tree to shapes.
	 */
	private Map<V, Rectangle2D.Double> vertexShapeMap = new HashMap<V, Rectangle2D.Double>();

	/**
	 * Data structure to gain quick access to tree 
	 * structure.
	 */
	private DirectedNeighborIndex<V, E> neighbors = null;

	public IESEIcicleTreeProperties() {

	}

	/**
	 * Lay out the tree from the given root, replacing every shape from an earlier call. The root's
	 * corner is at (0, 0). Expects a tree: a vertex reachable twice is laid out twice, and a cycle
	 * recurses without end.
	 */
	public void computeProperties(DirectedGraph<V, E> dataTree, V root) {
		vertexShapeMap.clear();

		this.dataTree = dataTree;
		this.dataTreeRootVertex = root;
		this.neighbors = new DirectedNeighborIndex<V, E>(dataTree);

		// Leaves are counted over the whole graph, not only under root, so the root's size assumes
		// every vertex belongs to root's tree.
		int leafCount = 0;
		for(V vertex : dataTree.vertexSet()) {
			if(dataTree.outDegreeOf(vertex) == 0) {
				++leafCount;
			}
		}

		// root node size depends on layout direction
		// and the number of leaf nodes

		double x = 0;
		double y = 0;
		double width = 0;
		double height = 0;

		// With the defaults (100 x 100 leaves, spacing 1) and 3 leaves, RIGHT gives a root of 100
		// x 302, from 3 * 100 + 2 * 1.
		switch(layoutDirection) {
		case DOWN:
			width = (leafCount * leafWidth + (leafCount - 1) * horizontalSpacing);
			height = leafHeight;
			vertexShapeMap.put(root, new Rectangle2D.Double(x, y, width, height));
			break;
		case LEFT:
			width = leafWidth;
			height = (leafCount * leafHeight + (leafCount - 1) * verticalSpacing);
			vertexShapeMap.put(root, new Rectangle2D.Double(x, y, width, height));
			break;
		case RIGHT:
			width = leafWidth;
			height = (leafCount * leafHeight + (leafCount - 1) * verticalSpacing);
			vertexShapeMap.put(root, new Rectangle2D.Double(x, y, width, height));
			break;
		case UP:
			width = (leafCount * leafWidth + (leafCount - 1) * horizontalSpacing);
			height = leafHeight;
			vertexShapeMap.put(root, new Rectangle2D.Double(x, y, width, height));
			break;
		}

		// Each child is laid out before its shape is read. The offset then moves past it plus one
		// spacing, so the next sibling starts right after it.
		for(V vertex : neighbors.successorListOf(root)) {

			switch(layoutDirection) {
			case DOWN:
				computeProperties(dataTree, vertex, x, y + leafHeight + verticalSpacing);
				x += vertexShapeMap.get(vertex).getWidth() + horizontalSpacing;
				break;
			case LEFT:
				// LEFT and UP place children at negative coordinates, before the parent.
				computeProperties(dataTree, vertex, x - horizontalSpacing - leafWidth, y);
				y += vertexShapeMap.get(vertex).getHeight() + verticalSpacing;
				break;
			case RIGHT:
				computeProperties(dataTree, vertex, x + leafWidth + horizontalSpacing, y);
				y += vertexShapeMap.get(vertex).getHeight() + verticalSpacing;
				break;
			case UP:
				computeProperties(dataTree, vertex, x, y - verticalSpacing - leafHeight);
				x += vertexShapeMap.get(vertex).getWidth() + horizontalSpacing;
				break;
			}
		}

	}

	/**
	 * Recursively compute the shape of the specified vertex, placing its
	 * children first and sizing the vertex to span them.
	 */
	private void computeProperties(DirectedGraph<V, E> dataTree, V vertex, double x, double y) {
		int vertexChildren = dataTree.outDegreeOf(vertex);

		// Leaves always get the fixed leaf size, whatever the direction.
		if(vertexChildren == 0) {
			Rectangle2D.Double vertexShape = new Rectangle2D.Double(x, y, leafWidth, leafHeight);
			vertexShapeMap.put(vertex, vertexShape);
			return;
		}

		// vertexX and vertexY keep this vertex's own corner while x or y advance across its
		// children.
		double vertexX = x;
		double vertexY = y;

		for(V childVertex : neighbors.successorListOf(vertex)) {

			switch(layoutDirection) {
			case DOWN:
				computeProperties(dataTree, childVertex, x, vertexY + leafHeight + verticalSpacing);
				x += vertexShapeMap.get(childVertex).getWidth() + horizontalSpacing;
				break;
			case LEFT:
				computeProperties(dataTree, childVertex, vertexX - horizontalSpacing - leafWidth, y);
				y += vertexShapeMap.get(childVertex).getHeight() + verticalSpacing;
				break;
			case RIGHT:
				computeProperties(dataTree, childVertex, vertexX + leafWidth + horizontalSpacing, y);
				y += vertexShapeMap.get(childVertex).getHeight() + verticalSpacing;
				break;
			case UP:
				computeProperties(dataTree, childVertex, x, vertexY - verticalSpacing - leafHeight);
				x += vertexShapeMap.get(childVertex).getWidth() + horizontalSpacing;
				break;	
			}

		}

		// This local list shadows the index field. It is never empty here, because leaves returned
		// above. The last child's far edge sets this vertex's extent, so successor order decides
		// the span.
		List<V> neighbors = this.neighbors.successorListOf(vertex);
		V lastVertex = neighbors.get(neighbors.size() - 1);
		Rectangle2D.Double lastVertexShape = this.vertexShapeMap.get(lastVertex);

		switch(layoutDirection) {
		case DOWN:
			// For example, children at x 0 and 101, each 100 wide, give 101 + 100 - 0 = 201.
			double vertexWidth = (lastVertexShape.getX() + lastVertexShape.getWidth() - vertexX);
			Rectangle2D.Double vertexShape = new Rectangle2D.Double(vertexX, vertexY, vertexWidth, leafHeight);
			vertexShapeMap.put(vertex, vertexShape);
			break;
		case LEFT:
			double vertexHeight = (lastVertexShape.getY() + lastVertexShape.getHeight() - vertexY);
			vertexShape = new Rectangle2D.Double(vertexX, vertexY, leafWidth, vertexHeight);
			vertexShapeMap.put(vertex, vertexShape);
			break;
		case RIGHT:
			vertexHeight = (lastVertexShape.getY() + lastVertexShape.getHeight() - vertexY);
			vertexShape = new Rectangle2D.Double(vertexX, vertexY, leafWidth, vertexHeight);
			vertexShapeMap.put(vertex, vertexShape);
			break;
		case UP:
			vertexWidth = (lastVertexShape.getX() + lastVertexShape.getWidth() - vertexX);
			vertexShape = new Rectangle2D.Double(vertexX, vertexY, vertexWidth, leafHeight);
			vertexShapeMap.put(vertex, vertexShape);
			break;
		}

	}

	/**
	 * Get the shape for the specified vertex, will return
	 * null if vertex is not in icicle tree.
	 * 
	 * @param vertex the vertex
	 * @return the shape of the vertex
	 */
	public Rectangle2D.Double getShape(V vertex) {
		return vertexShapeMap.get(vertex);
	}

	/**
	 * Get the vertex set for the icicle tree.
	 * @return the icicle tree vertices
	 */
	public Set<V> getIcicleTreeVertices() {
		// Returns the live key set of the shape map, which changes with the next computeProperties
		// call.
		return vertexShapeMap.keySet();
	}

	public double getLeafWidth() {
		return leafWidth;
	}

	/**
	 * Like the other setters, this takes effect only at the next computeProperties call.
	 */
	public void setLeafWidth(double leafWidth) {
		this.leafWidth = leafWidth;
	}

	public double getLeafHeight() {
		return leafHeight;
	}

	public void setLeafHeight(double leafHeight) {
		this.leafHeight = leafHeight;
	}

	public double getHorizontalSpacing() {
		return horizontalSpacing;
	}

	public void setHorizontalSpacing(double horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	public double getVerticalSpacing() {
		return verticalSpacing;
	}

	public void setVerticalSpacing(double verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	public IESELayoutDirection getLayoutDirection() {
		return layoutDirection;
	}

	public void setLayoutDirection(IESELayoutDirection layoutDirection) {
		this.layoutDirection = layoutDirection;
	}

}
