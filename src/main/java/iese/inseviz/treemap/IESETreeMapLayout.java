/*
 * Lays out a rooted directed tree as a nested treemap. computeLayout first gives each leaf an area
 * from the minimum leaf size scaled by (1 + weight), then sums areas bottom-up so each inner
 * vertex holds its children's total, and makes the root a square of that area. It then walks
 * top-down, hands each inner vertex's children to one shared strip helper that places them inside
 * the parent's rectangle, and copies the results into the per-vertex bounds before going a level
 * deeper. computeCascadedTreeMap can afterwards redraw inner vertices as offset boxes around their
 * children. computeLayout must run before any getter, print or cascade call.
 */
package iese.inseviz.treemap;

import iese.inseviz.graph.util.IESETreeLeveling;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jgrapht.DirectedGraph;
import org.jgrapht.alg.DirectedNeighborIndex;

public class IESETreeMapLayout<V,E>
{
	/************************************* MEMBERS *******************************************/
	// the input tree
	private DirectedGraph<V,E> tree = null;
	// the root
	private V rootVertex                            = null;
	/**
	 * Built from the input tree in computeLayout; answers the child (successor) and parent
	 * (predecessor) lookups used by every traversal.
	 */
	private DirectedNeighborIndex<V, E> neighborIndex = null;
	
	// tree leveling
	private IESETreeLeveling<V, E> leveling = null;
	
	/**
	 * Gap kept between nested rectangles; read by computeLayout to set up the strip helper and
	 * inset the root, so a change applies on the next computeLayout.
	 */
	private double borderSize = 1;
	/**
	 * Base leaf size; a leaf with weight w gets (1 + w) times this width and height.
	 */
	private Rectangle2D.Double minLeafBounds = new Rectangle2D.Double(0,0,100,100);
	
	/**
	 * One mutable rectangle per vertex, created on the first setBounds and then updated in place
	 * with setFrame; getBounds hands out these same objects.
	 */
	private Map<V,Rectangle2D.Double> vertexBoundsMap = null;
	/**
	 * Area per vertex: for a leaf its scaled width times height, for an inner vertex the sum over
	 * its children.
	 */
	private Map<V,Double> vertexAreaMap             = null;
	/**
	 * Per-vertex weights; computeLayout fills every missing vertex with 0.0 so the unboxing in
	 * computeAreaMap never meets null.
	 */
	private Map<V,Double> vertexWeightMap = new HashMap<V,Double>(); 
	
	/**
	 * Recreated on each computeLayout and shared by the whole recursion; it holds the state for
	 * only one sibling set at a time.
	 */
	private IESETreeMapStripUtil<V> stripUtil = null;

	/************************************* METHODS *******************************************/

	public void computeLayout(DirectedGraph<V, E> inputTree, V treeRoot)
	{
		boolean debug = false;
		// set inputs 
		this.tree = inputTree;
		this.rootVertex = treeRoot;
		this.stripUtil  = new IESETreeMapStripUtil<V>(inputTree.vertexSet());
		this.stripUtil.setMinLeafWidth(this.minLeafBounds.width);
		this.stripUtil.setMinLeafHeight(this.minLeafBounds.height);
		
		
		// compute levels
		this.leveling = new IESETreeLeveling<V, E>();
		this.leveling.computeLeveling(this.tree, this.rootVertex);
		this.neighborIndex = new DirectedNeighborIndex<V,E>(inputTree);
		
		// initially set all bounds to minimum bounds
		vertexBoundsMap = new HashMap<V,Rectangle2D.Double>();
		// Each vertex gets its own copy of the minimum bounds; computeAreaMap later edits leaf
		// rectangles in place and needs one to exist for every vertex.
		for ( V vertex : this.tree.vertexSet() )
		{
			this.setBounds(vertex, this.minLeafBounds);
		}
		
		// set vertex weights (if not set by the user set them to 0)
		for ( V vertex : this.tree.vertexSet() )
		{
			if ( this.vertexWeightMap.get(vertex) == null )
			{
				this.vertexWeightMap.put(vertex, 0.0);
			}
		}
		
		// compute area and bounds
		this.vertexAreaMap = new HashMap<V,Double>();
		// Bottom-up from the root. With 100x100 minimum leaves, weights 0 and 1 give areas 10000
		// and 40000, so a root over both gets 50000.
		this.computeAreaMap(this.rootVertex);
		
		if ( debug )
		{
			this.printAreas("", "Initial Vertex Areas:");
			this.printBounds("", "Initial Bounds:");
		}
		
		this.stripUtil.setBorderSize(this.borderSize);
		
		// compute root boundaries
		double boundarySize = Math.sqrt(this.vertexAreaMap.get(this.rootVertex));
		// The root becomes a square of side sqrt(area), about 223.6 in the example above.
		this.setBounds(this.rootVertex, 0.0, 0.0, boundarySize, boundarySize);

		Rectangle2D.Double rootVertexBounds = this.getBounds(this.rootVertex);
		if (debug)
		{
			System.out.println("border size:" + this.getBorderSize());
		}
	
		// inset the root bounds by the border size
		double x      = rootVertexBounds.x + this.stripUtil.getBorderSize();
		double y      = rootVertexBounds.y + this.stripUtil.getBorderSize();
		double w      = rootVertexBounds.width - 2.0 * this.stripUtil.getBorderSize();
		double h      = rootVertexBounds.height - 2.0 * this.stripUtil.getBorderSize();
		// Note that this may in fact result in a negative size

		this.computeLayout(this.rootVertex, x, y, w, h);
	}
	
	/**
	 * Top-down placement, where (x, y, w, h) is the space for vertex. A leaf stops here and keeps
	 * the rectangle its parent's strip gave it.
	 */
	private void computeLayout( V vertex, double x, double y, double w, double h )
	{
		boolean debug = false;
		List<V> children = this.getChildren( vertex );

		if ( debug ) 
		{
	      System.out.println("computeLayout(" + vertex + "," + x + "," + y + "," + w + "," + h + ")");
	      System.out.println( "\tchildren:" + children );
	    }

		// termination condition = leaf node
		if ( children.size() == 0 )
		{
			if ( debug )
		    {
		      this.printBounds("\t","bounds(" + vertex + "):", this.getBounds(vertex));
				System.out.println("DONE computeLayout(" + vertex + "," + x + "," + y + "," + w + "," + h + ")");
		    }
		} 
		else
		{ // non-leaf node
			// Only a warning; the layout continues with the negative size.
			if (w < 0.0 || h < 0.0) {

					System.err.println("Warning:not enough space for " + vertex + " using the given border size!");
					System.err.flush();
	
			}
			if (debug) 
			{
        		this.printBounds("\t","bounds(" + vertex + "):", this.getBounds(vertex));
        		this.printBounds("\t","children bounds",children);
			}	

			double boundaryX = x;
			double boundaryY = y;
			double boundaryWidth = w;
			double boundaryHeight = h;
			
			// An inner vertex takes exactly the given space; for the root this replaces the
			// sqrt(area) square with its inset version.
			this.setBounds(vertex, boundaryX, boundaryY, boundaryWidth, boundaryHeight );
	
			// generate strip (computes the size and position of each child)
			if (debug) 
			{
				System.out.println("\tCompute strip(" + vertex + "," + children + ":");
			}

			this.stripUtil.setInputVertices(children);
			// each child gets its computed area, so the strips share the space by weight
			for ( V child : children )
			{
				double size = Math.sqrt(this.vertexAreaMap.get(child));
				// Each child is seeded as a square of side sqrt(area) before computeStrip arranges
				// the set inside the parent's rectangle.
				this.stripUtil.getBounds(child).setFrame(0, 0, size, size);
			}
			this.stripUtil.computeStrip( boundaryX, boundaryY, boundaryWidth, boundaryHeight );
			
			if ( debug )
			{
				this.stripUtil.print("\t","Strip Result(" + vertex + ")",children);
				this.printBounds("\t","bounds(" + vertex + "):", this.getBounds(vertex));
			}
			
			//Traverse the arrangement and transfer the result from the strip util to the children
			for ( int i = 0; i < children.size(); i++ )
			{			
				// Results are copied out before any recursion, because the recursive calls reuse
				// stripUtil for the grandchildren and overwrite its state.
				V child = children.get(i);
				Rectangle2D stripRectangle = this.stripUtil.getBounds(child); 
			
				this.setBounds(child, stripRectangle);
				 
				if ( debug )
				{
					this.printBounds("\t","bounds(" + child + "):", this.getBounds(child));
				}
			}		
	
			//arrange next level
			for ( int i = 0; i < children.size(); i++ )
			{			
				V child = children.get(i);
				Rectangle2D.Double rb = this.getBounds( child );
			
				// The child's whole strip rectangle becomes its space at the next level.
				this.computeLayout( child, rb.x, rb.y, rb.width, rb.height );
			}		
		
			if ( debug )
			{
				System.out.println("DONE computeLayout(" + vertex + "," + x + "," + y + "," + w + "," + h + ")");
			}
		}
	}
	
	/**
	 * Post-order: each child's area is already in vertexAreaMap when the parent sums it.
	 */
	private void computeAreaMap( V vertex )
	{
		List<V> children = neighborIndex.successorListOf(vertex);
		
		if ( children.size() != 0 )
		{
			double areaSum = 0;
			
			for ( V child : children)
			{
				this.computeAreaMap(child);
				areaSum=areaSum+this.vertexAreaMap.get(child);
			}
			
			this.vertexAreaMap.put(vertex, areaSum);
			
			// An inner vertex gets a provisional square of its summed area; the top-down pass
			// later overwrites it.
			double size = Math.sqrt(areaSum);
			Rectangle2D.Double vertexBounds = this.getBounds(vertex);
			vertexBounds.x = 0.0;
			vertexBounds.y = 0.0;
			vertexBounds.width = size;
			vertexBounds.height = size;
			this.setBounds(vertex, vertexBounds);
		}
		else 
		{
			// Needs the weight filled in by computeLayout and the bounds rectangle created there.
			// Weight 1 with 100x100 minimum gives 200x200, area 40000.
			double weight = this.vertexWeightMap.get(vertex);
			Rectangle2D.Double vertexBounds = this.vertexBoundsMap.get(vertex);
			vertexBounds.x = 0.0;
			vertexBounds.y = 0.0;
			vertexBounds.width = (1.0 + weight) * this.minLeafBounds.width;
			vertexBounds.height = (1.0 + weight) * this.minLeafBounds.height;
			this.vertexAreaMap.put(vertex, vertexBounds.width*vertexBounds.height);
		}
	}
	
	/**
	 * Turns the nested layout into a cascaded one.
	 * @param offset
	 */
	public void computeCascadedTreeMap( double offset )
	{
		// set initial bounds of the root vertex
		Rectangle2D.Double rootBounds = this.getBounds(this.getRootVertex());
		// The root's own stored rectangle is passed down as the rectangle that every cascade call
		// overwrites.
		this.nestedToCascaded(this.getRootVertex(),rootBounds,offset);
	}
	
	/**
	 * Post-order, so an inner vertex's box is built only after its children's boxes have settled;
	 * leaves keep their nested bounds.
	 */
	private void nestedToCascaded( V vertex, Rectangle2D rectangle, double offset )
	{
		List<V> children = this.getChildren(vertex);
		
		// children first
		for ( V child : children )
		{
			this.nestedToCascaded( child, rectangle, offset );
		}

		// inner vertices are placed around their children, shifted by the offset
		if ( children.size() > 0 )
		{
			this.cascade(vertex,rectangle,offset);
		}
	}
	
	private void cascade( V vertex, Rectangle2D rectangle, double offset )
	{
		List<V> children = this.getChildren(vertex);

		// Box around the direct children, moved up and left by offset with its size unchanged;
		// children spanning (10,10,50,30) with offset 5 give (5,5,50,30).
		Rectangle2D.Double boundingBox = this.getBoundingBox(children);
		rectangle.setFrame(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height );
		this.setX(rectangle, rectangle.getX() - offset );
		this.setY(rectangle, rectangle.getY() - offset );
		// setBounds copies the frame into the vertex's own rectangle, so the shared rectangle can
		// be overwritten by the next call.
		this.setBounds(vertex, rectangle);
	}
		
  /**
   * Walks the levels from IESETreeLeveling, so it needs computeLayout to have run.
   */
  public void printBounds(String prefix, String comment)
  {
    for (int level = 0; level <= this.leveling.getLastLevel(); level++)
    {
      List<V> levelVertices = this.leveling.getLevelVertices(level);

      System.out.println(prefix + "\t[" + level + "]:" + levelVertices);

      for (V vertex : levelVertices)
      {
        Rectangle2D.Double bounds = this.getBounds(vertex);

        this.printBounds(prefix + "\t\t", "" + vertex, bounds);
      }
    }
  }

  public void printBounds(String prefix, String comment, List<V> vertices)
  {
    System.out.println(prefix + comment);

    for (int i = 0; i < vertices.size(); i++)
    {
      V vertex = vertices.get(i);
      Rectangle2D r = getBounds(vertex);

      this.printBounds(prefix + "\t", "" + vertex, r);
    }
  }

  public void printBounds(String prefix, String comment, Rectangle2D bounds)
  {
    // Locale.US forces a dot as decimal separator in the printed numbers.
    System.out.format(Locale.US, prefix + "%s:(%8.4f,%8.4f,%8.4f,%8.4f)\n", comment, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
  }
	
  /**
   * Prints the area of each vertex level by level, in the order the leveling lists them.
   */
  public void printAreas( String prefix, String comment )
  {
    System.out.println(prefix + comment);

    for (int level = 0; level <= this.leveling.getLastLevel(); level++)
    {
      List<V> levelVertices = this.leveling.getLevelVertices(level);

      System.out.println(prefix + "\tlevel [" + level + "]:" + levelVertices);
      System.out.print(prefix + "\t\t   areas:[");

      for (int i = 0; i < levelVertices.size(); i++)
      {
        V vertex = levelVertices.get(i);

        System.out.print(this.vertexAreaMap.get(vertex));
        if (i < levelVertices.size() - 1)
        {
          System.out.print(",");
        }
        else
        {
          System.out.println("]");
        }
      }
    }
  }
  
  /**
   * Shifts a vertex and, recursively, its whole subtree by (dx, dy), editing the stored rectangles
   * in place.
   */
  protected void move( V vertex, double dx, double dy )
  {
		Rectangle2D.Double bounds = this.getBounds(vertex);
		bounds.x += dx;
		bounds.y += dy;
		this.setBounds(vertex,bounds);
		
		List<V> children = this.getChildren(vertex);
		for ( V child : children )
		{
			this.move(child,dx,dy);
		}
  }
  
  protected List<V> getChildren( V vertex )
  {
	  return this.neighborIndex.successorListOf(vertex);
  }
  
  protected V getParent( V vertex )
  {
	  // The first predecessor is taken as the parent; null marks the root.
	  List<V> parents = this.neighborIndex.predecessorListOf(vertex);
	  if ( parents.size() == 0 )
	  {
		  return null;
	  }
	  else
	  {
		  return parents.get(0);
	  }
  }
  
  protected Rectangle2D.Double getBoundingBox( V vertex )
	{
	  List<V> children = this.getChildren(vertex);
	
		// A leaf returns its stored rectangle itself, not a copy; an inner vertex gets a new box
		// around its direct children only.
		if ( children.size() == 0 )
		{
			return this.getBounds(vertex);
		}
		else
		{
			return this.getBoundingBox( children );
		}
	}
	
  /**
   * Note that the resulting bounding box has its origin at x = min(x), y =
   * min(y), width = max(x+w)-min(x), height = max(y+h)-min(y).
   *
   * @param vertices a list of vertices
   * @return a rectangle representing the smallest enclosing box around all
   *         vertices.
   */
  protected Rectangle2D.Double getBoundingBox( List<V> vertices )
	{
	  // Example: (0,0,10,10) and (20,5,10,10) give (0,0,30,15). For an empty list the infinities
	  // remain, giving an infinite origin and a negative infinite size.
	  double xmin = Double.POSITIVE_INFINITY;
	  double ymin = Double.POSITIVE_INFINITY;
	  double xmax = Double.NEGATIVE_INFINITY;
	  double ymax = Double.NEGATIVE_INFINITY;
		
	  for( V vertex : vertices )
		{
			Rectangle2D.Double bb = this.getBounds(vertex);
			xmin = Math.min(xmin,bb.getX());
			ymin = Math.min(ymin,bb.getY());
			xmax = Math.max(xmax,bb.getX()+bb.getWidth());
			ymax = Math.max(ymax,bb.getY()+bb.getHeight());
		}
		
		Rectangle2D.Double boundingBox = new Rectangle2D.Double();
		boundingBox.x      = xmin;
		boundingBox.y      = ymin;
		boundingBox.width  = xmax - xmin;
		boundingBox.height = ymax - ymin;
		return boundingBox;
	}
	
    
  /**
   * Sets <code>x</code> <code>y</code> <code>w</code> and <code>h</code>
   * bounds for a vertex.
   * @param vertex the vertex to set the bounds for
   * @param x new X coordinate
   * @param y new Y coordinate
   * @param w new width
   * @param h new height
   */
  protected void setBounds(V vertex, double x, double y, double w, double h)
  {
    // Reuses an existing rectangle so that references handed out by getBounds stay current.
    if(this.vertexBoundsMap.get(vertex) == null) {
        this.vertexBoundsMap.put(vertex, new Rectangle2D.Double());
    }

    this.vertexBoundsMap.get(vertex).setFrame(x, y, w, h);
  } 


  /**
   * Sets the bounds for a vertex.
   *
   * @param vertex     the vertex to set the bounds for
   * @param bounds     the bounds to set for the vertex
   */
  protected void setBounds(V vertex, Rectangle2D bounds)
  {
    if(vertexBoundsMap.get(vertex) == null) {
        vertexBoundsMap.put(vertex, new Rectangle2D.Double());
    }

    vertexBoundsMap.get(vertex).setFrame(bounds);
  } 
  
  /**
   * Returns the stored rectangle, so edits by callers change the layout; null for a vertex without
   * bounds.
   */
  public Rectangle2D.Double getBounds(V vertex)
  {
    return this.vertexBoundsMap.get(vertex);
  }
  
  /**
   * Rectangle2D has no single-coordinate setters, so these helpers rebuild the frame with one
   * value changed.
   */
  protected void setX( Rectangle2D r, double x )
  {
	    r.setFrame(x,r.getY(),r.getWidth(),r.getHeight());
  }
	
  protected void setY( Rectangle2D r, double y )
  {
	    r.setFrame(r.getX(),y,r.getWidth(),r.getHeight());
  }
	
  protected void setWidth( Rectangle2D r, double w )
  {
	    r.setFrame(r.getX(),r.getY(),w,r.getHeight());
  }

  protected void setHeight( Rectangle2D r, double h )
  {
	    r.setFrame(r.getX(),r.getY(),r.getWidth(),h);
  }

  public DirectedGraph<V, E> getTree()
  {
    return this.tree;
  }
  
  public V getRootVertex()
  {
    return this.rootVertex;
  }

  public IESETreeLeveling<V, E> getLeveling()
  {
    return this.leveling;
  }

  public double getBorderSize()
  {
		return this.borderSize;
  }
  
  public void setBorderSize(double borderSize)
  {
		this.borderSize = borderSize;
  }
  
  public Rectangle2D.Double getMinLeafBounds()
  {
    return this.minLeafBounds;
  }
  
  /**
   * Stored by reference and used on the next computeLayout.
   */
  public void setMinLeafBounds( Rectangle2D.Double minLeafBounds )
  {
    this.minLeafBounds = minLeafBounds;
  }
}
