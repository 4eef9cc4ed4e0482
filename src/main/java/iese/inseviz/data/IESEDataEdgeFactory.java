/*
 * Builds IESEDataEdge objects for the graph and tree classes: the two-vertex createEdge makes the
 * edge's data string from both endpoints joined by a configurable infix, while the overload with a
 * data argument uses that data unchanged.
 */
package iese.inseviz.data;

import org.jgrapht.EdgeFactory;

/**
 * This factory class creates IESEDataEdge elements used in IESEDataGraph.
 *
 */
public class IESEDataEdgeFactory implements EdgeFactory<IESEDataNode, IESEDataEdge>{

	private String edgeNameInfix = "->";
	
	public IESEDataEdgeFactory() {
		
	}
	
	public IESEDataEdgeFactory(String edgeNameInfix) {
		super();
		this.edgeNameInfix = edgeNameInfix;
	}
	
	@Override
	public IESEDataEdge createEdge(IESEDataNode source, IESEDataNode target) {
		
		StringBuffer id = new StringBuffer();
		// The prefix is the hash code of this new buffer object, so two edges between the same
		// pair of vertices usually get different ids.
		id.append(id.hashCode());
		id.append(":" + source.toString() + edgeNameInfix + target.toString());
	    String data = id.toString();
		
		IESEDataEdge edge = 
		         new IESEDataEdge(data, source, target);
		
		return edge;
	}
	
	public IESEDataEdge createEdge(Object data, IESEDataNode source, IESEDataNode target) {
		
		IESEDataEdge edge = 
		         new IESEDataEdge(data, source, target);
		
		return edge;
	}

}
