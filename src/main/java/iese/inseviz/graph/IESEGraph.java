/*
 * A directed multigraph whose vertices are IESERenderer objects and whose edges are
 * IESEEdgeRenderer objects, extended with an identifying data object, parent and child links for
 * nesting graphs, and static helpers for printing, vertex lookup and collapsing parallel edges.
 * Edge renderers carry their own endpoints, so addEdge(e) and joinMultiEdges read source and
 * target from the edge itself. The parent, child and in-parent-vertex links are plain fields that
 * callers set and keep consistent themselves.
 */
package iese.inseviz.graph;

import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.factory.IESEDefaultEdgeRendererFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graph;
import org.jgrapht.graph.DirectedPseudograph;

public class IESEGraph extends DirectedPseudograph<IESERenderer, IESEEdgeRenderer> {
	/**
	 * Defaults to the boxed identity hash code, so toString and printGraph show a per-instance id
	 * until setData replaces it.
	 */
	private Object data = Integer.valueOf(this.hashCode());						
	
	private IESEGraph parentGraph = null;
	private IESERenderer inParentGraphAsVertex = null;
	private List<IESEGraph> childGraphs = new ArrayList<IESEGraph>();
	
	public IESEGraph() {
		// Edges created through addEdge(source, target) come from this factory.
		super(new IESEDefaultEdgeRendererFactory());
	}
	
	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
	
	/**
	 * Both endpoints must already be vertices of this graph, or JGraphT rejects the edge; false
	 * means this edge object is already present.
	 */
	public boolean addEdge(IESEEdgeRenderer e) {
		return addEdge(e.getSource(), e.getTarget(), e);
	}

	/**
	 * Returns the first vertex whose data equals the given data, or null.
	 */
	public static IESERenderer findVertex(DirectedGraph<IESERenderer,IESEEdgeRenderer> graph, Object vData) {
		// The vertex set's iteration order decides which match counts as the first.
		Iterator<IESERenderer> vit = graph.vertexSet().iterator();
		while(vit.hasNext()) {
			IESERenderer actVertex = vit.next();
			if(actVertex.getData().equals(vData)) 
				return actVertex;
		}//while
		return null;
	}
	
	/**
     * @see java.lang.Object#toString()
     */
    public String toString(){       
        String s = "IESEGraph:id=" + getData()+":\n";        
        
        s += "\t#node:" + this.vertexSet().size()+":"+this.vertexSet();        
        s += "\n";
        s += "\t#edges:" + this.edgeSet().size()+":"+this.edgeSet();
        
        return s;
    }
    
    public static void printGraph(Graph<IESERenderer, IESEEdgeRenderer> graph, String prefix, String comment) {
    	System.out.println(prefix+comment); 		
   		if(graph instanceof IESEGraph)
   			System.out.println(prefix+"id:"+((IESEGraph)graph).getData());
   		System.out.println(prefix+"\t#node:" + graph.vertexSet().size()+":"+graph.vertexSet());    		    		
   		System.out.println(prefix+"\t#edges:" + graph.edgeSet().size()+":"+graph.edgeSet());    		    		
    }
    
    /**
     * Unlike the other printGraph, edges are written as source->target pairs, not by their own
     * toString.
     */
    public static <V,E> void printGraph(String prefix, String comment, Graph<V,E> graph) {
    	System.out.println(prefix+comment); 		
   		if(graph instanceof IESEGraph)
   			System.out.println(prefix+"id:"+((IESEGraph)graph).getData());
   		System.out.println(prefix+"\t#node:" + graph.vertexSet().size()+":"+graph.vertexSet());    		    		
   		System.out.print(prefix+"\t#edges:" + graph.edgeSet().size()+":");
   		
   		// Brackets open before the first edge and close after the last, e.g. three edges print
   		// "[a->b,b->c,c->d]" and end the line; an empty edge set prints nothing after the count.
   		int edgeNum = graph.edgeSet().size();
   		int edgeCount = 0;
   		for(E actEdge : graph.edgeSet()) {
   			if(edgeCount==0)
   				System.out.print("[");
   			System.out.print(graph.getEdgeSource(actEdge)+"->"+graph.getEdgeTarget(actEdge));
   			if(edgeCount<edgeNum-1) {
   				System.out.print(",");
   			}
   			else
   				System.out.println("]");  			   			
   			edgeCount++;
   		}
    }
    
    public static <V,E> String edgeToString(Graph<V,E> inputTree, E inputEdge) {
    	String outputS = inputTree.getEdgeSource(inputEdge)+"->"+inputTree.getEdgeTarget(inputEdge);
    	return outputS;
    }
    
    /**
     * Same bracketed format as printGraph, returned as a string; an empty set yields "".
     */
    public static <V,E> String edgeToString(Graph<V,E> inputTree, Set<E> inputEdgeSet) {
    	 	
    	int numEdges = inputEdgeSet.size();
   		int edgeCount = 0;
   		String outputS = "";
   		for(E actEdge : inputEdgeSet) {
   			if(edgeCount==0)
   				outputS += "[";
   			outputS += inputTree.getEdgeSource(actEdge)+"->"+inputTree.getEdgeTarget(actEdge);
   			if(edgeCount<numEdges-1) {
   				outputS += ",";
   			}
   			else
   				outputS += "]";   			   				   			   			
   			edgeCount++;
   		}   		   		    	
    	return outputS;
    }
    
    public void printGraph(String prefix, String comment) {
    	System.out.println(prefix+comment); 		
   		System.out.println(prefix+"id:"+this.getData());
   		System.out.println(prefix+"\t#node:" + this.vertexSet().size()+":"+this.vertexSet());    		    		
   		System.out.println(prefix+"\t#edges:" + this.edgeSet().size()+":"+this.edgeSet());    		    		
    }
    
    /**
     * TODO: Performace verbesserung
     */
    public static void joinMultiEdges(DirectedGraph<IESERenderer,IESEEdgeRenderer> inputGraph) {
    	// Local constant, so the trace output is always printed.
    	boolean isDebug = true;
    	if(isDebug) System.out.println("=== joinMultiEdges ===");
    	//HashMap with used multi-edges as keys und list of corresponding removed edges as values
		Map<IESEEdgeRenderer,List<IESEEdgeRenderer>> usedMultiEdgeMap = new HashMap<IESEEdgeRenderer,List<IESEEdgeRenderer>>();
    	
    	// Works on a copy so self-loops can be dropped without changing the set being iterated;
    	// self-loops are never joined.
    	ArrayList<IESEEdgeRenderer> edgeList = new ArrayList<IESEEdgeRenderer>();
    	edgeList.addAll(inputGraph.edgeSet());
    	//delete self-loops
    	for(IESEEdgeRenderer actEdge : inputGraph.edgeSet()) {
    		if(actEdge.getSource()==actEdge.getTarget())
    			edgeList.remove(actEdge);
    	}//for    	    	
		for(IESEEdgeRenderer actEdge : edgeList) {
			//search for double links
			IESEEdgeRenderer IsAlreadyUsedMultiEdge = (IESEEdgeRenderer)actEdge.getAttribute("EDGE_PROP_USED_MULTI_EDGE");
			if(IsAlreadyUsedMultiEdge==null) {
				// Skips an edge already chosen as the kept one.
				if(!actEdge.hasAttribute("EDGE_PROP_IS_USED_MULTI_EDGE")) {																	
					IESERenderer eSource = actEdge.getSource();
					IESERenderer eTarget = actEdge.getTarget();																
					// Only edges in the same direction count; the set includes actEdge itself.
					// Example: parallel a->b edges e1, e2, e3 with e1 visited first keep e1 and
					// mark e2 and e3 to point at e1, so they are skipped when visited. Edges b->a
					// stay separate.
					Set<IESEEdgeRenderer> multiEdges = inputGraph.getAllEdges(eSource, eTarget);
					if(multiEdges.size()>1) {
						actEdge.setAttribute("EDGE_PROP_IS_USED_MULTI_EDGE", Boolean.valueOf(true));
						usedMultiEdgeMap.put(actEdge,new ArrayList<IESEEdgeRenderer>());						
						
						for(IESEEdgeRenderer multiEdge : multiEdges) {
							//mark all edges not equal to actEdge
							if(multiEdge!=actEdge) {
								usedMultiEdgeMap.get(actEdge).add(multiEdge);
								multiEdge.setAttribute("EDGE_PROP_USED_MULTI_EDGE", actEdge);																		
							}//if
						}//for
						
					}//if
				}//if
			}//if
		}//for
		if(isDebug) {			
			for(IESEEdgeRenderer usedMultiEdge : usedMultiEdgeMap.keySet()) {
				System.out.println("\tused multi-edge:"+usedMultiEdge+",removed corresponding:"+usedMultiEdgeMap.get(usedMultiEdge));
			}//for
		}//if
		// Removal waits until the scan ends so no edge disappears while edgeList and getAllEdges
		// are still in use. The marker attributes stay on the edges, so a later call skips edges
		// kept here.
		for(IESEEdgeRenderer usedMultiEdge : usedMultiEdgeMap.keySet()) {
			inputGraph.removeAllEdges(usedMultiEdgeMap.get(usedMultiEdge));			
		}//for 
		if(isDebug) System.out.println("=== DONE joinMultiEdges ===");
    }//joinMultiEdges
      
    //---nested graphs
    
    public IESEGraph getParentGraph() {
		return parentGraph;
	}

	/**
	 * Does not update the parent's child list; callers pair this with addChildGraph.
	 */
	public void setParentGraph(IESEGraph parentGraph) {
		this.parentGraph = parentGraph;
	}

	public IESERenderer getInParentGraphAsVertex() {
		return inParentGraphAsVertex;
	}

	public void setInParentGraphAsVertex(IESERenderer inParentGraphAsVertex) {
		this.inParentGraphAsVertex = inParentGraphAsVertex;
	}

	/**
	 * A graph already in the list, by equals, is not added twice.
	 */
	public void addChildGraph(IESEGraph childGraph) {
		if(!childGraphs.contains(childGraph))
			this.childGraphs.add(childGraph);
	}
	
	public void removeChildGraph(IESEGraph childGraph) {
		this.childGraphs.remove(childGraph);
	}
	
	public void removeAllChildGraphs() {
		this.childGraphs.clear();
	}

	/**
	 * Returns the live list, so changes to it change this graph's children.
	 */
	public List<IESEGraph> getChildGraphs() {
		return childGraphs;
	}

	public boolean isChildGraph(IESEGraph graph) {
		return childGraphs.contains(graph);
	}
		
	public boolean isParentGraph(IESEGraph graph) {
		// Compares by reference, and a null argument matches when no parent is set.
		if(parentGraph==graph)
			return true;
		else
			return false;
	}	


}
