package iese.inseviz.visualization.loop;

import java.awt.Graphics2D;
import java.awt.image.BufferStrategy;

/**
 * The {@link IESERenderLoop} uses a game loop to render the scene in the associated {@link IESERenderLoopView}.
 *
 */
public class IESERenderLoop implements Runnable {
	private IESERenderLoopView view = null;
	private boolean isRunning;
	private long cycleTime;
	private static final int FRAME_DELAY = 20;

	/**
	 * Creates an instance of this render loop which renders the scene in the specified view
	 *
	 * @param view
	 *            The {@link IESERenderLoopView} to render into
	 */
	public IESERenderLoop(IESERenderLoopView view) {
		this.view = view;
		isRunning = true;
	}

	/**
	 * Starts this render loop
	 */
	public void startRenderLoop() {
		final Thread gameThread = new Thread(this);
		gameThread.setPriority(Thread.MIN_PRIORITY);
		gameThread.start();
	}

	/**
	 * Main method of the render loop: updates the state, renders the view and waits for the next frame.
	 */
	@Override
	public void run() {
		cycleTime = System.currentTimeMillis();

		// Two buffers let each frame be drawn off screen and shown in one step. The canvas must
		// already be displayable here, because buffer creation needs its native peer.
		this.view.createBufferStrategy(2);
		final BufferStrategy strategy = this.view.getBufferStrategy();

		while (isRunning) {
			updateGameState();
			updateGUI(strategy);
			synchFramerate();
		}
	}

	/**
	 * Hook to update the game state
	 */
	private void updateGameState() {
	}

	/**
	 * Updates the GUI
	 *
	 * @param strategy
	 *            The {@link BufferStrategy} used by the view
	 */
	private void updateGUI(final BufferStrategy strategy) {
		final Graphics2D g = (Graphics2D) strategy.getDrawGraphics();
		this.view.render(g);
		// The graphics is disposed before show() so each frame's drawing context is released
		// before the next one is taken.
		g.dispose();
		strategy.show();
	}

	/**
	 * Synchronises the framerate so this render loop has a more smooth animation
	 */
	private void synchFramerate() {
		// The target time moves by a fixed step instead of being reset from the clock, so a late
		// frame is made up by shorter sleeps afterwards. At 20 ms per step the loop aims at 50
		// frames per second.
		this.cycleTime += FRAME_DELAY;
		final long difference = this.cycleTime - System.currentTimeMillis();
		try {
			// A frame that overran its slot gives a negative difference, so the sleep is clamped
			// at zero.
			Thread.sleep(Math.max(0, difference));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
