package iese.inseviz.graph.layout.sugiyama;

import iese.inseviz.graph.layout.IESELayoutDirection;
import iese.inseviz.util.IESEListSorter;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jgrapht.DirectedGraph;

/**
 * Ranks the edges between each pair of consecutive layers so that overlapping edges split at
 * different distances; rank 1 is nearest the layer, and each further rank adds edgeDistance.
 */
public class IESEDirectedGraphEdgeRankComputation {

	private IESEDirectedGraphRanking ranking = null;
	protected IESELayoutDirection layoutDirection = null;
	protected double distX = 100;
	protected double distY = 100;
	
	protected double edgeDistance = 20;
	/**
	 * Field initializers run in order, so both start and end distances copy edgeDistance's initial
	 * 20; setEdgeDistance later does not change them.
	 */
	protected double edgeStartDist = edgeDistance;
	protected double edgeEndDist = edgeDistance;
	
	//algorithm variables
	private Map<IESEEdgeRenderer, Integer> edgeRankMap = new HashMap<IESEEdgeRenderer, Integer>();
	private Map<Integer, ArrayList<IESEEdgeRenderer>> rankEdgeMap = new HashMap<Integer, ArrayList<IESEEdgeRenderer>>();

	public IESEDirectedGraphEdgeRankComputation(
			IESELayoutDirection layoutDirection, double distX, double distY) {
		super();
		this.layoutDirection = layoutDirection;
		this.distX = distX;
		this.distY = distY;
	}

	public void computeEdgeRanks(
			DirectedGraph<IESERenderer, IESEEdgeRenderer> graph,
			IESEDirectedGraphRanking ranking) {
		boolean debug = false;
		// Kept in a field because getLayerEdges, getMaxLayerSize and increaseLayerDistance read
		// it.
		this.ranking = ranking;
		
		//for each layer transition rank edges between layers
		for (int layer=0;layer<ranking.getRankCount()-1;layer++){
			List<IESEEdgeRenderer> edgeList = getLayerEdges(graph, layer);
			//compute ranks for standard edges between layers
			computeLayerEdgeRanks(graph, edgeList, layer);
			if(debug){
				printRankMaps("\t","Final layer "+layer+" Ranks:");
			}
			//compute ranks for loop edges in layer
			List<IESEEdgeRenderer> loopEdges = computeLoopEdgeRanks(graph, edgeList, layer);
			//get maximum rank in layer
			int maxRank = getMaxRank(edgeList, edgeRankMap);
			//increase layer distance, if it is smaller than computed number of edges
			increaseLayerDistance(layer, maxRank);
			//get maximum layer extension size according to direction
			double maxLayerSize = getMaxLayerSize(layer);
			// Ranks are read after computeLoopEdgeRanks, so they already include the shift by the
			// number of loop edges, and maxRank above covers the loops as well.
			for (IESEEdgeRenderer edge : edgeList) {
				//set edge split distance
				double splitDistance = maxLayerSize + edgeStartDist + edgeRankMap.get(edge)*edgeDistance;
				// Example: layer size 40, edgeStartDist 20, rank 3, edgeDistance 20 gives 40 + 20
				// + 60 = 120.
				edge.setSplitDistance(splitDistance);
				if(debug){
					System.out.println("\t\t"+edge+":set rank attribute to "+edgeRankMap.get(edge));
				}
			}
			//set loop edge split distance if any exist
			if(loopEdges.size()>0){
				for (IESEEdgeRenderer edge : loopEdges) {
					//set edge split distance
					double splitDistance = edgeStartDist + edgeRankMap.get(edge)*edgeDistance;
					// Loop edges leave out the layer size. Example: rank 2 gives 20 + 2*20 = 60.
					edge.setSplitDistance(splitDistance);
					if(debug){
						System.out.println("\t\t"+edge+":set rank attribute to "+edgeRankMap.get(edge));
					}
				}
			}
		}
	}
	
	//rank the edges between layer and the next layer
	@SuppressWarnings("unused")
	protected void computeLayerEdgeRanks(
			DirectedGraph<IESERenderer, IESEEdgeRenderer> graph,
			List<IESEEdgeRenderer> edgeList, int layer) {
		boolean debug = false;
		
		//clear structures
		edgeRankMap.clear();
		// Ranks are local to one layer transition, so the caller must read them before the next
		// layer clears both maps. An empty list is kept at rank 0 so keys run 0..size-1; the
		// insert methods find the top rank as size-1.
		rankEdgeMap.clear();
		//rank list for rank 0 is empty
		rankEdgeMap.put(0, new ArrayList<IESEEdgeRenderer>());
		
		if(debug){
			System.out.println("Rank edges on layer "+layer);
			System.out.println("ranking layer "+layer+":edgeList="+edgeList);
		}
		//rank all edges
		for (int i = 0; i < edgeList.size(); i++) {
			// Rank 1 is the lowest usable rank, since rank 0 stays empty.
			int edgeRank = 1;
			boolean ranked = false;
			//define new edge
			IESEEdgeRenderer edge = edgeList.get(i);
			if(debug){
				System.out.println("\trank "+i+"th edge "+edge);
			}
			
			//rank against all edges before this one
			Boolean decrease = null;
			if (i != 0) {
				for (int j=i-1;j>=0;j--){
					//get previous
					IESEEdgeRenderer previousEdge = edgeList.get(j);
					
					//if edges are disjunct no rank dependency
					if (disjunctEdges(previousEdge, edge)) {
						//continue lookup by not changing edgeRank
						if(debug)System.out.println("\t\t"+0+":previous edge "+previousEdge+":no intersection, possible rank at "+edgeRank);
					} else {
						if (needsSmallerRank(previousEdge, edge)) {
							if(debug)System.out.println("\t\t"+1+":previous edge "+previousEdge+":needs smaller rank");
							// decrease is null until the first overlapping predecessor is met; it
							// then records which way that predecessor pushed the rank (true means
							// below it, false means above it).
							if (decrease==null){
								decrease = true;
							}else if(decrease==false){
								if(debug)System.out.println("\t\t\t\t1.b:rank>"+(edgeRank-1)+" and <"+edgeRankMap.get(previousEdge)+",insert now at rank="+edgeRank);
								insertRankAfter(edgeRank-1);
								setRank(edge,edgeRank);
								ranked=true;
								if(debug)printRankMaps("\t\t\t","Ranks:");
								break;
							}
							//rank down
							if(edgeRankMap.get(previousEdge)-1<edgeRank){
								edgeRank=edgeRankMap.get(previousEdge)-1;
								//rank exists already, so we have to push all others down after that
								if (edgeRank==0){
									if(debug)System.out.println("\t\t\t\t1.a:rank<=0,insert now");
									//rank at bottom
									insertRank(edge,edgeRank);
									ranked=true;
									if(debug)printRankMaps("\t\t\t","Ranks:");
									break;
								}
							}
						}else{
							if(debug)System.out.println("\t\t"+2+":previous edge "+previousEdge+":needs greater rank");
							if (decrease==null){
								decrease = false;
							}else if(decrease==true){
								if(debug)System.out.println("\t\t\t\t2.b:rank<"+(edgeRank+1)+" and >"+edgeRankMap.get(previousEdge)+",insert now at rank="+edgeRank);
								// A predecessor pushing the opposite way ends the scan:
								// insertRankAfter empties rank edgeRank+1 by moving every higher
								// rank up one, and the edge takes that freed rank between the two
								// constraints.
								insertRankAfter(edgeRank);
								setRank(edge,edgeRank+1);
								ranked=true;
								if(debug)printRankMaps("\t\t\t","Ranks:");
								break;
							}
							//rank up
							if(edgeRankMap.get(previousEdge)+1>edgeRank){
								edgeRank=edgeRankMap.get(previousEdge)+1;
								int actLastRank = rankEdgeMap.size()-1;
								//last rank exceeded
								if (edgeRank>actLastRank){
									if(debug)System.out.println("\t\t\t\t2.a:rank>lastRank,insert now at rank="+edgeRank);
									insertRank(edge,edgeRank);
									ranked=true;
									if(debug)printRankMaps("\t\t\t","Ranks:");
									break;
								}
							}
						}
					}
				}
				
				//insert edge if still not ranked
				if (!ranked) {
					if (debug)System.out.println("\t\t"+3+":not ranked yet, rank edge "+edge+" at "+edgeRank);
					// No conflict forced an insertion, so the edge shares an existing rank; if
					// every predecessor was disjoint it stays at rank 1.
					setRank(edge, edgeRank);
					if(debug)printRankMaps("\t\t\t","Ranks:");
				}
			} else {
				edgeRank=1;
				if(debug)System.out.println("\t\tranked first at "+edgeRank);
				setRank(edge, edgeRank);
				if(debug)printRankMaps("\t\t\t","Ranks:");
			}
		}
	}

	/**
	 * compute ranks for loop edges
	 * */
	private List<IESEEdgeRenderer> computeLoopEdgeRanks(
			DirectedGraph<IESERenderer, IESEEdgeRenderer> graph,
			List<IESEEdgeRenderer> edgeList, int layer) {
		boolean debug=false;
		
		// Loop edges are sorted by their target coordinate, which for a loop is on its own vertex.
		List<IESEEdgeRenderer> loopEdges = getLayerLoopEdges(graph, layer);
		if(debug){
			System.out.println("\tComputeLoopEdgeRanks for layer="+layer);
			System.out.println("\t\tloop edges:"+loopEdges);
			System.out.println("\t\tedges:"+edgeList);
			printRankMaps("\t\t","Actual layer "+layer+" Ranks:");
		}
		//if no loop edges return
		if(loopEdges.size()==0){
			if(debug){
				printRankMaps("\t\t","Updated loops layer "+layer+" Ranks:(no update necessary because no loops)");
				System.out.println("\tDONE computeLoopEdgeRanks for layer="+layer);
			}
			return loopEdges;
		}
		
		//first loop edge rank from outside
		int firstLoopRank = 1;
		//last loop edge rank from outside
		int lastLoopRank = firstLoopRank + loopEdges.size()-1;
		
		//update edge ranks
		for (IESEEdgeRenderer edge : edgeList) {
			if(edgeRankMap.get(edge)==null){
				if(debug){
					System.out.println("\t\tupdate edge rank:no rank found for edge "+edge);
				}
				continue;
			}
			
			int rank = edgeRankMap.get(edge);
			//careful not to modify edge lists during cycle
			rankEdgeMap.get(rank).remove(edge);
			//update rank
			if(debug){
				System.out.println("\t\t"+edge+":update from rank="+rank+" to "+(rank+lastLoopRank));
			}
			// firstLoopRank is 1, so lastLoopRank equals the loop count. Example: with 2 loop
			// edges, ranks 1 and 3 become 3 and 5, and ranks 1 and 2 are left for the loop edges.
			rank +=lastLoopRank;
			setRank(edge, rank);
		}
		
		//for each loop edge add ranks from minimum
		int rank = firstLoopRank;
		for (IESEEdgeRenderer loopEdge : loopEdges) {
			//update map entries
			setRank(loopEdge, rank);
			if(debug){
				System.out.println("\t\tloop edge "+loopEdge+" rank set to "+edgeRankMap.get(loopEdge));
			}
			//increment rank
			rank++;
		}
		if(debug){
			printRankMaps("\t\t","Updated loops layer "+layer+" Ranks:");
			System.out.println("\tDONE computeLoopEdgeRanks for layer="+layer);
		}
		
		return loopEdges;
	}

	/**
	 * sets rank of a edge and modifies maps
	 * */
	protected void setRank(IESEEdgeRenderer edge, int rank) {
		boolean debug=false;
		if(debug)System.out.println("\t\t\tsetRank("+edge+","+rank+"):");
		if(rankEdgeMap.get(rank)==null){
			rankEdgeMap.put(rank, new ArrayList<IESEEdgeRenderer>());
			rankEdgeMap.get(rank).add(edge);
			edgeRankMap.put(edge, rank);
			return;
		}else{
			if (!rankEdgeMap.get(rank).contains(edge))rankEdgeMap.get(rank).add(edge);
			edgeRankMap.put(edge, rank);
			return;
		}
	}
	
	/**
	 * insertRankAfter moves all entries above rank one rank up and leaves rank+1 empty
	 * insert rank is done only at header of cycle so we must not care about modifying the edgesList
	 * */
	protected void insertRankAfter(int rank){
		//highest key is equal to rankEdgeMap.size()-1
		int lastRank = rankEdgeMap.size()-1;
		// Lists are copied from the top down so none is overwritten before it moves. Example: keys
		// 0..3 and insertRankAfter(1) adds key 4, copies 3 to 4 and 2 to 3, then clears 2.
		rankEdgeMap.put(lastRank+1, new ArrayList<IESEEdgeRenderer>());
		//iterate from highest to lowest key and move all lists one up
		for (int r=lastRank;r>=rank+1;r--){
			rankEdgeMap.get(r+1).clear();
			rankEdgeMap.get(r+1).addAll(rankEdgeMap.get(r));
			//update rank of edge map
			for (IESEEdgeRenderer e : rankEdgeMap.get(r+1)) {
				edgeRankMap.put(e, r+1);
			}
		}
		//empty the freed rank
		rankEdgeMap.get(rank+1).clear();
	}
	/**
	 * insertRank modifies existing entries and places the new edge in between
	 * insertRank assumes that edge is not ranked yet and does not already exist in maps
	 * insert rank is done only at header of cycle so we must not care about modifying the edgesList
	 * */
	protected void insertRank(IESEEdgeRenderer edge, int rank) {
		boolean debug = false;
		if(debug)System.out.println("\t\t\tinsertRank("+edge+","+rank+"):");
		//insert at rank 1
		if (rank <= 0) {
			//find last rank
			//highest key is equal to rankEdgeMap.size()-1
			int lastRank = rankEdgeMap.size()-1;
			if(debug)System.out.println("\t\t\t\tlastRank:"+lastRank);
			rankEdgeMap.put(lastRank+1, new ArrayList<IESEEdgeRenderer>());
			//iterate from highest to lowest key and move all lists one up
			for (int r=lastRank;r>=1;r--){
				rankEdgeMap.get(r+1).clear();
				rankEdgeMap.get(r+1).addAll(rankEdgeMap.get(r));
				//update rank of edge map
				for (IESEEdgeRenderer e : rankEdgeMap.get(r+1)) {
					edgeRankMap.put(e, r+1);
				}
			}
			//place the edge at the freed rank
			rankEdgeMap.get(1).clear();
			rankEdgeMap.get(1).add(edge);
			edgeRankMap.put(edge, 1);
			return;
		}
		int index = rank;
		//insert rank in the middle
		if (index < rankEdgeMap.size()-1) {
			if(debug)System.out.println("\t\t\t\t<max rank");
			//find last rank
			//highest key is equal to rankEdgeMap.size()-1
			int lastRank = rankEdgeMap.size()-1;
			if(debug)System.out.println("\t\t\t\tlastRank:"+lastRank);
			rankEdgeMap.put(lastRank+1, new ArrayList<IESEEdgeRenderer>());
			//iterate from highest to lowest key and move all lists one up
			for (int r=lastRank;r>=index;r--){
				rankEdgeMap.get(r+1).clear();
				rankEdgeMap.get(r+1).addAll(rankEdgeMap.get(r));
				//update rank of edge map
				for (IESEEdgeRenderer e : rankEdgeMap.get(r+1)) {
					edgeRankMap.put(e, r+1);
				}
			}
			//place the edge at the freed rank
			rankEdgeMap.get(index).clear();
			rankEdgeMap.get(index).add(edge);
			edgeRankMap.put(edge, index);
			return;
		//insert rank at the end
		} else {
			int lastRank = rankEdgeMap.size()-1;
			rankEdgeMap.put(lastRank+1, new ArrayList<IESEEdgeRenderer>());
			rankEdgeMap.get(lastRank+1).add(edge);
			edgeRankMap.put(edge, lastRank+1);
			if(debug)System.out.println("\t\t\t\t>=max rank, added just at the end");
			return;
		}
	}

	
	
	/**
	 * returns all edges of a layer (from the upper layer)
	 * */
	protected List<IESEEdgeRenderer> getLayerEdges(
			DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, int layer) {
		// Loop edges are left out here and ranked separately. The sort by target port coordinate
		// matters: computeLayerEdgeRanks compares each edge only with those before it in this
		// order.
		ArrayList<IESEEdgeRenderer> edges = new ArrayList<IESEEdgeRenderer>();
		ArrayList<Double> positions = new ArrayList<Double>();
		
		for (IESERenderer vertex : ranking.getRankVertices(layer)) {
			for (IESEEdgeRenderer edge : graph.outgoingEdgesOf(vertex)) {
				//continue for loop edges
				if(edge.getSource()==edge.getTarget())continue;
				edges.add(edge);
				positions.add(getTargetCoords(edge));
			}
		}
		
		IESEListSorter<IESEEdgeRenderer> sorter = new IESEListSorter<IESEEdgeRenderer>();
		sorter.setData(edges, positions);
		sorter.sort();
		
		return edges;
	}
	
	protected List<IESEEdgeRenderer> getLayerLoopEdges(
			DirectedGraph<IESERenderer, IESEEdgeRenderer> graph, int layer) {
		ArrayList<IESEEdgeRenderer> loopEdges = new ArrayList<IESEEdgeRenderer>();
		ArrayList<Double> positions = new ArrayList<Double>();
		
		for (IESERenderer vertex : ranking.getRankVertices(layer)) {
			for (IESEEdgeRenderer edge : graph.outgoingEdgesOf(vertex)) {
				if(edge.getSource()==edge.getTarget()){
					loopEdges.add(edge);
					positions.add(getTargetCoords(edge));
				}
			}
		}
		
		IESEListSorter<IESEEdgeRenderer> sorter = new IESEListSorter<IESEEdgeRenderer>();
		sorter.setData(loopEdges, positions);
		sorter.sort();
		
		return loopEdges;
	}
	
	/**
	 * used for debugging, prints rank[i] map
	 * */
	protected void printRankMaps(String prefix,String comment){
		System.out.println(prefix+comment);
		for(int rank=0;rank<rankEdgeMap.size();rank++){
			System.out.println(prefix+"	rank["+rank+"]:"+rankEdgeMap.get(rank));
		}
	}
	
	
	
	/**
	 * returns true iff edge e1 requires a smaller rank than e2
	 * assumes that the edges are not disjunct
	 * */
	protected boolean needsSmallerRank(IESEEdgeRenderer e1, IESEEdgeRenderer e2) {
		boolean debug = false;
		
		Double src1Coord = getSourceCoords(e1);
		Double dst1Coord = getTargetCoords(e1);
		Double src2Coord = getSourceCoords(e2);
		Double dst2Coord = getTargetCoords(e2);
		
		
		//simple comparison
		switch (layoutDirection) {
			case DOWN: {
				//2 left going edges
				if(isLeftEdge(e1) && isLeftEdge(e2))return false;
				//2 right going edges
				if(isRightEdge(e1) && isRightEdge(e2))return true;
				//right edge before left
				if(isRightEdge(e1) && isLeftEdge(e2)){
					// Coordinates closer than 0.001 are treated as the same port.
					if(Math.abs(src2Coord-dst1Coord)<0.001)return false;
					return true;
				}
				//left edge beyond the right one
				if(isLeftEdge(e1) && isRightEdge(e2)){
					if(Math.abs(src2Coord-dst1Coord)<0.001)return false;
					return true;
				}
				break;//case DOWN
			}
			case UP: {
				//2 left or 2 right going edges
				//rank e1 first
				if(isLeftEdge(e1) && isLeftEdge(e2) && src1Coord>src2Coord)return true;
				if(isRightEdge(e1) && isRightEdge(e2) && src1Coord<src2Coord)return true;
				//right edge before left
				if(isRightEdge(e1) && isLeftEdge(e2)){
					if(Math.abs(dst1Coord-src2Coord)<0.001)return true;
				}
				break;
			}
			case LEFT: {
				//2 down going edges
				//rank e1 first
				if(isDownEdge(e1) && isDownEdge(e2))return true;
				//rank e2 first
				if(isUpEdge(e1) && isUpEdge(e2))return false;
				//down edge before up edge, they can be equal if source
				//or targets are the same
				if(isUpEdge(e1) && isDownEdge(e2)){
					if(Math.abs(src1Coord-dst2Coord)<0.001)return false;
					return true;
				}
				//up edge beyond down edge
				if(isDownEdge(e1) && isUpEdge(e2)){
					if(Math.abs(src2Coord-dst1Coord)<0.001)return false;
					return true;
				}
				break;
			}	
			case RIGHT: {
				//2 down going edges
				//rank e1 first
				if(isDownEdge(e1) && isDownEdge(e2))return true;
				//rank e2 first
				if(isUpEdge(e1) && isUpEdge(e2))return false;
				//up edge before down edge
				if (isUpEdge(e1) && isDownEdge(e2)) {
					if(Math.abs(src1Coord-dst2Coord)<0.001)return false;
					return true;
				}
				//down edge beyond up edge
				if(isDownEdge(e1) && isUpEdge(e2)){
					if(Math.abs(src2Coord-dst1Coord)<0.001)return false;
					return true;
				}
				break;
			}
		}
		return false;
	}
	
	/**
	 * decides whether edge e1 and edge e2 are disjunct
	 * */
	protected boolean disjunctEdges(IESEEdgeRenderer e1, IESEEdgeRenderer e2) {
		Double src1Coord = getSourceCoords(e1);
		Double dst1Coord = getTargetCoords(e1);
		Double src2Coord = getSourceCoords(e2);
		Double dst2Coord = getTargetCoords(e2);
		
		// Edges count as disjoint only if their coordinate intervals are apart by more than the
		// wider edge. Example: 0..50 and 60..100 with widths 4 and 12 give delta 12; 50 < 48
		// fails, so they overlap.
		double e1Width = e1.getEdgeWidth();
		double e2Width = e2.getEdgeWidth();
		double delta = Math.max(e1Width, e2Width);
		
		if (src1Coord == null || dst1Coord==null)System.err.println("ERROR IN EDGE RANK COMPUTATION:DISJUNCT EDGES:no port coord property found for "+e1);
		if (src2Coord == null || dst2Coord==null)System.err.println("ERROR IN EDGE RANK COMPUTATION:DISJUNCT EDGES:no port coord property found for "+e2);
		
		switch (layoutDirection) {
			// Both direction groups compare the same single port coordinate, so the two branches
			// are identical.
			case DOWN: case UP:{
				double min1 = Math.min(src1Coord, dst1Coord);
				double max1 = Math.max(src1Coord, dst1Coord);
				double min2 = Math.min(src2Coord, dst2Coord);
				double max2 = Math.max(src2Coord, dst2Coord);
				
				//if intersection is empty edges are disjunct
				if(max1<min2-delta)return true;
				if(min1>max2+delta)return true;
				break;//down and up case
			} 
			case LEFT: case RIGHT:{
				double min1 = Math.min(src1Coord, dst1Coord);
				double max1 = Math.max(src1Coord, dst1Coord);
				double min2 = Math.min(src2Coord, dst2Coord);
				double max2 = Math.max(src2Coord, dst2Coord);
				
				//if intersection is empty edges are disjunct
				if(max1<min2-delta)return true;
				if(min1>max2+delta)return true;
				break;//left and right case
			} 
		}
		return false;
	}
	
	/**
	 * decides whether e is an up edge
	 * */
	protected boolean isUpEdge(IESEEdgeRenderer edge){
		// Both this and isLeftEdge read the same port coordinate; equal coordinates give false, so
		// a straight edge counts as down or right.
		double srcY = getSourceCoords(edge);
		double dstY = getTargetCoords(edge);
		
		if (srcY>dstY)return true;
		return false;
	}
	/**
	 * decides whether edge is a down edge
	 * */
	protected boolean isDownEdge(IESEEdgeRenderer edge){
		return !isUpEdge(edge);
	}
	
	/**
	 * decide whether edge is left going:
	 * it has to be the case that x source coordinate is greater than x target
	 * */
	protected boolean isLeftEdge(IESEEdgeRenderer edge){
		double srcX = getSourceCoords(edge);
		double dstX = getTargetCoords(edge);
		
		if (srcX>dstX)return true;
		return false;
	}
	/**
	 * decide whether edge is right going
	 * */
	protected boolean isRightEdge(IESEEdgeRenderer edge){
		return !isLeftEdge(edge);
	}
	
	/**
	 * returns the coordinate of the source port of edge
	 * */
	protected Double getSourceCoords(IESEEdgeRenderer edge) {
		return (Double) edge.getAttribute(IESEGraphProperties.EDGE_PROP_SOURCE_PORT_COORD);
	}

	/**
	 * returns the coordinate of the target port of edge
	 * */
	protected Double getTargetCoords(IESEEdgeRenderer edge) {
		return (Double) edge.getAttribute(IESEGraphProperties.EDGE_PROP_TARGET_PORT_COORD);
	}
	
	
	public IESELayoutDirection getLayoutDirection() {
		return layoutDirection;
	}



	public void setLayoutDirection(IESELayoutDirection layoutDirection) {
		this.layoutDirection = layoutDirection;
	}



	public double getDistX() {
		return distX;
	}



	public void setDistX(double distX) {
		this.distX = distX;
	}



	public double getDistY() {
		return distY;
	}



	public void setDistY(double distY) {
		this.distY = distY;
	}



	public double getEdgeDistance() {
		return edgeDistance;
	}



	public void setEdgeDistance(double edgeDistance) {
		this.edgeDistance = edgeDistance;
	}



	public double getEdgeStartDist() {
		return edgeStartDist;
	}



	public void setEdgeStartDist(double edgeStartDist) {
		this.edgeStartDist = edgeStartDist;
	}



	public double getEdgeEndDist() {
		return edgeEndDist;
	}



	public void setEdgeEndDist(double edgeEndDist) {
		this.edgeEndDist = edgeEndDist;
	}

	protected int getMaxRank(List<IESEEdgeRenderer> edgeList, Map<IESEEdgeRenderer, Integer> edgeRankMap) {
		// An edge without a rank makes the unboxing throw; the catch prints diagnostics and 1 is
		// returned. An empty list returns Integer.MIN_VALUE, which makes neededSize negative, so
		// no layer is widened.
		try{
			// get max rank
			int maxRank = Integer.MIN_VALUE;
			for (IESEEdgeRenderer edge : edgeList) {
				maxRank = Math.max(maxRank, edgeRankMap.get(edge));
			}
			return maxRank;
		}catch(Exception exc){
			exc.printStackTrace();
			System.err.println("ERROR IN getMaxRank:");
			System.err.println("	edgeList:"+edgeList);
			System.err.println("	edgeRankMap:"+edgeRankMap);
			for (IESEEdgeRenderer edge : edgeList) {
				if(edgeRankMap.get(edge)==null){
					System.err.println("	no edgeRank for edge "+edge);
				}
			}
		}
		return 1;
	}
	
	/**
	 * normalize ranks to be between 1 and maxRank
	 * */
	protected int normalizeRanks(List<IESEEdgeRenderer> edgeList, Map<IESEEdgeRenderer, Integer> edgeRankMap, int maxRank){
		boolean debug = false;
        int minRank = Integer.MAX_VALUE;
        for (IESEEdgeRenderer edge : edgeList) {
            minRank = Math.min(minRank, (Integer) edgeRankMap.get(edge));
        }
        
        //ensure minimum rank is 1
        int rankDist = 1-minRank;
        maxRank +=rankDist;
        for (IESEEdgeRenderer edge : edgeList) {
        	int rank = (int) edgeRankMap.get(edge);
        	//compute new rank
        	rank +=rankDist;
        	//update edge map
        	edgeRankMap.put(edge, rank);
        }
        
        if(debug){
            System.out.println("\tnormalized edge ranks:");
            for (IESEEdgeRenderer edge : edgeList) {
            	System.out.println("\t\t"+edge+" ranked at "+edgeRankMap.get(edge));
            }
        }
        return maxRank;
	}
	
	/**
	 * get layer size according to layoutDirection
	 * layer size has direction != layer direction
	 * */
	protected double getMaxLayerSize(int layer) {
		List<IESERenderer> layerVertices = ranking.getRankVertices(layer);
		double maxLayerWidth = 0;
		double maxLayerHeight = 0;
		double maxLayerSize = 0;
		//get max extensions
		for (IESERenderer layerVertex : layerVertices) {
			maxLayerWidth = Math.max(maxLayerWidth, layerVertex.getBoundingBox().getWidth());
			maxLayerHeight = Math.max(maxLayerHeight, layerVertex.getBoundingBox().getHeight());
		}
		//choose size in the right direction
		switch(layoutDirection){
			// Vertically stacked layers use the tallest vertex height, horizontally stacked ones
			// the widest vertex width; an empty layer gives 0.
			case UP: case DOWN: maxLayerSize = maxLayerHeight; break; 
			case LEFT: case RIGHT: maxLayerSize = maxLayerWidth; break;
		}
		return maxLayerSize;
	}
	
	/**
	 * increase the distance to the subsequent layers
	 * if the layer distance is smaller than neededSize
	 * */
	protected void increaseLayerDistance(int layer, double maxRank) {
		boolean debug = false;
		
		//compute size needed for maxRank edges
		double neededSize = edgeStartDist+(maxRank+1)*edgeDistance+edgeEndDist;
		double layerDistIncrement = 0;
		boolean increaseHorizontal = true;
		switch(layoutDirection){
			// The increment's sign follows the layout direction; increaseHorizontal is false for
			// UP and DOWN and true for LEFT and RIGHT.
			case UP:
				//negative increment, we go upward
				if(neededSize>distY){
					layerDistIncrement = -(neededSize-distY);
					increaseHorizontal=false;
				}else{
					return;
				}break;
			case DOWN:
				//positive increment, we go downward
				if(neededSize>distY){
					layerDistIncrement = (neededSize-distY);
					increaseHorizontal=false;
				}else{
					return;
				}break;
			case LEFT: 
				//negative increment, we go from right to left
				if(neededSize>distX){
					layerDistIncrement = -(neededSize-distX);
					increaseHorizontal=true;
				}else{
					return;
				}break;
			case RIGHT:
				//positive increment, we go from left to right
				if(neededSize>distX){
					layerDistIncrement = (neededSize-distX);
					increaseHorizontal=true;
				}else{
					return;
				}break;
		}
		if(debug&&layerDistIncrement!=0)System.out.println("\tincrease layer "+layer+" distance by "+layerDistIncrement);
		ranking.increaseSubsequentLayerDistance(layer, layerDistIncrement,increaseHorizontal);
	}
	
}
