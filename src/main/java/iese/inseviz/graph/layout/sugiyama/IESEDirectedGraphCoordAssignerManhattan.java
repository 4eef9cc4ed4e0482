package iese.inseviz.graph.layout.sugiyama;

import iese.inseviz.graph.IESEGraph;
import iese.inseviz.graph.layout.IESELayoutDirection;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graphs;
import org.jgrapht.alg.ConnectivityInspector;
import org.jgrapht.alg.CycleDetector;
import org.jgrapht.traverse.TopologicalOrderIterator;

/**
 * Coordinate assignment based on linear segments
 * - uses Manhattan style (horizontal and vertical) edges
 */
public class IESEDirectedGraphCoordAssignerManhattan extends IESEDirectedGraphCoordAssigner
{
	private List<List<IESERenderer>> linearSegmentList = new ArrayList<List<IESERenderer>>();
	/**
	 * getDeltaS and setDeltaS fail for a vertex missing here.
	 */
	private Map<IESERenderer,List<IESERenderer>> vertexSegmentMap = new HashMap<IESERenderer,List<IESERenderer>>();
	/**
	 * Keyed by the segment lists themselves, whose ArrayList hash depends on their contents, so a
	 * segment must not change once this map holds it.
	 */
	private Map<List<IESERenderer>,IESERenderer> segmentOrderingGraphVertexMap = new HashMap<List<IESERenderer>,IESERenderer>();
	private IESEGraph segmentOrderingGraph = null;
	private Map<IESERenderer,List<IESEEdgeRenderer>> crossingInEdgeMap = new HashMap<IESERenderer,List<IESEEdgeRenderer>>();
	/**
	 * Layer index to the far edge of that layer after initial placement; read by
	 * findReferenceLayer and validateDeltas.
	 */
	private Map<Integer, Double> layerSizeMap = new HashMap<Integer, Double>();
	/**
	 * Keyed by segment ordering graph vertex, so all vertices of one segment share one shift, and
	 * writing it through any of them changes it for all.
	 */
	private Map<IESERenderer, Double> deltaS = new HashMap<IESERenderer, Double>();

	public IESEDirectedGraphCoordAssignerManhattan(IESELayoutDirection layoutDirection, double distX, double distY)
	{
		super(layoutDirection, distX, distY);
	}

	/**
	 * MAIN COORDINATE ASSIGNMENT ALGORITHM
	 */
	@Override
	protected void computeCoordinates()
	{
		// Maps are refilled on every run. The steps below must run in this order, because each
		// reads what the previous one built, and balancing needs the layer sizes from the initial
		// placement.
		linearSegmentList.clear();
		vertexSegmentMap.clear();
		segmentOrderingGraphVertexMap.clear();
		layerSizeMap.clear();
		deltaS.clear();
		
		computeLineSegments(getGraph());
		
		computeSegmentOrderingGraph(getGraph());
		
		// initial placement:
		computeInitialPlacement(segmentOrderingGraph);

		// deltas:
		computeBalancedPlacement(getGraph());
		
		
	}
	/**
	 * reassigns coordinates to nodes
	 */
	public void reassignCoordinates()
	{
		// reuses the existing segment ordering graph
		initializeLayerPositions(getGraph(), getRanking());
		// Only valid after computeCoordinates has built segmentOrderingGraph and the segment maps,
		// which are reused unchanged here.
		computeInitialPlacement(segmentOrderingGraph);
		computeBalancedPlacement(getGraph());
	}
	
	/**
	 * computes final placement of vertices
	 * - computes the delta-values for each segment (they are stored with the segment vertex)
	 * - starting at the reference layer, deltas are created and validated layer by layer
	 * - finally all segments are translated by their delta
	 */
	protected void computeBalancedPlacement(DirectedGraph<IESERenderer,IESEEdgeRenderer> graph)
	{
		boolean debug = false;
		deltaS.clear();
		if (debug) System.out.println("=== computeBalancedPlacement: ===");

		// The widest layer from the initial placement starts with shift 0, and its size bounds how
		// far segments in other layers may move.
		int referenceLayer = findReferenceLayer();
		List<IESERenderer> referenceLayerVertices = getRanking().getRankVertices(referenceLayer);
		
		// 0.) set deltaS to a starting value in reference layer
		for (IESERenderer orgVertex:referenceLayerVertices)
		{
			setDeltaS(orgVertex,0.0);
		}
		if (debug)
		{
			System.out.println("\treferenceLayer="+referenceLayer);
			System.out.println("\tdeltaS:"+deltaS);
		}
		
		// 1.1) createDeltas for layers below reference layer
		for (int layer=referenceLayer+1;layer<getRanking().getRankCount();layer++)
		{
			// Layers below are handled outward from the reference layer, so the parents read
			// through incoming edges already carry a shift when their layer's children are
			// processed.
			createDeltas(graph,layer,referenceLayer);
			validateDeltas(graph,layer,referenceLayer);
		}
		// 1.2) validate layers below reference layer again, bottom up
		for (int layer=getRanking().getRankCount()-1;layer>=referenceLayer+1;layer--)
		{
			// A segment spans several layers and its shift is stored once. Creating deltas for a
			// lower layer can therefore rewrite the shift of a segment already validated higher
			// up, so this second pass clamps each layer again.
			validateDeltas(graph,layer,referenceLayer);
		}

		// 2.1) createDeltas for layers above reference layer
		for (int layer=referenceLayer-1;layer>=0;layer--)
		{
			// Mirror image for layers above: children are reached through outgoing edges and were
			// handled one step earlier.
			createDeltas(graph,layer,referenceLayer);
			validateDeltas(graph,layer,referenceLayer);
		}
		// 2.2) validate layers above reference layer again, top down
		for (int layer=0;layer<referenceLayer;layer++)
		{
			validateDeltas(graph,layer,referenceLayer);
		}
		
		// 3.) translate segments by deltaS
		if (debug) System.out.println("\tbefore move deltaS:"+deltaS);
		// Each segment has a vertex in some layer and every layer was visited above, so every
		// segment vertex has a delta here; all vertices of a segment move by the same amount,
		// which keeps it a straight line.
		for (IESERenderer SV:segmentOrderingGraph.vertexSet())
		{
			double ds = deltaS.get(SV).doubleValue();
			ArrayList<IESERenderer> segment = (ArrayList<IESERenderer>)SV.getAttribute("segmentVertices");
			for (IESERenderer vertex:segment)
			{
				// The shift applies along a layer: X for DOWN and UP, Y for LEFT and RIGHT.
				switch (getLayoutDirection())
				{
					case DOWN: 		vertex.setPositionX(vertex.getPositionX()+ds);
									break;
					case UP: 		vertex.setPositionX(vertex.getPositionX()+ds);
									break;
					case LEFT:		vertex.setPositionY(vertex.getPositionY()+ds);
									break;
					case RIGHT:		vertex.setPositionY(vertex.getPositionY()+ds);
									break;
				}				
			}
		}
	}
	
	/**
	 * compute deltaS values that ensures balancing with only layerDeltas
	 * - averages the offsets to the neighbors along incoming/outgoing edges
	 * @param graph
	 * @param layer
	 * @param referenceLayer
	 */
	private void createDeltas(DirectedGraph<IESERenderer,IESEEdgeRenderer> graph, int layer, int referenceLayer)
	{
		boolean debug = false;
		if (debug) System.out.println("\t=== createDeltas for layer="+layer);
		// Shift of the previous vertex in this layer; a vertex with no edges toward the reference
		// layer inherits it, and if it is the first in the layer it gets 0.
		double deltaL = 0.0;
		List<IESERenderer> layerVertices = getRanking().getRankVertices(layer);
		for (int i=0;i<layerVertices.size();i++)
		{
			IESERenderer vertex = (IESERenderer)layerVertices.get(i);
			if (!hasDeltaS(vertex)) setDeltaS(vertex,0.0);
			Set<IESEEdgeRenderer> edgeSet = null;
			if (layer>referenceLayer)
			{
				edgeSet = graph.incomingEdgesOf(vertex);
				if (debug) System.out.println("\t\tedgeSet("+vertex+"):incoming edges = " +edgeSet);
			}
			else
			{
				edgeSet = graph.outgoingEdgesOf(vertex);
				if (debug) System.out.println("\t\tedgeSet("+vertex+"):outgoing edges = " +edgeSet);
			}
			double d = 0.0;
			
			if (edgeSet.size()==0)
			{
				setDeltaS(vertex,deltaL);
				continue;
			}
			
			for (IESEEdgeRenderer edge:edgeSet)
			{
				IESERenderer u = null;	// parent
				IESERenderer v = null;	// child
				
				if (layer>referenceLayer)
				{
					u = (IESERenderer)edge.getSource();
					v = (IESERenderer)edge.getTarget();
				}
				else
				{
					u = (IESERenderer)edge.getTarget();
					v = (IESERenderer)edge.getSource();
				}
				switch (getLayoutDirection())
				{
					case DOWN: 		
					case UP: 		d+= u.getPositionX()+getDeltaS(u)-v.getPositionX();
									break;
					case LEFT:
					case RIGHT:		d+= u.getPositionY()+getDeltaS(u)-v.getPositionY();
									break;
				}
				
			}
			// Example: parents at x=10 with shift 5 and at x=30 with shift 0, vertex at x=12: d =
			// ((15-12)+(30-12))/2 = 10.5, which moves the vertex under the mean of its shifted
			// parents.
			d = d/edgeSet.size();
			deltaL = d;
			setDeltaS(vertex,deltaL);
		}
		if (debug) System.out.println("\t=== finished createDeltas for layer="+layer);
	}
	
	/**
	 * compute deltaS values that ensures balancing with only layerDeltas
	 * - averages the offsets to the parents/children
	 * @param graph
	 * @param layer
	 * @param referenceLayer
	 */
	protected void createDeltasNEW(DirectedGraph<IESERenderer,IESEEdgeRenderer> graph, int layer, int referenceLayer)
	{
		boolean debug = false;
		if (debug) System.out.println("\t=== createDeltas for layer="+layer);
		double deltaL = 0.0;
		List<IESERenderer> layerVertices = getRanking().getRankVertices(layer);
		for (int i=0;i<layerVertices.size();i++)
		{
			IESERenderer vertex = (IESERenderer)layerVertices.get(i);
			setDeltaS(vertex,0.0);
			List<IESERenderer> neighbors = null;
			if (layer>referenceLayer)
			{
				neighbors = getParents(vertex);
				if (debug) System.out.println("\t\tneighbors("+vertex+") in:" +neighbors);
			}
			else
			{
				neighbors = getChildren(vertex);
				if (debug) System.out.println("\t\tneighbors("+vertex+") out:" +neighbors);
			}
			
			double d = 0.0;
			
			if (neighbors==null || neighbors.size()==0)
			{
				setDeltaS(vertex,deltaL);
				continue;
				
			}
			for (IESERenderer neighbor:neighbors)
			{
				IESERenderer u = null;	// parent
				IESERenderer v = null;	// child
				
				if (layer>referenceLayer)
				{
					u = neighbor;
					v = vertex;
				}
				else
				{
					u = vertex;
					v = neighbor;
				}
				
				switch (getLayoutDirection())
				{
					case DOWN: 		
					case UP: 		d+= u.getPositionX()+getDeltaS(u)-v.getPositionX();
									break;
					case LEFT:
					case RIGHT:		d+= u.getPositionY()+getDeltaS(u)-v.getPositionY();
									break;
				}
			}
			d = d/neighbors.size();
			deltaL = d;
			setDeltaS(vertex,deltaL);
		}
		if (debug) System.out.println("\t=== finished createDeltas for layer="+layer);
	}
	
	/**
	 * applies contraints on deltaS values (right to left):
	 * - none is negative
	 * - none exceeds the size difference to the reference layer or the delta of its right neighbor
	 * @param graph
	 * @param layer
	 * @param referenceLayer
	 */
	protected void validateDeltas(DirectedGraph<IESERenderer,IESEEdgeRenderer> graph, int layer, int referenceLayer)
	{
		// Room left before this layer would exceed the reference layer's size. The reference layer
		// is the largest, so this is never negative, and a layer as large as the reference layer
		// gets 0.
		double dm = layerSizeMap.get(Integer.valueOf(referenceLayer)).doubleValue()-layerSizeMap.get(Integer.valueOf(layer)).doubleValue();
		List<IESERenderer> layerVertices = getRanking().getRankVertices(layer);
		// Right to left, each shift is clamped to at least 0 and at most the shift to its right,
		// so shifts never decrease from left to right. Vertices packed by the initial placement
		// therefore keep their order without overlapping. Example: reference size 100, layer size
		// 60, shifts left to right 20, -3, 50 become 0, 0, 40.
		for (int i=layerVertices.size()-1;i>=0;i--)
		{
			IESERenderer vertex = layerVertices.get(i);
			dm=Math.min(dm,Math.max(getDeltaS(vertex),0));
			setDeltaS(vertex,dm);
		}
	}
	
	/**
	 * returns whether a delta value exists for the segment to which orgVertex belongs
	 */
	protected boolean hasDeltaS(IESERenderer orgVertex)
	{
		List<IESERenderer> segment = vertexSegmentMap.get(orgVertex);
		IESERenderer SV = segmentOrderingGraphVertexMap.get(segment);
		if (deltaS.get(SV)==null) return false;
		return true;
	}
	/**
	 * returns delta value for segment to which orgVertex belongs
	 * @param orgVertex
	 * @return
	 */
	protected double getDeltaS(IESERenderer orgVertex)
	{
		boolean debug = false;
		if (debug)
		{
			System.out.println("\t\t\tgetDeltaS("+orgVertex+"):");
			List<IESERenderer> segment = vertexSegmentMap.get(orgVertex);
			System.out.println("\t\t\t\tsegment="+segment);
			IESERenderer SV = segmentOrderingGraphVertexMap.get(segment);
			System.out.println("\t\t\t\tSV="+SV);
			System.out.println("\t\t\t\t\tdeltaS:"+deltaS);
			System.out.println("\t\t\t\t\tdeltaS("+SV+"):"+ deltaS.get(SV));
		}
		List<IESERenderer> segment = vertexSegmentMap.get(orgVertex);
		IESERenderer SV = segmentOrderingGraphVertexMap.get(segment);
		// Unboxing throws NullPointerException when the segment has no shift yet; hasDeltaS tells
		// whether one exists.
		return ((Double)deltaS.get(SV)).doubleValue();
	}
	/**
	 * sets delta for segment to which orgVertex belongs
	 * @param orgVertex
	 * @param value
	 */
	protected void setDeltaS(IESERenderer orgVertex, double value)
	{
		// Writes the shift of the whole segment, overwriting any value set through another vertex
		// of it.
		List<IESERenderer> segment = vertexSegmentMap.get(orgVertex);
		IESERenderer SV = segmentOrderingGraphVertexMap.get(segment);
		deltaS.put(SV,Double.valueOf(value));
		
		for (IESERenderer renderer:segment)
		{
		}
		
	}

	/**
	 * returns maximum deltaS along all segments
	 * @return
	 */
	protected double getMaxDeltaS()
	{
		// Starting at 0 means the result is never negative and is 0 when no shifts exist.
		double max = 0.0;
		for (Double d:deltaS.values())
		{
			double dsValue = d.doubleValue();
			max = Math.max(max, dsValue);
		}
		return max;
	}
	
	/**
	 * returns layer that has maximum size (height or width depending on DIR)
	 * @return
	 */
	protected int findReferenceLayer()
	{
		// Strict comparison keeps the lowest index among equally large layers; with no layers or
		// all sizes 0 the result is layer 0. Every layer needs an entry in layerSizeMap, written
		// by computeInitialPlacement.
		int r=0;
		double max=0.0;
		
		//- layer with biggest width
		
		for (int i=0;i<getRanking().getRankCount();i++)
		{
			if (layerSizeMap.get(Integer.valueOf(i)).doubleValue()>max)
			{
				max =  layerSizeMap.get(Integer.valueOf(i)).doubleValue();
				r = i;
			}
		}
		return r;
		
	}
	
	/**
	 * computes initial placement of all vertices
	 * - requires an acyclic graph
	 */
	protected void computeInitialPlacement(DirectedGraph<IESERenderer,IESEEdgeRenderer> graph)
	{
		// Input is the segment ordering graph; a topological order places each segment only after
		// every segment that must lie to its left in some layer.
		boolean debug =false;
		
		if (debug) System.out.println("=== computeInitialPlacement ===");
		
		// sort topological and compute initial placement
		TopologicalOrderIterator<IESERenderer,IESEEdgeRenderer> topoSort = new TopologicalOrderIterator<IESERenderer,IESEEdgeRenderer>(graph);
		ArrayList<IESERenderer> sortedVertices = new ArrayList<IESERenderer>();
		while (topoSort.hasNext())
		{
			IESERenderer vertex = (IESERenderer)topoSort.next();
			sortedVertices.add(vertex);
		}
		if (debug) System.out.println("\ttopological order:"+sortedVertices);
		
		// test sorted vertices:
		for (int i=0;i<sortedVertices.size();i++)
		{
			// Only reports edges that run against the order; nothing is corrected.
			IESERenderer vertex = (IESERenderer)sortedVertices.get(i);
			for (IESEEdgeRenderer outEdge:graph.outgoingEdgesOf(vertex))
			{
				IESERenderer target = (IESERenderer)outEdge.getTarget();
				int index = sortedVertices.indexOf(target);
				if (index<i)
					System.err.println("\t\t!!"+target+" in wrong order!!");				
			}			
		}
		
		// set layer widths to 0.0
		for (int i=0;i<getRanking().getRankCount();i++)
			layerSizeMap.put(Integer.valueOf(i),Double.valueOf(0.0));
			
		// in topological order: update position (and layer widths)
		Iterator<IESERenderer> iterator = sortedVertices.iterator();
		while (iterator.hasNext())
		{
			IESERenderer segmentOrderingGraphVertex = (IESERenderer)iterator.next();
			
			// The segment gets one position for all its layers: the largest, over its vertices, of
			// that layer's current far edge plus the spacing from getDistX or getDistY, where
			// prevNode is null for the first vertex. Example: a segment over two layers whose far
			// edges are 40 and 70, with a spacing of 10, is placed at 80 in both.
			double p = 0.0;
			// Stored in computeSegmentOrderingGraph; every segment is created as an ArrayList, so
			// the cast holds.
			ArrayList<IESERenderer> segment = (ArrayList<IESERenderer>)segmentOrderingGraphVertex.getAttribute("segmentVertices");
			
			//---compute p---
			IESERenderer prevNode = null;
			for (IESERenderer v:segment)
			{
				int vLayer = getRanking().getRank(v);
				switch (getLayoutDirection())
				{
					case DOWN: 		p = Math.max(p,((Double)layerSizeMap.get(Integer.valueOf(vLayer))).doubleValue()+getDistX(v,prevNode));
									break;
					case UP: 		p = Math.max(p,((Double)layerSizeMap.get(Integer.valueOf(vLayer))).doubleValue()+getDistX(v,prevNode));
									break;
					case LEFT:		p = Math.max(p,((Double)layerSizeMap.get(Integer.valueOf(vLayer))).doubleValue()+getDistY(v,prevNode));
									break;
					case RIGHT:		p = Math.max(p,((Double)layerSizeMap.get(Integer.valueOf(vLayer))).doubleValue()+getDistY(v,prevNode));
									break;
				}
				prevNode = v;
			}
			
			//---update pos/layerwidth---
			for (IESERenderer v:segment)
			{
				int vLayer = getRanking().getRank(v);
				switch (getLayoutDirection())
				{
					case DOWN: 		
									v.setPositionX(p);
									// The layer's far edge becomes the segment's position plus
									// this vertex's extent, so the next segment placed in this
									// layer starts beyond it.
									layerSizeMap.put(Integer.valueOf(vLayer),Double.valueOf(p+v.getBoundingBox().getWidth()));
									break;
					case UP: 		
									v.setPositionX(p);
									layerSizeMap.put(Integer.valueOf(vLayer),Double.valueOf(p+v.getBoundingBox().getWidth()));
									break;
					case LEFT:
									v.setPositionY(p);
									layerSizeMap.put(Integer.valueOf(vLayer),Double.valueOf(p+v.getBoundingBox().getHeight()));
									break;
					case RIGHT:		
									v.setPositionY(p);
									layerSizeMap.put(Integer.valueOf(vLayer),Double.valueOf(p+v.getBoundingBox().getHeight()));
									break;
				}
			}
		}
		
		if (debug) printSegmentList("\t","Segments:");
		
		if (debug) System.out.println("=== finished computeInitialPlacement ===");
	}
	
	/**
	 * create segment ordering graph
	 * @param graph
	 */
	protected void computeSegmentOrderingGraph(DirectedGraph<IESERenderer,IESEEdgeRenderer> graph)
	{
		boolean debug =false;
		

		if (debug) System.out.println("=== computeSegmentOrderingGraph ===");
		
		// create nodes and populate vertex-map
		segmentOrderingGraph = new IESEGraph();
		// One vertex per segment, named by its index; the segment is reachable both through this
		// map and through the "segmentVertices" attribute.
		segmentOrderingGraphVertexMap.clear();
		for (int i=0;i<linearSegmentList.size();i++)
		{
			List<IESERenderer> segment = (List<IESERenderer>)linearSegmentList.get(i);
			
			IESERenderer segmentVertex = new IESEShapeRenderer("S("+i+")", null);
			segmentOrderingGraph.addVertex(segmentVertex);
			segmentOrderingGraphVertexMap.put(segment,segmentVertex);
			segmentVertex.setAttribute("segmentVertices",segment);
			
			if (debug) System.out.println("\t"+segmentVertex+" created for segment "+segment);
		}

		if (debug) System.out.println("\tcreate edges:");
		// create edges iterating layerwise from left to right
		for (int layer=0;layer<getRanking().getRankCount();layer++)
		{
			List<IESERenderer> layerVertices = getRanking().getRankVertices(layer);
			
			if (debug) System.out.println("\t\trank="+layer+":vertices="+layerVertices);
			
			// Each pair of neighbours in a layer yields an edge from the left segment to the right
			// one, meaning the left segment is placed first.
			for (int j=0;j<layerVertices.size()-1;j++)
			{
				IESERenderer u = layerVertices.get(j);
				IESERenderer v = layerVertices.get(j+1);
				
				// if u and v belong to same segment: no edge to be added
				List<IESERenderer> uSegment = vertexSegmentMap.get(u);
				List<IESERenderer> vSegment = vertexSegmentMap.get(v);
				IESERenderer uSegmentVertex = segmentOrderingGraphVertexMap.get(uSegment);
				IESERenderer vSegmentVertex = segmentOrderingGraphVertexMap.get(vSegment);
				
				if (debug)
				{
					System.out.println("\t\t\t\tu="+u+",v="+v);
					System.out.println("\t\t\t\tuSegment="+uSegment);
					System.out.println("\t\t\t\tvSegment="+vSegment);
					System.out.println("\t\t\t\tSu="+uSegmentVertex+",Sv="+vSegmentVertex);
				}
				
				// no edge for vertices from the same segment
				if (uSegmentVertex==vSegmentVertex)
				{
					if (debug) System.out.println("\t"+u+" and "+v+" belong to the same segment, no edge added");
					continue;
				}
				
				// add edge
				if (segmentOrderingGraph.containsEdge(uSegmentVertex,vSegmentVertex))
				{
					if (debug) System.out.println("\tthere is already an edge "+uSegmentVertex+"->"+vSegmentVertex+", no edge added");
				}
				else if (segmentOrderingGraph.containsEdge(vSegmentVertex,uSegmentVertex))
				{
					if (debug) System.out.println("\tthere is already an rev-edge "+vSegmentVertex+"->"+uSegmentVertex+", no edge added");
				}
				else
				{
					// Edges between the same two segments are added at most once in either
					// direction, since a reverse edge would form a two-segment cycle.
					IESEEdgeRenderer edge = (IESEEdgeRenderer)segmentOrderingGraph.addEdge(uSegmentVertex,vSegmentVertex);
					
					if (debug) System.out.println("\t\t\tadded edge "+edge);
					
					// check for cycle and remove edge if necessary
					CycleDetector<IESERenderer,IESEEdgeRenderer> cycleDetector = new CycleDetector<IESERenderer,IESEEdgeRenderer>(segmentOrderingGraph);
					// Checks the whole graph after each insertion; an edge that closes a cycle is
					// dropped so the graph stays acyclic for the topological order in
					// computeInitialPlacement.
					Set<IESERenderer> cycle = cycleDetector.findCycles();
					if (cycle.size()>0)
					{
						System.err.println("\t\t\t\tcauses a cycle,remove edge "+edge);
						segmentOrderingGraph.removeEdge(edge);					
					}
				}
			}
		}

		if (debug) System.out.println("=== finished computeSegmentOrderingGraph ===");
	}
	
	/**
	 * iterates over crossing edges and creates map crossingInEdgeMap vertex->in-coming crossing edges
	 */
	private void computeCrossingInEdgeMap(DirectedGraph<IESERenderer,IESEEdgeRenderer> graph)
	{
		boolean debug = false;
		boolean debugDetails = false;
		if (debug) System.out.println("\t=== computeCrossingInEdgeMap === ");
		Map<IESEEdgeRenderer,List<IESEEdgeRenderer>> crossingEdgeMap = getCrossReduction().getCrossingEdgeMap();
		crossingInEdgeMap.clear();
		// for each vertex
		for (IESERenderer vertex:graph.vertexSet())
		{
			// Every vertex gets an entry, empty if no crossing edge ends at it; the cost is
			// vertices times crossing edges.
			crossingInEdgeMap.put(vertex,new ArrayList<IESEEdgeRenderer>());
			// test every crossing edge if target of crossing edge is vertex
			for (IESEEdgeRenderer crossingEdge:crossingEdgeMap.keySet())
			{
				if (crossingEdge.getTarget()==vertex)
				{
					// incoming crossing edge
					if (!crossingInEdgeMap.get(vertex).contains(crossingEdge))
						crossingInEdgeMap.get(vertex).add(crossingEdge);
				}
			}
		}
		if (debugDetails)
		{
			// print in-coming edges:
			System.out.println("\t\tcrossing in-edges:");
			for (IESERenderer vertex:graph.vertexSet())
			{
				System.out.println("\t\t\t"+vertex+":"+crossingInEdgeMap.get(vertex));
			}
		}
		if (debug) System.out.println("\t=== DONE computeCrossingInEdgeMap === ");
	}
	
	/**
	 * returns whether vertex has incoming crossing edges
	 * @param vertex
	 * @return
	 */
	private boolean isInvolvedInCrossing(IESERenderer vertex)
	{
		// Vertices without an entry count as not crossing.
		List<IESEEdgeRenderer> crossingInEdges = crossingInEdgeMap.get(vertex);
		if (crossingInEdges==null) return false;
		if (crossingInEdges.size()==0) return false;
		return true;
	}
	
	/**
	 * creates line segments:
	 * - first segments for vertices of long edges
	 * - then remaining ones
	 * @param graph
	 */
	protected void computeLineSegmentsNEW(DirectedGraph<IESERenderer,IESEEdgeRenderer> graph)
	{
		boolean debug = false;
		vertexSegmentMap.clear();
		linearSegmentList.clear();
		computeCrossingInEdgeMap(graph);

		Map<IESEEdgeRenderer,List<IESEEdgeRenderer>> longEdgeMap = getRanker().getLongEdgeMap();
		
		if (debug) System.out.println("=== computeLineSegmentsNEW ===");
		
		// FIRST: create segments for source, target and dummies of long edges
		if (debug) System.out.println("\tline segments for vertices of long edges:");
		for (IESEEdgeRenderer longEdge:longEdgeMap.keySet())
		{
			if (vertexSegmentMap.get(longEdge.getSource())==null)
				createLineSegmentNEW(graph,longEdge.getSource());
			if (vertexSegmentMap.get(longEdge.getTarget())==null)
				createLineSegmentNEW(graph,longEdge.getTarget());
			
			if (debug)
			{
				System.out.println("\t\tlong edge:"+longEdge);
				System.out.println("\t\t\tsubEdges:"+longEdgeMap.get(longEdge));
			}
			
			// target of first sub-edge starts a new segment
			IESEEdgeRenderer subEdge = longEdgeMap.get(longEdge).get(0);
			IESERenderer vertex = (IESERenderer)subEdge.getTarget();
			List<IESERenderer> linearSegment = createLineSegmentNEW(graph,vertex);
			
			// remaining dummy vertices are added to the current segment,
			// a dummy with incoming crossing edges starts a new segment;
			// the last sub-edge is skipped, its target is the target of the long edge
			for (int i=1;i<longEdgeMap.get(longEdge).size()-1;i++)
			{
				subEdge = longEdgeMap.get(longEdge).get(i);
				vertex = (IESERenderer)subEdge.getTarget();
				if (!isInvolvedInCrossing(vertex))
				{
					// add vertex to existing segment								
					linearSegment.add(vertex);
					vertexSegmentMap.put(vertex,linearSegment);
					if (debug) System.out.println("\t\t\tdummy="+vertex+":added to segment=>"+(ArrayList<IESERenderer>)linearSegment);
				}
				else
				{
					// create new segment and add vertex
					linearSegment = createLineSegmentNEW(graph,vertex);
					if (debug) System.out.println("\t\t\tdummy="+vertex+":crossing,new segment:"+(ArrayList<IESERenderer>)linearSegment);
				}
			}
		}
		
		// THEN: segments for all other vertices
		if (debug) System.out.println("\tline segments for all other vertices:");
		for (IESERenderer vertex:graph.vertexSet())
		{
			if (vertexSegmentMap.get(vertex)!=null) continue;

			// main segment
			List<IESERenderer> linearSegment = createLineSegmentNEW(graph,vertex);

			if (debug) System.out.println("\tline segment for vertex "+vertex+":"+linearSegment);

			// successor segment
			int vertexRank = getRanking().getRank(vertex);
			while (getInDegreeOf(vertex)==1 && getOutDegreeOf(vertex)==1)
			{
				IESERenderer target = (IESERenderer)getChildren(vertex).get(0);
				if (getInDegreeOf(target)==1 && getOutDegreeOf(target)==1 && getRanking().getRank(target)==vertexRank+1)
				{
					linearSegment.add(target);
					vertexSegmentMap.put(target,linearSegment);
				}
				else
				{
					break;
				}
				if (debug)	System.out.println ("\t\ttarget="+target+" also added to segment=>"+(ArrayList<IESERenderer>)linearSegment);
				vertex = target;
				vertexRank = getRanking().getRank(target);
			}
			if (debug) System.out.println ("\t\tvertex="+vertex+":segment="+vertexSegmentMap.get(vertex));
		}
		
		
		if (debug) System.out.println("=== DONE computeLineSegmentsNEW ===");
	}
	
	/**
	 * creates a linear segment starting at vertex (appended to existing lists)
	 * @param graph
	 * @param vertex
	 * @return
	 */
	protected List<IESERenderer> createLineSegmentNEW(DirectedGraph<IESERenderer,IESEEdgeRenderer> graph, IESERenderer vertex)
	{
		boolean debug = false;
		ArrayList<IESERenderer> linearSegment = new ArrayList<IESERenderer>();
		linearSegment.add(vertex);
		linearSegmentList.add(linearSegment);
		vertexSegmentMap.put(vertex,linearSegment);
		if (debug) System.out.println("\t\t\tcreated segment for vertex="+vertex);
		return linearSegment;
	}
	
	/**
	 * Partitions graph vertices into linear segments:
	 * - chains of vertices with in- and out-degree of at most 1 belong to the same segment
	 * - all remaining vertices get a segment of their own
	 */
	protected void computeLineSegments(DirectedGraph<IESERenderer,IESEEdgeRenderer> graph)
	{
		boolean debug = false;
		vertexSegmentMap.clear();
		linearSegmentList.clear();
		computeCrossingInEdgeMap(graph);
		
		if (debug) System.out.println("=== computeLineSegments ===");
		// Layers are scanned top down, so a chain is normally reached at its upper end first and
		// grows downward from there.
		for (int layer=0;layer<getRanking().getRankCount();layer++)
		{
			List<IESERenderer> layerVertices = getRanking().getRankVertices(layer);
			
			if (debug) System.out.println("\tlayer ["+layer+"]:"+layerVertices);
			
			for (IESERenderer vertex:layerVertices)
			{
				if (vertexSegmentMap.get(vertex)!=null) continue;
				// if vertex does not belong to a segment yet
				// and its in-degree is less than 2 and out-degree less than 2:
				// start a new segment
				int inDegree = graph.inDegreeOf(vertex);
				int outDegree = graph.outDegreeOf(vertex);
				// Vertices with in- or out-degree above 1 cannot lie inside a straight chain; they
				// are left for the singleton pass below.
				if (inDegree>1||outDegree>1) continue;

				// create new segment
				ArrayList<IESERenderer> linearSegment = new ArrayList<IESERenderer>();
				linearSegment.add(vertex);
				linearSegmentList.add(linearSegment);
				vertexSegmentMap.put(vertex,linearSegment);
				if (debug) System.out.println("\t\tcreated segment("+vertex+")="+vertexSegmentMap.get(vertex));

				// compute subsequent line segment
				computeLineSegments(graph,linearSegment,vertex);
			}
		}
		
		// second: all remaining vertices that havent been assigned a segment:
		for (IESERenderer vertex:graph.vertexSet())
		{
			// Guarantees every vertex ends up in exactly one segment, which getDeltaS and
			// setDeltaS rely on.
			if (vertexSegmentMap.get(vertex)!=null) continue;
			ArrayList<IESERenderer> linearSegment = new ArrayList<IESERenderer>();
			linearSegment.add(vertex);
			linearSegmentList.add(linearSegment);
			vertexSegmentMap.put(vertex,linearSegment);
			if (debug) System.out.println("\t\tcreated remaining vertex segment("+vertex+")="+vertexSegmentMap.get(vertex));
		}
		
		if (debug)
		{
			for (List<IESERenderer> seg:linearSegmentList)
			{
				System.out.println("\tsegment:"+seg.size()+":"+(ArrayList<IESERenderer>)seg);
			}
		}
		
		if (debug) System.out.println("=== finished computeLineSegments ===");
	}
	
	/**
	 * extends segment by the chain of successors of vertex
	 * @param graph
	 * @param segment
	 * @param vertex
	 */
	protected void computeLineSegments(DirectedGraph<IESERenderer,IESEEdgeRenderer> graph, List<IESERenderer> segment, IESERenderer vertex)
	{
		boolean debug = false;
		if (debug) System.out.println("\t\tcomputeLineSegment:vertex="+vertex+",segment="+segment);
		
		int vertexRank = getRanking().getRank(vertex);
		
		if (graph.outDegreeOf(vertex)==0)
		{
			return;
		}
		if (graph.outDegreeOf(vertex)==1)
		{
			// A child joins only with in- and out-degree at most 1; its in-degree is at least 1
			// through vertex, so this is its only parent. Recursion follows the chain down and
			// stops at a sink, a branch or a merge.
			IESERenderer child = (IESERenderer)Graphs.successorListOf(graph,vertex).get(0);	// assume directed graph !!
			if (	graph.inDegreeOf(child)<=1
				 && graph.outDegreeOf(child)<=1
				)
			{
				segment.add(child);
				vertexSegmentMap.put(child,segment);
				if (debug) System.out.println("\t\t\tadded "+child+" to segment, updated segment="+segment);
				computeLineSegments(graph,segment,child);
			}
		}
		
	}

	protected List<DirectedGraph<IESERenderer,IESEEdgeRenderer>> getConnectedSubgraphs(DirectedGraph<IESERenderer,IESEEdgeRenderer> graph)
	{
		List<DirectedGraph<IESERenderer,IESEEdgeRenderer>> subgraphs = new ArrayList<DirectedGraph<IESERenderer,IESEEdgeRenderer>>();
		// ConnectivityInspector on a directed graph yields weakly connected sets. With one set the
		// original graph itself is returned, not a copy; an empty graph gives an empty list.
		ConnectivityInspector<IESERenderer,IESEEdgeRenderer> connectivityInspector = new ConnectivityInspector<IESERenderer,IESEEdgeRenderer>(graph);
		List<Set<IESERenderer>> connectedSets = connectivityInspector.connectedSets();
		if (connectedSets.size()==1)
		{
			subgraphs.add(graph);
			return subgraphs;
		}
		// move to subgraph:
		for (Set<IESERenderer> connectedSet:connectedSets)
		{
			// Components share the original vertex and edge objects.
			IESEGraph subgraph = new IESEGraph();
			subgraphs.add(subgraph);
			for (IESERenderer vertex:connectedSet)
			{
				subgraph.addVertex(vertex);				
			}
			for (IESERenderer vertex:connectedSet)
			{
				// transfer edges:
				List<IESERenderer> predecessors = Graphs.predecessorListOf(graph,vertex);
				// Each edge is met from both of its ends; addEdge leaves the graph unchanged for
				// an edge object already present, so it is added once. Both ends lie in the same
				// component, so both vertices already exist in the subgraph.
				for (IESERenderer parent:predecessors)
				{
					IESEEdgeRenderer edge = (IESEEdgeRenderer)graph.getEdge(parent,vertex);
					subgraph.addEdge(parent,vertex,edge);
				}
				List<IESERenderer> successors = Graphs.successorListOf(graph,vertex);
				for (IESERenderer child:successors)
				{
					IESEEdgeRenderer edge = (IESEEdgeRenderer)graph.getEdge(vertex,child);
					subgraph.addEdge(vertex,child,edge);
				}
			}				
		}
		return subgraphs;
	}
	
	public void print(String prefix, String comment)
	{
		System.out.println(prefix+comment);
		System.out.println(prefix+"\t#segments:"+linearSegmentList.size());
		for (List<IESERenderer> linearSegment:linearSegmentList)
		{
			System.out.println(prefix+"\tsegment:"+(ArrayList<IESERenderer>)linearSegment);
		}
		// Requires segmentOrderingGraph, which computeSegmentOrderingGraph builds.
		segmentOrderingGraph.printGraph(prefix,"Segment Ordering Graph:");
	}
	public void printSegmentList(String prefix, String comment)
	{
		System.out.println(prefix+comment);
		System.out.println(prefix+"\t#segments:"+linearSegmentList.size());
		for (List<IESERenderer> linearSegment:linearSegmentList)
		{
			System.out.println(prefix+"\tsegment:"+(ArrayList<IESERenderer>)linearSegment);
		}
	}
	
}
