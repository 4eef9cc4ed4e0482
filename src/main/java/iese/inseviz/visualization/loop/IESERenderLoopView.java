package iese.inseviz.visualization.loop;

import iese.inseviz.util.resource.IESEResourceUtil;
import iese.inseviz.visualization.interaction.IESEKeyboardKeys;
import iese.inseviz.visualization.IESEMouseOverListener;
import iese.inseviz.visualization.IESERenderQuality;
import iese.inseviz.visualization.renderer.IESEGroupRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.stroke.IESEBasicStroke;
import iese.inseviz.visualization.renderer.stroke.IESEStroke;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * The {@link IESERenderLoopView} is a {@link Canvas} that renders a scene of {@link IESERenderer} instances and
 * supports panning, rotating and zooming with the mouse. It is drawn by an {@link IESERenderLoop}.
 *
 */
public class IESERenderLoopView extends Canvas {
	/** Translation of the camera on the x axis **/
	protected double translateX;

	/** Translation of the camera on the y axis **/
	protected double translateY;

	/** Scale of the camera **/
	protected double scale;

	/** Rotation of the camera **/
	protected double rotate;

	/**
	 * Two dimensional affine transformation representing the current view (camera settings) for this
	 * {@link IESERenderLoopView}
	 */
	protected AffineTransform cameraTransform = new AffineTransform();

	private IESETranslateHandler translateHandler = null;
	private IESERotateHandler rotateHandler = null;
	private IESEScaleHandler scaleHandler = null;
	private IESEMouseOverHandler mouseOverHandler = null;

	private Rectangle clippingArea = null;
	private Paint backgroundPaint = null;

	private Rectangle2D.Double sceneBounds = new Rectangle2D.Double();
	private List<IESERenderer> rendererList = new ArrayList<>();

	private boolean viewAllOnResize = true;

	private boolean renderHighligthedLast = false;

	private IESERenderQuality renderQuality = new IESERenderQuality(this);

	private boolean drawLogoImage = true;
	private Map<BufferedImage, int[]> logoImageMap = new HashMap<>();
	private Map<BufferedImage, String> logoImageURLMap = new HashMap<>();

	protected static List<IESERenderLoopView> viewList = new ArrayList<>();

	public static BufferedImage ieseLogoImage = null;
	static {
		final BufferedImage logo = IESEResourceUtil.loadImage("/logos/iese_logo.gif");
		if (logo != null) {
			// The logo is halved once with bicubic filtering when the class loads. If loading
			// returns null, the field stays null and views add no default logo.
			final AffineTransformOp scaleOp = new AffineTransformOp(AffineTransform.getScaleInstance(0.5, 0.5),
					AffineTransformOp.TYPE_BICUBIC);
			ieseLogoImage = scaleOp.filter(logo, null);
			ieseLogoImage.setAccelerationPriority(1.0f);
		}
	}

	/**
	 *
	 * @return Return the list of IESERenderLoopView instances
	 */
	public static List<IESERenderLoopView> getAllViews() {
		return viewList;
	}

	/**
	 * Creates a new render loop view and registers it in the list of all views
	 */
	public IESERenderLoopView() {
		super();

		if (!viewList.contains(this)) {
			// Every constructed view stays referenced from this shared static list, which
			// getAllViews hands out directly.
			viewList.add(this);
		}

		setPreferredSize(new Dimension(600, 600));
		setBackground(Color.white);

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				requestFocus();
				// The clipping area is recomputed before viewAll because viewAll fits the scene
				// into the clipping area.
				computeClippingArea();
				repaint();
				if (isViewAllOnResize()) {
					viewAll();
				}
			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				requestFocus();
			}
		});

		// Register necessary event handlers
		translateHandler = new IESETranslateHandler(this);
		rotateHandler = new IESERotateHandler(this);
		scaleHandler = new IESEScaleHandler(this);
		mouseOverHandler = new IESEMouseOverHandler(this);

		// Draw the default logo
		if (ieseLogoImage != null) {
			// With relative position 1,1 and offsets of minus size minus 5, the logo's
			// bottom-right corner sits 5 px inside the clipping area's bottom-right. For a 600x600
			// view (clip 2,2,596,596) and a 100 px wide logo, x = 2 + 596 - 105 = 493.
			addLogoImage(ieseLogoImage, 1, 1, -ieseLogoImage.getWidth() - 5, -ieseLogoImage.getHeight() - 5);
			// This must follow addLogoImage, because setLogoImageUrl ignores images not yet in the
			// logo map.
			setLogoImageUrl(ieseLogoImage, "http://www.vendor.example/");
		}
	}

	/** Clear the visible screen area with the given background color and paint */
	protected void renderBackground(Graphics2D g) {
		// Clear the visible canvas area
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());

		if (getBackgroundPaint() != null) {
			g.setPaint(getBackgroundPaint());
			// The white fill always runs first, so a translucent background paint is blended over
			// white.
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	/** Sets the render quality (rendering hints like aliasing) */
	protected void setRenderQuality(Graphics2D g) {
		g.setRenderingHints(renderQuality.getRenderingHints());
	}

	/** Render the {@link IESERenderLoopView} */
	protected void render(Graphics2D g) {
		final boolean debug = false;

		renderBackground(g);
		g.setStroke(new IESEBasicStroke(1f));
		// The transform is rebuilt every frame from the camera fields, so changes made by the
		// mouse handlers show on the next frame.
		computeCameraTransform();

		if (getClippingArea() != null) {
			g.setClip(getClippingArea());
		}

		setRenderQuality(g);

		// The screen transform is saved and restored after the renderers so that logos are placed
		// in pixels, not in scene coordinates.
		final AffineTransform transform = g.getTransform();
		g.transform(cameraTransform);

		List<IESERenderer> highlightedRenderers = null;
		if (isRenderHighligthedLast()) {
			highlightedRenderers = new ArrayList<IESERenderer>();
		}

		for (final IESERenderer renderer : getRendererList()) {
			// The clip test runs before the visibility test because it also stores the
			// hasBeenClipped flag that mouse-over picking reads. Invisible renderers therefore get
			// the flag updated too.
			if (isClipped(renderer, g)) {
				continue;
			}

			if (!renderer.isVisible()) {
				continue;
			}

			// Highlighted renderers are held back and drawn after all others, in list order, so
			// they appear on top.
			if (isRenderHighligthedLast() && renderer.isHighlighted()) {
				highlightedRenderers.add(renderer);
			} else {
				renderer.render(g);
			}
		}

		if (isRenderHighligthedLast()) {
			for (final IESERenderer renderer : highlightedRenderers) {
				renderer.render(g);
			}
			highlightedRenderers.clear();
		}

		g.setTransform(transform);

		if (isDrawLogoImage() && getClippingArea() != null) {
			for (final BufferedImage logo : getLogoImageMap().keySet()) {
				final int[] pos = getLogoImageMap().get(logo);
				// The relative part (0 or 1 picks the near or far edge) is multiplied by the clip
				// size, and the last two values are pixel offsets.
				final int x = getClippingArea().x + pos[0] * getClippingArea().width + pos[2];
				final int y = getClippingArea().y + pos[1] * getClippingArea().height + pos[3];
				g.drawImage(logo, null, x, y);
			}
		}
	}

	/**
	 * Adds a renderer to this render loop view. The renderer is added at the end of the renderer list
	 *
	 * @param renderer
	 *            The renderer to add to this view.
	 */
	public void addRenderer(final IESERenderer renderer) {
		// Renderer is registered at the end of the list, i.e. it is drawn at the top
		addRenderer(rendererList.size(), renderer);
	}

	/**
	 * The group is added before its members, so it is drawn beneath them. Nested groups are added
	 * depth first. Members already in the list are not added twice.
	 */
	public void addGroupRenderer(final IESEGroupRenderer renderer) {
		// First add the group renderer itself
		addRenderer(renderer);

		// Recursively add the group members
		for (final IESERenderer member : renderer.getGroupMembers()) {
			if (member instanceof IESEGroupRenderer) {
				addGroupRenderer((IESEGroupRenderer) member);
			} else {
				addRenderer(member);
			}
		}
	}

	/**
	 * Adds a renderer at a specific position in the renderer list
	 *
	 * @param index
	 *            The index where the specified renderer is inserted
	 * @param renderer
	 *            The renderer to add to this view at the given index
	 */
	public void addRenderer(int index, final IESERenderer renderer) {
		// The pick shape is required for mouse-over hits, and the bounding box for clipping and
		// scene bounds. Renderers missing either are only reported on stderr and are not added.
		if (renderer.getPickShape() == null) {
			System.err.println("Error in IESEView.addRenderer: renderer " + renderer
					+ " has no pick shape associated with it. Renderer is not added to the view");
			return;
		}

		if (renderer.getBoundingBox() == null) {
			System.err.println("Error in IESEView.addRenderer: renderer " + renderer
					+ " has no bounding  box associated with it. Renderer is not added to the view");
			return;
		}

		// Duplicates are ignored, and an out-of-range index appends instead of throwing. Scene
		// bounds are recomputed even when nothing was added.
		if (!rendererList.contains(renderer)) {
			if (index < 0 || index > rendererList.size()) {
				rendererList.add(renderer);
			} else {
				rendererList.add(index, renderer);
			}
		}

		computeSceneBounds();
	}

	/**
	 * Removes the specified renderer from this view
	 *
	 * @param renderer
	 *            Renderer to remove from this view
	 */
	public void removeRenderer(IESERenderer renderer) {
		rendererList.remove(renderer);
		// The property name is a literal string, so listeners must match it exactly. The event
		// fires whether or not the renderer was in the list.
		firePropertyChange("MPEPropertyChangeNames.PROPERTY_CHANGE_VIEW_REMOVED_RENDERER", null, renderer);
	}

	/**
	 * Removes all renderers associated with this view
	 */
	public void clear() {
		for (final IESERenderer renderer : rendererList) {
			// One event per renderer is fired while the list still holds them, and the list is
			// cleared afterwards.
			firePropertyChange("MPEPropertyChangeNames.PROPERTY_CHANGE_VIEW_REMOVED_RENDERER", null, renderer);
		}
		rendererList.clear();
	}

	/**
	 *
	 * @return Returns the list of renderers associated with this view
	 */
	public List<IESERenderer> getRendererList() {
		return rendererList;
	}

	/**
	 * Computes the bounds of the render (= picture) to be viewed
	 */
	protected void computeSceneBounds() {
		// An empty scene takes the view's own size, so viewAll yields a scale of about 1.
		if (getRendererList().size() == 0) {
			// If there are no renderer, use the size of the current view as scene size
			if (getClippingArea() != null) {
				sceneBounds.setFrame(getClippingArea());
			} else {
				sceneBounds.setFrame(getBounds());
			}
			return;
		}

		// If there are rendered, compute their bound and store them in sceneBounds
		double xmin = Double.POSITIVE_INFINITY;
		double ymin = Double.POSITIVE_INFINITY;

		double xmax = Double.NEGATIVE_INFINITY;
		double ymax = Double.NEGATIVE_INFINITY;

		for (final IESERenderer renderer : rendererList) {
			if (!renderer.isVisible()) {
				continue;
			}

			final Rectangle2D bb = renderer.getBoundingBox();
			xmin = Math.min(xmin, renderer.getPositionX());
			ymin = Math.min(ymin, renderer.getPositionY());
			// The extent is the position plus the bounding box size, and the box's own x/y are not
			// used. Only visible renderers count.
			xmax = Math.max(xmax, renderer.getPositionX() + bb.getWidth());
			ymax = Math.max(ymax, renderer.getPositionY() + bb.getHeight());
		}
		sceneBounds.x = xmin;
		sceneBounds.y = ymin;
		sceneBounds.width = xmax - xmin;
		sceneBounds.height = ymax - ymin;
	}

	/**
	 * Computes the clipping area, i.e. the area where the actual render (= picture) will be drawn
	 */
	protected void computeClippingArea() {
		final int clipSize = 2;
		final int width = getWidth();
		final int height = getHeight();
		if (clippingArea == null) {
			clippingArea = new Rectangle();
		}

		clippingArea.x = clipSize;
		clippingArea.y = clipSize;
		// This leaves a 2 px border on each side. A 600x600 view gives 2,2,596,596. A view smaller
		// than 4 px gives a negative width or height.
		clippingArea.width = width - 2 * clipSize;
		clippingArea.height = height - 2 * clipSize;
	}

	/**
	 *
	 * @return The bounds (bounding box) of the scene
	 */
	public Rectangle2D.Double getSceneBounds() {
		return sceneBounds;
	}

	// ----- Camera Manipulation Methods ----- //

	/**
	 * Sets the camera settings (translation, rotation and scale) so all renderer of the scene are visible in this view
	 */
	public void viewAll() {
		Rectangle2D drawingArea = getBounds();

		if (getClippingArea() != null) {
			drawingArea = getClippingArea();
		}

		computeSceneBounds();

		// The smaller ratio makes the whole scene fit on both axes. For a 596x596 area and a
		// 1000x500 scene, min(0.596, 1.192) = 0.596.
		final double scaleFactor = Math.min(drawingArea.getWidth() / getSceneBounds().getWidth(),
				drawingArea.getHeight() / getSceneBounds().getHeight());
		rotate = 0;
		scale = scaleFactor;
		final double scx = getSceneBounds().getCenterX();
		final double scy = getSceneBounds().getCenterY();
		final double dcx = drawingArea.getCenterX();
		final double dcy = drawingArea.getCenterY();
		// Because the drawing centre is x + width/2, the first three terms cancel and this leaves
		// minus the scene centre. Combined with the camera transform, this puts the scene centre
		// at the drawing centre.
		translateX = (dcx - scx) - drawingArea.getX() - drawingArea.getWidth() / 2d;
		translateY = (dcy - scy) - drawingArea.getY() - drawingArea.getHeight() / 2d;

		computeCameraTransform();
	}

	/**
	 * Computes the camera transform for the current settings (rotation, scale and translate)
	 */
	protected void computeCameraTransform() {
		final double scx = getSceneBounds().getCenterX();
		final double scy = getSceneBounds().getCenterY();

		Rectangle2D drawingArea = getBounds();

		if (getClippingArea() != null) {
			drawingArea = getClippingArea();
		}

		final double dcx = drawingArea.getCenterX();
		final double dcy = drawingArea.getCenterY();

		// Read from the last call up, a point is moved so the scene centre is the origin, rotated
		// about it, panned by translateX/Y in scene units, moved back, scaled, and centred on the
		// drawing area. Pan offsets are therefore multiplied by scale on screen.
		cameraTransform.setToIdentity();
		cameraTransform.translate(dcx, dcy);
		cameraTransform.scale(scale, scale);
		cameraTransform.translate(scx, scy);
		cameraTransform.translate(translateX, translateY);
		// The angle is in degrees, and it is negated, so a positive rotate turns the scene the
		// other way from Java2D's default.
		cameraTransform.rotate(-Math.toRadians(rotate));
		cameraTransform.translate(-scx, -scy);
	}

	/** Test whether the specified renderer intersects with the clipping area of this view */
	protected boolean isClipped(IESERenderer renderer, Graphics2D g) {
		// Without a clip nothing counts as clipped, and the renderer's flag is left unchanged.
		if (g.getClip() == null) {
			return false;
		}

		final AffineTransform viewTransform = g.getTransform();

		final Rectangle2D bb = renderer.getBoundingBox();

		// Rendering of shapes starts at bounding box position,
		// translate to real position
		final double tx = renderer.getPositionX() - bb.getX();
		final double ty = renderer.getPositionY() - bb.getY();
		g.translate(tx, ty);

		// getClip returns the clip in the current user space, so the bounding box is tested at the
		// renderer's position under the camera transform.
		final boolean hasBeenClipped = !g.getClip().intersects(bb);
		renderer.setHasBeenClipped(hasBeenClipped);

		// The transform is restored so the translation does not carry over into the next renderer.
		g.setTransform(viewTransform);

		// Return true if the renderer is not visible in current clip region
		return hasBeenClipped;
	}

	/**
	 *
	 * @return Returns the camera transform for this render loop view
	 */
	public AffineTransform getCameraTransform() {
		return cameraTransform;
	}

	/**
	 *
	 * @return The viewAllOnResize state of this view
	 */
	public boolean isViewAllOnResize() {
		return viewAllOnResize;
	}

	/**
	 * If set to true, the whole render is visible after resizing the view, else the camera settings are not manipulated
	 *
	 * @param viewAllOnResize
	 */
	public void setViewAllOnResize(boolean viewAllOnResize) {
		this.viewAllOnResize = viewAllOnResize;
	}

	/**
	 * If true, highlighted IESERenderer instances will only be drawn after all unhighlighted once. Else, a renderer is
	 * drawn immediately.
	 *
	 * @return True if highlighted renderers are drawn last, else false.
	 */
	public boolean isRenderHighligthedLast() {
		return renderHighligthedLast;
	}

	/**
	 * Set this property to true, if highlighted IESERenderer instances shall only be drawn after all unhighlighted once.
	 *
	 * @param renderHighligthedLast
	 *            True if highlighted renderers shall be last, else false.
	 */
	public void setRenderHighligthedLast(boolean renderHighligthedLast) {
		this.renderHighligthedLast = renderHighligthedLast;
	}

	public double getTranslateX() {
		return translateX;
	}

	public void setTranslateX(double translateX) {
		this.translateX = translateX;
	}

	public double getTranslateY() {
		return translateY;
	}

	public void setTranslateY(double translateY) {
		this.translateY = translateY;
	}

	public double getScale() {
		return scale;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public double getRotate() {
		return rotate;
	}

	public void setRotate(double rotate) {
		this.rotate = rotate;
	}

	public Paint getBackgroundPaint() {
		return backgroundPaint;
	}

	public void setBackgroundPaint(Paint backgroundPaint) {
		this.backgroundPaint = backgroundPaint;
	}

	public boolean isDrawLogoImage() {
		return drawLogoImage;
	}

	public void setDrawLogoImage(boolean drawLogoImage) {
		this.drawLogoImage = drawLogoImage;
	}

	public void addLogoImage(BufferedImage image, int relWinX, int relWinY, int x, int y) {
		logoImageMap.put(image, new int[] { relWinX, relWinY, x, y });
	}

	public void removeLogoImage(BufferedImage image) {
		logoImageMap.remove(image);
	}

	public void setLogoImageUrl(BufferedImage image, String url) {
		if (logoImageMap.get(image) == null) {
			return;
		}
		logoImageURLMap.put(image, url);
	}

	public String getLogoImageUrl(BufferedImage image) {
		return logoImageURLMap.get(image);
	}

	public Map<BufferedImage, int[]> getLogoImageMap() {
		return logoImageMap;
	}

	public Rectangle getClippingArea() {
		return clippingArea;
	}

	public void addMouseOverListener(IESEMouseOverListener listener) {
		mouseOverHandler.addMouseOverListener(listener);
	}

	public void removeMouseOverListener(IESEMouseOverListener listener) {
		mouseOverHandler.removeMouseOverListener(listener);
	}

	// ----- Event Handler ----- //

	/** Handler to zoom into a render loop view */
	private static class IESEScaleHandler implements MouseWheelListener {
		private IESERenderLoopView view = null;

		public IESEScaleHandler(IESERenderLoopView view) {
			this.view = view;
			view.addMouseWheelListener(this);
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			/* Scale the view based on the scroll wheel rotation */
			final int wheelDirection = e.getWheelRotation();
			final double scaleVelocity = 0.05;
			// Only the sign of the wheel rotation is used, so each event changes the scale by 5 %
			// whatever its magnitude.
			if (wheelDirection < 0) {
				view.scale *= 1.0 + scaleVelocity;
			} else {
				view.scale *= 1.0 - scaleVelocity;
			}

			// This keeps scale positive and away from zero, since panning and rotating divide by
			// it.
			view.scale = Math.max(0.001, view.scale);
		}
	}

	/** Handler to pan a render loop view */
	private static class IESETranslateHandler extends MouseInputAdapter implements KeyListener {

		private int lastOffsetX;
		private int lastOffsetY;
		private boolean keyPressed = false;

		private IESERenderLoopView view = null;

		public IESETranslateHandler(IESERenderLoopView view) {
			this.view = view;
			view.addMouseListener(this);
			view.addMouseMotionListener(this);
			view.addKeyListener(this);
		}

		@Override
		public void mousePressed(final MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e)) {
				lastOffsetX = e.getX();
				lastOffsetY = e.getY();
			}
		}

		@Override
		public void mouseDragged(final MouseEvent e) {
			/* Translate the view based on left mouse button down movement */
			final int newX = e.getX() - lastOffsetX;
			final int newY = e.getY() - lastOffsetY;

			// The last position moves on even while a key is held, so panning resumes without a
			// jump after release.
			lastOffsetX += newX;
			lastOffsetY += newY;

			// Holding any key suppresses panning.
			if (keyPressed) {
				return;
			}

			if (SwingUtilities.isLeftMouseButton(e)) {
				// The delta is divided by scale because the camera multiplies pan offsets by
				// scale, which keeps the scene under the cursor.
				view.translateX += newX / view.scale;
				view.translateY += newY / view.scale;
			}
		}

		@Override
		public void keyTyped(KeyEvent e) {
		}

		@Override
		public void keyPressed(KeyEvent e) {
			keyPressed = true;
			if (e.getKeyCode() == IESEKeyboardKeys.KEY_VIEW_ALL) {
				view.viewAll();
			}
		}

		@Override
		public void keyReleased(KeyEvent e) {
			keyPressed = false;
		}

	}

	/** Handler to rotate a render loop view */
	private static class IESERotateHandler extends MouseInputAdapter {

		private int lastOffsetX;
		private int lastOffsetY;

		private IESERenderLoopView view = null;

		public IESERotateHandler(IESERenderLoopView view) {
			this.view = view;
			view.addMouseListener(this);
			view.addMouseMotionListener(this);
		}

		@Override
		public void mousePressed(final MouseEvent e) {
			if (SwingUtilities.isRightMouseButton(e)) {
				lastOffsetX = e.getX();
				lastOffsetY = e.getY();
			}
		}

		@Override
		public void mouseDragged(final MouseEvent e) {
			if (SwingUtilities.isRightMouseButton(e)) {
				/* Rotate the view based on right mouse button down movement */
				final int dx = e.getX() - lastOffsetX;
				final int dy = e.getY() - lastOffsetY;

				lastOffsetX += dx;
				lastOffsetY += dy;

				// Upward or leftward movement adds a fixed step and downward or rightward movement
				// subtracts it. Vertical movement decides when both axes change.
				if (dy < 0) {
					view.rotate += 0.5 / view.scale;
				} else if (dy > 0) {
					view.rotate += -0.5 / view.scale;
				} else if (dx < 0) {
					view.rotate += 0.5 / view.scale;
				} else if (dx > 0) {
					view.rotate += -0.5 / view.scale;
				}

				// The drag length in pixels is added as degrees as well, negative when dragging
				// down, or right without vertical movement.
				double d = Math.sqrt(dx * dx + dy * dy);
				if (dy > 0 || (dy == 0 && dx > 0)) {
					d = -d;
				}
				view.rotate += d;
			}
		}
	}

	/** Handler for mouse over events on renderer */
	private static class IESEMouseOverHandler extends MouseInputAdapter {
		private IESERenderLoopView view = null;
		private IESERenderer prevMouseOverRenderer = null;
		private List<IESEMouseOverListener> mouseOverListener = new ArrayList<IESEMouseOverListener>();

		public IESEMouseOverHandler(IESERenderLoopView view) {
			this.view = view;
			view.addMouseMotionListener(this);
		}

		public void addMouseOverListener(IESEMouseOverListener listener) {
			if (!mouseOverListener.contains(listener)) {
				mouseOverListener.add(listener);
			}
		}

		public void removeMouseOverListener(IESEMouseOverListener listener) {
			mouseOverListener.remove(listener);
		}

		@Override
		public void mouseMoved(final MouseEvent e) {
			final boolean debug = false;
			// getGraphics is null until the canvas is displayable.
			final Graphics2D g = (Graphics2D) view.getGraphics();
			if (g == null) { // have not been rendered yet
				return;
			}

			// Get current mouse position in view component
			final Point mousePos = view.getMousePosition();
			// The position is null when the pointer is outside the canvas.
			if (mousePos == null) {
				g.dispose();
				return;
			}

			// Setup a mouse pick area around the mouse position
			final int pickRadius = 1;
			final Rectangle pickArea = new Rectangle(mousePos.x - pickRadius, mousePos.y - pickRadius, 2 * pickRadius,
					2 * pickRadius);

			final int surroundPickRadius = 50;
			final Rectangle surroundPickArea = new Rectangle(mousePos.x - surroundPickRadius, mousePos.y
					- surroundPickRadius, 2 * surroundPickRadius, 2 * surroundPickRadius);

			// Pick the first mouse over enabled renderer
			// Graphics2D.hit takes the rectangle in device space and the shape in user space, so
			// the camera transform maps pick shapes onto screen pixels.
			g.setTransform(view.cameraTransform);

			boolean mouseOver = false;
			IESERenderer newMouseOverRenderer = null;

			// Iterating from the end picks the renderer drawn last, the one on top. Renderers
			// flagged as clipped by the last frame are skipped.
			for (int i = view.getRendererList().size() - 1; i >= 0; i--) {
				final IESERenderer renderer = view.getRendererList().get(i);

				if ((renderer.isMouseOverEnabled() && renderer.isVisible() && !renderer.hasBeenClipped())) {
					g.setTransform(view.cameraTransform);
					final Rectangle2D bb = renderer.getBoundingBox();

					// Rendering of shapes starts at bounding box position,
					// translate to real position
					final double tx = renderer.getPositionX() - bb.getX();
					final double ty = renderer.getPositionY() - bb.getY();
					g.translate(tx, ty);

					// Check for mouse over
					// 1. Check wheter mouse > is over the renderer with surroundPickArea
					mouseOver = g.hit(surroundPickArea, renderer.getPickShape(), false);
					if (mouseOver) {
						// 1.1. Check wheter mouse > is over the renderer with pickArea
						mouseOver = g.hit(pickArea, renderer.getPickShape(), false);

						if (mouseOver) {
							newMouseOverRenderer = renderer;
							break;
						} else {
							// 1.2. Check stroke of renderer if available
							final IESEStroke outLineStroke = renderer.getStroke(IESERenderer.RenderType.OUTLINE);
							if (outLineStroke != null) {
								final Stroke actStroke = g.getStroke();
								g.setStroke(outLineStroke);
								// With onStroke true, the stroked outline is hit-tested, so thin
								// outlines can be picked.
								mouseOver = g.hit(pickArea, renderer.getPickShape(), true);
								g.setStroke(actStroke);
								if (mouseOver) {
									newMouseOverRenderer = renderer;
									break;
								}
							}
						}
					}
				}
			}

			g.dispose();

			// Listeners are notified only when the renderer under the pointer changes, not on
			// every move.
			if (newMouseOverRenderer != null) {
				if (prevMouseOverRenderer != null) {
					// Different renderer
					if (prevMouseOverRenderer != newMouseOverRenderer) {
						// Unregister previous renderer
						prevMouseOverRenderer.setMouseOver(false);

						// Register current renderer
						newMouseOverRenderer.setMouseOver(true);

						updateMouseOverState(prevMouseOverRenderer, newMouseOverRenderer);
					}
				} else {
					newMouseOverRenderer.setMouseOver(true);
					updateMouseOverState(null, newMouseOverRenderer);
				}
				prevMouseOverRenderer = newMouseOverRenderer;
			} else {
				// Unregister previous renderer
				if (prevMouseOverRenderer != null) {
					prevMouseOverRenderer.setMouseOver(false);

					updateMouseOverState(prevMouseOverRenderer, null);
				}
				prevMouseOverRenderer = null;
			}
		}

		/**
		 * Either argument may be null: leaved is null when entering from empty space, and entered
		 * is null when leaving to it.
		 */
		private void updateMouseOverState(IESERenderer leaved, IESERenderer entered) {
			if (leaved != null) {
				leaved.setMouseOver(false);
			}

			if (entered != null) {
				entered.setMouseOver(true);
			}

			for (final IESEMouseOverListener listener : mouseOverListener) {
				listener.updateMouseOverState(leaved, entered);
			}
		}
	}

}
