package iese.inseviz.graph.layout.tree;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jgrapht.DirectedGraph;
import org.jgrapht.alg.DirectedNeighborIndex;

/**
 * Computes a radial layout for a directed tree, starting at its root vertex.
 */
public class IESERadialTreeLayout<V, E> {
	
	/** The tree */
	private DirectedGraph<V,E> tree = null;
	
	/** The root vertex of the tree */
	private V rootVertex = null;
	
	/** The neighbor index */
	private DirectedNeighborIndex<V,E> neighborIndex = null;

	/** The radius of the root node */
	private double rootRadius = 100;
	
	/** The constant angle that each node should occupy
	 * The angle is specified in radians. */
	private double phi = Math.toRadians(10);


	/** The position that has been calculated for the vertices */
	private Map<V,Point2D.Double> posMap = null;

	/** The angles for each vertex */
	private Map<V,Double> angleMap = null;

	/** The radius for each vertex */
	private Map<V,Double> radiusMap = null;

	
	/**
	 * Initializes the radial tree layout
	 */
	public IESERadialTreeLayout() {
	}
	
	public void computeLayout(DirectedGraph<V,E> tree, V rootVertex) {
		
		// Set and initialize the tree to compute the layout
		this.tree = tree;
		this.rootVertex = rootVertex;
		// Initialize neighborIndex because we need lots of  predecessorListOf, successorListOf
		neighborIndex = new DirectedNeighborIndex<V,E>(tree);
		posMap = new HashMap<V,Point2D.Double>();
		angleMap = new HashMap<V,Double>();
		radiusMap = new HashMap<V,Double>();

		// Create a default position
		for (V v : tree.vertexSet()) {
			// Every vertex gets a point up front because the recursion updates posMap.get(child)
			// in place. Without it, that lookup would return null.
			posMap.put(v, new Point2D.Double(0,0));
		}
		
		computeLayout(rootVertex);
	}

	/**
	 * Places the children of vertex, then recurses into them. Except for the root, the vertex's
	 * own angle, radius and position must already have been stored by its parent.
	 */
	private void computeLayout(V vertex) {

		boolean debug = true;
		if (debug) {
			System.out.println("computeLayout("+vertex+"):");
		}
		
		// The children of vertex
		List<V> children = neighborIndex.successorListOf(vertex);

		// Is this the root?
		if (vertex == rootVertex) {
			// Divide the circle in equal parts
			double angleInc = 2 * Math.PI / children.size();
			double radius = rootRadius;
			// The angle of the root is 0 and it occupies the center.
			angleMap.put(vertex, 0.0);
			// Radius 0 for the root collapses its children's parent circle to (0,0). For those
			// children, the radius computed below is then their distance from the origin,
			// rootRadius (100).
			radiusMap.put(vertex, 0.0);
				
			if (debug) {
				System.out.println("\ttree root:");
				System.out.println("\tradius:" + radius);
				System.out.println("\tangleInc:" + angleInc);
			}
			
			// i starts at 1, so with 4 children angleInc is π/2 and the angles are π/2, π, 3π/2
			// and 2π. The last child lands at angle 0.
			for (int i=1; i <= children.size(); i++) {
				V child = children.get(i-1);
				Point2D.Double pos = posMap.get(child);
				double angle = i * angleInc;
				// The angle is negated, which mirrors positions across the x axis.
				pos.x = radius * Math.cos(-angle);
				pos.y = radius * Math.sin(-angle);
				angleMap.put(child, angle);
				radiusMap.put(child, radius);
				posMap.put(child, pos);
				
				if (debug) {
					System.out.println("\t\tchild "+child+":");
					System.out.println("\t\t\tradius:" + radius);
					System.out.println("\t\t\tangle:" + angle);
					System.out.println("\t\t\tpos:" + pos);
				}
			}
			// Compute the children's layout
			for (V child : children) {
				computeLayout(child);
			}
			
			return;
		}
		
		// For the other vertices, vertex has a parent and the children may be empty
		if (children.size() == 0) {
			// The position of this vertex was already computed by its parent: nothing to do
			return;
		}
		
		// We have children: compute the position of the children

		// TODO: Algorithm only works for one parent
		V parent = neighborIndex.predecessorListOf(vertex).get(0);
		
		// Get the radius from level above (computed there)
		double parentRadius = radiusMap.get(parent);
		// The angle of this vertex as computed by the parent
		double vertexAngle = angleMap.get(vertex);
		Point2D.Double vertexPos = posMap.get(vertex);

		V leftSibling = getLeftSibling(vertex);
		V rightSibling = getRightSibling(vertex);
		
		// Take the smallest angle of the neighbouring siblings
		double minAngle = Double.MAX_VALUE;
		if (leftSibling != null) {
			minAngle = Math.min(minAngle, angleMap.get(leftSibling));
		}
		if (rightSibling != null) {
			minAngle = Math.min(minAngle, angleMap.get(rightSibling));
		}
		if (minAngle == Double.MAX_VALUE) {
			// An only child occupies the whole fan of width phi
			minAngle = vertexAngle + phi;
		}
		
		// The middle angle between vertex and its smallest sibling
		double midAngle = vertexAngle + Math.abs(vertexAngle - minAngle) / 2;
		// Assume center vertex (0,0)
		// TODO: Assume center is (posx, posy) instead of (0,0)
		double midX = parentRadius * Math.cos(midAngle);
		double midY = parentRadius * Math.sin(midAngle);
		
		// The distance between this vertex's position and the place on the parent circle
		double dx = vertexPos.x - midX;
		double dy = vertexPos.y - midY;
		// This is the distance from the vertex to the point at midAngle on its parent's circle. It
		// becomes the radius for all children of this vertex.
		double radius = Math.sqrt(dx*dx+dy*dy);

		// Kept as double so i / m divides in floating point. As int it would be 0, or 1 for the
		// last child.
		double m = children.size();
		
		// Place the children in a fan of width phi around the angle of this vertex
		for (int i=1; i <= children.size(); i++) {
			V child = children.get(i-1);
			Point2D.Double pos = posMap.get(child);
			// With phi = 10°, m = 2 and a vertex at 180° the angles are 175° + 0° + 2.5° = 177.5°
			// and 175° + 5° + 2.5° = 182.5°, phi/m apart.
			double angle = (vertexAngle - phi / 2) + (phi * ((i - 1) / m)) + phi / (2 * m);
			pos.x = radius * Math.cos(-angle);
			pos.y = radius * Math.sin(-angle);
			angleMap.put(child, angle);
			radiusMap.put(child, radius);
			posMap.put(child, pos);
		}

		// Compute the children's layout
		for (V child : children) {
			computeLayout(child);
		}
		
		if (debug) {
			System.out.println("DONE computeLayout("+vertex+"):");
		}

	}
	
	/**
	 * Get the sibling on the left (with smaller angle)
	 */
	private V getLeftSibling(V vertex) {
		
		V leftSibling = null;
		int vertexIndex = 0;
		
		// Get the parent of this vertex
		V parent = neighborIndex.predecessorListOf(vertex).get(0);
		
		// Get the sibling list
		List<V> siblings = neighborIndex.successorListOf(parent);
		if (siblings.size() == 1) {
			// no left sibling
			return null;
		}
		vertexIndex = siblings.indexOf(vertex);
		if (vertexIndex == 0) {
			// no left sibling
			return null;
		}
		// Left sibling is the one with the smaller index
		leftSibling =siblings.get(vertexIndex - 1);
		return leftSibling;
	}

	/**
	 * Get the sibling on the right (with bigger angle)
	 */
	private V getRightSibling(V vertex) {
		
		V rightSibling = null;
		int vertexIndex = 0;
		
		// Get the parent of this vertex
		V parent = neighborIndex.predecessorListOf(vertex).get(0);
		
		// Get the sibling list
		List<V> siblings = neighborIndex.successorListOf(parent);
		if (siblings.size() == 1) {
			// No right sibling
			return null;
		}
		vertexIndex = siblings.indexOf(vertex);
		if (vertexIndex == siblings.size() - 1) {
			// no right sibling
			return null;
		}
		// Right sibling is the one with the bigger index
		rightSibling =siblings.get(vertexIndex + 1);
		return rightSibling;
	}
	
    /**
     * Print the current node positions.
     * 
     * @param prefix Prefix written in front of each line.
     * @param comment Text written in the first line.
     */
    public void printPosition(String prefix, String comment)
    {
        System.out.println(prefix+comment);
        System.out.println(posMap);
        for (V v: tree.vertexSet())
        {
        	Point2D.Double pos = getPosition(v);
        	double x = Double.NaN;
        	double y = Double.NaN;
        	if (pos != null) {
        		x = pos.x;
        		y = pos.y;
        	}
            // Locale.US keeps a decimal point in the output whatever the default locale is.
            // Vertices without a stored point print NaN.
            System.out.format(Locale.US, prefix+"\tpos(%s)=(%8.4f,%8.4f)\n", ""+v, x, y);
        }
    }
	
	// Getters  & Setters
	
	public Point2D.Double getPosition(V vertex) {
		// Returns the stored point itself, so changing it changes the layout's map. Returns null
		// for vertices not in the last computed tree.
		return posMap.get(vertex);
	}

	
}
