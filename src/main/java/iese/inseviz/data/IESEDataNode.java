package iese.inseviz.data;

import iese.inseviz.attribute.IESEAttribute;

import org.jgrapht.VertexFactory;

/**
 * This class represents the vertices of the graph.
 */
public class IESEDataNode extends IESEAttribute {
	
    /**
     * Some data object placed on the vertex.
     */
    private Object data = null;
    /**
     * When set, replaces the data-based text returned by toString; null falls back to data.
     */
    private String toString = null;
    
    /**
     * Creates a VertexFactory for IESEDataNode elements.
     *
     * @return The factory Object.
     */
    public static VertexFactory<IESEDataNode> createVertexFactory() {
        return new VertexFactory<IESEDataNode>() {
            // Each factory has its own counter starting at 0, so vertices from two factories can
            // share names.
            private int count = 0;

            /**
             * Creates an instance of an IESEDataNode using a simple
             * naming scheme which produces vertices named like
             * v0,v1,v2 ...
             * 
             * @return The generated instance of an IESEDataNode.
             */
            @Override
			public IESEDataNode createVertex() {
                // Post-increment: the first call gives "v0", the second "v1".
                return new IESEDataNode("v" + count++);
            }
        };
    }

    
    /**
     * Creates an instance of an IESEDataNode.
     * 
     * @param data
     *            The attached data object of the IESEDataNode
     *            instance.
     */
    public IESEDataNode(Object data) {
        super();
        this.data = data;
    }

    /**
     * Getter for the data object of the IESEDataNode.
     * 
     * @return The current data object of the IESEDataNode
     *         instance.
     */
    public Object getData() {
        return data;
    }

    /**
     * Setter for the data object of the IESEDataNode.
     * 
     * @param data
     *            The data object that should be set to the
     *            IESEDataNode instance.
     */
    public void setData(Object data) {
        this.data = data;
    }
    
    /**
     * Setter for the toString method.
     * 
     * @param toString
     *            The String value that should be returned by toString.
     */
    public void setToString(String toString) {
        // Edge data strings already built from this node's text are not updated.
        this.toString = toString;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
    	if (toString == null) {
    		// Null data gives the text "null".
    		return data + "";
    	}
        return toString;
    }

}
