/*
 * Base for treemap layouts over a directed tree. It holds per-vertex areas and rectangles, a level
 * structure and a successor index, and leaves the actual placement to a subclass. Either public
 * computeTreeMap overload resets that state, fills the areas and sets the root rectangle. It then
 * calls the abstract computeTreeMap last, so implementations can rely on getChildren, getArea and
 * setBounds. computeCascadedTreeMap can afterwards reframe each inner vertex as its children's box
 * shifted by an offset.
 */
package iese.inseviz.treemap;

import iese.inseviz.graph.util.IESETreeLeveling;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jgrapht.DirectedGraph;
import org.jgrapht.alg.DirectedNeighborIndex;

public abstract class IESETreeMap<V,E> {
	private DirectedGraph<V,E>						tree = null;
	private V										rootVertex = null;
	private DirectedNeighborIndex<V,E>				neighborIndex = null;
	
	private Rectangle2D.Double						treeMapBounds = null;
	
	private Map<V,Double>							vertexAreaMap = null;
	private Map<V,Rectangle2D.Double>				vertexBoundsMap = null;

	private IESETreeLeveling<V,E>					leveling = null;
	
	private double									borderSize = 5d;
	
	public IESETreeMap() {
	}
	
	/** Compute the treemap based on vertex area data */
	protected abstract void computeTreeMap(V rootVertex, double x, double y, double w, double h);
	
	/** Compute tree map from given vertex areas */
	public void computeTreeMap(DirectedGraph<V,E> tree, V rootVertex, Map<V,Double> vertexAreaMap, Rectangle2D.Double bounds) {
		this.tree = tree;
		this.rootVertex = rootVertex;
		this.treeMapBounds = new Rectangle2D.Double();
		this.treeMapBounds.setFrame(bounds);
		// The areas are copied into a new map, so fallback values and setArea never change the
		// caller's map. A null map is allowed and leaves every vertex on the fallback value.
		this.vertexAreaMap = new HashMap();
		if(vertexAreaMap!=null) {
			this.vertexAreaMap.putAll(vertexAreaMap);
		}
		
		// ensure area information
		for(V vertex:tree.vertexSet()) {
			// A missing or zero area is reported and replaced by 10, so no vertex enters the
			// layout with area zero.
			if(this.vertexAreaMap.get(vertex)==null || this.vertexAreaMap.get(vertex)==0d) {
				System.out.println("No area defined for "+vertex);	
				this.vertexAreaMap.put(vertex,10d);
			}
		}
		
		this.vertexBoundsMap = new HashMap();
		for(V vertex:tree.vertexSet()) {
			this.vertexBoundsMap.put(vertex, new Rectangle2D.Double());
		}
		
		// compute leveling
		leveling = new IESETreeLeveling();
		leveling.computeLeveling(tree,rootVertex);
		
		// create neighbor index for successor lists
		neighborIndex = new DirectedNeighborIndex(tree);
		
		// compute treemap bounds
		setBounds(rootVertex,treeMapBounds);
		// The root's rectangle already holds a copy of the given bounds, and the same four values
		// are passed on, so the subclass starts from the root's frame.
		computeTreeMap(rootVertex,treeMapBounds.x,treeMapBounds.y,treeMapBounds.width,treeMapBounds.height);
	}

	/** Compute tree map with areas derived from vertex weights and a base size; the root bounds are estimated from the root area */
	public void computeTreeMap(DirectedGraph<V,E> tree, V rootVertex, Map<V,Double> vertexWeightMap, double baseWidth, double baseHeight, Rectangle2D.Double bounds) {
		this.tree = tree;
		this.rootVertex = rootVertex;
		this.treeMapBounds = new Rectangle2D.Double();
		this.treeMapBounds.setFrame(bounds);
		// Unlike the other overload, this one applies no fallback area; every area comes from
		// computeAreaMap, so the weight map must hold every leaf.
		this.vertexAreaMap = new HashMap();
		
		this.vertexBoundsMap = new HashMap();
		for(V vertex:tree.vertexSet()) {
			this.vertexBoundsMap.put(vertex, new Rectangle2D.Double());
		}
		
		// compute leveling
		leveling = new IESETreeLeveling();
		leveling.computeLeveling(tree,rootVertex);
		
		// create neighbor index for successor lists
		neighborIndex = new DirectedNeighborIndex(tree);

		computeAreaMap(this.rootVertex,vertexWeightMap,baseWidth,baseHeight);
		double rootArea=getArea(this.rootVertex);
		// The root's total area divided by 20 becomes both the width and the height of a square at
		// the origin, replacing the supplied bounds. For example, three leaves with weight 0 and a
		// base of 10 by 10 give area 100 each, a root area of 300 and a 15 by 15 root frame.
		double rootSize=rootArea/20d;
		this.treeMapBounds.setFrame(0,0,rootSize,rootSize);
		setBounds(rootVertex,treeMapBounds);
		
		// compute treemap bounds
		computeTreeMap(rootVertex,treeMapBounds.x,treeMapBounds.y,treeMapBounds.width,treeMapBounds.height);
	}
	
	public void computeCascadedTreeMap(double offset) {
		// cascade computed nested treemaps bottom up: shift each parent 
		// by offset relative to the bounding box of its children
		Rectangle2D.Double rootBounds = getBounds(getRootVertex());
		// getBounds returns the stored root rectangle itself, so it serves as scratch space. Every
		// cascade overwrites it, and it ends with the root's own result only because the root is
		// handled last.
		nestedToCascaded(getRootVertex(),rootBounds,offset);
	}
	
	private void nestedToCascaded(V vertex, Rectangle2D rectangle, double offset) {
		List<V> children=getChildren(vertex);
		for(V child:children) {
			nestedToCascaded(child,rectangle,offset);
		}
		// Children are cascaded first, so a parent's box already encloses its children's shifted
		// frames. Leaves keep their bounds unchanged.
		if(children.size()>0) {
			cascade(vertex,rectangle,offset);
		}
	}
	
	private void cascade(V vertex, Rectangle2D rectangle, double offset) {
		List<V> children=getChildren(vertex);
		Rectangle2D.Double boundingBox=getBoundingBox(children);
		rectangle.setFrame(boundingBox.x,boundingBox.y,boundingBox.width,boundingBox.height);
		// Only the position moves; the size stays that of the children's box. For example,
		// children at (10,10,20,20) and (40,10,20,20) with offset 5 give the parent (5,5,50,20).
		setX(rectangle,rectangle.getX()-offset);
		setY(rectangle,rectangle.getY()-offset);
		setBounds(vertex,rectangle);
	}
	
	private void computeAreaMap(V vertex, Map<V,Double> vertexWeightMap, double baseWidth, double baseHeight) {
		List<V> children=neighborIndex.successorListOf(vertex);
		if(children.size()==0) {
			// leaf
			double weight=vertexWeightMap.get(vertex);
			Rectangle2D.Double vertexBounds=vertexBoundsMap.get(vertex);
			vertexBounds.x=0;
			vertexBounds.y=0;
			vertexBounds.width=(1d+weight)*baseWidth;
			vertexBounds.height=(1d+weight)*baseHeight;
			vertexAreaMap.put(vertex, vertexBounds.width*vertexBounds.height);
		}
		else {
			// some children
			double areaSum=0;
			for(V child:children) {
				// compute area of all children
				computeAreaMap(child,vertexWeightMap,baseWidth,baseHeight);
				areaSum+=vertexAreaMap.get(child);
			}
			// mark sum of given area
			vertexAreaMap.put(vertex,areaSum);
		}
	}

	/** Set x coordinate */
	protected void setX(Rectangle2D r, double x) {
		// Rectangle2D has no setters for a single coordinate, so each helper rewrites the frame
		// and keeps the other three values.
		r.setFrame(x,r.getY(),r.getWidth(),r.getHeight());
	}
	/** Set y coordinate */
	protected void setY(Rectangle2D r, double y) {
		r.setFrame(r.getX(),y,r.getWidth(),r.getHeight());
	}
	/** Set width */
	protected void setWidth(Rectangle2D r, double w) {
		r.setFrame(r.getX(),r.getY(),w,r.getHeight());
	}
	/** Set height */
	protected void setHeight(Rectangle2D r, double h) {
		r.setFrame(r.getX(),r.getY(),r.getWidth(),h);
	}

	public double getBorderSize() {
		return borderSize;
	}

	public void setBorderSize(double borderSize) {
		this.borderSize = borderSize;
	}

	public DirectedGraph<V, E> getTree() {
		return tree;
	}

	public V getRootVertex() {
		return rootVertex;
	}

	public DirectedNeighborIndex<V, E> getNeighborIndex() {
		return neighborIndex;
	}

	public List<V> getChildren(V vertex) {
		return neighborIndex.successorListOf(vertex);
	}

	public IESETreeLeveling<V, E> getLeveling() {
		return leveling;
	}

	protected int getLevel(V vertex) {
		return leveling.getLevel(vertex);
	}
	
	public int getMinLevel() {
		return 0;
	}
	
	public int getMaxLevel() {
		return leveling.getLastLevel();
	}
	
	protected void setArea(V vertex, double area) {
		vertexAreaMap.put(vertex,area);
	}
	
	public double getArea(V vertex) {
		return vertexAreaMap.get(vertex);
	}

	protected double getTotalArea(List<V> vertices) {
		double totalArea=0;
		for(V vertex:vertices) {
			totalArea+=vertexAreaMap.get(vertex);
		}
		return totalArea;
	}
	
	protected void setBounds(V vertex, double x, double y, double w, double h) {
		vertexBoundsMap.get(vertex).setFrame(x,y,w,h);
	}
	
	protected void setBounds(V vertex, Rectangle2D bounds) {
		// Both setBounds forms copy values into the rectangle already stored for the vertex, so
		// the callers' rectangles are not kept.
		vertexBoundsMap.get(vertex).setFrame(bounds);
	}
	
	public Rectangle2D.Double getBounds(V vertex) {
		// The stored rectangle itself is returned, so changing it changes the layout.
		return vertexBoundsMap.get(vertex);
	}
	
	public Rectangle2D.Double getTreeMapBounds() {
		return this.treeMapBounds;
	}
	
	public Rectangle2D.Double getBoundingBox(List<V> vertices) {
		// With an empty list the infinities remain, giving x and y of +∞ and a width and height of
		// −∞. cascade calls this only for vertices that have children.
		double xmin=Double.POSITIVE_INFINITY,ymin=Double.POSITIVE_INFINITY;
		double xmax=Double.NEGATIVE_INFINITY,ymax=Double.NEGATIVE_INFINITY;
		
		for(V vertex:vertices) {
			Rectangle2D.Double bb=getBounds(vertex);
			xmin=Math.min(xmin,bb.getX());
			ymin=Math.min(ymin,bb.getY());
			xmax=Math.max(xmax,bb.getX()+bb.getWidth());
			ymax=Math.max(ymax,bb.getY()+bb.getHeight());
		}
		
		Rectangle2D.Double boundingBox= new Rectangle2D.Double();
		boundingBox.x=xmin;
		boundingBox.y=ymin;
		boundingBox.width=xmax-xmin;
		boundingBox.height=ymax-ymin;
		
		return boundingBox;
	}

	public void printAreas(String prefix, String comment) {
		System.out.println(prefix+comment);
		for(int level=0;level<=leveling.getLastLevel();level++) {
			List<V> levelVertices=leveling.getLevelVertices(level);
			System.out.println(prefix+"\tlevel ["+level+"]:"+levelVertices);
			System.out.print(prefix+"\t\t   areas:[");
			for(int i = 0; i < levelVertices.size(); i++) {
				V vertex=levelVertices.get(i);
				System.out.print(vertexAreaMap.get(vertex));
				if(i<levelVertices.size() - 1) System.out.print(",");
				else System.out.println("]");
			}
		}
	}

}
