package iese.inseviz.visualization;

import iese.inseviz.animation.animator.IESEViewAllAnimator;
import iese.inseviz.util.resource.IESEResourceUtil;
import iese.inseviz.visualization.interaction.IESEKeyboardKeys;
import iese.inseviz.visualization.renderer.IESEGroupRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.stroke.IESEStroke;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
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
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

public abstract class IESEAbstractView extends JPanel{

    /** Determines the position of the text info in the view */
    public enum ViewTextInfoPosition {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    };
    /** The horizontal view translation */
    protected double translateX;
    /** The vertical view translation */
    protected double translateY;
    /** The view scaling */
    protected double scale;
    /** The view rotation */
    protected double rotate;
    /** The camera transform*/
    protected AffineTransform cameraTransform = new AffineTransform();

    private IESETranslateHandler translateHandler = null;
    private IESERotateHandler rotateHandler = null;
    private IESEScaleHandler scaleHandler = null;
    private IESEMouseOverHandler mouseOverHandler = null;

    private Rectangle clippingArea = null;
    private Paint backgroundPaint = null;
    /**
     * Live object returned by getSceneBounds and updated in place by computeSceneBounds.
     */
    private java.awt.geom.Rectangle2D.Double sceneBounds = new java.awt.geom.Rectangle2D.Double();

    private List<IESERenderer> rendererList = new ArrayList<IESERenderer>();
    private List<IESERenderer> pickedRenderers = new ArrayList<IESERenderer>();

    private boolean viewAllOnResize = true;
    private boolean renderHighligthedLast = false;
    private IESERenderQuality renderQuality = new IESERenderQuality(this);

    private boolean drawLogoImage = true;
    /** Boolean flag if textInfo will be drawn */
    private boolean drawTextInfo = false;
    private Map<BufferedImage,int[]> logoImageMap = new HashMap<BufferedImage,int[]>();
    private Map<BufferedImage,String> logoImageURLMap = new HashMap<BufferedImage,String>();
    protected static List<IESEAbstractView> viewList = new ArrayList<IESEAbstractView>();

    /** Returns all created views */
    public static List<IESEAbstractView> getAllViews() {
        // Returns the live static list, not a copy.
        return viewList;
    }

    /** A container class which holds given text information */
    private class TextInfoAttributes {
        /** The text info list which will be drawn in the view */
        public List<String> textInfoList = new ArrayList<String>();
        /** The text info font list */
        public List<Font> textInfoFontList = new ArrayList<Font>();
        /** The text info draw color list */
        public List<Color> textInfoColorList = new ArrayList<Color>();

        /** The lower left corner of each line of the text info */
        public List<float[]> textInfoPos = new ArrayList<float[]>();
    }

    /** Each text info is associated with a specific text info position */
    private Map<ViewTextInfoPosition, TextInfoAttributes> textInfoMap = null;
    /** Boolean value which will be true if textinfo pos need to be recomputed */
    private boolean textInfoNeedsComputation = false;

	/** The logo image */
    public static BufferedImage ieseLogoImage = null;

	static {
		// The logo is halved with bicubic filtering once for all views. If loading fails, no logo
		// is registered on any view.
		BufferedImage logo = IESEResourceUtil.loadImage("/logos/iese_logo.gif");
		if (logo != null) {
			AffineTransformOp scaleOp = new AffineTransformOp(AffineTransform.getScaleInstance(.5, .5),AffineTransformOp.TYPE_BICUBIC);
			ieseLogoImage = scaleOp.filter(logo, null);
			ieseLogoImage.setAccelerationPriority(1);
		}
	}

    public IESEAbstractView() {
        // Every constructed view registers itself in the static list returned by getAllViews.
        if (!viewList.contains(this))
            viewList.add(this);

        setPreferredSize(new Dimension(600,600));
        setBackground(Color.white);
        setLayout(null);
        setOpaque(true);
        setDoubleBuffered(true);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                requestFocus();
                // The clipping area must be recomputed before viewAll, which reads it. Text
                // positions depend on it too, hence the flag.
                computeClippingArea();
                textInfoNeedsComputation = true;
                repaint();
                if (isViewAllOnResize()) 
                	viewAll();
            }
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                requestFocus();
            }
        });

        translateHandler = new IESETranslateHandler(this);
        rotateHandler  = new IESERotateHandler(this);
        scaleHandler = new IESEScaleHandler(this);
        mouseOverHandler = new IESEMouseOverHandler(this);

		if (ieseLogoImage != null) {
			// The stored array holds relWinX, relWinY, x and y, in that order.
			addLogoImage(ieseLogoImage, 1, 1, -ieseLogoImage.getWidth() - 5,
					-ieseLogoImage.getHeight() - 5);
			// Must follow addLogoImage, because setLogoImageUrl ignores images that are not
			// already in the logo map.
			setLogoImageUrl(ieseLogoImage,"http://www.vendor.example/");
		}
    }

    /*-------------------------------------------------
     * 
     *    render methods
     * 
     * ------------------------------------------------*/

    protected void renderBackground(Graphics2D g) {
        if (getBackgroundPaint() != null) {
            g.setPaint(getBackgroundPaint());
            g.fillRect(0,0,getWidth(),getHeight());
        }
    }

    protected void setRenderQuality(Graphics2D g) {
        g.setRenderingHints(renderQuality.getRenderingHints());
    }

    /** 
     * Subclasses must override this method. Here all render calls,
     * e.g. set scene transform has to be done. It is recommended
     * to call setRenderQuality(g) method at the beginning of this 
     * method to support every rendering quality. 
     **/
    public abstract void render(Graphics2D g);


    /*-------------------------------------------------
     * 
     *    renderer methods
     * 
     * ------------------------------------------------*/


    public void updateView() {
    }

    /**
     * This method adds the given renderer to the renderer list. The renderer has to provide
     * a pick shape and a bounding box to be added to the view.
     * @param r
     */
    public void addRenderer(IESERenderer r) {
        addRenderer(rendererList.size(),r);
    }
    
    /**
     * This methods adds a group renderer and all group members
     * 
     * @param r
     */
    public void addGroupRenderer(IESEGroupRenderer r) {
        // The group itself is added before its members; nested groups are added recursively in the
        // same order.
        addRenderer(r);
        for (IESERenderer returnedcomponent:r.getGroupMembers()){
            if(returnedcomponent instanceof IESEGroupRenderer){
                addGroupRenderer((IESEGroupRenderer) returnedcomponent);
            }
            else
                addRenderer(returnedcomponent);
        }
   }

    /**
     * This method adds the given renderer to the renderer list on the given index. The renderer has to provide
     * a pick shape and a bounding box to be added to the view.
     * @param index
     * @param r
     */
    public void addRenderer(int index, IESERenderer r) {
        // A renderer without a pick shape or a bounding box is rejected with a message and never
        // enters the list.
        if (r.getPickShape() == null) {
            System.err.println("Error in IESEView.addRenderer: renderer " + r +
					" has no pick shape associated with it. Renderer is not added to the view");
            return;
        }
        if (r.getBoundingBox() == null) {
            System.err.println("Error in IESEView.addRenderer: renderer " + r +
					" has no bounding  box associated with it. Renderer is not added to the view");
            return;
        }

        // A renderer already in the list is not added again, but the scene bounds are still
        // recomputed.
        if (!rendererList.contains(r)) {
            // An index outside 0..size appends instead of throwing.
            if (index >= 0 && index <= rendererList.size())
                rendererList.add(index, r);
            else
                rendererList.add(r);
        }
        computeSceneBounds();
    }

    /**
     * This method removes the given renderer from the view
     * @param r
     */
    public void removeRenderer(IESERenderer r) {
        // Scene bounds are not recomputed here; the next viewAll or addRenderer recomputes them.
        rendererList.remove(r);
        firePropertyChange(
				"MPEPropertyChangeNames.PROPERTY_CHANGE_VIEW_REMOVED_RENDERER",
				null, r);
    }

    /**
     * This method removes all renderers
     */
    public void clear() {
        // Listeners are notified while each renderer is still in the list; the list is emptied
        // only afterwards.
        for (IESERenderer r : rendererList)
            firePropertyChange(
					"MPEPropertyChangeNames.PROPERTY_CHANGE_VIEW_REMOVED_RENDERER",
					null, r);
        rendererList.clear();
    }

    /**
     * Returns the live list; changes to it bypass the checks in addRenderer.
     */
    public List<IESERenderer> getRendererList() {
        return rendererList;
    }

    public List<IESERenderer> getPickedRenderers() {
        return pickedRenderers;
    }

    public void clearPickedRenderers() {
        pickedRenderers.clear();
    }

    /*-------------------------------------------------
     * 
     *    scene methods
     * 
     * ------------------------------------------------*/

    /**
     * This method computes the scene bounds by iterating throw the renderer list.
     * To compute the bounds correctly the renderer has to provide the real scene coordinates
     * in the position properties and a bounding box in normalized proportions.
     */
    protected void computeSceneBounds() {
        // compute bounds
        double xmin = Double.POSITIVE_INFINITY;
        double ymin = Double.POSITIVE_INFINITY;
        double xmax = Double.NEGATIVE_INFINITY;
        double ymax = Double.NEGATIVE_INFINITY;
        // Only visible renderers count. The position is taken as the top-left corner, and only the
        // width and height of the bounding box are used; its x and y are ignored here.
        for (IESERenderer r:rendererList) {
        	if (!r.isVisible())
        		continue;
            Rectangle2D bb = r.getBoundingBox();
            xmin = Math.min(xmin,r.getPositionX());
            ymin = Math.min(ymin,r.getPositionY());
            xmax = Math.max(xmax,r.getPositionX() + bb.getWidth());
            ymax = Math.max(ymax,r.getPositionY() + bb.getHeight());
        }
        // With no visible renderers, the bounds fall back to the drawing area, so viewAll then
        // gives a scale of about 1.
        if (xmin == Double.POSITIVE_INFINITY) {
            if (getClippingArea() != null)
                sceneBounds.setFrame(getClippingArea());
            else
                sceneBounds.setFrame(getBounds());
            return;
        }
        sceneBounds.x = xmin;
        sceneBounds.y = ymin;
        sceneBounds.width = xmax-xmin;
        sceneBounds.height = ymax-ymin;
    }

    /**
     * This method computes the clipping area by considering the insets,
     * padding and border size
     */
    protected void computeClippingArea() {
        final int clipSize = 2;
        /* Border size;*/
        Insets insets = getInsets();
        int width = getWidth();
        int height = getHeight();

        if (clippingArea == null)
            clippingArea = new Rectangle();

        // Keeps a 2-pixel margin inside the border on each side. Example: 600x600 with no insets
        // gives (2, 2, 596, 596).
        clippingArea.x = insets.left + clipSize;
        clippingArea.y = insets.top + clipSize;
        clippingArea.width = width - insets.left - insets.right - 2*clipSize;
        clippingArea.height =  height  - insets.top - insets.bottom - 2*clipSize;
    }

    /**
     * To return the scene bounds use this method.
     * @return the scene bound
     */
    public java.awt.geom.Rectangle2D.Double getSceneBounds() {
        return sceneBounds;
    }

    /**
     * This method computes the "view all" information and repaints the view.
     */
    public void viewAll() {
        /* drawing region */ 
        java.awt.geom.Rectangle2D drawingArea = getBounds();
        if (getClippingArea() != null)	
            drawingArea = getClippingArea();
        computeSceneBounds();

        // The smaller ratio fits the whole scene in both directions, keeping its aspect ratio.
        // Example: 596x596 area and a 200x100 scene give min(2.98, 5.96) = 2.98.
        double scaleFactor = Math.min(drawingArea.getWidth()/getSceneBounds().getWidth(), drawingArea.getHeight()/getSceneBounds().getHeight());
        rotate = 0;
        scale = scaleFactor;

        /* set transforms */
        double scx = getSceneBounds().getCenterX();
        double scy = getSceneBounds().getCenterY();
        double dcx = drawingArea.getCenterX();
        double dcy = drawingArea.getCenterY();

        // With dcx = x + width/2 this reduces to translateX = -scx, which cancels the later
        // translate(scx, scy). The scene center then lands on the drawing-area center. Example:
        // area x=2, width=596 gives dcx=300; a scene center of 50 gives 300-50-2-298 = -50.
        translateX = (dcx - scx - drawingArea.getX()) - drawingArea.getWidth()/2;
        translateY = (dcy - scy - drawingArea.getY()) - drawingArea.getHeight()/2;

        computeCameraTransform();
        repaint();
    }


    /**
     * This method animates the "view all" information and repaints the view.
     * The view with animated will stop after 1 second.
     */
    public void viewAllAnimated() {
        // Defaults: 1000 ms, no start delay, frame rate 40.
        viewAllAnimated(1000,0,40);
    }

    /**
     * This method animates the "view all" information and repaints the view.
     * The animation will stop after the given milli seconds.
     * 
     * @param milliSeconds
     * 	the time when the animation stops
     */
    public void viewAllAnimated(long milliSeconds) {
        viewAllAnimated(milliSeconds,0,40);
    }

    /**
     * This method animates the "view all" information and repaints the view.
     * 
     * @param milliSeconds
     * 		the time when the animation stops
     * @param startDelay
     * 		the delay in milli seconds when the animation starts
     */
    public void viewAllAnimated(long milliSeconds, long startDelay) {
        viewAllAnimated(milliSeconds,startDelay,40);
    }

    /**
     * This method animates the "view all" information and repaints the view.
     * The animation will stop after the given milli seconds and have the given frame rate. 
     * 
     * @param milliSeconds
     * 		the time when the animation stops
     * @param startDelay
     * 		the delay in milli seconds when the animation starts
     * @param frameRate
     *      The frame rate of the animation.
     */
    public void viewAllAnimated(long milliSeconds, long startDelay, long frameRate) {
        // drawing region 
        java.awt.geom.Rectangle2D drawingArea = getBounds();
        if (getClippingArea() != null)	
            drawingArea = getClippingArea();
        computeSceneBounds();

        double scaleFactor = Math.min(drawingArea.getWidth()/getSceneBounds().getWidth(), drawingArea.getHeight()/getSceneBounds().getHeight());

        double fromRotate = rotate;
        double toRotate = 0;
        double fromScale = scale;
        double toScale = scaleFactor;

        double fromTranslateX = translateX;
        double fromTranslateY = translateY;

        // set transforms
        double scx = getSceneBounds().getCenterX();
        double scy = getSceneBounds().getCenterY();
        double dcx = drawingArea.getCenterX();
        double dcy = drawingArea.getCenterY();

        double toTranslateX = (dcx - scx - drawingArea.getX()) - drawingArea.getWidth()/2;
        double toTranslateY = (dcy - scy - drawingArea.getY()) - drawingArea.getHeight()/2;

        IESEViewAllAnimator viewAllAnimator = new IESEViewAllAnimator(milliSeconds,startDelay,frameRate);
        viewAllAnimator.startAnimation(this,fromRotate,toRotate,fromScale, toScale,fromTranslateX,toTranslateX,fromTranslateY,toTranslateY);
    }

    /**
     * Method to compute and set the camera transform
     */
    public void computeCameraTransform() {

        /* set transforms */
        final double scx = getSceneBounds().getCenterX();
        final double scy = getSceneBounds().getCenterY();

        final java.awt.geom.Rectangle2D drawingArea = getClippingArea() != null ? getClippingArea() : getBounds();

        final double dcx = drawingArea.getCenterX();
        final double dcy = drawingArea.getCenterY();

        /* this order of the transforms is very important */
        cameraTransform.setToIdentity();

        /* 1. put origin to center */
        cameraTransform.translate(dcx, dcy);

        /* 2. scale with the center of the model*/
        cameraTransform.scale(scale, scale);

        /* 4. translate by translate after rotation */
        cameraTransform.translate(scx, scy);

        cameraTransform.translate(translateX, translateY);

        /* 3. rotate around origin (center of the model) */
        cameraTransform.rotate(-Math.toRadians(rotate));

        /* 1. translate back object */
        cameraTransform.translate(-scx, -scy);
    }

    /**
     * This method checks whether the renderer has been clipped or not. 
     * @param renderer
     * the renderer
     * @param g
     * the graphics used to check for clipping
     * @return 
     * returns true if the renderer has been clipped, otherwise false
     */
    protected boolean isClipped(IESERenderer renderer, Graphics2D g) {
        // With no clip set, nothing is considered clipped.
        if (g.getClip() == null)
            return false;
        AffineTransform viewTransform = g.getTransform();

        Rectangle2D bb = renderer.getBoundingBox();

        // Shifts the graphics so the bounding box, given in the renderer's own coordinates, lands
        // at the renderer's position. The clip is then tested in that space.
        double tx = renderer.getPositionX()-bb.getX();
        double ty = renderer.getPositionY()-bb.getY();

        g.translate(tx,ty);

        boolean hasBeenClipped = !g.getClip().intersects(bb);
        // The flag is stored on the renderer so mouse-over picking can skip renderers that were
        // not drawn.
        renderer.setHasBeenClipped(hasBeenClipped);

        // restore view transformation 
        g.setTransform(viewTransform);

        return hasBeenClipped;
    }

    /**
     * This method returns the camera transform.
     * @return the cameraTransform
     */
    public AffineTransform getCameraTransform() {
        return cameraTransform;
    }

    public boolean isViewAllOnResize() {
		return viewAllOnResize;
	}

	public void setViewAllOnResize(boolean viewAllOnResize) {
		this.viewAllOnResize = viewAllOnResize;
	}

    public boolean isRenderHighligthedLast() {
        return renderHighligthedLast;
    }

    public void setRenderHighligthedLast(boolean renderHighligthedLast) {
        this.renderHighligthedLast = renderHighligthedLast;
    }

    public double getTranslateX() {
        return translateX;
    }

    public void setTranslateX(double translateX) {
        // Only stores the value; cameraTransform changes on the next computeCameraTransform call.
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

    public void addLogoImage(BufferedImage image,int relWinX, int relWinY, int x, int y) {
        logoImageMap.put(image,new int[]{relWinX,relWinY,x,y});
    }

    public void removeLogoImage(BufferedImage image) {
        logoImageMap.remove(image);
    }

    /**
     * Ignored for images not added with addLogoImage.
     */
    public void setLogoImageUrl(BufferedImage image, String url) {
    	// A URL can be attached only to an image already in the logo map.
    	if (logoImageMap.get(image) == null)
    		return;
        logoImageURLMap.put(image, url);
    }

    public String getLogoImageUrl(BufferedImage image) {
    	return logoImageURLMap.get(image);
    }

    public Map<BufferedImage,int[]> getLogoImageMap() {
        return logoImageMap;
    }

    /** Is true if textInfo will be drawn*/
    public boolean isDrawTextInfo() {
        return drawTextInfo;
    }
    /** Sets the drawTextInfo variable */
    public void setDrawTextInfo(boolean drawTextInfo) {
        this.drawTextInfo = drawTextInfo;
    }

    public Rectangle getClippingArea() {
        return clippingArea;
    }

    public void addMouseOverListener(IESEMouseOverListener l) {
        mouseOverHandler.addMouseOverListener(l);
    }

    public void removeMouseOverListener(IESEMouseOverListener l) {
        mouseOverHandler.removeMouseOverListener(l);
    }


    /**
     * The IESEScaleHandler class.
     *
     */
    private static class IESEScaleHandler implements MouseWheelListener{

        private IESEAbstractView view = null;

        public IESEScaleHandler(IESEAbstractView view) {
            this.view = view;
            view.addMouseWheelListener(this);
        }

        public void mouseWheelMoved(MouseWheelEvent e) {
            int wheelDirection = e.getWheelRotation();
            double scaleVelocity = 0.05;
            // Each wheel event zooms by 5 percent, whatever its rotation amount. Example: 1.0
            // becomes 1.05 when scrolling up and 0.95 when scrolling down.
            if (wheelDirection < 0)
                view.scale = view.scale*(1+scaleVelocity);
            else if (wheelDirection > 0)
                view.scale = view.scale*(1-scaleVelocity);

            // The floor keeps scale above zero, since the pan and rotate handlers divide by it.
            view.scale = Math.max(0.001,view.scale);
            view.repaint();
        }
    }

    /**
     * The IESETranslateHandler class.
     *
     */
    private static class IESETranslateHandler extends MouseInputAdapter implements KeyListener{
        private int lastOffsetX;
        private int lastOffsetY;
        private boolean keyPressed = false;
        private IESEAbstractView view = null;

        public IESETranslateHandler(IESEAbstractView view) {
            this.view = view;
            view.addMouseListener(this);
            view.addMouseMotionListener(this);
            view.addKeyListener(this);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (SwingUtilities.isLeftMouseButton(e)) {
                lastOffsetX = e.getX();
                lastOffsetY = e.getY();
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            int newX = e.getX() - lastOffsetX;
            int newY = e.getY() - lastOffsetY;

            // The last position is advanced even while a key is held, so panning resumes from the
            // current pointer and does not jump when the key is released.
            lastOffsetX += newX;
            lastOffsetY += newY;

            // While any key is held, dragging does not pan.
            if (keyPressed)
                return;

            if (SwingUtilities.isLeftMouseButton(e)) {
                // Pixels are divided by scale because the camera transform scales the pan
                // afterwards. Example: at scale 2, a 10-pixel drag adds 5, which is drawn as 10
                // pixels.
                view.translateX = view.translateX+(newX/view.scale);
                view.translateY = view.translateY+(newY/view.scale);
                view.repaint();
            }
        }

        public void keyTyped(KeyEvent e) {
        }

        public void keyPressed(KeyEvent e) {
            keyPressed = true;
            if (e.getKeyCode() == IESEKeyboardKeys.KEY_VIEW_ALL)
                view.viewAll();
        }

        public void keyReleased(KeyEvent e) {
            keyPressed = false;
        }

    }

    /**
     * The IESERotateHandler class.
     */
    private static class IESERotateHandler extends MouseInputAdapter {
        private int lastOffsetX;
        private int lastOffsetY;
        private IESEAbstractView view = null;

        public IESERotateHandler(IESEAbstractView view) {
            this.view = view;
            view.addMouseListener(this);
            view.addMouseMotionListener(this);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e)) {
                lastOffsetX = e.getX();
                lastOffsetY = e.getY();
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e)) {
                int dx = e.getX() - lastOffsetX;
                int dy = e.getY() - lastOffsetY;

                lastOffsetX += dx;
                lastOffsetY += dy;

                // First a fixed step of 0.5/scale degrees. Vertical motion decides its sign before
                // horizontal motion does: up or left adds, down or right subtracts.
                if (dy < 0)
                    view.rotate += (0.5/view.scale);
                else if (dy > 0)
                    view.rotate += (-0.5/view.scale);
                else if (dx < 0)
                    view.rotate += (0.5/view.scale);
                else if (dx > 0)
                    view.rotate += (-0.5/view.scale);

                // Then the drag length is added, negative for a downward drag, or a rightward one
                // without vertical motion. Example at scale 1: dx=3, dy=4 gives -0.5 - 5 = -5.5
                // degrees; dx=-3, dy=0 gives 0.5 + 3 = 3.5.
                double d = Math.sqrt(dx*dx+dy*dy);
                if (dy > 0 || (dy == 0 && dx > 0))
                    d = -d;
                view.rotate += d;
                view.repaint();
            }
        }
    }

    /**
     * The IESEMouseOverHandler class.
     */
    private static class IESEMouseOverHandler extends MouseInputAdapter {
        private IESEAbstractView view = null;
        private IESERenderer prevMouseOverRenderer = null;
        private List<IESEMouseOverListener> mouseOverListener = new ArrayList<IESEMouseOverListener>();
        
        public IESEMouseOverHandler(IESEAbstractView view) {
            this.view = view;
            view.addMouseMotionListener(this);
        }
        
        public void addMouseOverListener(IESEMouseOverListener l) {
            if (!mouseOverListener.contains(l))
                mouseOverListener.add(l);
        }

        public void removeMouseOverListener(IESEMouseOverListener l) {
        	mouseOverListener.remove(l);
        }
        
        @Override
        public void mouseMoved(MouseEvent e) {
            boolean debug = false;
            Graphics2D g = (Graphics2D)view.getGraphics();
            if (g == null)
                return;
            // Uses the component's current pointer position rather than the event coordinates;
            // this is null once the pointer is outside the view.
            Point mousePos = view.getMousePosition();
            if (mousePos == null) {
                g.dispose();
                return;
            }
            int pickRadius = 1;
            Rectangle pickArea = new Rectangle(mousePos.x - pickRadius,mousePos.y - pickRadius,2*pickRadius,2*pickRadius);
            int surroundPickRadius = 50;
            Rectangle surroundPickArea = new Rectangle(mousePos.x - surroundPickRadius,mousePos.y - surroundPickRadius,2*surroundPickRadius,2*surroundPickRadius);

            g.setTransform(view.cameraTransform);
            boolean mouseOver = false;
            
            // this renderer can be null
            IESERenderer newMouseOverRenderer = null;
            // Walks the list from the end, so a later renderer wins over an earlier one under the
            // same pointer. Renderers flagged as clipped by isClipped during the last render are
            // skipped.
            for (int i = view.getRendererList().size()-1; i >= 0  ; i--) {
                IESERenderer r = view.getRendererList().get(i);

                if (!r.isMouseOverEnabled())
                    continue;
                if (!r.isVisible())
                    continue;
                if (r.hasBeenClipped())
                    continue;

                // The transform is reset for each renderer because g.translate below accumulates
                // on top of it.
                g.setTransform(view.cameraTransform);

                Rectangle2D bb = r.getBoundingBox();

                double tx = r.getPositionX()-bb.getX();
                double ty = r.getPositionY()-bb.getY();

                g.translate(tx,ty);

                // coarse hit test within the surrounding area
                mouseOver = g.hit(surroundPickArea,r.getPickShape(),false);

                if (mouseOver) {
                    // normal hit test
                    mouseOver = g.hit(pickArea,r.getPickShape(),false);
                    if (mouseOver) {
                        newMouseOverRenderer = r;
                        break;
                    }
                    // draw hit test if outline stroke is set
                    IESEStroke outLineStroke = r.getStroke(IESERenderer.RenderType.OUTLINE);
                    if (outLineStroke != null) {
                        Stroke actStroke = g.getStroke();
                        g.setStroke(outLineStroke);
                        mouseOver = g.hit(pickArea,r.getPickShape(),true);
                        g.setStroke(actStroke);
                        if (mouseOver) {
                            newMouseOverRenderer = r;
                            break;
                        }
                    }
                }
            }

            g.dispose();

            // check if mousoverrenderer changed
            if (newMouseOverRenderer != null) {
                if (prevMouseOverRenderer != null) {
                    if (prevMouseOverRenderer != newMouseOverRenderer) {
                        // mouse enters a new mouse over renderer
                        prevMouseOverRenderer.setMouseOver(false);
                        newMouseOverRenderer.setMouseOver(true);
                        updateMouseOverState(prevMouseOverRenderer,newMouseOverRenderer);
                    }
                }
                else {
                	newMouseOverRenderer.setMouseOver(true);
                	updateMouseOverState(null,newMouseOverRenderer);
                }
                prevMouseOverRenderer = newMouseOverRenderer;
            }
            else {
                if (prevMouseOverRenderer != null) {
                	// mouse leaves a mouse over renderer
                    prevMouseOverRenderer.setMouseOver(false);
                    updateMouseOverState(prevMouseOverRenderer,null);
                }
                prevMouseOverRenderer = null;
            }
            view.repaint();
        }
        
        /**
         * leaved and entered may each be null, for entering from empty space or leaving into it.
         */
        private void updateMouseOverState(IESERenderer leaved,IESERenderer entered) {
        	if (leaved != null)
        		leaved.setMouseOver(false);
        	if (entered != null)
        		entered.setMouseOver(true);
        	
        	for (IESEMouseOverListener l:mouseOverListener)
        		l.updateMouseOverState(leaved,entered);
        }
    }

    /** 
     * Adds a textInfo to the view
     * @param text - The text information as a String
     * @param font - Font to be used
     * @param color - drawing color used for drawing
     * @param viewTextInfoPosition - Position within the view
     */
    public void addTextInfo(String text, Font font, Color color, ViewTextInfoPosition viewTextInfoPosition) {
        // The map is created on first use; until then renderTextInfo draws nothing.
        if (textInfoMap == null) {
            textInfoMap = new HashMap<ViewTextInfoPosition, IESEAbstractView.TextInfoAttributes>();
        }
        TextInfoAttributes textInfoAttr = textInfoMap.get(viewTextInfoPosition);
        if (textInfoAttr == null) {
            textInfoAttr = new TextInfoAttributes();
            textInfoMap.put(viewTextInfoPosition, textInfoAttr);
        }
        // The three lists grow together so one index addresses a line's text, font and color. Its
        // position is filled in on the next render.
        textInfoAttr.textInfoList.add(text);
        textInfoAttr.textInfoFontList.add(font);
        textInfoAttr.textInfoColorList.add(color);
        textInfoNeedsComputation = true;
    }

    /** 
     * Draw text information in the view
     */
    protected void renderTextInfo(Graphics2D g) {
        if (!isDrawTextInfo())
            return;
        if (getClippingArea() == null)
            return;
        if (textInfoMap == null)
            return;
        // Positions are computed lazily and depend on the clipping area. That area exists only
        // after the first resize, which is why the method returns early without it.
        if (textInfoNeedsComputation) {
            computeTextInfoPositions();
            textInfoNeedsComputation = false;
        }

        for (ViewTextInfoPosition textInfoPosition:textInfoMap.keySet()) {
            TextInfoAttributes attributes = textInfoMap.get(textInfoPosition);
            for (int i = 0;i < attributes.textInfoList.size();i++) {
                String textInfo = attributes.textInfoList.get(i);
                float[] pos = attributes.textInfoPos.get(i);
                Color color = attributes.textInfoColorList.get(i);
                g.setColor(color);
                g.setFont(attributes.textInfoFontList.get(i));
                g.drawString(textInfo,pos[0],pos[1]);   
            }
        }
    }

    protected void computeTextInfoPositions() {
        Rectangle2D bounds = getClippingArea();
        for (ViewTextInfoPosition textInfoPosition:textInfoMap.keySet()) {
            TextInfoAttributes attributes = textInfoMap.get(textInfoPosition);
            List<Rectangle2D> textInfoBounds = new ArrayList<Rectangle2D>();
            for (int i = 0;i < attributes.textInfoList.size();i++) {
                String textInfo = attributes.textInfoList.get(i);
                Font textInfoFont = attributes.textInfoFontList.get(i);
                // Measures without a transform, with antialiasing and fractional metrics.
                FontRenderContext frc = new FontRenderContext(null,true,true);
                GlyphVector lineGlyphVector = textInfoFont.createGlyphVector
                (frc,textInfo);
                Rectangle2D lineBounds = lineGlyphVector.getLogicalBounds();
                textInfoBounds.add(lineBounds);
            }
            // Positions are rebuilt from scratch so their index matches the text list again.
            attributes.textInfoPos.clear();

            if (textInfoPosition == ViewTextInfoPosition.BOTTOM_RIGHT) {
                float x = (float)(bounds.getX()+bounds.getWidth());
                float y = (float)(bounds.getY()+bounds.getHeight());
                for (int i = attributes.textInfoList.size()-1;i >= 0;i--) {
                    Rectangle2D lineBounds = textInfoBounds.get(i);
                    // Subtracting the line width aligns right-side lines to the right edge.
                    float[] pos = {(float)(x-lineBounds.getWidth()),y};
                    // Bottom positions are filled from the last line upward and inserted at the
                    // front, so the list order still matches the text order. Example: area bottom
                    // 598 and lines 15 high give y = 583 for the first line and 598 for the last.
                    attributes.textInfoPos.add(0,pos);
                    y = (float)(y-lineBounds.getHeight());
                }
            }
            else if (textInfoPosition == ViewTextInfoPosition.BOTTOM_LEFT) {
                float x = (float)bounds.getX();
                float y = (float)(bounds.getY()+bounds.getHeight());
                for (int i = attributes.textInfoList.size()-1;i >= 0;i--) {
                    Rectangle2D lineBounds = textInfoBounds.get(i);
                    float[] pos = {x,y};
                    attributes.textInfoPos.add(0,pos);
                    y = (float)(y-lineBounds.getHeight());
                }
            }
            else if (textInfoPosition == ViewTextInfoPosition.TOP_LEFT) {
                float x = (float)bounds.getX();
                float y = (float)bounds.getY();
                for (int i = 0;i < attributes.textInfoList.size();i++) {
                    Rectangle2D lineBounds = textInfoBounds.get(i);
                    // y is the baseline passed to drawString. Each top line is placed one logical
                    // height below the previous one, starting at the top edge.
                    float[] pos = {x,(float)(y+lineBounds.getHeight())};
                    attributes.textInfoPos.add(pos);
                    y = (float)(y+lineBounds.getHeight());
                }
            }
            else if (textInfoPosition == ViewTextInfoPosition.TOP_RIGHT) {
                float x = (float)(bounds.getX()+bounds.getWidth());
                float y = (float)bounds.getY();
                for (int i = 0;i < attributes.textInfoList.size();i++) {
                    Rectangle2D lineBounds = textInfoBounds.get(i);
                    float[] pos = {(float)(x-lineBounds.getWidth()),(float)(y+lineBounds.getHeight())};
                    attributes.textInfoPos.add(pos);
                    y = (float)(y+lineBounds.getHeight());
                }
            }
        }
    }
}
