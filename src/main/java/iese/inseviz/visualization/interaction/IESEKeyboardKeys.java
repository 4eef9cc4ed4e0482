package iese.inseviz.visualization.interaction;

import java.awt.event.KeyEvent;

/**
 * Key codes shared by the interaction handlers: R shows the whole view, Ctrl, and F1 to F4 pick
 * layout directions.
 */
public class IESEKeyboardKeys {
	/**
	 * The key code to view all the view by pressing "r"
	 */
	public final static int KEY_VIEW_ALL = KeyEvent.VK_R;
	/**
	 * The key code for the CTRL key
	 */
	public final static int KEY_CTRL = KeyEvent.VK_CONTROL;
	/**
	 * The key code for enabling layout down
	 */
	public final static int KEY_LAYOUT_DOWN = KeyEvent.VK_F1;
	/**
	 * The key code for enabling layout up
	 */
	public final static int KEY_LAYOUT_UP = KeyEvent.VK_F2;
	/**
	 * The key code for enabling layout right
	 */
	public final static int KEY_LAYOUT_RIGHT = KeyEvent.VK_F3;
	/**
	 * The key code for enabling layout left
	 */
	public final static int KEY_LAYOUT_LEFT = KeyEvent.VK_F4;
}
