package iese.inseviz.graph.layout.sugiyama;

import iese.inseviz.visualization.renderer.IESERenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Assignment of the vertices to layers (orthogonal to layout direction).
 * Has to be a valid ranking, i.e. the edge orientation direction is correct iff edges point from low to high ranks and tail/head nodes can 
 * still be interchanged (i.e. not inside ranking)!!!
 * Dummy nodes are inserted where required.
 * 
 * Level of the hierarchy 0..n;
 * rankVertexMap can be used to determine all vertices in one rank; while the left-to-right
 * order of the vertices matters;
 * empty ranks can be removed with removeEmptyRanks
 * 
 * Ranking is used to determine the position of nodes in the layout graph,
 * while the left-to-right level order in a layer is used to compute the 
 * x coordinate within a layer:
 * cross reduction alters the node order within a layer.
 */
public class IESEDirectedGraphRanking {
	
	//---- rank = layer = x coordinate for left-to-right layout (y value always 0)
	// key = rank;  entry = collection of nodes (there can be intermediate layers without any nodes)
	private Map<Integer,List<IESERenderer>> rankVertexMap = new HashMap<Integer,List<IESERenderer>>();
	//entry = rank of node 
	private Map<IESERenderer,Integer> vertexRankMap = new Hashtable<IESERenderer,Integer>();
	//entry = position of node inside its rank
	private Map<IESERenderer,Integer> vertexRankIndexMap = new Hashtable<IESERenderer,Integer>();
	//only required in case of trees for ranking
	private IESERenderer rootVertex = null;
	     
	/**
	 * This method empties all structures!
	 */
	public void clear() {
		rankVertexMap.clear();
		vertexRankMap.clear();
		vertexRankIndexMap.clear();
	}
	
	/**
	 * remove all vertices associated to rank and delete rank
	 * @param rank
	 */
	public void clear(int rank) {
		// A rank key without a list is dropped without touching the vertex maps.
		if(getRankVertices(rank)==null) {
			rankVertexMap.remove(rank);
			return;
		}
		for(IESERenderer v: getRankVertices(rank)) {
         	vertexRankMap.remove(v);
         	vertexRankIndexMap.remove(v);
		}
		// Emptying the list also empties it for any caller holding the reference.
		getRankVertices(rank).clear();
		rankVertexMap.remove(rank);
	}
	/**
	 * remove all empty ranks
	 */
	public void removeEmptyRanks() {
		List<Integer> removable= new ArrayList<Integer>();
		// Negative ranks are handled separately because the descending loop only visits 0..last.
		// Non-empty negative ranks are kept with a warning.
		for(int rank: rankVertexMap.keySet()) {
			if(rank<0) {
				if(rankVertexMap.get(rank)!=null) {
					if(rankVertexMap.get(rank).size()>0) {
						System.out.println("PMIDirectedGraphRanking:removeEmptyRanks:warning:rank<0");
						continue;
					}
				}
				removable.add(rank);	
			}
		}
		for(int rank: removable) {
			//remove all vertex association
			clear(rank);
		}
		// Ranks from 0 on are visited in ascending order. Empty ranks are dropped and the
		// remaining ranks are renumbered so the keys stay contiguous.
		List<Integer> ranks = new ArrayList<Integer>();
		for(int rank: rankVertexMap.keySet()) {
			if(rank>=0) { ranks.add(rank); }
		}
		Collections.sort(ranks);
		int newRank=0;
		for(int rank: ranks) {
			List<IESERenderer> vertices = rankVertexMap.remove(rank);
			if(vertices==null || vertices.size()==0) { continue; }
			rankVertexMap.put(newRank,vertices);
			for(IESERenderer v: vertices) {
				vertexRankMap.put(v,newRank);
			}
			newRank++;
		}
	}
	
	/**
	 * number of handled ranks >0
	 * @return
	 */
	public int getRankCount() {
		return rankVertexMap.size();
	}
	
	/**
	 * number of handled ranks >0
 	 * size-1 since first rank is 0; maximum amount of ranks is MAX_INT...
	 * @return
	 */
	public int getLastRank() {
		// Assumes keys 0..size-1 without gaps, e.g. ranks {0,1,2} give 2.
		return rankVertexMap.size()-1;
	}

	/**
	 * v has been ranked already and is not removed from ranking
	 * @param v
	 * @return
	 */
	public boolean isRanked(IESERenderer v) {
	     if(vertexRankMap.get(v)!=null) { return true; }
	     else { return false; }
	}
	    
	/**
	 * 
	 * @param v
	 */
	public int getRank(IESERenderer v) {
	     // Unboxing a missing entry throws NullPointerException, so check isRanked first.
	     return vertexRankMap.get(v); 
	}
	/**
	 * 
	 * @param rank
	 * @return vertex collection in general has ordering --> List
	 */
	public List<IESERenderer> getRankVertices(int rank) {
	     return rankVertexMap.get(rank); 
	}
	/**
	 * 
	 * @param v
	 */
	public int getRankVertexPosition(IESERenderer v) {
	     // Throws NullPointerException for an unranked vertex.
	     return vertexRankIndexMap.get(v); 
	}

	/**
	 * true iff a vertex list is stored for rank
	 * @param rank
	 * @return
	 */
	public boolean rankExists(int rank) {
		if(rankVertexMap.get(rank)==null) { return false; }
		return true;
	}
	
	/**
	 * swap the indicated rank positions of the vertices in a rank
	 * @param rank the vertices to be swapped are inside this rank
	 * @param i index in vertex map for 1 rank
	 * @param j
	 */
	public boolean swap(int rank,int i,int j) {
		List<IESERenderer> vertices = this.getRankVertices(rank);
		// The list order and the positions stored in vertexRankIndexMap are both swapped.
		IESERenderer u = vertices.get(i);
		IESERenderer v = vertices.get(j);
		vertices.set(i, v); //replaces and keeps other indices
		vertices.set(j, u);
		vertexRankIndexMap.put(v, i);
		vertexRankIndexMap.put(u, j);
		return true;
	}
	
	public IESERenderer getRightSibling(IESERenderer v) {
		List<IESERenderer> vertices = this.getRankVertices(this.getRank(v));
		  // Position comes from the list, not the stored index. Returns null at the right end.
		  int vertexIndex = vertices.indexOf(v);
		  if(vertexIndex==vertices.size()-1) {
			  return null;
		  } else {
			  return vertices.get(vertexIndex+1);
		  }
	}
	
	public IESERenderer getLeftSibling(IESERenderer v) {
		List<IESERenderer> vertices = this.getRankVertices(this.getRank(v));
		  // Returns null at the left end. v must be ranked.
		  int vertexIndex = vertices.indexOf(v);
		  if(vertexIndex==0) {
			  return null;
		  } else {
			  return vertices.get(vertexIndex-1);
		  }
	}
	
	/**
	 * 
	 * @param node
	 * @return
	 */
	public static boolean isDummy(IESERenderer node) {
	   if(node.hasAttribute(IESEGraphProperties.NODE_PROP_IS_DUMMY)) {
	       // Attribute must hold a Boolean. Nodes without it count as non-dummy.
	       return (Boolean)node.getAttribute(IESEGraphProperties.NODE_PROP_IS_DUMMY);
	   } else {
	       return false;
	   }
	}
	    
	/**
	 * add one rank at the end
	 * @return index of new last rank
	 */
	public int addRank() {
	     int lastRank = getLastRank();
	     // New rank number equals the rank count, e.g. ranks 0..2 give 3.
	     int rank = lastRank + 1;
	     rankVertexMap.put(rank,new ArrayList<IESERenderer>());
	     return rank;
	}

	/**
	 * if rank exists nothing is done, else add rank
	 * @param rank
	 */
	public void addRank(int rank) {
	     if(rankExists(rank)) { return; }
	     rankVertexMap.put(rank,new ArrayList<IESERenderer>());
	}

	/**
	 * like add one rank, but the rank index is inside the existing ranks:
	 * all layers from rank on are moved one layer up, rank itself is left empty
	 * @param rank at least = 0
	 */
	public void insertRank(int rank) {
		int lastRank = getLastRank();
		ArrayList<IESERenderer> nextRankVertices;
		// Runs top-down so rank r+1 is overwritten only after it was copied up. Example: ranks
		// 0..2 with insertRank(1) moves 2 to 3, then 1 to 2, and leaves 1 empty.
		for(int r=lastRank;r>=rank;r--) {
			nextRankVertices = new ArrayList<IESERenderer>();
			// Copies into a new list so rank r and r+1 never share one. Clearing rank below then
			// cannot empty the moved vertices.
			nextRankVertices.addAll(rankVertexMap.get(r));
			rankVertexMap.put(r+1,nextRankVertices);
			//update rank indices for lower rank to higher rank from last rank to a-priori rank 
			for(int node=0;node<nextRankVertices.size();node++) {
				IESERenderer v = nextRankVertices.get(node);
				vertexRankMap.put(v,r+1);
				vertexRankIndexMap.put(v, node);
			}
		}
		// rank must be 0..last or get returns null. Stored ranks of the moved vertices were
		// already updated.
		rankVertexMap.get(rank).clear();
	}
	
	/**
	 * set vertex on rank;
	 * remove v from previous rank
	 * Use with caution; despite the rank is checked for correctly no other sanity checks on the
	 * ranking itself are made (layer not too high can result in disconnected graph)
	 * @param v
	 * @param rank
	 */
	public void setRank(IESERenderer v,int rank) {
	     if(!rankExists(rank)) {
	         addRank(rank);
	     }
	     // Removing first keeps a vertex in one rank list only. Setting the same rank again moves
	     // it to the end.
	     if(isRanked(v)) {
	         remove(v);
	     }
	     getRankVertices(rank).add(v);
	     vertexRankMap.put(v,rank);
	     // Index is the vertex's position after appending.
	     vertexRankIndexMap.put(v,getRankVertices(rank).indexOf(v));
	}

	/**
	 * may be useful to unrank a vertex, inserted dummy, or reverted edge
	 * @param v
	 */
	public void remove(IESERenderer v) {
	     if(!isRanked(v)) { return; }
	     int rank = getRank(v);
	     getRankVertices(rank).remove(v);
	     vertexRankMap.remove(v);
	     vertexRankIndexMap.remove(v);
	     //other ranks remain as they are 
	}
	 
	/**
	 * prints all ranks including node order
	 * @param indent
	 */
	public void print(String indent,String comment) {
	    System.out.println(indent+comment);
	    for(int r=0;r<=getLastRank();r++) {
	    	System.out.println(indent+"\t"+r+":"+getRankVertices(r));
	    }
	    int rankedVertices=0;
	    for(int r=0;r<=this.getLastRank();r++) {
	    	if(getRankVertices(r)!=null)
	    	rankedVertices+=getRankVertices(r).size();
	    }
	    System.out.println(indent+"\t#ranked vertices:"+rankedVertices);
	}
	 
	/**
	 * prints map entries, i.e. all ranks with their nodes in one line.
	 * @param indent
	 */
	public void printOneLine(String indent,String comment) {
	    System.out.println(indent+comment+rankVertexMap);
	}

	public static void assign(IESEDirectedGraphRanking source, IESEDirectedGraphRanking target) {
		//clear and copy nodes inside rank
		target.clear();
		//ranking may have empty ranks inbetween
		for(int r=0;r<=source.getLastRank();r++) {
			target.addRank();
		}
		for(int r=0;r<=source.getLastRank();r++) {
			target.getRankVertices(r).addAll(source.getRankVertices(r));
		}
		
		//copy references
		for(int r=0;r<=source.getLastRank();r++) {
			for(int v=0;v<source.getRankVertices(r).size();v++) {
				IESERenderer vertex = source.getRankVertices(r).get(v);
				target.vertexRankMap.put(vertex,r);
				target.vertexRankIndexMap.put(vertex,v);
			}
		}

	}
	
	/**
	 * override existing ranking;
	 * rank + order of vertices corresponds to the key+list inside rankMap
	 * @param rankMap
	 */
	public void setFromMap(Map<Integer,List<IESERenderer>> rankMap) {
		clear();
		// Expects keys 0..size-1. setRank appends, so list order is kept.
		for(int r=0;r<rankMap.size();r++) {
			addRank();
		}
		for(int r=0;r<rankMap.size();r++) {
			for(IESERenderer v: rankMap.get(r)) {
				setRank(v,r);
			}
		}
	}
	 	 
	/**
	 * shift all nodes on subsequent layer to get distance
	 * @param fromLayer
	 * @param dist
	 * @param increaseX
	 */
	public void increaseSubsequentLayerDistance(int fromLayer,double dist,boolean increaseX) {
		// Moves every layer after fromLayer by dist along x or y. getRankCount is the bound, which
		// assumes contiguous keys.
		for(int l=fromLayer+1;l<this.getRankCount();l++) {
			for(IESERenderer v: this.getRankVertices(l)) {
				if(increaseX) {
					v.setPositionX (v.getPositionX()+dist);
				} else {
					v.setPositionY (v.getPositionY()+dist);
				}
			}
		}
	}
	
	public IESERenderer getRootVertex() {
		return rootVertex;
	}

	public void setRootVertex(IESERenderer rootVertex) {
		this.rootVertex = rootVertex;
	}
	

}
