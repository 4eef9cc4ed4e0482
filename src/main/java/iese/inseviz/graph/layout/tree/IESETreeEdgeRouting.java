/*
 * Routes the edges of a layered tree layout held by a shared layout object, which supplies the
 * tree, the level-to-vertices map, the direction and the spacing values. computeEdgeRouting first
 * gives every edge a source and target port side from the direction, then spreads each vertex's
 * incoming and outgoing edges side by side as fractional port weights centred on the vertex, then
 * sets per-edge split distances level by level, pushing lower levels outward where the gap between
 * two levels is too small. Only after that does each edge's own router draw it. Vertex positions
 * and edge properties are changed in place.
 */
package iese.inseviz.graph.layout.tree;

import iese.inseviz.graph.layout.IESEEdgePortSide;
import iese.inseviz.graph.layout.IESELayoutDirection;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.DirectedGraph;

public class IESETreeEdgeRouting {
	
	/**
	 * Source of all layout data; each method reads the tree, level map and direction from it
	 * afresh, so position changes made by moveAllLevels are seen by later calls.
	 */
	private IESETreeLayout layout = null;
		
	public IESETreeEdgeRouting(IESETreeLayout layout) {
		this.layout = layout;
	}
	
	/**
	 * Port weights are taken on the axis across the levels and are fixed at 0 or 1 on the level
	 * axis, so the later level moves in computeSplitDistances leave them valid. Routing must come
	 * last because it reads the sides, weights and split distances set here.
	 */
	public void computeEdgeRouting() {
		computeEdgePortSides();
		computeEdgePortWeights();
		computeSplitDistances();
		
		for (IESEEdgeRenderer edge : layout.getTree().edgeSet()) {
			edge.getEdgeRouter().routeEdge();
		}
	}
	
	/**
	 * Split distances are first set relative to zero by getNeededSplitSpace, then shifted by an
	 * offset measured from the level's alignment line. Example, direction DOWN: level at y=100,
	 * tallest node 40, needed port length 10 gives a split start of 150, so the first offset term
	 * is 50; with 60 available and 20 needed the offset is 50 + (60-20)/2 = 70, centring the split
	 * zone in the gap.
	 */
	private void computeSplitDistances() {
		boolean debug = false;
		DirectedGraph<IESERenderer, IESEEdgeRenderer> tree = layout.getTree();
		Map<Integer, List<IESERenderer>> levelMap = layout.getLevelVertexMap();
		double edgeDistance = layout.getPortDistance();
		
		// Stops before the last level because each pass pairs a level with the next one; levels
		// are looked up by the integer keys 0 to size-1.
		for (int level = 0; level < levelMap.size()-1; level++) {
			if (debug) System.out.println("computeSplitDistances(level=" + level + "):");
			
			/*
			 * For each level, compute needed split space to next level. If needed space is greater than current space then increase space
			 * and move all vertices of lower levels.
			 */
			
			double availableSplitSpace = getAvailableSplitSpace(level);
			// Also writes each outgoing edge's base split distance, which the loop at the end of
			// this pass then offsets; reordering these steps would leave the offset applied to
			// stale values.
			double neededSplitSpace = getNeededSplitSpace(level, edgeDistance);
					
			if (debug) {
				System.out.println("\t\tavailableSplitSpace:" + availableSplitSpace);
				System.out.println("\t\tneededSplitSpace:" + neededSplitSpace);
				System.out.println("\t\tneededPortLength:" + getNeededPortLength(level));
			}
					
			// getAvailableSplitSpace may already have moved lower levels when the space was
			// negative; this adds just the missing amount, so the space afterwards is at least the
			// needed space.
			if (neededSplitSpace > availableSplitSpace) { 
				double increaseDistance = neededSplitSpace-availableSplitSpace;
				moveAllLevels(level+1, increaseDistance);
				availableSplitSpace = getAvailableSplitSpace(level);
				if (debug) System.out.println("\t\tneeded split space > available split space, increased split space by " + increaseDistance + " to new value " + availableSplitSpace);
			}			
			
			double alignmentDist = getNeededPortLength(level);
			double splitStartPosition = getStartPosition(level, alignmentDist);	
			double alignment = getLevelAlignment(level);
			double splitDistanceOffset = 0;
			
			// All four directions use the same formula; Math.abs turns the signed difference into
			// a distance, so it is positive whether coordinates grow or shrink away from the root.
			switch (layout.getLayoutDirection()) {
			case DOWN:
				splitDistanceOffset = Math.abs(splitStartPosition-alignment) + (availableSplitSpace-neededSplitSpace)/2;
				break;
			case UP:				
				splitDistanceOffset = Math.abs(splitStartPosition-alignment) + (availableSplitSpace-neededSplitSpace)/2;
				break;
				
			case LEFT:				
				splitDistanceOffset = Math.abs(splitStartPosition-alignment) + (availableSplitSpace-neededSplitSpace)/2;
				break;
			case RIGHT:				
				splitDistanceOffset = Math.abs(splitStartPosition-alignment) + (availableSplitSpace-neededSplitSpace)/2;
				break;
			}
			
			if (debug) {
				System.out.println("\t\tavailableSplitSpace:" + availableSplitSpace);
				System.out.println("\t\tneededSplitSpace:" + neededSplitSpace);
				System.out.println("\t\tsplitDistanceOffset:" + splitDistanceOffset);
			}
			
			List<IESERenderer> levelVertices = levelMap.get(level);
			
			for (IESERenderer vertex : levelVertices) {
				for (IESEEdgeRenderer edge : tree.outgoingEdgesOf(vertex)) {
					double actSplitDistance = edge.getSplitDistance();
					edge.setSplitDistance(actSplitDistance + splitDistanceOffset);
				}
			}		
		}	
	}

	/**
	 * Define which port sides to use.
	 */
	private void computeEdgePortSides() {
		// The source side faces the next level and the target side faces the previous one; for
		// DOWN an edge leaves its parent's south side and enters the child's north side.
		DirectedGraph<IESERenderer, IESEEdgeRenderer> tree = layout.getTree();
		IESELayoutDirection layoutDirection = layout.getLayoutDirection();

		
		for (IESEEdgeRenderer edge : tree.edgeSet()) {
			switch (layoutDirection) {
			case DOWN:
				edge.setSourcePortSide(IESEEdgePortSide.SOUTH);
				edge.setTargetPortSide(IESEEdgePortSide.NORTH);
				break;
			case UP:
				edge.setSourcePortSide(IESEEdgePortSide.NORTH);
				edge.setTargetPortSide(IESEEdgePortSide.SOUTH);
				break;
			case LEFT:
				edge.setSourcePortSide(IESEEdgePortSide.WEST);
				edge.setTargetPortSide(IESEEdgePortSide.EAST);
				break;
			case RIGHT:
				edge.setSourcePortSide(IESEEdgePortSide.EAST);
				edge.setTargetPortSide(IESEEdgePortSide.WEST);
				break;
			}
		}
	}
	
	/**
	 * Each vertex is handled twice, once for its outgoing edges as sources and once for its
	 * incoming edges as targets, so every edge gets both ends set.
	 */
	private void computeEdgePortWeights() {
		DirectedGraph<IESERenderer, IESEEdgeRenderer> tree = layout.getTree();
		
		for (IESERenderer vertex : tree.vertexSet()) {
			computeEdgePortWeights(vertex, tree.outgoingEdgesOf(vertex), true);
			computeEdgePortWeights(vertex, tree.incomingEdgesOf(vertex), false);
		}	
	}
	
	/**
	 * The edges form one row whose length is the sum of their widths plus one port gap between
	 * neighbours, centred on the vertex midpoint. Example: widths 2, 2, 6 and gap 4 give 18; with
	 * a midpoint of 50 the row starts at 41. Empty sets return at once.
	 */
	private void computeEdgePortWeights(IESERenderer vertex, Set<IESEEdgeRenderer> edges, boolean forSourcePorts) {
		if (edges.size() == 0) {
			return;
		}
		
		IESELayoutDirection layoutDirection = layout.getLayoutDirection();
		double portDistance = layout.getPortDistance();
		double neededSize = 0;
		for (IESEEdgeRenderer edge : edges) {
			neededSize += edge.getEdgeWidth() + portDistance;
		}
		neededSize -= portDistance;		
		
		double startPosition = 0;
		double vertexMidPos = 0;
		
		switch (layoutDirection) {
		case DOWN:
			vertexMidPos = vertex.getPositionX()+vertex.getBoundingBox().getWidth()/2;
			startPosition = vertexMidPos - neededSize/2;
			break;
		case UP:
			vertexMidPos = vertex.getPositionX()+vertex.getBoundingBox().getWidth()/2;
			startPosition = vertexMidPos - neededSize/2;
			break;
			
		case LEFT:
			vertexMidPos = vertex.getPositionY()+vertex.getBoundingBox().getHeight()/2;
			startPosition = vertexMidPos - neededSize/2;
			break;
		case RIGHT:
			vertexMidPos = vertex.getPositionY()+vertex.getBoundingBox().getHeight()/2;
			startPosition = vertexMidPos - neededSize/2;
			break;
		}
			
		/*
		 * Fix issue that the are no angle below the outgoing edge. 
		 * 
		 * Only applied if number of outgoing edges is odd, because if it is even, then
		 * it is already at the correct position.
		 * 
		 * Applied on source port, because if source layouted fine, target will align as well.
		 */		
		if (forSourcePorts && edges.size() % 2 == 1 && edges.size() > 1) {
			// The positions below and the later loop over the set rely on the set iterating in the
			// same order as this copy made from it.
			List<IESEEdgeRenderer> edgeList = new ArrayList<IESEEdgeRenderer>();			
			edgeList.addAll(edges);
			int mid = edgeList.size()/2;
			IESEEdgeRenderer midEdge = edgeList.get(mid);			
			double midEdgePos = startPosition;
			// Example continued: the middle edge's centre is 41 + (2+4) + 1 = 48, so diff is 2 and
			// the row starts at 43, putting the edge centres at 44, 50 and 57 with the middle one
			// exactly on the midpoint.
			for (int i = 0; i < mid; i++) {
				midEdgePos += edgeList.get(i).getEdgeWidth()+portDistance;
			}
			midEdgePos += midEdge.getEdgeWidth()/2;
						
			double diff = 0;		
			switch (layoutDirection) {
			case DOWN:
				diff = (vertex.getPositionX()+vertex.getBoundingBox().getWidth()/2) - midEdgePos;
				break;
			case UP:				
				diff = (vertex.getPositionX()+vertex.getBoundingBox().getWidth()/2) - midEdgePos;
				break;
				
			case LEFT:				
				diff = (vertex.getPositionY()+vertex.getBoundingBox().getHeight()/2) - midEdgePos;				
				break;
			case RIGHT:				
				diff = (vertex.getPositionY()+vertex.getBoundingBox().getHeight()/2) - midEdgePos;
				break;
			}	
			
			startPosition += diff;
		}
		
		
		// Walks the row edge by edge and hands each edge's centre coordinate to the weight setter.
		double pos = startPosition;
		for (IESEEdgeRenderer edge : edges) {
			pos += edge.getEdgeWidth()/2; // to middle of edge
			if (forSourcePorts) {
				setSourcePortWeightsFromPos(edge, pos);				
			} else {
				setTargetPortWeightsFromPos(edge, pos);
			}
			pos += edge.getEdgeWidth()/2 +portDistance; // from middle of edge to beginning of next
		}
		
	}
	
	/**
	 * Turns an absolute coordinate into a fraction of the source's bounding box across the levels;
	 * the other weight pins the port to the side facing the next level (DOWN gives y weight 1,
	 * RIGHT gives x weight 1). Example: x 40, width 20, pos 50 gives 0.5. Nothing clamps the
	 * fraction, so a row wider than the vertex gives values below 0 or above 1.
	 */
	private void setSourcePortWeightsFromPos(IESEEdgeRenderer edge, double pos) {
		IESELayoutDirection layoutDirection = layout.getLayoutDirection();
		IESERenderer source = edge.getSource();
		
		switch (layoutDirection) {
		case DOWN:
			double srcW = (pos - source.getPositionX()) / source.getBoundingBox().getWidth();
			edge.setSourcePortWeights(srcW, 1);
			break;
		case UP:
			srcW = (pos - source.getPositionX()) / source.getBoundingBox().getWidth();
			edge.setSourcePortWeights(srcW, 0);
			break;
			
		case LEFT:
			srcW = (pos - source.getPositionY()) / source.getBoundingBox().getHeight();
			edge.setSourcePortWeights(0, srcW);
			break;
		case RIGHT:
			srcW = (pos - source.getPositionY()) / source.getBoundingBox().getHeight();
			edge.setSourcePortWeights(1, srcW);
			break;
		}
	}
	
	/**
	 * Mirrors the source case on the target's side facing the previous level, so DOWN pins y
	 * weight 0 and LEFT pins x weight 1.
	 */
	private void setTargetPortWeightsFromPos(IESEEdgeRenderer edge, double pos) {
		IESELayoutDirection layoutDirection = layout.getLayoutDirection();
		IESERenderer target = edge.getTarget();
		
		switch (layoutDirection) {
		case DOWN:
			double dstW = (pos - target.getPositionX()) / target.getBoundingBox().getWidth();
			edge.setTargetPortWeights(dstW, 0);
			break;			
		case UP:			
			dstW = (pos - target.getPositionX()) / target.getBoundingBox().getWidth();
			edge.setTargetPortWeights(dstW, 1);
			break;
			
		case LEFT:
			dstW = (pos - target.getPositionY()) / target.getBoundingBox().getHeight();
			edge.setTargetPortWeights(1, dstW);
			break;			
		case RIGHT:
			dstW = (pos - target.getPositionY()) / target.getBoundingBox().getHeight();
			edge.setTargetPortWeights(0, dstW);
			break;
		}
	}
	
	/**
	 * Move a complete level all at once. Useful for adding space.
	 * 
	 * @param startLevel
	 * @param diff
	 */
	private void moveAllLevels(int startLevel, double diff) {		
		// Every level from startLevel to the last moves by the same amount, so spacing among the
		// lower levels is kept; the sign follows the direction so levels always move away from the
		// root.
		Map<Integer, List<IESERenderer>> levelMap = layout.getLevelVertexMap();
		IESELayoutDirection layoutDirection = layout.getLayoutDirection();
		for (int level = startLevel; level < levelMap.size(); level++) {
			List<IESERenderer> levelVertices = levelMap.get(level);
			for (IESERenderer vertex : levelVertices) {
				switch (layoutDirection) {
				case DOWN:
					vertex.setPositionY(vertex.getPositionY()+diff);
					break;
				case UP:
					vertex.setPositionY(vertex.getPositionY()-diff);
					break;
					
				case LEFT:
					vertex.setPositionX(vertex.getPositionX()-diff);
					break;
				case RIGHT:
					vertex.setPositionX(vertex.getPositionX()+diff);
					break;
				}
			}
		}
	}
	
	/**
	 * Get the height-alignment of the level.
	 * 
	 * @param level
	 * @return
	 */
	private double getLevelAlignment(int level) {
		// Any other direction value yields 0.
		IESELayoutDirection layoutDirection = layout.getLayoutDirection();
		
		switch (layoutDirection) {
		case DOWN:
		case UP:
			return getLevelAlignmentY(level);
		case LEFT:
		case RIGHT:
			return getLevelAlignmentX(level);
		default:
			return 0;
		}	
	}
	
	/**
	 * Only the first vertex of the level is read, so the result stands for the whole level when
	 * its vertices share that coordinate. DOWN takes the top edge, UP the bottom edge; other
	 * directions return 0.
	 */
	private double getLevelAlignmentY(int level) {
		IESELayoutDirection layoutDirection = layout.getLayoutDirection();
		Map<Integer, List<IESERenderer>> levelMap = layout.getLevelVertexMap();
		
		List<IESERenderer> levelVertices = levelMap.get(level);
		double y = 0;
		switch (layoutDirection) {
		case DOWN:
			y = levelVertices.get(0).getPositionY();
			break;
		case UP:
			y = levelVertices.get(0).getPositionY() + levelVertices.get(0).getBoundingBox().getHeight();
			break;
		}
		
		return y;		
	}
		
	/**
	 * LEFT takes the first vertex's right edge, RIGHT its left edge; other directions return 0.
	 */
	private double getLevelAlignmentX(int level) {
		IESELayoutDirection layoutDirection = layout.getLayoutDirection();
		Map<Integer, List<IESERenderer>> levelMap = layout.getLevelVertexMap();
		
		List<IESERenderer> levelVertices = levelMap.get(level);
		double x = 0;
		switch (layoutDirection) {
		case LEFT:
			x = levelVertices.get(0).getPositionX() + levelVertices.get(0).getBoundingBox().getWidth();
			break;
		case RIGHT:
			x = levelVertices.get(0).getPositionX();
			break;
		}
		
		return x;		
	}
	
	/**
	 * Get the space available for splitting edges between the level and the next one.
	 * Moves the lower levels further away if the space is negative.
	 */
	private double getAvailableSplitSpace(int level) {
		boolean debug = false;
		// The split zone begins past the tallest node of this level plus the needed port length
		// and ends before the next level's alignment minus that length plus the layout port
		// length. Example, DOWN: level at 0, tallest node 40, needed length 10 gives a start of
		// 50; next level at 120 with port length 10 gives an end of 100, so 50 is available.
		double alignmentDist = getNeededPortLength(level);
		double splitStartPosition = Math.abs(getStartPosition(level, alignmentDist));	
		double splitEndPosition = Math.abs(getEndPosition(level, alignmentDist));
	
		double increaseDistance;
		double availableSpace = splitEndPosition-splitStartPosition;
		
		if (debug) {
			System.out.println("\t\tgetAvailableSplitSpace(" + level + "):");
			System.out.println("\t\t\talignmentDist=" + alignmentDist);
			System.out.println("\t\t\tsplitStartPosition=" + splitStartPosition);
			System.out.println("\t\t\tsplitEndPosition=" + splitEndPosition);
			System.out.println("\t\t\tavailableSpace=" + availableSpace);
		}
		
		
		// When negative, lower levels are moved by the shortfall plus the default level distance,
		// so in direction DOWN the recomputed space equals that distance; for example -15 with
		// distY 30 moves them by 45 and gives 30.
		if (availableSpace < 0) {
			if (debug) System.out.println("\t\t\t" + "availableSpace<0.0, increase to default value");
			increaseDistance = Math.abs(availableSpace);
			
			switch (layout.getLayoutDirection()) {
			case DOWN:							
				increaseDistance += layout.getDistY();
				break;
			case UP:
				increaseDistance += layout.getDistY();
				break;
				
			case LEFT:				
				increaseDistance += layout.getDistX();
				break;
			case RIGHT:				
				increaseDistance += layout.getDistX();
				break;
			}
						
			
			
			moveAllLevels(level+1, increaseDistance);
			
			splitStartPosition = Math.abs(getStartPosition(level, alignmentDist));	
			splitEndPosition = Math.abs(getEndPosition(level, alignmentDist));
				
			availableSpace = splitEndPosition-splitStartPosition;
			
			if (debug) System.out.println("\t\t\t" + "updated availableSpace=" + availableSpace);
		}
			
		return availableSpace;							
	}
	
	/**
	 * Uses the largest node size on the level, not each vertex's own size, so the split zone
	 * clears every vertex of the level.
	 */
	private double getStartPosition(int level, double alignmentDist) {
		double splitStartPosition = 0;
		double maxLevelNodeSize = layout.getMaxNodeSizeOnLevel(level); 
		
		switch (layout.getLayoutDirection()) {
		case DOWN:							
			splitStartPosition = getLevelAlignmentY(level) + maxLevelNodeSize + alignmentDist;
			break;
		case UP:
			splitStartPosition = getLevelAlignmentY(level) - maxLevelNodeSize - alignmentDist;
			break;
			
		case LEFT:
			splitStartPosition = getLevelAlignmentX(level) - maxLevelNodeSize - alignmentDist;
			break;
		case RIGHT:
			splitStartPosition = getLevelAlignmentX(level) + maxLevelNodeSize + alignmentDist;
			break;
		}
		
		return splitStartPosition;
	}
	
	private double getEndPosition(int level, double alignmentDist) {		
		// In direction DOWN the end is the next level's top minus that sum; UP and LEFT add it
		// instead because coordinates shrink away from the root.
		alignmentDist += layout.getPortLength(); // because alignment distance defined further up is not defined to the port, but the vertex
		
		double splitEndPosition = 0;
		switch (layout.getLayoutDirection()) {
		case DOWN:							
			splitEndPosition = getLevelAlignmentY(level+1) - alignmentDist;
			break;
		case UP:
			splitEndPosition = getLevelAlignmentY(level+1) + alignmentDist;
			break;
			
		case LEFT:
			splitEndPosition = getLevelAlignmentX(level+1) + alignmentDist;
			break;
		case RIGHT:
			splitEndPosition = getLevelAlignmentX(level+1) - alignmentDist;
			break;
		}
		
		return splitEndPosition;
	}
	
	/**
	 * 
	 * Also sets edge's split distance.
	 * 
	 * @param level
	 * @param edgeDistance
	 * @return
	 */
	private double getNeededSplitSpace(int level, double edgeDistance) {		
		// Each vertex's outgoing edges are split into two halves. In each half the outermost edge
		// gets the smallest split distance and each edge further in adds its neighbour's width
		// plus the gap, so the turns are staggered. The edge order comes from the set's iteration,
		// matching the order used for the port weights. The result is the largest extent of any
		// vertex on the level.
		double neededSpace = 0;
		
		DirectedGraph<IESERenderer, IESEEdgeRenderer> tree = layout.getTree();		
		Map<Integer, List<IESERenderer>> levelMap = layout.getLevelVertexMap();
		
		List<IESEEdgeRenderer> edgeList = new ArrayList<IESEEdgeRenderer>();
		List<IESERenderer> levelVertices = levelMap.get(level);
		
		for (IESERenderer vertex : levelVertices) {			
			// Leaves add nothing, so a level with no children needs 0 space.
			if (tree.outDegreeOf(vertex) == 0) {
				continue;
			}
			
			edgeList.clear();
			edgeList.addAll(tree.outgoingEdgesOf(vertex));
			int mid = edgeList.size()/2;

			double splitDistance;
			// Example, two edges of width 2 and gap 4: each half holds one edge at split distance
			// 1 with an extent of 2, so 2 is needed.
			if (edgeList.size() % 2 == 0) { 
				splitDistance = 0;
				for (int i = 0; i < mid; i++) {
					IESEEdgeRenderer edge = edgeList.get(i);
					splitDistance += edge.getEdgeWidth()/2;
					edge.setSplitDistance(splitDistance);
					splitDistance += edge.getEdgeWidth()/2+edgeDistance;
				}
				splitDistance -= edgeDistance;
				double maxLevelVertexSplitDistanceLeft = splitDistance;
				
				splitDistance = 0;
				for (int i = edgeList.size()-1; i >= mid; i--) {
					IESEEdgeRenderer edge = edgeList.get(i);
					splitDistance += edge.getEdgeWidth()/2;
					edge.setSplitDistance(splitDistance);
					splitDistance += edge.getEdgeWidth()/2+edgeDistance;
				}
				splitDistance -= edgeDistance;
				double maxLevelVertexSplitDistanceRight = splitDistance;
				
				double maxLeftRight = Math.max(maxLevelVertexSplitDistanceLeft, maxLevelVertexSplitDistanceRight);
				neededSpace = Math.max(neededSpace, maxLeftRight);
				
			} else { // odd number of edges => center at middle of available space in next level
				splitDistance = 0;
				for (int i = 0; i < mid; i++) {
					IESEEdgeRenderer edge = edgeList.get(i);
					splitDistance += edge.getEdgeWidth()/2;
					edge.setSplitDistance(splitDistance);
					splitDistance += edge.getEdgeWidth()/2+edgeDistance;
				}
				splitDistance -= edgeDistance;
				double maxLevelVertexSplitDistanceLeft = splitDistance;
				
				splitDistance = 0;
				// Stops before mid, since the middle edge is placed separately after both halves.
				for (int i = edgeList.size()-1; i >= mid+1; i--) {
					IESEEdgeRenderer edge = edgeList.get(i);
					splitDistance += edge.getEdgeWidth()/2;
					edge.setSplitDistance(splitDistance);
					splitDistance += edge.getEdgeWidth()/2+edgeDistance;
					
				}
				splitDistance -= edgeDistance;
				double maxLevelVertexSplitDistanceRight = splitDistance;
				
				double maxLeftRight = Math.max(maxLevelVertexSplitDistanceLeft, maxLevelVertexSplitDistanceRight);
				IESEEdgeRenderer edge = edgeList.get(mid);
				splitDistance = maxLeftRight + edgeDistance+edge.getEdgeWidth()/2;
				edge.setSplitDistance(splitDistance);
				neededSpace = Math.max(neededSpace, splitDistance);
			}
		}
		
		return neededSpace;
	}
	
	/**
	 * Get needed port length for the outgoing edges of the level, taking arrow heads into account.
	 * 
	 * @param level
	 * @return
	 */
	private double getNeededPortLength(int level) {
		DirectedGraph<IESERenderer, IESEEdgeRenderer> tree = layout.getTree();		
		Map<Integer, List<IESERenderer>> levelMap = layout.getLevelVertexMap();
		
		List<IESERenderer> levelVertices = levelMap.get(level);
		// Starts from the layout port length so the result is never smaller; each directed edge
		// that is not reverted can raise it to its arrow width scale times its width, for example
		// scale 3 and width 4 give 12 against a port length of 10.
		double offset = layout.getPortLength();
		
		List<IESEEdgeRenderer> edgeList = new ArrayList<IESEEdgeRenderer>();
		
		for (IESERenderer vertex : levelVertices) {
			edgeList.clear();
			edgeList.addAll(tree.outgoingEdgesOf(vertex));
			
			for (IESEEdgeRenderer edge : edgeList) {
				if (!edge.isDirected() || edge.isReverted()) {
					continue;
				}
					
				double arrowEdgeWidthScale = edge.getArrowEdgeWidthScale();
				double inc = arrowEdgeWidthScale*edge.getEdgeWidth();
				offset = Math.max(offset, inc);
			}
		}
		
		
		
		return offset;
	}
}
