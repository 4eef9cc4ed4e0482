/*
 * Stores a directed tree without loops or parallel edges over IESEDataNode vertices and
 * IESEDataEdge edges, with a root vertex kept in a field. The root is either set by a caller or
 * chosen by createRootVertex, which adds a dummy root when there is not exactly one vertex of
 * in-degree zero. getTreeLevelMap then expands breadth-first from that root and groups vertices by
 * depth, while getSubtree copies the part reachable from a given vertex by a depth-first walk.
 * Static overloads accept any DirectedGraph, so plain JGraphT graphs can be handled without
 * wrapping them.
 */
package iese.inseviz.data;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.jgrapht.DirectedGraph;
import org.jgrapht.graph.SimpleDirectedGraph;

public class IESEDataTree extends SimpleDirectedGraph<IESEDataNode, IESEDataEdge> {

	/**
	 * Null until set; the instance getTreeLevelMap and printTree read it, so set it or call
	 * createRootVertex before computing levels.
	 */
	private IESEDataNode rootVertex = null;
	
	/**
	 * Identity hash as the default data; toString and printTree print hashCode directly rather
	 * than this field.
	 */
	private Object data = this.hashCode();
	
	public IESEDataTree() {
		// SimpleDirectedGraph rejects loops and parallel edges; the factory builds edges for
		// addEdge calls given only two vertices.
		super(new IESEDataEdgeFactory());
	}
	
	/*
	 * Creates a tree from the input tree. Copies vertices and edges.
	 */
	public IESEDataTree(DirectedGraph<IESEDataNode, IESEDataEdge> inputTree, IESEDataNode rootVertex) {
		// Chains to the no-argument constructor so the edge factory is installed.
		this();
		this.rootVertex = rootVertex;
		// The same vertex objects are added, shared with inputTree; vertices go in first because
		// each edge's endpoints must already be in the graph.
		for (IESEDataNode vertex : inputTree.vertexSet()) {
			addVertex(vertex);
		}
		// Edges are shared as well and placed by their own stored source and target.
		for (IESEDataEdge edge : inputTree.edgeSet()) {
			addEdge(edge);
		}
	}
	
	public Object getData() {
		return data;
	}
	
	public void setData(Object data) {
 		this.data = data;
 	}
	
	public void addEdge(IESEDataEdge edge) {
		// The result is discarded, so an edge already present or a second edge between the same
		// pair is ignored without notice.
		super.addEdge(edge.getSource(), edge.getTarget(), edge);
	}
	
	public IESEDataNode getRootVertex() {
		return rootVertex;
	}
	
	public void setRootVertex(IESEDataNode rootVertex) {
		this.rootVertex = rootVertex;
	}
	
    @Override
    public String toString() {
        String s = "PMITree " + this.hashCode() + ":\n";
        s += "\t#node:" + vertexSet().size() + ":" + vertexSet();
        s += "\n";
        s += "\t#edges:" + edgeSet().size() + ":" + edgeSet();
        return s;
    }
    
    public void printTree(String prefix, String comment) {
	    System.out.println(prefix + comment);
	    System.out.println(prefix + "Tree:" + this.hashCode());
	    System.out.println(prefix + "	#node:" + vertexSet().size() + ":" + vertexSet());
	    System.out.println(prefix + "	#edges:" + edgeSet().size() + ":" + edgeSet());
	    System.out.println(prefix + "	rootVertex:" + getRootVertex());
    }
    
    public static void printTree(DirectedGraph<IESEDataNode, IESEDataEdge> tree, String prefix, String comment) {
	    System.out.println(prefix + comment);
	    System.out.println(prefix + "	#node:" + tree.vertexSet().size() + ":" + tree.vertexSet());
	    System.out.println(prefix + "	#edges:" + tree.edgeSet().size() + ":" + tree.edgeSet());
    }
    
    public Map<Integer, List<IESEDataNode>> getTreeLevelMap() {
    	
    	boolean debug = false;
    	if (debug) printTree("", "PMITree.getTreeLevelMap:");
    	
    	int level = 0;
    	// Keyed by depth, with 0 holding only the root.
    	Map<Integer, List<IESEDataNode>> levelMap = new Hashtable<Integer, List<IESEDataNode>>();
    	levelMap.put(0, new ArrayList<IESEDataNode>());
    	levelMap.get(0).add(rootVertex);
    	
    	int count = 1;
    	
    	// Opens a new level until count, the vertices placed so far including the root, reaches
    	// the vertex total; e.g. with v0->v1 and v0->v2, count 1 < 3, level 1 gets [v1, v2], count
    	// becomes 3 and the map is {0:[v0], 1:[v1, v2]}.
    	while (count < this.vertexSet().size()) {
    		if (debug) System.out.println("	get level " + (level+1));
    		levelMap.put(level+1, new ArrayList<IESEDataNode>());
    		for (IESEDataNode vertex : (List<IESEDataNode>) levelMap.get(level)) {
    			for (IESEDataEdge outEdge : this.outgoingEdgesOf(vertex)) {
    				IESEDataNode target = this.getEdgeTarget(outEdge);
    				// Every out-edge target is appended and counted, so a vertex reached by two
    				// edges from one level is listed twice.
    				levelMap.get(level+1).add(target);
    				count++;
    				if (debug) System.out.println("		added " + target + " to " + (level+1) 
    						+ ",#vertices:" + count);
    			}
    		}
    		level++;
    	}
    	
    	return levelMap;
    }
    
    
    public static Map<Integer, List<IESEDataNode>> getTreeLevelMap(
    		DirectedGraph<IESEDataNode, IESEDataEdge> tree, IESEDataNode rootVertex) {
    	 
    	boolean debug = false; 
    	
    	if (debug) printTree(tree, "", "PMITree.getTreeLevelMap:");
    	
    	int level = 0;
    	Hashtable<Integer, List<IESEDataNode>> levelMap = new Hashtable<Integer, List<IESEDataNode>>();
    	levelMap.put(0, new ArrayList<IESEDataNode>());
    	levelMap.get(0).add(rootVertex);
    	
    	int count = 1;
    	
    	while (count < tree.vertexSet().size()) {
    		if (debug) System.out.println("	get level " + (level+1));
    		levelMap.put(level+1, new ArrayList<IESEDataNode>());
    		for (IESEDataNode vertex : (List<IESEDataNode>) levelMap.get(level)) {
    			for (IESEDataEdge outEdge : tree.outgoingEdgesOf(vertex)) {
    				IESEDataNode target = tree.getEdgeTarget(outEdge);
    				// Unlike the instance version, a target already listed at this level is not
    				// appended again, yet count still rises once per edge.
    				if (!levelMap.get(level+1).contains(target)) {
    				    levelMap.get(level+1).add(target);
    				}
    				count++;
    				if (debug) System.out.println("		added " + target + " to " + (level+1) 
    						+ ",#vertices:" + count);
    			}
    		}
    		level++;
    	}
    	
    	return levelMap;
    }
    
    /**
     * Returns the first in-degree-zero vertex in vertexSet iteration order, or null for an empty
     * graph or one where every vertex has an incoming edge; with several candidates, that order
     * decides which one.
     */
    public static IESEDataNode findTreeRoot(DirectedGraph<IESEDataNode, IESEDataEdge> tree) {
    	for (IESEDataNode vertex : tree.vertexSet()) {
    		if (tree.inDegreeOf(vertex) == 0) {
    			return vertex;
    		}
    	}
    	return null;
	}
    
    public static List<IESEDataNode> findAllTreeRoot(DirectedGraph<IESEDataNode, IESEDataEdge> tree) {
    	// Collects every in-degree-zero vertex; the list is empty when there is none.
    	List<IESEDataNode> roots = new ArrayList<IESEDataNode>();
    	for (IESEDataNode vertex : tree.vertexSet()) {
    		if (tree.inDegreeOf(vertex) == 0) {
    			roots.add(vertex);
    		}
    	}
    	return roots;
	}
    
    
    /*
     * a tree without or with more than one root is not a tree. 
     * so this method is needed for creating a dummy root vertex
     * or the existing root vertex.
     */
    public static void createRootVertex(IESEDataTree tree) {
    	// A root that is already set is kept, even if other vertices have in-degree zero.
    	if (tree.getRootVertex() != null) {
    		return;
    	}
    	List<IESEDataNode> rootCandidates = findAllTreeRoot(tree);
    	if (rootCandidates.size() == 1) {
    		tree.setRootVertex(rootCandidates.get(0));
    		return;
    	}
    	
    	// With zero or several candidates a new vertex is added; candidates a and b give edges
    	// root->a and root->b, leaving the new vertex as the only in-degree-zero vertex; with zero
    	// candidates it stays unconnected.
    	IESEDataNode rootVertex = new IESEDataNode("root_" + tree.hashCode());
    	tree.addVertex(rootVertex);
    	
    	for (IESEDataNode rootCandidate : rootCandidates) {
    		// The edge is built by the IESEDataEdgeFactory installed in the constructor.
    		tree.addEdge(rootVertex, rootCandidate);
    	}
    	
    	tree.setRootVertex(rootVertex);
    }
    
    public static DirectedGraph<IESEDataNode, IESEDataEdge> getSubtree(
    		DirectedGraph<IESEDataNode, IESEDataEdge> tree, IESEDataNode subtreeRoot, boolean addSubtreeRoot) {
    	
    	// Returns null when subtreeRoot is not a vertex of tree.
    	if (!tree.vertexSet().contains(subtreeRoot)) {
    		return null;
    	}
    	
    	// The result holds the same vertex and edge objects as the input tree.
    	IESEDataTree subtree = new IESEDataTree();
    	subtree.setRootVertex(subtreeRoot);
    	
    	// Depth-first walk that keeps edges on an explicit stack instead of recursing.
    	Stack<IESEDataEdge> stack = new Stack<IESEDataEdge>();
    	List<IESEDataEdge> outEdges = new ArrayList<IESEDataEdge>();
    	
    	IESEDataNode actVertex = subtreeRoot;
    	outEdges.clear();
    	outEdges.addAll(tree.outgoingEdgesOf(actVertex));
    	// put the outEdges into the stack in reverse order, so they are popped in their original order.
    	for (int i = outEdges.size()-1; i >= 0; i--) { 
    		stack.push(outEdges.get(i));
    	}
    	while (!stack.isEmpty()) {
    		IESEDataEdge edge = stack.pop();
    		// The source is missing only for the first edges taken, whose source is subtreeRoot.
    		if (!subtree.containsVertex(edge.getSource())) {
    			subtree.addVertex(edge.getSource());
    		}
    		// The target is added before the edge because addEdge needs both endpoints in the
    		// subtree.
    		subtree.addVertex(edge.getTarget());
    		subtree.addEdge(edge);
    		actVertex = edge.getTarget();
    		outEdges.clear();
        	outEdges.addAll(tree.outgoingEdgesOf(actVertex));
        	// put the outEdges into the stack in reverse order, so they are popped in their original order.
        	for (int i = outEdges.size()-1; i >= 0; i--) { 
        		stack.push(outEdges.get(i));
        	}
    		
    	}
    	
    	// Makes sure subtreeRoot is present even when it has no outgoing edges, so a leaf gives a
    	// one-vertex subtree.
    	subtree.addVertex(subtreeRoot);
    	for (IESEDataEdge outEdge : tree.outgoingEdgesOf(subtreeRoot)) {
    		subtree.addEdge(subtreeRoot, outEdge.getTarget(), outEdge);
    	}
    	
    	return subtree;
    }

  /**
   *
   * Builds a small sample tree and prints it.
   * @param argv Array for command line arguments.
   */
  public static void main(String[] argv) {
      // Sample tree with root v0 and children v1 and v2; the two edges come from the factory.
      IESEDataNode v0 = new IESEDataNode("v0");
      IESEDataNode v1 = new IESEDataNode("v1");
      IESEDataNode v2 = new IESEDataNode("v2");
      IESEDataTree tree = new IESEDataTree();
      tree.addVertex(v0);
      tree.addVertex(v1);
      tree.addVertex(v2);
      tree.setRootVertex(v0);
      tree.addEdge(v0, v1);
      tree.addEdge(v0, v2);
      tree.printTree("", "IESEDataTree:");
      System.exit(0);
  }
}
