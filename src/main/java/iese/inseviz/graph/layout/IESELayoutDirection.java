package iese.inseviz.graph.layout;

/**
 * This enum is used to describe the direction in which a graph is laid out. <br>
 * Currently supported are: <li>DOWN - top to bottom. <li>UP- bottom to top. <li>
 * LEFT - right to left. <li>RIGHT - left to right. <br>
 * 
 */
public enum IESELayoutDirection {
	/**
	 * The graph layout flows in DOWN direction, i.e. from the top to the bottom
	 * 
	 */
	DOWN,
	/**
	 * The graph layout flows in UP direction, i.e. from the bottom to the top
	 * 
	 */
	UP,
	/**
	 * The graph layout flows in LEFT direction, i.e. from the right to the left
	 * 
	 */
	LEFT,
	/**
	 * The graph layout flows in RIGHT direction, i.e. from the left to the
	 * right
	 * 
	 */
	RIGHT;
}
