/*
 * Computes an area for each vertex of a directed tree, bottom-up from leaf weights. A leaf gets
 * the base square scaled by one plus its weight on each side, and an inner vertex gets the sum of
 * its children's areas. computeTreeMap resets all per-vertex state, builds the level structure and
 * the successor index, then recurses from the root. The results are only printed, level by level.
 */
package iese.inseviz.treemap;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.data.IESEDataTree;
import iese.inseviz.data.samplegraphs.IESEPredefinedDataTrees;
import iese.inseviz.graph.util.IESETreeLeveling;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.jgrapht.DirectedGraph;
import org.jgrapht.alg.DirectedNeighborIndex;

public class IESECascadedTreeMap<V,E> {
	private DirectedGraph<V,E>						tree = null;
	private V										rootVertex = null;
	private DirectedNeighborIndex<V,E>				neighborIndex = null;
	
	private Rectangle2D.Double						treeMapBounds = null;
	
	private Map<V,Double>							vertexWeightMap = null;
	private Map<V,Double>							vertexAreaMap = null;
	private Map<V,Rectangle2D.Double>				vertexBoundsMap = null;

	private IESETreeLeveling<V,E>					leveling = null;
	/**
	 * This is the leaf side length before weighting, 50 in each direction, so a leaf with weight 0
	 * has area 2500.
	 */
	private Rectangle2D.Double						baseBounds = new Rectangle2D.Double(0d,0d,50d,50d);
	
	public IESECascadedTreeMap() {
	}
	
	public void computeTreeMap(DirectedGraph<V,E> tree, V rootVertex, Rectangle2D.Double bounds) throws Exception {
		// Passing no weight map gives every vertex weight 0, so each leaf gets area 2500.
		computeTreeMap(tree,rootVertex,null,bounds);
	}
	
	public void computeTreeMap(DirectedGraph<V,E> tree, V rootVertex, Map<V,Double> vertexWeightMap, Rectangle2D.Double bounds) throws Exception {
		this.tree = tree;
		this.rootVertex = rootVertex;
		this.treeMapBounds = new Rectangle2D.Double();
		// setFrame copies the values, so the caller's rectangle is not shared with this object.
		this.treeMapBounds.setFrame(bounds);
		this.vertexWeightMap = vertexWeightMap;
		
		// if no weight map is provided create an empty one
		if(this.vertexWeightMap==null) {
			this.vertexWeightMap=new HashMap();
			for(V vertex:tree.vertexSet()) {
				this.vertexWeightMap.put(vertex, 0d);
			}
		}
		
		this.vertexBoundsMap = new HashMap();
		for(V vertex:tree.vertexSet()) {
			// Every vertex gets a fresh rectangle, but computeAreaMap fills in only the leaf
			// rectangles, so inner vertices keep a zero rectangle.
			this.vertexBoundsMap.put(vertex, new Rectangle2D.Double());
		}
		
		// compute leveling
		leveling = new IESETreeLeveling();
		leveling.computeLeveling(tree,rootVertex);
		leveling.print("","Leveling:");
		
		// create neighbor index for successor lists
		neighborIndex = new DirectedNeighborIndex(tree);
		
		// compute ideal areas for vertices
		vertexAreaMap = new HashMap();
		// This must run after the neighbor index exists, because the recursion reads successor
		// lists. The graph must be a tree, since a cycle would recurse without end.
		computeAreaMap(rootVertex);
		printAreas("","Vertex Areas:");
		
		printVertexBounds("","Vertex Bounds:");
		
	}
	
	private void computeAreaMap(V vertex) {
		List<V> children=neighborIndex.successorListOf(vertex);
		if(children.size()==0) {
			// leaf
			double weight=vertexWeightMap.get(vertex);
			Rectangle2D.Double vertexBounds=vertexBoundsMap.get(vertex);
			vertexBounds.x=0;
			vertexBounds.y=0;
			vertexBounds.width=(1d+weight)*baseBounds.width;
			vertexBounds.height=(1d+weight)*baseBounds.height;
			// For example, weight 1 gives sides of 100 and 100, so the area is 10000.
			vertexAreaMap.put(vertex, vertexBounds.width*vertexBounds.height);
		}
		else {
			// some children
			double areaSum=0;
			for(V child:children) {
				// compute area of all children
				computeAreaMap(child);
				// Each child is finished before its area is added, so a parent of three leaves
				// with weight 0 gets 7500.
				areaSum+=vertexAreaMap.get(child);
			}
			// mark sum of given area
			vertexAreaMap.put(vertex,areaSum);
		}
				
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
	
	public void printVertexBounds(String prefix, String comment) {
		System.out.println(prefix+comment);
		for(int level=0;level<=leveling.getLastLevel();level++) {
			List<V> levelVertices=leveling.getLevelVertices(level);
			System.out.println(prefix+"\tlevel ["+level+"]:"+levelVertices);
			for(V vertex:levelVertices) {
				Rectangle2D r=vertexBoundsMap.get(vertex);
				// Locale.US keeps the decimal point whatever the default locale is.
				System.out.format(Locale.US,prefix+"\t\tr["+vertex+"]:(%8.4f,%8.4f,%8.4f,%8.4f)"+", area=%8.4f\n",r.getX(),r.getY(),r.getWidth(),r.getHeight(),vertexAreaMap.get(vertex));				
			}
		}
	}
	
	public static void main(String argv[]) throws Exception {
		Random rand= new Random();
		
		IESEDataTree tree = IESEPredefinedDataTrees.createRandomTree(5,3,4);
		tree=IESEPredefinedDataTrees.createSimpleTree();
		tree.printTree("","Tree:");
		
		Rectangle2D.Double layoutBounds = new Rectangle2D.Double(0d,0d,100d,100d);
		IESECascadedTreeMap<IESEDataNode,IESEDataEdge> treeMap = new IESECascadedTreeMap();
		
		// The predefined simple tree is laid out against bounds of 100 by 100.
		treeMap.computeTreeMap(tree, tree.getRootVertex(), layoutBounds);
		
		System.exit(0);
	}



}
