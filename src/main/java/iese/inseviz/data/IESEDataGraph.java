/*
 * Holds a directed graph of IESEDataNode vertices and IESEDataEdge edges that allows loops and
 * parallel edges, plus two separate records of nesting. The two-argument addSubgraph stores a
 * subgraph, the vertex that stands for it and a back link to this graph, and isDirectSubGraph and
 * isSubGraph follow that link upward. A separate subgraph-to-parent map is filled by callers
 * through getGraphHierarchyMap or setGraphHierarchyMap, never by addSubgraph, and it drives
 * isSubgraph, isLeafSubgraph and the hierarchy part of printGraph. Edges created from two vertices
 * come from IESEDataEdgeFactory.
 */
package iese.inseviz.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graph;
import org.jgrapht.graph.DirectedPseudograph;

/**
 * Representation of a directed data graph that may contain subgraphs.
 */
public class IESEDataGraph extends DirectedPseudograph<IESEDataNode, IESEDataEdge> {
	
    /**
     * Defaults to this graph's identity hash code and is printed as the graph id by toString and
     * printGraph.
     */
    private Object data = hashCode();
    
    //the parent graph for this graph
    private IESEDataGraph parentGraph = null;

    //subgraphs of this graph
    private ArrayList<DirectedGraph<IESEDataNode, IESEDataEdge>> subgraphs
                                 = new ArrayList<DirectedGraph<IESEDataNode, IESEDataEdge>>();

    //corresponding vertex for subgraphs of this graph
    private Map<IESEDataGraph, IESEDataNode> subgraphVertexMap = new HashMap<IESEDataGraph, IESEDataNode>();

    //subgraph hierarchy of this graph: subgraph -> parent graph
    private Map<IESEDataGraph, IESEDataGraph> graphHierarchyMap = new HashMap<IESEDataGraph, IESEDataGraph>();

    public IESEDataGraph() {
        // The factory supplies an edge whenever addEdge is called with only a source and a target
        // vertex.
        super(new IESEDataEdgeFactory());
    }

    public Object getData() {
		return data;
	}
    
    public void setData(Object data) {
 		this.data = data;
 	}
    
    public boolean addEdge(IESEDataEdge edge) {
        // Takes the endpoints stored in the edge itself, so both must already be vertices of this
        // graph; returns false when the edge is already present, as JGraphT's addEdge does.
        return super.addEdge(edge.getSource(), edge.getTarget(), edge);
    }

    public void addSubgraph(DirectedGraph<IESEDataNode, IESEDataEdge> graph) {
    	// Only records the graph: no representing vertex is mapped and no parent link is set, so
    	// getSubgraphVertex returns null for it.
    	subgraphs.add(graph);
    }

    public void addSubgraph(IESEDataGraph subgraph, IESEDataNode subgraphReprensentingVertex) {
    	this.subgraphs.add(subgraph);
    	this.subgraphVertexMap.put(subgraph, subgraphReprensentingVertex);
    	// Sets the back link that isDirectSubGraph and isSubGraph follow; adding the same graph to
    	// a second parent relinks it to that parent.
    	subgraph.parentGraph = this;
    }

	public ArrayList<DirectedGraph<IESEDataNode, IESEDataEdge>> getSubgraphs() {
		return subgraphs;
	}

	public IESEDataNode getSubgraphVertex(IESEDataGraph subgraph){
       return subgraphVertexMap.get(subgraph);
    }
    
    /**
     * Check, whether the second datagraph is directly contained in the first one.
     */
    public static boolean isDirectSubGraph(IESEDataGraph parentGraph, IESEDataGraph subGraph) {
    	if (subGraph.getParentGraph() == null) {
    		return false;
    	}
    	// Compares by reference, so only the exact parent object counts.
    	if (subGraph.getParentGraph() == parentGraph) {
    		return true;
    	}
    	return false;
    }
    
    public IESEDataGraph getParentGraph() {
		return parentGraph;
	}
    
    /**
     * Check, whether the second datagraph is contained in the first one somehow.
     */
    public static boolean isSubGraph(IESEDataGraph parentGraph, IESEDataGraph subGraph) {
    	// Climbs the parentGraph chain one level per call: with C inside B inside A, isSubGraph(A,
    	// C) is not direct, so it recurses with B, which is direct and gives true.
    	if (isDirectSubGraph(parentGraph, subGraph)) {
    		return true;
    	}
    	if (subGraph.getParentGraph() == null) {
    		return false;
    	}
    	return isSubGraph(parentGraph, subGraph.getParentGraph());
    }
    
    public boolean hasSubgraphs() {
    	if (subgraphs.size() > 0) {
    		return true;
    	}
    	return false;
    }
    
    public Map<IESEDataGraph, IESEDataGraph> getGraphHierarchyMap() {
		return graphHierarchyMap;
	}
    
    //direct and indirect
    public boolean isSubgraph(IESEDataGraph subgraph) {
    	// Reads graphHierarchyMap rather than parentGraph, so only nesting entered into that map
    	// is seen.
    	if (graphHierarchyMap.get(subgraph) == null) {
    		return false;
    	}
        if (graphHierarchyMap.get(subgraph) == this) {
        	return true;
        }
        
        // Climbs the map from the subgraph's parent until it meets this graph or reaches a graph
        // with no recorded parent.
        IESEDataGraph actParent = graphHierarchyMap.get(subgraph);
        do {
        	if (actParent == this) {
        		if (actParent == null) {
        			return false;
        		}
        		return true;
        	}
        	actParent = graphHierarchyMap.get(actParent);
        } while (actParent != null);
        
        return false;
    }
    
    public boolean isLeafSubgraph(IESEDataGraph leafSubgraph) {
    	if (!isSubgraph(leafSubgraph)) {
    		return false;
    	}
    	// A graph that appears as a parent value in the map has children of its own, so it is not
    	// a leaf.
    	if (this.graphHierarchyMap.values().contains(leafSubgraph)) {
    		return false;
    	}
    	return true;
    }
    
    public void setGraphHierarchyMap(Map<IESEDataGraph, IESEDataGraph> graphHierarchyMap) {
		this.graphHierarchyMap = graphHierarchyMap;
	}
    
    /**
     * Linear scan in vertexSet iteration order; returns the first vertex whose data equals the
     * given object, or null if none matches.
     */
    public static IESEDataNode findVertex(DirectedGraph<IESEDataNode, IESEDataEdge> graph, Object data) {
    	Iterator<IESEDataNode> iterator = graph.vertexSet().iterator();
    	while (iterator.hasNext()) {
    		IESEDataNode vertex = iterator.next();
    		if (vertex.getData().equals(data)) {
    			return vertex;
    		}
    	}
    	return null;
	}

    @Override
    public String toString() {
        String s = "IESEDataGraph:id="+getData()+":\n";
        s += "\t#node:" + vertexSet().size() + ":" + vertexSet();
        s += "\n";
        s += "\t#edges:" + edgeSet().size() + ":" + edgeSet();

        return s;
    }
    
    public static void printGraph(Graph<IESEDataNode, IESEDataEdge> graph, String prefix, String comment) {
	    System.out.println(prefix + comment);
	    if (graph instanceof IESEDataGraph) {
	    	System.out.println(prefix + "data:" + ((IESEDataGraph)graph).getData());
	    }
	    System.out.println(prefix + "	#node:" + graph.vertexSet().size() + ":" + graph.vertexSet());
	    System.out.println(prefix + "	#edges:" + graph.edgeSet().size() + ":" + graph.edgeSet());
    }
    
    public void printGraph(String prefix, String comment) {
	    System.out.println(prefix + comment);
	    System.out.println(prefix + "data:" + getData());
	    System.out.println(prefix + "	#node:" + vertexSet().size() + ":" + vertexSet());
	    System.out.println(prefix + "	#edges:" + edgeSet().size() + ":" + edgeSet());
	    // For each map entry, prints the subgraph, its parent from the map and the vertex that
	    // parent registered for it, which is null if the subgraph was added without one.
	    if (getGraphHierarchyMap().size() > 0) {
	    	System.out.println("Graph hierarchyMap:");
	    	for (IESEDataGraph subgraph : getGraphHierarchyMap().keySet()) {
	    		IESEDataGraph parentalGraph = getGraphHierarchyMap().get(subgraph);
	    		IESEDataNode subgraphVertex = parentalGraph.getSubgraphVertex(subgraph);
	    		System.out.println("	" + "graph " + subgraph.getData() + 
	    				" is subgraph of graph " + parentalGraph.getData() + " with subgraphVertex="
	    				+ subgraphVertex);
	    	}
	    }
	    if (getSubgraphs().size() > 0) {
	    	System.out.print("" + prefix + "Subgraphs of " + this.getData() + ":");
	    	// First lists every subgraph's toString on one line, then prints each in detail.
	    	for (DirectedGraph<IESEDataNode, IESEDataEdge> subgraph : getSubgraphs()) {
	    		System.out.print(subgraph);
	    	}
	    	System.out.println();
	    	for (DirectedGraph<IESEDataNode, IESEDataEdge> subgraph : getSubgraphs()) {
	    		// subgraph is typed as DirectedGraph, so the static overload is chosen: it prints
	    		// data, vertices and edges but not that subgraph's own subgraphs or hierarchy map.
	    		printGraph(subgraph, prefix + "	", " is subgraph of " + this.getData() + ":");
	    	}
	    }
    }
    
    /**
    *
    * Builds a small sample graph and prints it.
    * @param argv Array for command line arguments.
    */
   public static void main(String[] argv) {
       // Sample with three vertices and three edges; the v0 to v2 edge gets an explicit data
       // string, the others get factory ids made of a hash code, a colon and names such as v0->v1.
       IESEDataEdgeFactory edgeFactory = new IESEDataEdgeFactory();
       IESEDataNode v0 = new IESEDataNode("v0");
       IESEDataNode v1 = new IESEDataNode("v1");
       IESEDataNode v2 = new IESEDataNode("v2");
       IESEDataGraph graph = new IESEDataGraph();
       graph.addVertex(v0);
       graph.addVertex(v1);
       graph.addVertex(v2);
       graph.addEdge(v0, v1, edgeFactory.createEdge(v0, v1));
       graph.addEdge(v0, v2, edgeFactory.createEdge("e02:v0=>v2", v0, v2));
       graph.addEdge(v1, v2, edgeFactory.createEdge(v1, v2));
       graph.printGraph("", "IESEDataGraph:");
       System.exit(0);
   }
}
