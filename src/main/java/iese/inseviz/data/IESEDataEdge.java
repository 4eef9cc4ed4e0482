package iese.inseviz.data;

import iese.inseviz.attribute.IESEAttribute;

import org.jgrapht.EdgeFactory;

/**
 * This class represents the edges of the graph.
 */
public class IESEDataEdge extends IESEAttribute {

	    /**
	     * Some data object placed on the edge.
	     */
	    private Object data = hashCode();
	    
	    /**
	     * Source vertex.
	     */
	    private IESEDataNode source = null;
	    
	    /**
	     * Target vertex.
	     */
	    private IESEDataNode target = null;
	    
	    
	    /**
	     * Creates an EdgeFactory for IESEDataEdge to be used in IESEDataGraph.
	     *
	     * @return The factory Object.
	     */
	    public static EdgeFactory<IESEDataNode, IESEDataEdge> createEdgeFactory() {
	        // Edges from this factory get data "source->target" with no hash prefix, so two edges
	        // between the same pair carry equal data text.
	        return new EdgeFactory<IESEDataNode, IESEDataEdge>() {
	            /*
	             * (non-Javadoc)
	             *
	             * @see
	             * org.jgrapht.EdgeFactory#createEdge(java.lang.Object,
	             * java.lang.Object)
	             */
	            @Override
				public IESEDataEdge createEdge(IESEDataNode sourceVertex,
	                    IESEDataNode targetVertex) {
	                 // Vertex text comes from each node's toString at creation time; a null vertex
	                 // shows as "null".
	                 return new IESEDataEdge(sourceVertex + "->" + targetVertex, sourceVertex, targetVertex);
	                }
	            };
	    }

	    
	    /**
	     * Creates an instance of an IESEDataEdge.
	     *
	     * @param source
	     *            Source vertex.
	     * @param target
	     *            Target vertex.
	     */
	    public IESEDataEdge(IESEDataNode source, IESEDataNode target) {
	        super();
	        this.source = source;
	        this.target = target;
	        // The field initializer has already set data to the hash code, so this prefixes it:
	        // hash 12345 with nodes v0 and v1 gives "12345:v0->v1".
	        this.data = this.data + ":" + source + "->" + target;
	    }

	    /**
	     * Creates an instance of an IESEDataEdge.
	     * 
	     * @param data
	     *            Some data object placed on the edge.
	     * @param source
	     *            Source vertex.
	     * @param target
	     *            Target vertex.
	     */
	    public IESEDataEdge(Object data, IESEDataNode source, IESEDataNode target) {
	        super();
	        this.source = source;
	        this.target = target;
	        // The given data replaces the hash-code default entirely; null is kept as is.
	        this.data = data;
	    }

	   
	    /**
	     * Getter for the source vertex.
	     * 
	     * @return The source vertex of this IESEDataEdge instance.
	     */
	    public IESEDataNode getSource() {
	        return source;
	    }

	    /**
	     * Setter for the source vertex.
	     * 
	     * @param source
	     *            The vertex that should be set as source of this IESEDataEdge.
	     */
	    public void setSource(IESEDataNode source) {
	        // Only this field changes; the data text built at construction still names the old
	        // vertex.
	        this.source = source;
	    }

	    /**
	     * Getter for the target vertex.
	     * 
	     * @return The target of this IESEDataEdge instance.
	     */
	    public IESEDataNode getTarget() {
	        return target;
	    }

	    /**
	     * Setter for the target vertex.
	     * 
	     * @param target
	     *            The vertex that should be set as target of this
	     *            IESEDataEdge.
	     */
	    public void setTarget(IESEDataNode target) {
	        this.target = target;
	    }
	    
	    /**
	     * Setter for the data intended on the edge.
	     * 
	     * @param data Some data object placed on the edge.
	     */
		public void setData(Object data) {
	       this.data = data;
	    }

	    /**
	     * Getter for the data intended on the edge.
	     * 
	     * @return data Some data object placed on the edge.
	     */
		public Object getData() {
	       return data;
	    }

	    /*
	     * (non-Javadoc)
	     * 
	     * @see java.lang.Object#toString()
	     */
	    @Override
	    public String toString() {
	        // Concatenation turns null data into "null" instead of throwing.
	        return data + "";
	    }

}
