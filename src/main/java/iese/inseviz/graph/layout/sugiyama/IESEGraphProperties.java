package iese.inseviz.graph.layout.sugiyama;

/**
 * All properties that are assigned as key-value vertex client property or edge client property during
 * running the layout algorithm are listed here.
 */
public enum IESEGraphProperties {

    //===== general properties
 	
    /**
     * set to true/false for a vertex iff it was inserted during the layout phase and has to be removed for the next layout call
     */
    NODE_IS_TEMP,
    /**
     * set to true for a node iff it is dummy vertex (e.g. inserted for rank change) joint between by an edge
     */
    NODE_PROP_IS_DUMMY,
    /**
     * set to true/false for a edge iff it was inserted during the layout phase and has to be removed for the next layout call (e.g. SplitEdgeRouter)
     */
    EDGE_IS_TEMP,
    /**
     * helper value during edge routing
     */
    EDGE_PROP_SOURCE_PORT_COORD,
    /**
     * helper value during edge routing
     */
    EDGE_PROP_TARGET_PORT_COORD,
    
}
