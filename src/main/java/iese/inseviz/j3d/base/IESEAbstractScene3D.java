package iese.inseviz.j3d.base;

import iese.inseviz.j3d.operator.IESEAbstractOperator3D;

import javax.media.j3d.BranchGroup;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * IESE visual abstraction scene
 */
public abstract class IESEAbstractScene3D {

	/**
	 * 3D canvas used for rendering the scene
	 */
	private IESECanvas3D canvas = null;
	
	/**
	 * flag to render canvas with scroll pane
	 */
	protected boolean useScrollPane = false;
	
	/**
	 * main frame
	 */
	private JFrame frame = new JFrame("IESE Visual Software Analysis");


	/**
	 * Creates the 3D graphics scene.
	 * In this method you can create your scene.
	 * 
	 * @return BranchGroup, the branch group containing the scene
	 */
	protected abstract BranchGroup createScene();
	

	/**
	 * Creates a new visual scene
	 * 
	 */
	public IESEAbstractScene3D() {
		// Delegates with stereo off, so the canvas uses the preferred mono configuration.
		this(false);
	}
	
	/**
	 * Creates a new visual scene.
	 * 
	 * @param stereo flag indicating whether to enable stereo
	 */
	public IESEAbstractScene3D(boolean stereo) {
		if ( stereo ) {
			canvas = IESECanvas3D.createStereoCanvas();
		} else {
			canvas = new IESECanvas3D();
		}
		// Runs from the constructor, so an override executes before any subclass field
		// initializers or constructor body.
		initializeCanvas();
	}

	/**
	 * Adds an action to the scene
	 * 
	 * @param action a canvas action
	 */
	public void addAction(IESEAbstractOperator3D action) {
		canvas.addAction(action);
	}
	
	/**
	 * Creates a scene and enables it
	 * 
	 */
	public void demo() {
		try {
			// Any exception while building or showing the scene prints its trace and ends the JVM
			// with status 1.
			setScene(createScene() );
			showFrame();
		} catch (Exception exc) {
			System.out.println("Cannot create scene:");
			exc.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Sets the root visualization scene for the 3D canvas
	 * 
	 * @param sceneRoot  the root BranchGroup of the scene
	 */
	public void setScene(BranchGroup sceneRoot) {
		canvas.addRootChild(sceneRoot);
	}

	/**
	 * Shows the the 3D canvas in a frame
	 */
	public void showFrame() {
		// Transforms are reset before the current view platform transform is stored as home, so
		// goHome later returns to this start view.
		canvas.resetView();
		canvas.setHomeView();
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE );
		// Read only here; changing useScrollPane after showFrame does not rewrap the canvas.
		if ( useScrollPane ) {
			frame.add(new JScrollPane(canvas));
		} else {
			frame.add(canvas);
		}
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Initializes the 3D canvas
	 */
	protected void initializeCanvas() {
		canvas.resetView();
	}

	/**
	 * Returns the application frame
	 * 
	 * @return JFrame the application frame
	 */
	public JFrame getFrame() {
		return frame;
	}
	
	/**
	 * Returns the 3D canvas used for rendering the scene
	 * 
	 * @return IESECanvas3D the 3D canvas
	 */
	public IESECanvas3D getCanvas() {
		return canvas;
	}

	/**
	 * Returns true if the rendering canvas is wrapped in a scroll pane
	 * 
	 * @return boolean rendering canvas wrapped in a scroll pane
	 */
	public boolean isUseScrollPane() {
		return useScrollPane;
	}

	/**
	 * Sets the flag to use a scroll pane or not
	 * 
	 * @param useScrollPane use a scroll pane or not
	 */
	public void setUseScrollPane(boolean useScrollPane) {
		this.useScrollPane = useScrollPane;
	}

}
