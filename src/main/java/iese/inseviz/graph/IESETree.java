package iese.inseviz.graph;

import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;
import iese.inseviz.visualization.renderer.factory.IESEDefaultEdgeRendererFactory;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.jgrapht.DirectedGraph;
import org.jgrapht.graph.SimpleDirectedGraph;

/**
 * No self-loops or parallel edges are allowed, but the tree shape itself is not checked.
 */
public class IESETree extends SimpleDirectedGraph<IESERenderer, IESEEdgeRenderer> {		
	private IESERenderer rootVertex = null;
	private Object data = Integer.valueOf(this.hashCode());						
	
	public IESETree() {
		super(new IESEDefaultEdgeRendererFactory());
	}

	public IESETree(DirectedGraph<IESERenderer, IESEEdgeRenderer> inputTree, IESERenderer rootVertex) {
		this();						
		// The root is not checked to be a vertex of inputTree.
		this.rootVertex = rootVertex;
		
		//copy graph
		for(IESERenderer actVertex : inputTree.vertexSet()) {
			// The copy shares the vertex and edge objects with inputTree.
			this.addVertex(actVertex);
		}
		for(IESEEdgeRenderer actEdge : inputTree.edgeSet()) {
			// A self-loop makes addEdge throw. A second edge between the same pair is ignored.
			this.addEdge(actEdge);
		}
	}

    public Object getData() {
    	return data;
    }

    public void setData(Object data) {
    	this.data = data;
    }

    public void addEdge(IESEEdgeRenderer e) {
    	// The false result for an edge that is already present is dropped.
    	super.addEdge(e.getSource(), e.getTarget(), e);
    }
    
	public IESERenderer getRootVertex() {
		return rootVertex;
	}
	
	public void setRootVertex(IESERenderer rootVertex) {
		this.rootVertex = rootVertex;
	}    	

	/**
     * @see java.lang.Object#toString()
     */
    public String toString(){       
        String s = "PMITree "+this.hashCode()+":\n";        
        
        s += "\t#node:" + this.vertexSet().size()+":"+this.vertexSet();        
        s += "\n";
        s += "\t#edges:" + this.edgeSet().size()+":"+this.edgeSet();
        
        return s;
    }
    
    public void printTree(String prefix, String comment) {
    	System.out.println(prefix+comment); 		
   		System.out.println(prefix+"Tree:"+this.hashCode());
   		System.out.println(prefix+"\t#node:" + this.vertexSet().size()+":"+this.vertexSet());    		    		
   		System.out.println(prefix+"\t#edges:" + this.edgeSet().size()+":"+this.edgeSet());    		    		
   		System.out.println(prefix+"\trootVertex:" + getRootVertex());
    }
    
    public static <V,E> void printTree(DirectedGraph<V,E> tree, String prefix, String comment) {
    	System.out.println(prefix+comment); 		
   		System.out.println(prefix+"\t#node:" + tree.vertexSet().size()+":"+tree.vertexSet());    		    		
   		System.out.println(prefix+"\t#edges:" + tree.edgeSet().size()+":"+tree.edgeSet());    		    		
    }
    
    /**
     * Erzeugt HashMap die tree-level vertecies beinhaltet.
     * Level 0 beinhaltet die Wurzel, die vertecies von Level n haben ihre vorgänger in Level n-1
     * 
     * @return (tree) vertecies in Tree-Level Order
     */
	public Map<Integer,List<IESERenderer>> getTreeLevelMap() {			
		boolean isDebug = false;
		
		if(isDebug)
			printTree("","PMITree.getTreeLevelMap:");
		
		int level = 0;
		Map<Integer,List<IESERenderer>> levelMap = new Hashtable<Integer,List<IESERenderer>>();
		//add root to level 0
		levelMap.put(Integer.valueOf(0),new ArrayList<IESERenderer>());
		levelMap.get(Integer.valueOf(0)).add(rootVertex);			
		
		int numberOfVertices = 1;	
						
		// Vertices not reachable from rootVertex are left out; the loop stops at the first empty
		// level. Example: v0->v1, v0->v2, v1->v3 gives {0:[v0],
		// 1:[v1,v2], 2:[v3]}.
		while(numberOfVertices<this.vertexSet().size()) {	
			if(isDebug)
				System.out.println("\tget level "+(level+1));
			levelMap.put(Integer.valueOf(level+1), new ArrayList<IESERenderer>());
			
			for(IESERenderer actVertex : levelMap.get(Integer.valueOf(level))) {
				// A vertex with two parents is listed, and counted, once per incoming edge.
				for(IESEEdgeRenderer actEdge : this.outgoingEdgesOf(actVertex)) {
					levelMap.get(Integer.valueOf(level+1)).add(this.getEdgeTarget(actEdge));
					numberOfVertices++;
					if(isDebug)
						System.out.println("\t\tadded "+this.getEdgeTarget(actEdge)+" to "+(level+1)+",#vertices:"+numberOfVertices);
				}//for
			}//for						
			if(levelMap.get(Integer.valueOf(level+1)).isEmpty()) {
				levelMap.remove(Integer.valueOf(level+1));
				break;
			}
			level++;
		}//while
		return levelMap;
	}
	
    /**
     * Erzeugt HashMap die tree-level vertecies beinhaltet.
     * Level 0 beinhaltet die Wurzel, die vertecies von Level n haben ihre vorgänger in Level n-1
     * 
     * @return (tree) vertecies in Tree-Level Order
     */
	public static Map<Integer,List<IESERenderer>> getTreeLevelMap(DirectedGraph<IESERenderer,IESEEdgeRenderer> tree, IESERenderer rootVertex) {			
		boolean isDebug = false;
		
		if(isDebug)
			printTree(tree,"","PMITree.getTreeLevelMap:");
		
		int level = 0;
		Hashtable<Integer,List<IESERenderer>> levelMap = new Hashtable<Integer,List<IESERenderer>>();
		//add root to level 0
		levelMap.put(Integer.valueOf(0),new ArrayList<IESERenderer>());
		levelMap.get(Integer.valueOf(0)).add(rootVertex);			
		
		int numberOfVertices = 1;	
						
		while(numberOfVertices<tree.vertexSet().size()) {	
			if(isDebug)
				System.out.println("\tget level "+(level+1));
			levelMap.put(Integer.valueOf(level+1), new ArrayList<IESERenderer>());
			
			for(IESERenderer actVertex : levelMap.get(Integer.valueOf(level))) {
				for(IESEEdgeRenderer actEdge : tree.outgoingEdgesOf(actVertex)) {
					IESERenderer actTarget = tree.getEdgeTarget(actEdge);
					// A target is listed once per level, but each edge is still counted, so with
					// shared children the loop can stop before all levels are built.
					if(!levelMap.get(Integer.valueOf(level+1)).contains(actTarget))
						levelMap.get(Integer.valueOf(level+1)).add(actTarget);
					numberOfVertices++;
					if(isDebug)
						System.out.println("\t\tadded "+tree.getEdgeTarget(actEdge)+" to "+(level+1)+",#vertices:"+numberOfVertices);
				}//for
			}//for						
			if(levelMap.get(Integer.valueOf(level+1)).isEmpty()) {
				levelMap.remove(Integer.valueOf(level+1));
				break;
			}
			level++;
		}//while
		return levelMap;
	}
    
	/**
	 * Returns the first vertex without incoming edges, or null.
	 */
	public static IESERenderer findTreeRoot(DirectedGraph<IESERenderer,IESEEdgeRenderer> tree) {		
		// Returns the first in vertexSet order; null only for an empty graph or when every vertex
		// has an incoming edge.
		for(IESERenderer actVertex : tree.vertexSet()) {
			if(tree.inDegreeOf(actVertex)==0) {				
				return actVertex;					
			}//if
		}//for
		return null;		
	}
	
	/**
	 * Returns all vertices without incoming edges.
	 */
	public static List<IESERenderer> findAllTreeRoot(DirectedGraph<IESERenderer,IESEEdgeRenderer> tree) {			
		List<IESERenderer> rootList = new ArrayList<IESERenderer>();
		for(IESERenderer actVertex : tree.vertexSet()) {
			if(tree.inDegreeOf(actVertex)==0) {				
				rootList.add(actVertex);					
			}//if
		}//for
		return rootList;		
	}
		
	/**
	 * Returns the subtree below the given root, or null if the root is not part of the tree.
	 */
	public static <V, E>DirectedGraph<V, E> getSubtree(DirectedGraph<V, E> tree, V subtreeRoot) {		
		if(!tree.vertexSet().contains(subtreeRoot))
			return null;
		else {
			// The result shares vertices, edges and the edge factory with tree.
			DirectedGraph<V, E> subtree = new SimpleDirectedGraph<V, E>(tree.getEdgeFactory());
			//preorder - Traversierung
			Stack<E> stack = new Stack<E>();
			List<E> tmpEdgeList = new ArrayList<E>();			
			V actVertex = subtreeRoot;					
						
			tmpEdgeList.clear();
			// A leaf root has no outgoing edges, so its subtree holds only the root.
			subtree.addVertex(subtreeRoot);
			tmpEdgeList.addAll(tree.outgoingEdgesOf(actVertex));
			//push in reverse so the edges are popped in their original order
			for(int i=tmpEdgeList.size()-1;i>=0;i--)
				stack.push(tmpEdgeList.get(i));
									
			// Must be acyclic below subtreeRoot: edges are pushed on every visit, so a cycle keeps
			// the stack filling forever.
			while(!stack.isEmpty()) {					
				E actEdge = stack.pop();									
				V eSource = tree.getEdgeSource(actEdge);
				V eTarget = tree.getEdgeTarget(actEdge);
				
				subtree.addVertex(eSource);
				subtree.addVertex(eTarget);
				subtree.addEdge(eSource, eTarget, actEdge);
				
				actVertex = eTarget;

				tmpEdgeList.clear();
				tmpEdgeList.addAll(tree.outgoingEdgesOf(actVertex));
				//push in reverse so the edges are popped in their original order
				for(int i=tmpEdgeList.size()-1;i>=0;i--)
					stack.push(tmpEdgeList.get(i));				
			}//while
			return subtree;
		}//if
		
	}
	
	public void translateSubtree(IESERenderer subtreeRoot, double xShift, double yShift) {		
		// Recursive over outgoing edges; a vertex reachable by two paths is shifted twice, and a
		// cycle never ends.
		subtreeRoot.translate(xShift, yShift);
		for(IESEEdgeRenderer e : outgoingEdgesOf(subtreeRoot)) {
			IESERenderer child = getEdgeTarget(e);
			translateSubtree(child,xShift,yShift);
		}//for
	}
	
	public static void translateSubtree(DirectedGraph<IESERenderer,IESEEdgeRenderer> tree, IESERenderer subtreeRoot, double xShift, double yShift) {
		subtreeRoot.translate(xShift, yShift);
		for(IESEEdgeRenderer e : tree.outgoingEdgesOf(subtreeRoot)) {
			IESERenderer child = tree.getEdgeTarget(e);
			translateSubtree(tree,child,xShift,yShift);
		}//for
	}
		
	/**
	 * Demo: the subtree of v1 holds only the edge v1->v3.
	 */
	public static void main(String[] argv) {
		Shape pickShape = new Ellipse2D.Double(0,0,100,70);
	    		
		IESERenderer v0 = new IESEShapeRenderer("v0", pickShape);				
		IESERenderer v1 = new IESEShapeRenderer("v1", pickShape);
		IESERenderer v2 = new IESEShapeRenderer("v2", pickShape);
		IESERenderer v3 = new IESEShapeRenderer("v3", pickShape);
		
		IESETree tree = new IESETree();
		
		tree.addVertex(v0);
		tree.addVertex(v1);
		tree.addVertex(v2);
		tree.addVertex(v3);
		tree.setRootVertex(v0);
		
		tree.addEdge(v0, v1);
		tree.addEdge(v0, v2);
		tree.addEdge(v1, v3);		
		
		tree.printTree("","IESETree:");
		
		IESERenderer subtreeRoot = v1;
		DirectedGraph<IESERenderer,IESEEdgeRenderer> subtree = getSubtree(tree,subtreeRoot); 
		printTree(subtree,"","Subtree("+subtreeRoot+"):");
		
		System.exit(0);
	}
}
