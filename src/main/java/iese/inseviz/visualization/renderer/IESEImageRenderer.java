package iese.inseviz.visualization.renderer;

import iese.inseviz.visualization.renderer.stroke.IESEBasicStroke;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Simple renderer to render a given BufferedImage.
 */
public class IESEImageRenderer extends IESEDefaultRenderer {
    // no shape is passed to the super class, therefore filled rendering
    // and filled highlighting are redefined to draw the image
    private BufferedImage image = null;

    /**
     * Constructor of IESEImageRenderer. By default the images hash code is used
     * as data reference.
     * 
     * @param image
     *            BufferedImage
     */
    public IESEImageRenderer(BufferedImage image) {
        // A null image fails here. Two renderers built from the same image object get the same
        // data reference.
        this(image.hashCode(), image);
    }

    /**
     * Constructor of IESEImageRenderer.
     * 
     * @param id
     *            data object
     * @param image
     *            BufferedImage
     */
    public IESEImageRenderer(Object id, BufferedImage image) {
        // No shape is given. The pick shape below, sized to the image's pixel dimensions at the
        // origin, supplies the bounds.
        super(id, null);

        this.image = image;

        Rectangle2D bb = new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight());
        setPickShape(bb);
        setPosition(0, 0);

        clearRenderTypes();
        addRenderType(IESERenderer.RenderType.FILLED, Color.red);
        addRenderType(IESERenderer.RenderType.HIGHLIGHT_FILLED, Color.orange);
        addRenderType(IESERenderer.RenderType.HIGHLIGHT_BOUNDS, Color.orange);
        addRenderType(IESERenderer.RenderType.PICKED_BOUNDS, Color.red);
        assignStroke(IESERenderer.RenderType.HIGHLIGHT_BOUNDS,
                new IESEBasicStroke(3.0f));
        assignStroke(IESERenderer.RenderType.PICKED_BOUNDS,
                new IESEBasicStroke(3.0f));
    }

    /* Rendering */
    /**
     * Draws the image on positions (0,0).
     * 
     * @param g
     *            Graphics2D
     */
    @Override
    protected void renderFilled(Graphics2D g) {
        boolean debug = false;
        if (debug) {
            System.out.println("\t\t\trenderFilled image:" + this);
        }
        // The same image is drawn for normal, highlighted and picked states. Those states differ
        // only by the bounds outlines registered in the constructor.
        g.drawImage(image, 0, 0, null);
    }

    /**
     * Draws the image on positions (0,0).
     * 
     * @param g
     *            Graphics2D
     */
    @Override
    protected void renderHighlightFilled(Graphics2D g) {
        boolean debug = false;
        if (debug) {
            System.out.println("\t\t\trenderHighlightFilled image:" + this);
        }
        g.drawImage(image, 0, 0, null);
    }

    @Override
    protected void renderPickedFilled(Graphics2D g) {
        g.drawImage(image, 0, 0, null);
    }
}
