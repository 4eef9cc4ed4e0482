package iese.inseviz;

import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;

/** Starts demos the way their mains do, on the event thread, and finds what they built. */
public abstract class DemoSupport {

	/** The windows a demo opened. */
	protected List<Window> windows = new ArrayList<Window>();

	/** Runs the demo on the event thread and returns the views it created. */
	protected List<IESEAbstractView> show(Runnable demo) throws Exception {
		List<Window> before = Arrays.asList(Window.getWindows());
		List<IESEAbstractView> viewsBefore = new ArrayList<IESEAbstractView>(IESEAbstractView.getAllViews());
		SwingUtilities.invokeAndWait(demo);
		idle();
		for (Window w : Window.getWindows())
			if (!before.contains(w) && w.isShowing())
				windows.add(w);
		List<IESEAbstractView> views = new ArrayList<IESEAbstractView>(IESEAbstractView.getAllViews());
		views.removeAll(viewsBefore);
		return views;
	}

	private java.io.PrintStream originalOut;
	private java.io.ByteArrayOutputStream captured;

	/** Copies what is printed from now on, until {@link #printed()}. */
	protected void capture() {
		originalOut = System.out;
		captured = new java.io.ByteArrayOutputStream();
		final java.io.PrintStream copy = new java.io.PrintStream(captured, true);
		System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
			public void write(int b) {
				originalOut.write(b);
				copy.write(b);
			}
		}, true));
	}

	/** What was printed since {@link #capture()}; printing goes to the console alone again. */
	protected String printed() {
		System.out.flush();
		System.setOut(originalOut);
		return captured.toString();
	}

	/** Thrown in place of System.exit while {@link #forbidExit()} is in force. */
	public static class ExitException extends SecurityException {
		public final int status;

		public ExitException(int status) {
			super("exit " + status);
			this.status = status;
		}
	}

	/** The status of the first System.exit since {@link #forbidExit()}. */
	private static volatile int firstExit;

	/** Makes System.exit throw an ExitException, for demos that end the JVM when done. */
	@SuppressWarnings("removal")
	public static void forbidExit() {
		firstExit = Integer.MIN_VALUE;
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkPermission(java.security.Permission p, Object context) {
			}

			public void checkExit(int status) {
				if (firstExit == Integer.MIN_VALUE)
					firstExit = status;
				throw new ExitException(status);
			}
		});
	}

	@SuppressWarnings("removal")
	public static void allowExit() {
		System.setSecurityManager(null);
	}

	/** Runs the demo later on the event thread, where it may end with System.exit. */
	protected void startUntilExit(final Runnable demo) {
		forbidExit();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					demo.run();
				} catch (ExitException e) {
				}
			}
		});
	}

	/** Waits for the status of the first System.exit since {@link #startUntilExit}. */
	protected static int waitForExit() throws Exception {
		for (int i = 0; i < 300 && firstExit == Integer.MIN_VALUE; i++)
			Thread.sleep(50);
		return firstExit;
	}

	/** Waits for a showing window that holds a component of the given type and returns it. */
	protected <T> T waitFor(Class<T> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				List<T> found = new ArrayList<T>();
				if (w.isShowing())
					collect(w, type, found);
				if (!found.isEmpty()) {
					if (!windows.contains(w))
						windows.add(w);
					return found.get(0);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no window with a " + type.getSimpleName());
	}

	/** Where the renderer stands in the world: its bounding box's size at its position. */
	public static Rectangle2D world(IESERenderer r) {
		Rectangle2D bb = r.getBoundingBox();
		return new Rectangle2D.Double(r.getPositionX(), r.getPositionY(), bb.getWidth(), bb.getHeight());
	}

	/** The label texts and titled-border titles in the component. */
	public static List<String> texts(Component c) {
		List<javax.swing.JComponent> all = new ArrayList<javax.swing.JComponent>();
		collect(c, javax.swing.JComponent.class, all);
		List<String> texts = new ArrayList<String>();
		for (javax.swing.JComponent j : all) {
			if (j instanceof javax.swing.JLabel)
				texts.add(((javax.swing.JLabel) j).getText());
			if (j.getBorder() instanceof javax.swing.border.TitledBorder)
				texts.add(((javax.swing.border.TitledBorder) j.getBorder()).getTitle());
		}
		return texts;
	}

	/** The point on the screen where the renderer's centre is shown in the view. */
	public static java.awt.Point screenPoint(IESEAbstractView view, IESERenderer r) {
		Rectangle2D bb = r.getBoundingBox();
		Point2D center = new Point2D.Double(r.getPositionX() + bb.getWidth() / 2, r.getPositionY() + bb.getHeight() / 2);
		view.getCameraTransform().transform(center, center);
		java.awt.Point onScreen = view.getLocationOnScreen();
		return new java.awt.Point(onScreen.x + (int) center.getX(), onScreen.y + (int) center.getY());
	}

	/** Moves the real pointer there and clicks the left button the given number of times. */
	public static void robotClick(java.awt.Point p, int clicks) throws Exception {
		java.awt.Robot robot = new java.awt.Robot();
		robot.mouseMove(p.x - 3, p.y - 3);
		robot.waitForIdle();
		robot.mouseMove(p.x, p.y);
		robot.waitForIdle();
		for (int i = 0; i < clicks; i++) {
			robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
		}
		robot.waitForIdle();
		idle();
	}

	/** Waits until the event thread has handled what is queued. */
	public static void idle() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/** The components of the given type in the demo's windows. */
	protected <T> List<T> find(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Window w : windows)
			collect(w, type, found);
		return found;
	}

	public static <T> void collect(Component c, Class<T> type, List<T> found) {
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, type, found);
	}

	/** The button with the given text in the demo's windows. */
	protected AbstractButton button(String text) {
		for (AbstractButton b : find(AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	/** Clicks the button with the given text in the component later on the event thread, which a modal dialog needs. */
	public static void click(Component in, String text) throws Exception {
		List<AbstractButton> buttons = new ArrayList<AbstractButton>();
		collect(in, AbstractButton.class, buttons);
		for (final AbstractButton b : buttons)
			if (text.equals(b.getText())) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						b.doClick();
					}
				});
				idle();
				return;
			}
		throw new AssertionError("no button " + text);
	}

	/** The renderer whose data prints as the given text. */
	public static IESERenderer renderer(IESEAbstractView view, String data) {
		for (IESERenderer r : view.getRendererList())
			if (data.equals(String.valueOf(r.getData())))
				return r;
		return null;
	}

	public static void mouse(Component c, int id, int x, int y, int clicks, int modifiers) throws Exception {
		final MouseEvent e = new MouseEvent(c, id, System.currentTimeMillis(), modifiers, x, y, clicks, false,
				id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1);
		dispatch(c, e);
	}

	/** Hands a key press to the component's key listeners. */
	public static void key(final Component c, int keyCode, int modifiers) throws Exception {
		final KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode,
				KeyEvent.CHAR_UNDEFINED);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (java.awt.event.KeyListener l : c.getKeyListeners())
					l.keyPressed(e);
			}
		});
	}

	private static void dispatch(final Component c, final java.awt.AWTEvent e) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				c.dispatchEvent(e);
			}
		});
	}

	@After
	public void closeWindows() throws Exception {
		allowExit();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window w : windows)
					w.dispose();
			}
		});
		windows.clear();
	}
}
