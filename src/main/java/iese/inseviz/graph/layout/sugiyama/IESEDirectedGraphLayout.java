package iese.inseviz.graph.layout.sugiyama;

import iese.inseviz.graph.IESEGraph;
import iese.inseviz.graph.layout.IESELayoutDirection;
import iese.inseviz.graph.layout.samplegraphs.IESEPredefinedVisualGraphs;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.edgerouting.IESESplitEdgeRouter;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graphs;

/**
 * This class can be used to compute a layered layout of a given directed graph:
 * ranking, cross reduction, coordinate assignment and edge routing.
 */
public class IESEDirectedGraphLayout { 

	 //===== Parameter ==============================================================================
	 private DirectedGraph<IESERenderer,IESEEdgeRenderer> originalGraph = null; 
     //height for hierarchy, width for sub widgets
     private IESELayoutDirection layoutDirection = IESELayoutDirection.DOWN;
     
     //distance between partial layouts of alterantives
     //distance between ranks is layout property of specific subtypes
     //(parameter at construction time)
     private double distX = 20;
     private double distY = 20;
     
     //===== Algorithm Steps ========================================================================
     private IESEDirectedGraphRanker ranker = new IESEDirectedGraphRanker();
     
     private IESEDirectedGraphRanking ranking = new IESEDirectedGraphRanking();
     private IESEDirectedGraphCrossReducer crossReduction = new IESEDirectedGraphCrossReducer();
     private IESEDirectedGraphCoordAssigner coordAssigner = null;
     /**
      * Built with the field values at construction (DOWN, 20, 20). computeLayout re-applies
      * direction and distances before each routing, so later setter calls still take effect.
      */
     private IESEDirectedGraphEdgeRouting edgeRouting = new IESEDirectedGraphEdgeRouting(layoutDirection,distX,distY);
     private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

 	 /**
 	  * get vertices as nodes and edges between them;
 	  * set node and vertex coordinates and edge shapes;
 	  * requires that the size of the vertices is set;
 	  * uses vertices and edge as client and stores some temporary additional information as client properties
 	  * depending on the layout style.
 	  */
     public void computeLayout(DirectedGraph<IESERenderer,IESEEdgeRenderer> graph)
 	 {
    	 boolean debug=false;
    	 originalGraph = graph;
    	 if(debug) { System.out.println("===== compute layout of graph "+graph); }
    	//---- deal with all cases without edges
    	//in this special case some steps of the te usual algorithm are not required
    	if(graph.edgeSet().size()==0){
    		computeNoEdgeLayout(graph);
    		return;
    	}
    	 
    	 	
    	 //---- ranking
    	 //set layer of each vertex: ranking = sets of vertices in same layer including ordering
    	 //if layout contains cycles, edges are temporarly reverted
    	 //returned graph is used in all further steps
     	ranking.clear();
     	// Later steps work on the returned graph, not the input. The ranking is cleared first
     	// because the same instance is reused across calls.
     	DirectedGraph <IESERenderer,IESEEdgeRenderer> layoutedGraph = ranker.rank(graph,ranking); 
     	if(debug) { ranking.print("","Ranking for cross reduction:"); }
     	if(debug) { IESEGraph.printGraph(layoutedGraph, "","Ranked Graph for cross reduction:"); }
     	
     	//---- cross reduction: change node order within one rank.
     	crossReduction.reduceCrossings(layoutedGraph, ranking); //this also changes the ranking and according to it the ranking vertex order
     	if(debug) {System.out.println("#crossings:"+crossReduction.getFoundCrossings()); }

     	if(debug) { crossReduction.print("","Cross reduction:"); }
     	if(debug) {ranking.print("","Final layering after cross reduction:"); }
     	if(debug) {IESEGraph.printGraph(layoutedGraph,"","Layout graph:"); }
     	
     	//---- coordinate assignment
     	if(debug) {System.out.println("Compute coordinates:");}
     	// The default is created only once. An assigner from setCoordAssigner or an earlier call
     	// is kept as is.
     	if(coordAssigner==null) {
     		coordAssigner=new IESEDirectedGraphCoordAssignerTree(layoutDirection,distX,distY);
     		//default: not use ranking but already set coordinates
     		((IESEDirectedGraphCoordAssignerTree)coordAssigner).setUseRanking(false);
     		//default: prefer to put root vertex above median dummy and not median of children
     		coordAssigner.setPreferDummyMedian(true);
     	}
     	// Pushed on every call so setter changes reach a reused or externally set assigner too.
     	coordAssigner.setLayoutDirection(layoutDirection);
     	coordAssigner.setDistX(distX);
     	coordAssigner.setDistY(distY);
     	coordAssigner.setRanker(ranker);
     	coordAssigner.setCrossReduction(crossReduction);
     	coordAssigner.assignCoordinates(layoutedGraph, ranking);
     	
     	if(debug) {IESEGraph.printGraph(layoutedGraph,"", "Final Layouted Graph after coord assignment:");}
     	
     	//---- edge routing
     	edgeRouting.setLayoutDirection(layoutDirection);
     	edgeRouting.setDistX(distX);
     	edgeRouting.setDistY(distY);
     	//use layoutedGraph instead of graph, because of temporarily saved properties
     	edgeRouting.computeEdgeProperties(layoutedGraph, ranking, ranker.getLoopEdges());
     	
     	if(debug) { System.out.println("===== DONE compute layout of graph "+graph); }
     	
 		//---- revert all temporary changes
     	//e.g. reverted edges
     	finalizeLayout();
     	
     	//---- print layouted result
		if(debug) {IESEGraph.printGraph(graph,"","Layouted Graph:");
		System.out.println("Vertex attributes:");
		for(IESERenderer v : graph.vertexSet()) {
			v.printAttributes("\t",v+" attributes:");
		}
		System.out.println("Edge attributes:");
		for(IESEEdgeRenderer e : graph.edgeSet()) {
			e.printAttributes("\t",e+" attributes:");
		}
		}

 	 }
     
     private void finalizeLayout() {
    	 //re-insert partial layouts that have been temporarily altered for drawing
    	 for(IESEEdgeRenderer e: originalGraph.edgeSet()) {
    		 // A null result marks an edge that was not reversed. finalizeEdge relies on that to
    		 // choose its case.
    		 IESEEdgeRenderer revertedEdge = ranker.getRevertedEdge(e);
    		 finalizeEdge(e,revertedEdge);
    	 }
     }
     
     /**
      * re-insert edge together with router into original graph and attach router to split parts
      * @param orgEdge
      * @param revertedEdge 
      */
     private void finalizeEdge(IESEEdgeRenderer orgEdge, IESEEdgeRenderer revertedEdge) {
    	 boolean debug=false;
    	 Map<IESEEdgeRenderer,List<IESEEdgeRenderer>> longEdgeMap = ranker.getLongEdgeMap();
    	 List<IESEEdgeRenderer> splitEdges=null;
    	 if(revertedEdge==null) { 
    		 //edge is not reverted
    		 //edge has to be re-inserted only if it was split
        	splitEdges = longEdgeMap.get(orgEdge);
        	if(splitEdges==null) {
        		if(debug) { System.out.println("join not reverted and not splitted org edge "+orgEdge); }
        		//do nothing
        		return;
        	} else {
        		if(debug) { System.out.println("join not reverted but splitted org edge "+orgEdge); }
        		//create SplitEdgeRouter and connect with this and split edges
        		IESESplitEdgeRouter edgeRouter = new IESESplitEdgeRouter(orgEdge);
        		orgEdge.setEdgeRouter(edgeRouter);
        		// Non-reversed edges point the direction at the last split part, e.g. 3 parts
        		// gives index 2. Reversed edges use index 0 instead.
        		edgeRouter.setDirectedEdgeRouterIndex(splitEdges.size()-1);
                 for(int i=0;i<splitEdges.size();i++) {
                 	IESEEdgeRenderer splitEdge = splitEdges.get(i);
                 	// Split parts take the original width so the joined edge draws uniformly.
                 	splitEdge.setEdgeWidth(orgEdge.getEdgeWidth());
     				edgeRouter.addEdgeRouter(splitEdge.getEdgeRouter());
                 }
     			 // Routing happens only after all part routers are attached.
     			 orgEdge.getEdgeRouter().routeEdge();
        	}
    	   } else {
	    	  splitEdges = longEdgeMap.get(revertedEdge);
	    	  if(splitEdges==null) {
	    		  if(debug) { System.out.println("join reverted but not splitted org edge "+orgEdge); }
	    		  //create SplitEdgeRouter and connect with this and original (reverted) edge
	        		IESESplitEdgeRouter edgeRouter = new IESESplitEdgeRouter(orgEdge);
	        		orgEdge.setEdgeRouter(edgeRouter);
	        		edgeRouter.addEdgeRouter(revertedEdge.getEdgeRouter());
	        		edgeRouter.setDirectedEdgeRouterIndex(0);
	     			 orgEdge.getEdgeRouter().routeEdge();
	    		  
	    	  } else {
	    		  if(debug) { System.out.println("join reverted and splitted org edge "+orgEdge); }
	    		  //create SplitEdgeRouter and connect with this and split edges
	        		IESESplitEdgeRouter edgeRouter = new IESESplitEdgeRouter(orgEdge);
	        		orgEdge.setEdgeRouter(edgeRouter);
	        		edgeRouter.setDirectedEdgeRouterIndex(0);
	                 for(int i=0;i<splitEdges.size();i++) {
	                 	IESEEdgeRenderer splitEdge = splitEdges.get(i);
	                 	splitEdge.setEdgeWidth(orgEdge.getEdgeWidth());
	     				edgeRouter.addEdgeRouter(splitEdge.getEdgeRouter());
	                 }
	     			 orgEdge.getEdgeRouter().routeEdge();
	    	  }
    	   }
     }

     /**
      * iff true, multiple edges between two vertices are joined into one bundled/joined edge
     * @param joinMultiEdges
     */
    public void setJoinMultiEdges(boolean joinMultiEdges) {
    	// Stored in the ranker and applied on the next computeLayout.
    	ranker.setJoinMultiEdges(joinMultiEdges);
    }

    /**
 	 * special case for no edges; make use of ranking and coordinate assignment
 	 * @param g
 	 */
 	protected void computeNoEdgeLayout(DirectedGraph<IESERenderer,IESEEdgeRenderer> g) {
 		boolean debug=true;
 		// Fresh graph holding only the vertices. The input graph's structure is never changed
 		// here.
 		DirectedGraph <IESERenderer,IESEEdgeRenderer> layoutedGraph = new IESEGraph();
    	Graphs.addAllVertices(layoutedGraph, g.vertexSet());	    	

 		//---- ranking
     	//all vertices are positioned as rank 0 (=first layer=root) 
     	ranking.clear();
     	for(IESERenderer v: layoutedGraph.vertexSet()) {
     		// Every vertex goes to rank 0, so the assigner spreads them along one layer.
     		ranking.setRank(v, 0);
     	}

    	//---- compute node coordinates of each rank
    	if(debug) { System.out.println("computeNoEdgeLayout:"); 
    		IESEGraph.printGraph(layoutedGraph, "\t","Graph to layout:");
    		ranking.print("\t","Used layering:"); }
    	// A separate Manhattan assigner is used here. The coordAssigner field, default or from
    	// setCoordAssigner, stays as it is for later computeLayout calls.
    	IESEDirectedGraphCoordAssigner noEdgeAssigner = new IESEDirectedGraphCoordAssignerManhattan(layoutDirection,distX,distY);
    	noEdgeAssigner.setLayoutDirection(layoutDirection); 
    	// Only layer positions are initialized. No assignCoordinates or edge routing takes place.
    	noEdgeAssigner.initializeLayerPositions(layoutedGraph, ranking);
    	
    	//---- assign node coordinates and edge shapes to client values
    	//is not required, because no edges that define shape consisting of multiple points
    	//and node coordinates will be set independent of partial layout and layout type
    	
 	}

	public double getDistX() {
		return distX;
	}
	public void setDistX(double _distX) {
		this.distX = _distX;
	}
	public double getDistY() {
		return distY;
	}
	public void setDistY(double _distY) {
		this.distY = _distY;
	}
	public IESELayoutDirection getLayoutDirection() {
		return layoutDirection;
	}
    public void setLayoutDirection(IESELayoutDirection _layoutDirection) {
    	layoutDirection=_layoutDirection;
    }     

    public IESEDirectedGraphRanking getRanking() {
    	return ranking;
    }

	public IESEDirectedGraphCoordAssigner getCoordAssigner() {
		return coordAssigner;
	}

	public void setCoordAssigner(IESEDirectedGraphCoordAssigner coordAssigner) {
		this.coordAssigner = coordAssigner;
	}

	public IESEDirectedGraphRanker getRanker() {
		return ranker;
	}

	public IESEDirectedGraphCrossReducer getCrossReduction() {
		return crossReduction;
	}
	
	public IESEDirectedGraphEdgeRouting getEdgeRouting() {
		return edgeRouting;
	}

	public DirectedGraph<IESERenderer,IESEEdgeRenderer> getOriginalGraph() {
		return originalGraph;
	}
	
	
	 public void addPropertyChangeListener(PropertyChangeListener listener) {
	     // Identity check keeps a listener from being registered twice, since
	     // PropertyChangeSupport accepts duplicates.
	     PropertyChangeListener [] actListeners = propertyChangeSupport.getPropertyChangeListeners();
	     for(PropertyChangeListener l: actListeners) {
	    	 if(l==listener) {
	    		 return;
	    	 }
	     }
	     propertyChangeSupport.addPropertyChangeListener(listener);
	  }
	 public void removePropertyChangeListener(PropertyChangeListener listener) {
	     propertyChangeSupport.removePropertyChangeListener(listener);
	 }

	 
	 public static void mainORG(String [] argv) {
			IESELayoutDirection layoutDirection = IESELayoutDirection.DOWN;
			Font font = new Font("Arial",Font.BOLD,24);
			Shape shape = new Rectangle2D.Double(0.0,0.0,190,110);
			IESEGraph graph=null; 
			// Static defaults must be set before createDemoGraph so the demo vertices pick them
			// up.
			IESEPredefinedVisualGraphs.vertexShape=shape;
			IESEPredefinedVisualGraphs.labelFont=font;
			graph = IESEPredefinedVisualGraphs.createDemoGraph();

			// One rectangle instance is shared as pick shape by all vertices.
			Rectangle2D.Double pickShape = new Rectangle2D.Double(0.0,0.0,200,100);
			for(IESERenderer v: graph.vertexSet()) {
				v.setPickShape(pickShape);
			}

			//===== compute layout
			graph.printGraph("","Graph:");
			IESEDirectedGraphLayout layout = new IESEDirectedGraphLayout();
			layout.setLayoutDirection(layoutDirection);
			layout.computeLayout(graph);
			 
			IESEGraph.printGraph(graph,"","Layouted Graph:");
			layout.getRanking().print("","Final ranking:");
			// Terminates the JVM after printing.
			System.exit(0);
		   }

}
