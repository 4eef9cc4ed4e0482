package iese.inseviz.graph.layout;

/**
 * This enum is used to describe the side of a node where a connecting edge is
 * attached.
 * 
 */
public enum IESEEdgePortSide {
	/** Normally at the top side of a node */
	NORTH,
	/** Normally at the bottom side of a node */
	SOUTH,
	/** Normally at the right side of a node */
	EAST,
	/** Normally at the left side of a node */
	WEST;
}
