package iese.inseviz.j3d.base;

import com.sun.j3d.utils.behaviors.vp.OrbitBehavior;
import com.sun.j3d.utils.pickfast.PickCanvas;
import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.j3d.utils.universe.ViewingPlatform;

import iese.inseviz.j3d.operator.IESEAbstractOperator3D;
import iese.inseviz.util.resource.IESEResourceUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Map;

import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.Group;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.J3DGraphics2D;
import javax.media.j3d.Node;
import javax.media.j3d.PickInfo;
import javax.media.j3d.Raster;
import javax.media.j3d.Screen3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

/**
 * 3D Canvas for visualizing the graphical representation of the graph
 */
public class IESECanvas3D
		extends
			Canvas3D
{

	/**
	 * The Java3D universe
	 */
	protected SimpleUniverse universe = null;

	/**
	 * view platform behavior class
	 */
	protected OrbitBehavior viewPlatformBehavior = null;

	/**
	 * The root node of the graph
	 */
	protected BranchGroup rootNode = new BranchGroup();

	/**
	 * root node's transformation matrix used for translation.
	 */
	protected TransformGroup rootNodeTranslateGroup = new TransformGroup();

	/**
	 * root node's transformation matrix used for scaling.
	 */
	protected TransformGroup rootNodeScaleGroup = new TransformGroup();

	/**
	 * Background node of the graph
	 */
	protected Background backGround = null;

	/**
	 * flag indicating whether users can pick nodes
	 */
	protected boolean enablePicking = false;

	/**
	 * pick canvas used if the picking is enabled
	 */
	protected PickCanvas pickCanvas = null;

	/**
	 * Off screen canvas for rendering
	 */
	protected Canvas3D offscreenCanvas = null;

	/**
	 * The list of graph operations
	 */
	private ArrayList<IESEAbstractOperator3D> actionList = new ArrayList<IESEAbstractOperator3D>();

	/**
	 * the IESE logo
	 */
	protected BufferedImage IESE_LOGO = null;

	/**
	 * Flag to decide whether to render the Logo or not
	 */
	protected boolean renderLogo = true;

	/**
	 * Creates a stereo 3D canvas
	 * 
	 * @return IESECanvas3D the created stereo capable canvas
	 */
	public static IESECanvas3D createStereoCanvas() {
		// get the best config
		GraphicsConfigTemplate3D gct = new GraphicsConfigTemplate3D();
		// PREFERRED still accepts a configuration without stereo, so the availability check below
		// reports what the canvas really got.
		gct.setStereo(GraphicsConfigTemplate3D.PREFERRED);
		GraphicsDevice graphicsDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		GraphicsConfiguration config = graphicsDevice.getBestConfiguration(gct);
		// create and initialize the IESECanvas3D
		IESECanvas3D canvas = new IESECanvas3D(config);
		canvas.setStereoEnable(true);
		boolean stereoSupport = canvas.getStereoAvailable();
		if (stereoSupport) {
			System.out.println("This machine support stereo. Java3D-Canvas now in Stereo-Mode");
		} else {
			System.out.println("Stereo is not support.");
		}
		if (canvas.getDoubleBufferAvailable() == false) {
			System.out.println("Double buffer is not support !");
		} // if
		return canvas;
	}

	/**
	 * Creates a new instance of the 3D canvas. Adjusts the RSG to scale the
	 * graph. To get access to the graph, use the method
	 * getRootScaleGroup().
	 * 
	 * @param config graphics configuration
	 */
	private IESECanvas3D(GraphicsConfiguration config) {
		super(config);
		// Only reached through createStereoCanvas.
		initializeCanvas();
	}

	/**
	 * Creates a new instance of the 3D canvas. Adjusts the RSG to scale the
	 * graph. To get access to the graph, use the method
	 * getRootScaleGroup().
	 */
	public IESECanvas3D() {
		super(SimpleUniverse.getPreferredConfiguration());
		initializeCanvas();
	}

	/**
	 * Builds the 3D scene
	 */
	private void initializeCanvas() {
		// canvas size
		int windowWidth = 800;
		// 0.75 gives a 4:3 canvas, 800 x 600 pixels.
		int windowHeight = (int) (0.75 * windowWidth);
		double boundRadius = 10000.0;
		// set the preferred size of the canvas
		setPreferredSize(new Dimension(windowWidth, windowHeight));
		// set light weight popups on
		JPopupMenu.setDefaultLightWeightPopupEnabled(true);
		// Define our bounds & scheduling region
		BoundingSphere bounds = new BoundingSphere(new Point3d(0.0, 0.0, 0.0), boundRadius);
		// create the universe
		universe = new SimpleUniverse(this);
		// get the ViewingPlatform
		ViewingPlatform viewingPlatform = universe.getViewingPlatform();
		viewingPlatform.getViewPlatform().setActivationRadius(2000.0f);
		// set view clipping distances
		universe.getViewer().getView().setFrontClipDistance(0.0001);
		universe.getViewer().getView().setBackClipDistance(boundRadius);
		// Moves the viewer back along +z so the origin is in view; the orbit behavior created next
		// starts from this transform.
		viewingPlatform.setNominalViewingTransform();
		viewPlatformBehavior = new OrbitBehavior(this);
		viewPlatformBehavior.setProportionalZoom(true);
		viewPlatformBehavior.setSchedulingBounds(bounds);
		viewingPlatform.setViewPlatformBehavior(viewPlatformBehavior);
		// Create the root branch graph
		// the root branch group is capable of add/remove children at run-time.
		rootNode.setCapability(BranchGroup.ALLOW_DETACH);
		rootNode.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
		rootNode.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		rootNode.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		rootNode.setCapability(BranchGroup.ENABLE_PICK_REPORTING);
		// rotation/scaling transform group
		// the RSG is capable of READ and WRITE
		// scaling is relative to the center of the scene
		rootNodeScaleGroup.setBoundsAutoCompute(true);
		rootNodeScaleGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		rootNodeScaleGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		rootNodeScaleGroup.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		rootNodeScaleGroup.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
		rootNodeScaleGroup.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
		rootNodeScaleGroup.setCapability(TransformGroup.ENABLE_PICK_REPORTING);
		rootNodeTranslateGroup.setBoundsAutoCompute(true);
		rootNodeTranslateGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		rootNodeTranslateGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		rootNodeTranslateGroup.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		rootNodeTranslateGroup.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
		rootNodeTranslateGroup.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
		rootNodeTranslateGroup.setCapability(TransformGroup.ENABLE_PICK_REPORTING);
		// Resulting graph: rootNode > scale group > translate group > content. A point p ends up
		// at s*(p + t), so translating by minus the bounds center and then scaling keeps the scene
		// centered on the origin.
		rootNodeScaleGroup.addChild(rootNodeTranslateGroup);
		rootNode.addChild(rootNodeScaleGroup);
		// Create a white background
		backGround = new Background(1.0f, 1.0f, 1.0f);
		backGround.setCapability(Background.ALLOW_COLOR_READ);
		backGround.setCapability(Background.ALLOW_COLOR_WRITE);
		// The background reaches a sphere of radius 100000, ten times the 10000 scheduling radius.
		backGround.setApplicationBounds(new BoundingSphere(new Point3d(0, 0, 0), 100000));
		rootNode.addChild(backGround);
		// add the root branch graph to the universe
		universe.addBranchGraph(rootNode);
		if ( enablePicking ) {
			// pick any object along a pick ray
			pickCanvas = new PickCanvas(this, rootNode);
			pickCanvas.setMode(2);
			pickCanvas.setFlags(javax.media.j3d.PickInfo.NODE | javax.media.j3d.PickInfo.CLOSEST_INTERSECTION_POINT);
			pickCanvas.setTolerance(2.0f);
		}
		// load the logo
		try {
			// A load or filter failure is only printed; IESE_LOGO then stays null and both places
			// that draw the logo skip it.
			BufferedImage logo = IESEResourceUtil.loadImage("/logos/iese_logo_textfree.gif");
			// A scale of 1 keeps the size; filter with a null destination allocates a new image.
			AffineTransformOp scaleOp = new AffineTransformOp(AffineTransform.getScaleInstance(1, 1),
					AffineTransformOp.TYPE_BICUBIC);
			IESE_LOGO = scaleOp.filter(logo, null);
			IESE_LOGO.setAccelerationPriority(1.0f);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * @return Returns the cg universe
	 */
	public SimpleUniverse getUniverse() {
		return universe;
	}

	/**
	 * @return Returns the viewPlatformBehavior.
	 */
	public OrbitBehavior getViewPlatformBehavior() {
		return viewPlatformBehavior;
	}

	/**
	 * Sets the color of the background to the specified color values.
	 * 
	 * @param r float, red value between 0 and 1
	 * @param g float, green value between 0 and 1
	 * @param b float, blue value betwen 0 and 1
	 */
	public void setBackgroundColor(float r, float g, float b) {
		backGround.setColor(r, g, b);
	}

	/**
	 * Sets the scaling factor of the scaling group (RSG). Default is 1. If >1:
	 * zoome in. If <1 zoom out.
	 * 
	 * @param s scaling factor
	 */
	public void setRootScale(double s) {
		Transform3D transformation = new Transform3D();
		// Replaces the whole transform of the scale group, so 1 means unscaled and any earlier
		// value is lost.
		transformation.setScale(s);
		rootNodeScaleGroup.setTransform(transformation);
	}

	/**
	 * Returns the current scale
	 * 
	 * @return double the scale factor
	 */
	public double getRootScale() {
		Transform3D transformation = new Transform3D();
		rootNodeScaleGroup.getTransform(transformation);
		return transformation.getScale();
	}

	/**
	 * Sets the translation to do the root node for the scene.
	 * 
	 * @param tx x-transformation value
	 * @param ty y-transformation value
	 * @param tz z-transformation value
	 */
	public void setRootTranslation(double tx, double ty, double tz) {
		Transform3D transformation = new Transform3D();
		transformation.setTranslation(new Vector3d(tx, ty, tz));
		rootNodeTranslateGroup.setTransform(transformation);
	}

	/**
	 * Sets the rotation to reverse or not.
	 * 
	 * @param b true => revers; otherwise false
	 */
	public void setReverseRotate(boolean b) {
		viewPlatformBehavior.setReverseRotate(b);
	}

	/**
	 * Sets the translations to reverse or not.
	 * 
	 * @param b true => reverse; otherwise false
	 */
	public void setReverseTranslate(boolean b) {
		viewPlatformBehavior.setReverseTranslate(b);
	}

	/**
	 * @return Returns the enablePicking.
	 */
	public boolean isEnablePicking() {
		return enablePicking;
	}

	/**
	 * Enables or disables picking of nodes
	 * 
	 * @param enablePicking sets the enablePicking to a specific value.
	 */
	public void setEnablePicking(boolean enablePicking) {
		this.enablePicking = enablePicking;
		if ( enablePicking ) {
			// pick any object along a pick ray
			pickCanvas = new PickCanvas(this, rootNode);
			pickCanvas.setMode(2);
			pickCanvas.setFlags(javax.media.j3d.PickInfo.NODE | javax.media.j3d.PickInfo.CLOSEST_INTERSECTION_POINT);
			pickCanvas.setTolerance(2.0f);
		} // if
	}

	/**
	 * Resets transformation of the scaling (RSG) and translation group to
	 * identity.
	 */
	public void resetTransformations() {
		Transform3D transformation = new Transform3D();
		transformation.setIdentity();
		rootNodeScaleGroup.setTransform(transformation);
		rootNodeTranslateGroup.setTransform(transformation);
	}

	/**
	 * Adds a group to the root node.
	 * 
	 * @param g the group to add
	 */
	public void addRootChild(Group g) {
		// Once the graph is live, Java3D accepts only BranchGroup children here; other Group types
		// throw.
		rootNodeTranslateGroup.addChild(g);
	}

	/**
	 * Removes a group from the root node.
	 * 
	 * @param g Group, the group to remove
	 */
	public void removeRootChild(Group g) {
		// Removing a live child likewise requires a BranchGroup that has ALLOW_DETACH set.
		rootNodeTranslateGroup.removeChild(g);
	}

	/**
	 * Returns the root translation group
	 * 
	 * @return TransformGroup
	 */
	public TransformGroup getRootNodeTranslateGroup() {
		return rootNodeTranslateGroup;
	}

	/**
	 * Returns the root scale group
	 * 
	 * @return TransformGroup
	 */
	public TransformGroup getRootScaleGroup() {
		return rootNodeScaleGroup;
	}

	/**
	 * Returns the viewing platform
	 * 
	 * @return ViewingPlatform the viewing platform
	 */
	public ViewingPlatform getViewingPlatform() {
		return universe.getViewingPlatform();
	}

	/**
	 * Returns the picked node from the given mouse event
	 * 
	 * @param e MouseEvent, the mouse event
	 * @return Node the picked node
	 */
	public Node getPickedNode(MouseEvent e) {
		// Null means either picking is off or the pick ray hit nothing within the 2-pixel
		// tolerance.
		if ( !enablePicking ) {
			return null;
		}
		pickCanvas.setShapeLocation(e);
		PickInfo closestPick = pickCanvas.pickClosest();
		if ( closestPick == null ) {
			return null;
		}
		Node node = closestPick.getNode();
		return node;
	}

	/**
	 * Adds the specified graph operation
	 * 
	 * @param action GraphOperation, the specified operation
	 */
	public void addAction(IESEAbstractOperator3D action) {
		// A duplicate by equals is ignored, and setCanvas is called only on the first add.
		synchronized (actionList) {
			if ( actionList.contains(action) ) {
				return;
			} else {
				actionList.add(action);
				action.setCanvas(this);
			}
		}
	}

	/**
	 * Removes the specified graph operation
	 * 
	 * @param action GraphOperation, the specified operation
	 */
	public void removeAction(IESEAbstractOperator3D action) {
		System.out.println("IESECanvas3D.removeAction: Not yet implemented!");
	}

	/**
	 * @see javax.media.j3d.Canvas3D#postRender()
	 */
	@Override
	public void postRender() {
		// When stereo is enabled, only the superclass runs, so operator postRender calls and the
		// logo are skipped.
		if ( getStereoEnable() ) {
			// only in stereo mode call super.postRender!
			super.postRender();
			return;
		}
		// execute the canvas operations
		IESEAbstractOperator3D[] actions;
		synchronized (actionList) {
			actions = actionList.toArray(new IESEAbstractOperator3D[0]);
		}
		for (IESEAbstractOperator3D action : actions) {
			// invoke the postRender methods of all canvas actions
			action.postRender();
		} // for
		// render the logo
		if ( renderLogo && (IESE_LOGO != null) ) {
			J3DGraphics2D g2d = getGraphics2D();
			// Bottom-right with a 5 px margin: on an 800 x 600 canvas a 100 x 40 logo lands at
			// (695, 555).
			g2d.drawImage(IESE_LOGO, null, getWidth() - IESE_LOGO.getWidth() - 5, getHeight() - IESE_LOGO.getHeight() - 5);
			// flush(true) pushes the queued 2D drawing to the canvas before returning.
			g2d.flush(true);
		}
	}

	/**
	 * @see javax.media.j3d.Canvas3D#renderField(int)
	 */
	@Override
	public void renderField(int fieldDesc) {
		final boolean debug = false;
		if ( debug ) {
			switch (fieldDesc) {
				case javax.media.j3d.Canvas3D.FIELD_LEFT :
					System.out.println("render left eye");
					break;
				case javax.media.j3d.Canvas3D.FIELD_RIGHT :
					System.out.println("render right eye");
					break;
				case javax.media.j3d.Canvas3D.FIELD_ALL :
					System.out.println("render left+right eye mono");
					break;
				default :
					// Do nothing
					break;
			} // switch
		}
		super.renderField(fieldDesc);
	}

	/**
	 * Renders a label
	 * 
	 * @param label String, the label to render
	 * @param labelFont Font, the font of the label
	 * @param color Color, the color for the label
	 * @param x x-coordinate in screen coordinate system
	 * @param y y-coordinate in screen coordinate system
	 */
	public void renderLabel(String label, Font labelFont, Color color, float x, float y) {
		if ( label == null ) {
			return;
		}
		J3DGraphics2D g2d = getGraphics2D();
		FontRenderContext fontRenderContext = g2d.getFontRenderContext();
		GlyphVector labelGlyphVector = labelFont.createGlyphVector(fontRenderContext, label);
		float labelX = x;
		float labelY = y;
		g2d.setColor(color);
		// y is the text baseline, not the top of the label.
		g2d.drawGlyphVector(labelGlyphVector, labelX, labelY);
		g2d.flush(true);
	} // renderLabel

	/**
	 * Resets the view, i.e., translation/scaling to the home settings. Should
	 * update also the view point (in case of a layout change).
	 */
	public void resetView() {
		resetTransformations();
		// The cast assumes the auto-computed root bounds are a BoundingSphere; any other Bounds
		// type throws ClassCastException.
		BoundingSphere boundingSphere = getRootBounds();
		Point3d center = new Point3d();
		boundingSphere.getCenter(center);
		System.out.println("Scene-Bounds:" + boundingSphere);
		// Moves the bounds center to the origin.
		setRootTranslation(-center.x, -center.y, -center.z);
		// correct scaling for screen
		// Getting the configuration preferences
		GraphicsConfiguration gc = SimpleUniverse.getPreferredConfiguration();
		// Getting the width of the screen
		double screenWidth = gc.getBounds().getWidth();
		double windowWidth = getPreferredSize().getWidth();
		// Example: a 1920 px wide screen, an 800 px preferred width and a bounds radius of 10 give
		// 2.54/1920 = 0.001323 and a scale of 0.001323*1.33*800/20, about 0.0704. A radius of 0
		// yields an infinite scale.
		double ppi = (double) (2.54 / screenWidth);
		double scale = (double) (ppi * 1.33 * windowWidth / (2 * boundingSphere.getRadius()));
		setRootScale(scale);
	}

	/**
	 * Returns the bounding sphere of the root node
	 * 
	 * @return BoundingSphere the bounding sphere
	 */
	public BoundingSphere getRootBounds() {
		return (BoundingSphere) rootNode.getBounds();
	}

	/**
	 * Sets the zoom factor
	 * 
	 * @param f double
	 */
	public void setZoomFactor(double f) {
		viewPlatformBehavior.setZoomFactor(f);
	}

	/**
	 * Sets the zoom to be proportional to size or not.
	 * 
	 * @param b boolean, true => proportional zoom
	 */
	public void setProportionalZoom(boolean b) {
		viewPlatformBehavior.setProportionalZoom(b);
	}

	/**
	 * Sets the translation factors
	 * 
	 * @param tx tx factor
	 * @param ty ty factor
	 */
	public void setTranslationFactors(double tx, double ty) {
		viewPlatformBehavior.setTransFactors(tx, ty);
	}

	/**
	 * Returns the root (scene) node of the canvas
	 * 
	 * @return BranchGroup, the root group
	 */
	public BranchGroup getRootNode() {
		return rootNode;
	}

	/**
	 * Returns the current screen as image
	 * 
	 * @return BufferedImage, the current screen as buffered image
	 */
	public BufferedImage getRenderedImage() {
		Rectangle rect = getBounds();
		// A canvas of zero width or height, such as one not yet laid out, makes this constructor
		// throw IllegalArgumentException.
		BufferedImage buffIma = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_3BYTE_BGR);
		// Create a new Raster structure, set its image component to BI and save
		// it into the Raster
		Raster ras = new Raster(new Point3f(-1f, -1f, -1f),
				Raster.RASTER_COLOR, 0, 0, rect.width, rect.height, new ImageComponent2D(ImageComponent2D.FORMAT_RGB, buffIma), null);
		// Read the raster into the 3D buffer
		getGraphicsContext3D().readRaster(ras);
		// Get the image component of BI. This is the rendered image.
		BufferedImage therenderedImage = ras.getImage().getImage();
		return therenderedImage;
	} // getRenderedImage

	/**
	 * Renders the image in an offscreen canvas and returns the result.
	 * 
	 * @param width int, width of the resulting image
	 * @param height int, the height of the resulting image
	 * @return BufferedImage, the image
	 */
	public BufferedImage getRenderedImage(int width, int height) {
		// check out the texture dimensions
		// get maximum height and width
		int maxH = (Integer) queryProperties().get("textureHeightMax");
		int maxW = (Integer) queryProperties().get("textureWidthMax");
		// adjust height and width according maximum capabilities
		if ( width > maxW ) {
			width = maxW;
		}
		if ( height > maxH ) {
			height = maxH;
		}
		// create the offscreen canvas if necessary
		if ( offscreenCanvas == null ) {
			// best config for off-screen
			GraphicsConfigTemplate3D template = new GraphicsConfigTemplate3D();
			template.setDoubleBuffer(GraphicsConfigTemplate3D.UNNECESSARY);
			GraphicsConfiguration graphicsConfiguration = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
					.getBestConfiguration(template);
			// create offscreen canvas
			offscreenCanvas = new Canvas3D(graphicsConfiguration, true);
			// adjust screen size to fit offscreen canvas size
			double screenWidth = 0.28222222222222222e-3 * width;
			double screenHeight = 0.28222222222222222e-3 * height;
			final double A0w = 1.189;
			final double A0h = 0.841;
			// The physical size is fixed to A0 landscape in metres, 1.189 x 0.841, whatever the
			// pixel size.
			screenWidth = A0w;
			screenHeight = A0h;
			Screen3D offscreenCanvasScreen = offscreenCanvas.getScreen3D();
			// Set on creation and again on every call, so each call renders at its requested
			// pixel size.
			offscreenCanvasScreen.setSize(width, height);
			offscreenCanvasScreen.setPhysicalScreenWidth(screenWidth);
			offscreenCanvasScreen.setPhysicalScreenHeight(screenHeight);
			// add canvas to universe
			getUniverse().getViewer().getView().addCanvas3D(offscreenCanvas);
			System.out.println("Created offscreen canvas:" + offscreenCanvas.isOffScreen());
			System.out.println("offscreen pixel resolution:" + offscreenCanvasScreen.getSize());
			System.out.println("offscreen physicl width:" + offscreenCanvasScreen.getPhysicalScreenWidth());
			System.out.println("offscreen physicl height:" + offscreenCanvasScreen.getPhysicalScreenHeight());
		} // if
		offscreenCanvas.getScreen3D().setSize(width, height);
		// Ensure at least that parts of this window are within the screen
		Point loc = getLocationOnScreen();
		// getLocationOnScreen throws IllegalComponentStateException unless this canvas is showing
		// on screen.
		offscreenCanvas.setOffScreenLocation(loc);
		// creating buffered image
		BufferedImage bImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		ImageComponent2D buffer = new ImageComponent2D(ImageComponent2D.FORMAT_RGBA, bImage);
		// Order matters: the buffer is set before rendering starts, and waitForOffScreenRendering
		// blocks until it finishes, so the image read below is complete.
		offscreenCanvas.setDoubleBufferEnable(false);
		offscreenCanvas.setOffScreenBuffer(buffer);
		offscreenCanvas.renderOffScreenBuffer();
		offscreenCanvas.waitForOffScreenRendering();
		bImage = offscreenCanvas.getOffScreenBuffer().getImage();
		// enable to render logo ?
		if ( renderLogo && (IESE_LOGO != null) ) {
			// render the logo
			Graphics2D bImageG = bImage.createGraphics();
			// The logo is drawn onto the returned image itself, with the same 5 px bottom-right
			// margin.
			bImageG.drawImage(IESE_LOGO, null, bImage.getWidth() - IESE_LOGO.getWidth() - 5, bImage.getHeight() - IESE_LOGO.getHeight() - 5);
			bImageG.dispose();
		} // if
		return bImage;
	} // getRenderedImage

	// tree to handle the views
	protected ViewTreeNode viewTreeRoot = null;
	protected DefaultTreeModel viewTreeModel = null;
	protected JTree viewTree;

	/**
	 * View tree node
	 */
	class ViewTreeNode
			extends
				DefaultMutableTreeNode
	{

		/**
		 * label shown in the tree view
		 */
		protected String label = "";

		/**
		 * Creates a new view tree node
		 * 
		 * @param label String, the label of the tree node
		 * @param userObject Object, the user object containing the view settings
		 */
		public ViewTreeNode(String label, Object userObject) {
			super(userObject);
			this.label = label;
		}

		/**
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return label;
		}

		/**
		 * An edited label arrives as a String and replaces the label, keeping the view settings.
		 * 
		 * @see javax.swing.tree.DefaultMutableTreeNode#setUserObject(java.lang.Object)
		 */
		@Override
		public void setUserObject(Object userObject) {
			if ( userObject instanceof String ) {
				label = (String) userObject;
			} else {
				super.setUserObject(userObject);
			}
		}

	}

	/**
	 * Creates the user interface for selecting predefined views
	 */
	protected void initializeGUI() {
		// create the view tree
		viewTreeRoot = new ViewTreeNode("Views", null);
		viewTreeModel = new DefaultTreeModel(viewTreeRoot);
		viewTree = new JTree(viewTreeModel);
		viewTree.setEditable(true);
		viewTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		viewTree.setShowsRootHandles(true);
		// create sub-nodes here
		Transform3D initialViewTransform = new Transform3D();
		// Presets derive from the view platform transform at the time this runs, so an orbit done
		// earlier shifts every preset.
		viewPlatformBehavior.getViewingPlatform().getViewPlatformTransform().getTransform(initialViewTransform);
		// front view
		ViewTreeNode frontView = new ViewTreeNode("Front", initialViewTransform);
		frontView.setAllowsChildren(false);
		viewTreeModel.insertNodeInto(frontView, viewTreeRoot, viewTreeRoot.getChildCount());
		viewTree.scrollPathToVisible(new TreePath(frontView.getPath()));
		// back view
		Transform3D backViewTransform = new Transform3D();
		backViewTransform.setRotation(new AxisAngle4d(0, 1, 0, Math.PI));
		// mul makes this rotation times the initial transform, so each preset turns the whole
		// initial view about a world axis through the origin.
		backViewTransform.mul(initialViewTransform);
		ViewTreeNode backView = new ViewTreeNode("Back", backViewTransform);
		backView.setAllowsChildren(false);
		viewTreeModel.insertNodeInto(backView, viewTreeRoot, viewTreeRoot.getChildCount());
		viewTree.scrollPathToVisible(new TreePath(backView.getPath()));
		// left view
		Transform3D leftViewTransform = new Transform3D();
		leftViewTransform.setRotation(new AxisAngle4d(0, 1, 0, -Math.PI / 2.0));
		leftViewTransform.mul(initialViewTransform);
		ViewTreeNode leftView = new ViewTreeNode("Left", leftViewTransform);
		leftView.setAllowsChildren(false);
		viewTreeModel.insertNodeInto(leftView, viewTreeRoot, viewTreeRoot.getChildCount());
		viewTree.scrollPathToVisible(new TreePath(leftView.getPath()));
		// right view
		Transform3D rightViewTransform = new Transform3D();
		rightViewTransform.setRotation(new AxisAngle4d(0, 1, 0, Math.PI / 2.0));
		rightViewTransform.mul(initialViewTransform);
		ViewTreeNode rightView = new ViewTreeNode("Right", rightViewTransform);
		rightView.setAllowsChildren(false);
		viewTreeModel.insertNodeInto(rightView, viewTreeRoot, viewTreeRoot.getChildCount());
		viewTree.scrollPathToVisible(new TreePath(rightView.getPath()));
		// top view
		Transform3D topViewTransform = new Transform3D();
		// Minus 90 degrees about x carries a viewer on +z to +y, looking down at the origin.
		topViewTransform.setRotation(new AxisAngle4d(1, 0, 0, -Math.PI / 2.0));
		topViewTransform.mul(initialViewTransform);
		ViewTreeNode topView = new ViewTreeNode("Top", topViewTransform);
		topView.setAllowsChildren(false);
		viewTreeModel.insertNodeInto(topView, viewTreeRoot, viewTreeRoot.getChildCount());
		viewTree.scrollPathToVisible(new TreePath(topView.getPath()));
		// front45 view
		Transform3D front45ViewTransform = new Transform3D();
		front45ViewTransform.setRotation(new AxisAngle4d(1, 0, 0, -Math.PI / 4.0));
		front45ViewTransform.mul(initialViewTransform);
		ViewTreeNode front45View = new ViewTreeNode("Front45", front45ViewTransform);
		front45View.setAllowsChildren(false);
		viewTreeModel.insertNodeInto(front45View, viewTreeRoot, viewTreeRoot.getChildCount());
		viewTree.scrollPathToVisible(new TreePath(front45View.getPath()));
		// end create subnodes
		viewTree.addTreeSelectionListener(new TreeSelectionListener() {

			/**
			 * @see javax.swing.event.TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
			 */
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				// get the selected node
				ViewTreeNode node = (ViewTreeNode) viewTree.getLastSelectedPathComponent();
				// Null also arrives when the selection is cleared.
				if ( node == null ) {
					return;
				}
				// get the transform
				Transform3D viewTransform = (Transform3D) node.getUserObject();
				// The "Views" root has a null user object, so selecting it leaves the view
				// unchanged.
				if ( viewTransform == null ) {
					return;
				} // if
				// set it to the current user view
				viewPlatformBehavior.getViewingPlatform().getViewPlatformTransform().setTransform(viewTransform);
			}

		});
	}

	/**
	 * Sets the home view transform
	 */
	public void setHomeView() {
		Transform3D actViewTransform = new Transform3D();
		viewPlatformBehavior.getViewingPlatform().getViewPlatformTransform().getTransform(actViewTransform);
		// Stores the current view platform transform as the target that resetToHomeView returns
		// to.
		viewPlatformBehavior.setHomeTransform(actViewTransform);
	}

	/**
	 * Resets the view to the home transformation
	 */
	public void resetToHomeView() {
		viewPlatformBehavior.goHome();
	}

	/**
	 * @return get the view tree.
	 */
	public JTree getViewTree() {
		// Stays null until initializeGUI has run.
		return viewTree;
	}

	/**
	 * Prints out the current graphics properties
	 */
	public void printGraphicsProperties() {
		Map props = this.queryProperties();
		System.out.println("Graphics Properties:");
		for (Object key : props.keySet()) {
			System.out.println("\t" + key + ":" + props.get(key));
		} // for
	}

}
