package iese.inseviz.visualization.renderer;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * An <CODE>IESELabel</CODE> represents a label text, which can be added to an
 * <CODE>IESERenderer</CODE>. A label contains all information to render the
 * label text.
 * 
 * @see IESERenderer
 */
public class IESELabel {
    /**
     * Orientations of the Label text. The Switch Orientation is used, if the bounds
     * of the label's base object are higher than wide.
     */
    public enum LabelOrientation {
        /** Layout at baseline from left to right */
        LEFT_TO_RIGHT, // really from left to right
        /* Layout orthogonal to the baseline from bottom to top */
        BOTTOM_TO_TOP,
        /* Layout orthogonal to the baseline from top to bottom */
        TOP_TO_BOTTOM,
        /** Layout at baseline from left to right */
        LEFT_TO_RIGHT_HEAD_FIRST,
    }

    /**
     * Position of a label relative to the label's base object.<br>
     * The first letter selects an edge of the base object (<CODE>T</CODE> top,
     * <CODE>B</CODE> bottom, <CODE>L</CODE> left, <CODE>R</CODE> right) or its
     * center <CODE>C</CODE>, the second letter the side of that edge on which the
     * text is placed. The first pair describes the vertical, the second pair the
     * horizontal placement; a single <CODE>C</CODE> means centered.
     */
    public enum LabelPosition {
        /** Above the top edge, left of the left edge */
        TTLL,
        /** Above the top edge, starting at the left edge */
        TTLR,
        /** Above the top edge, right of the right edge */
        TTRR,
        /** Above the top edge, ending at the right edge */
        TTRL,
        /** Above the top edge, horizontally centered */
        TTC,
        /** Below the top edge, left of the left edge */
        TBLL,
        /** Below the top edge, starting at the left edge */
        TBLR,
        /** Below the top edge, right of the right edge */
        TBRR,
        /** Below the top edge, ending at the right edge */
        TBRL,
        /** Below the top edge, horizontally centered */
        TBC,

        /** Below the bottom edge, left of the left edge */
        BBLL,
        /** Below the bottom edge, starting at the left edge */
        BBLR,
        /** Below the bottom edge, right of the right edge */
        BBRR,
        /** Below the bottom edge, ending at the right edge */
        BBRL,
        /** Below the bottom edge, horizontally centered */
        BBC,
        /** Above the bottom edge, left of the left edge */
        BTLL,
        /** Above the bottom edge, starting at the left edge */
        BTLR,
        /** Above the bottom edge, right of the right edge */
        BTRR,
        /** Above the bottom edge, ending at the right edge */
        BTRL,
        /** Above the bottom edge, horizontally centered */
        BTC,
        /** Vertically centered, left of the left edge */
        CLL,
        /** Vertically centered, starting at the left edge */
        CLR,
        /** Vertically centered, right of the right edge */
        CRR,
        /** Vertically centered, ending at the right edge */
        CRL,
        /** Position the text in the center, centered */
        CC,
    }

    /** Text of the label */
    private String text = "";
    /** Text font */
    private Font font = new Font("Arial", Font.PLAIN, 12);
    /** Text color */
    private Color textColor = Color.black;
    /** Text highlight color */
    private Color highlightTextColor = Color.red;
    /** Text picked color */
    private Color pickedTextColor = Color.red;
    /**
     * Composite. If <code>null</code> the standard composite of the graphics
     * context will be used, else the set composite
     */
    private Composite composite = null;

    /** LOD - minimum rendered size of the base object for the label to be drawn */
    private double lodSize = 100d;

    /** Orientation of the label */
    private LabelOrientation labelOrientation = LabelOrientation.LEFT_TO_RIGHT;
    /** Orientation of the label, if the bounds of its base object are higher than wide */
    private LabelOrientation switchLabelOrientation = LabelOrientation.BOTTOM_TO_TOP;
    /** Position of the label relative to its base object */
    private LabelPosition labelPosition = LabelPosition.CC;
    /** Transformation of the label */
    private AffineTransform labelTransform = new AffineTransform();
    /** Label Shapes for each text line */
    private List<Shape> lineShapes = new ArrayList<Shape>();
    /** Space on the left side, that is left empty */
    private float leftSpace = 5;
    /** Space on the right side, that is left empty */
    private float rightSpace = 5;

    /**
     * Set by every setter that changes text, font or position. Colors and composite are applied at
     * drawing time, so their setters leave it alone.
     */
    private boolean needsUpdate = true;

    /**
     * Creates an <CODE>IESELabel</CODE> object, which is empty.
     */
    public IESELabel() {
        this("");
    }

    /**
     * Creates an <CODE>IESELabel</CODE> object, with String s as text.
     * 
     * @param s
     *            Text of the label
     */
    public IESELabel(String s) {
        setText(s);
    }

    /**
     * Gets the label position of this label.
     * 
     * @see LabelPosition
     * @return Returns the label position.
     */
    public LabelPosition getLabelPosition() {
        return labelPosition;
    }

    /**
     * Sets the position of the label text relative to its base object.
     * 
     * @see LabelPosition
     * @param labelPosition
     *            The position to set.
     */
    public void setLabelPosition(LabelPosition labelPosition) {
        this.labelPosition = labelPosition;
        setNeedsUpdate(true);
    }

    /**
     * Gets the orientation of the label text.
     * 
     * @see LabelOrientation
     * @return Returns the label orientation
     */
    public LabelOrientation getLabelOrientation() {
        return labelOrientation;
    }

    /**
     * Sets the orientation of the label text and updates the label rotation.
     * 
     * @see LabelOrientation
     * @param labelOrientation
     *            The orientation to set.
     */
    public void setLabelOrientation(LabelOrientation labelOrientation) {
        // This does not mark the label for update; the new rotation reaches the shapes on the next
        // computeLabel call.
        this.labelOrientation = labelOrientation;

        double angle = 0;
        switch (labelOrientation) {
        case LEFT_TO_RIGHT:
        case LEFT_TO_RIGHT_HEAD_FIRST:
            angle = 0;
            break;
        case BOTTOM_TO_TOP:
            // With the y axis pointing down, a negative angle turns the text so it reads from
            // bottom to top.
            angle = -90;
            break;
        case TOP_TO_BOTTOM:
            angle = 90;
            break;
        }
        // The transform is reset before rotating, so repeated calls do not add up their angles.
        // The rotation is about the label's local origin, and computeLabelPosition later moves it
        // into place.
        labelTransform.setToIdentity();
        labelTransform.rotate(Math.toRadians(angle));
    }

    public LabelOrientation getSwitchLabelOrientation() {
        return switchLabelOrientation;
    }

    /**
     * This does not mark the label for update, so a new value is used only when computeLabel runs
     * next.
     */
    public void setSwitchLabelOrientation(LabelOrientation switchLabelOrientation) {
        this.switchLabelOrientation = switchLabelOrientation;
    }

    /**
     * Sets the text of the label.
     * 
     * @param s
     *            Text to set.
     */
    public void setText(String s) {
        this.text = s;
        setNeedsUpdate(true);
    }

    /**
     * Sets the font of the label.
     * 
     * @param font
     *            The font to set.
     */
    public void setFont(Font font) {
        this.font = font;
        setNeedsUpdate(true);
    }

    /**
     * Gets the text color.
     * 
     * @return Returns the textColor.
     */
    public Color getTextColor() {
        return textColor;
    }

    /**
     * Sets the text color.
     * 
     * @param color
     *            The textColor to set.
     */
    public void setTextColor(Color color) {
        this.textColor = color;
    }

    /**
     * Gets the highlighted text color.
     * 
     * @return Returns the highlightTextColor.
     */
    public Color getHighlightTextColor() {
        return highlightTextColor;
    }

    /**
     * Sets the highlighted text color.
     * 
     * @param color
     *            The highlightTextColor to set.
     */
    public void setHighlightTextColor(Color color) {
        this.highlightTextColor = color;
    }

    /**
     * Gets the picked text color.
     *
     * @return Returns the pickedTextColor.
     */
    public Color getPickedTextColor() {
        return pickedTextColor;
    }

    /**
     * Sets the picked text color.
     *
     * @param pickedTextColor The pickedTextColor to set.
     */
    public void setPickedTextColor(Color pickedTextColor) {
        this.pickedTextColor = pickedTextColor;
    }

    /**
     * Gets the text of the label.
     * 
     * @return Returns Text of the label.
     */
    public String getText() {
        return text;
    }

    public Font getFont() {
        return font;
    }

    /**
     * Returns the flag of this <CODE>IESELabel</CODE>, whether it has to be
     * updated on next drawing.
     * 
     * @return Returns <CODE>true</CODE>, if the <CODE>IESELabel</CODE> needs to
     *         be updated, else <CODE>false</CODE>.
     */
    public boolean isNeedsUpdate() {
        return needsUpdate;
    }

    /**
     * Sets the flag of this <CODE>IESELabel</CODE> to inform about, whether the
     * <CODE>IESELabel</CODE> needs to be updated on next drawing.
     * 
     * @param needsUpdate
     *            <CODE>true</CODE>, if the <CODE>IESELabel</CODE> and its boxes
     *            need to be updated, else <CODE>false</CODE>.
     */
    public void setNeedsUpdate(boolean needsUpdate) {
        this.needsUpdate = needsUpdate;
    }

    /**
     * Gets the composite for this label
     * 
     * @return Returns the composite.
     */
    public Composite getComposite() {
        return composite;
    }

    /**
     * Sets the composite for this label
     * 
     * @param composite
     *            The composite to set.
     */
    public void setComposite(Composite composite) {
        this.composite = composite;
    }

    public double getLodSize() {
        return lodSize;
    }

    public void setLodSize(double lodSize) {
        this.lodSize = lodSize;
    }

    /**
     * Draws the cached line outlines filled in the state-dependent text color. Nothing is drawn
     * without a renderer, with empty text, or below the level-of-detail size.
     */
    public void renderText(IESERenderer renderer, Graphics2D g) {
        if (renderer == null) {
            return;
        }
        // Returning here leaves needsUpdate as it is, so setting a non-empty text later still
        // triggers a recompute.
        if ((this.text == null) || (this.text.length() == 0)) {
            return;
        }

        // The outlines are recomputed before the level-of-detail check, so the cache is refreshed
        // even when the label ends up not drawn. The cached shapes are in the coordinates of the
        // renderer's bounding box and do not depend on the graphics transform.
        if (needsUpdate) {
            // compute label orientation, outlines and position
            computeLabel(text, font, renderer.getBoundingBox());
            needsUpdate = false;
        }

        // check LOD
        Rectangle2D rendererBB = renderer.getBoundingBox();
        // The level-of-detail test uses only the scale factors of the current graphics transform,
        // so the base object's on-screen size decides whether the label is drawn. With a scale of
        // 0.5 and bounds of 150 x 80, the sizes are 75 and 40. The larger one, 75, is below the
        // default lodSize of 100, so nothing is drawn.
        double wt = g.getTransform().getScaleX() * rendererBB.getWidth();
        double ht = g.getTransform().getScaleY() * rendererBB.getHeight();
        if (Math.max(wt, ht) < lodSize) {
            return;
        }

        // set text color
        setGraphicsColor(renderer, g);
        // apply the label composite, if set
        Composite actComposite = g.getComposite();
        if (composite != null) {
            g.setComposite(composite);
        }

        for (Shape lineShape : lineShapes) {
            g.fill(lineShape);
        }
        g.setComposite(actComposite);
    }

    /**
     * Set the text color according to renderer state
     */
    private void setGraphicsColor(IESERenderer renderer, Graphics2D g) {
        Color textColor = getTextColor();
        g.setColor(textColor);
        // Highlighting takes precedence over picking. Without either state the plain text color
        // stays set.
        if (renderer.isHighlighted()) {
            textColor = getHighlightTextColor();
            g.setColor(textColor);
        } else if (renderer.isPicked()) {
            textColor = pickedTextColor;
            g.setColor(textColor);
        }
    }

    /**
     * Computes the line outlines of the label and positions them relative to the
     * bounds. If the bounds are higher than wide, the switch orientation is used
     * temporarily.
     */
    public void computeLabel(String text, Font font, Rectangle2D bounds) {
        // The switch orientation applies only while this label is computed; the rotation is baked
        // into the shapes. The configured orientation is restored afterwards. A square base keeps
        // the normal orientation, because the test is strictly width < height.
        LabelOrientation orgLabelOrientation = labelOrientation;
        boolean switched = false;
        if (bounds.getWidth() < bounds.getHeight()) {
            setLabelOrientation(switchLabelOrientation);
            switched = true;
        }
        splitLines(text, font, bounds);

        if (lineShapes.size() > 0) {
            computeLabelPosition(bounds);
        }

        if (switched) {
            setLabelOrientation(orgLabelOrientation);
        }
    }

    /**
     * Searches for a font size, starting with the size of the given font and
     * decreasing it, at which the text fits into the bounds.
     */
    public Font fittingFont(String text, Font font, Rectangle2D bounds) {
        boolean debug = false;
        Rectangle2D.Double labelBoundingBox = new Rectangle2D.Double();

        int actFontSize = font.getSize();
        Font actFont = new Font(font.getName(), font.getStyle(), actFontSize);
        do {
            if (debug)
                System.out.println("\t" + text + ":try font size " + actFontSize);
            List<TextLayout> lines = new ArrayList<TextLayout>();
            final FontRenderContext frc = new FontRenderContext(null, true, true);
            final Map<AttributedCharacterIterator.Attribute, Object> attributes = new Hashtable<AttributedCharacterIterator.Attribute, Object>();
            attributes.put(TextAttribute.FONT, actFont);
            attributes.put(TextAttribute.SIZE, actFontSize);

            // Construct AttributedCharacterIterator from text
            AttributedString attString = new AttributedString(text, attributes);
            AttributedCharacterIterator styledText = attString.getIterator();
            LineBreakMeasurer measurer = new LineBreakMeasurer(styledText, frc);

            float wrappingSize = (float) bounds.getWidth() - leftSpace - rightSpace;
            if (wrappingSize < 0f) {
                // With bounds narrower than the margins, every size fails this test, so the loop
                // runs down to the smallest size.
                actFontSize -= 1;
                actFont = new Font(font.getName(), font.getStyle(), actFontSize);
                continue;
            }

            switch (labelOrientation) {
            case LEFT_TO_RIGHT:
                wrappingSize = (float) bounds.getWidth() - leftSpace - rightSpace;
                if (wrappingSize < 0f) {
                    actFontSize -= 1;
                    actFont = new Font(font.getName(), font.getStyle(), actFontSize);
                    continue;
                }
                break;
            case BOTTOM_TO_TOP:
                wrappingSize = (float) bounds.getHeight() - leftSpace - rightSpace;
                if (wrappingSize < 0f) {
                    actFontSize -= 1;
                    actFont = new Font(font.getName(), font.getStyle(), actFontSize);
                    continue;
                }
                break;
            case TOP_TO_BOTTOM:
                wrappingSize = (float) bounds.getHeight() - leftSpace - rightSpace;
                if (wrappingSize < 0f) {
                    actFontSize -= 1;
                    actFont = new Font(font.getName(), font.getStyle(), actFontSize);
                    continue;
                }
                break;
            }

            Point2D.Float pen = new Point2D.Float();
            lineShapes.clear();
            needsUpdate = true;
            lines.clear();
            double maxLineWidth = 0;
            boolean doesFit = true;
            while (measurer.getPosition() < styledText.getEndIndex()) {
                TextLayout layout = measurer.nextLayout(wrappingSize);
                if (layout == null) {
                    doesFit = false;
                    break;
                }
                maxLineWidth = Math.max(maxLineWidth, layout.getAdvance() + leftSpace + rightSpace);
                // Uses the same bottom margin as splitLines, so a size accepted here fits the same
                // number of lines there.
                if ((pen.y + layout.getAscent()) > ((isVertical() ? bounds.getWidth() : bounds.getHeight()) - leftSpace)) {
                    doesFit = false;
                    break; /* break, if the layout doesn't fit anymore */
                }
                lines.add(layout);
                pen.y += layout.getAscent();
                float dx = layout.isLeftToRight() ? leftSpace : wrappingSize - layout.getAdvance();
                pen.y += layout.getDescent() + layout.getLeading();
            }
            if (!doesFit) {
                actFontSize -= 1;
                actFont = new Font(font.getName(), font.getStyle(), actFontSize);
            } else {
                // Vertical lines run along the height after rotation and are stacked across the width.
                labelBoundingBox.setRect(0, 0, isVertical() ? pen.y : maxLineWidth, isVertical() ? maxLineWidth : pen.y);
                if ((labelBoundingBox.width <= bounds.getWidth()) && (labelBoundingBox.height <= bounds.getHeight())) {
                    if (debug)
                        System.out.println("\tstop font searching, font size = " + actFontSize + ",actFont.getSize()="
                            + actFont.getSize());
                    return actFont;
                }
                actFontSize -= 1;
                actFont = new Font(font.getName(), font.getStyle(), actFontSize);
            }
        } while (actFontSize > 2);
        if (debug)
            System.out.println("\tdidn't found a font, returning font with size " + actFont.getSize());
        return actFont;
    }

    /**
     * Breaks the text into lines that fit the bounds and creates the outline
     * shapes of these lines.
     */
    private void splitLines(String text, Font font, Rectangle2D bounds) {
        boolean debug = false;
        List<TextLayout> lines = new ArrayList<TextLayout>();

        final FontRenderContext frc = new FontRenderContext(null, true, true);
        final Map<AttributedCharacterIterator.Attribute, Object> attributes = new Hashtable<AttributedCharacterIterator.Attribute, Object>();
        attributes.put(TextAttribute.FONT, font);
        attributes.put(TextAttribute.SIZE, font.getSize());

        // Construct AttributedCharacterIterator from text
        AttributedString attString = new AttributedString(text, attributes);
        AttributedCharacterIterator styledText = attString.getIterator();
        LineBreakMeasurer measurer = new LineBreakMeasurer(styledText, frc);

        float wrappingSize = (float) bounds.getWidth() - leftSpace - rightSpace;
        // If the side margins exceed the width, the text wraps at the full width without margins
        // rather than at a negative width.
        if (wrappingSize < 0f) {
            wrappingSize = (float) bounds.getWidth();
        }

        switch (labelOrientation) {
        case LEFT_TO_RIGHT:
            wrappingSize = (float) bounds.getWidth() - leftSpace - rightSpace;
            if (wrappingSize < 0f) {
                wrappingSize = (float) bounds.getWidth();
            }
            break;
        // For vertical orientations the lines run along the height of the bounds after rotation,
        // so the height sets the wrapping width.
        case BOTTOM_TO_TOP:
            wrappingSize = (float) bounds.getHeight() - leftSpace - rightSpace;
            if (wrappingSize < 0f) {
                wrappingSize = (float) bounds.getHeight();
            }
            break;
        case TOP_TO_BOTTOM:
            wrappingSize = (float) bounds.getHeight() - leftSpace - rightSpace;
            if (wrappingSize < 0f) {
                wrappingSize = (float) bounds.getHeight();
            }
            break;
        }
        if (debug) {
            System.out.println("IEELabel.computeLayoutAndBoundingBox:label:'" + text + "'");
            System.out.println("\twrappingSize:" + wrappingSize);
            System.out.println("\tmeasurer:" + measurer);
            System.out.println("\tstyledText:" + styledText);
            System.out.println("\tmeasurer.getPosition():" + measurer.getPosition());
            System.out.println("\tstyledText.getEndIndex():" + styledText.getEndIndex());
        }

        Point2D.Float pen = new Point2D.Float();
        lineShapes.clear();
        lines.clear();
        double maxLineWidth = 0;

        while (measurer.getPosition() < styledText.getEndIndex()) {
            TextLayout layout = measurer.nextLayout(wrappingSize);
            // Returning here leaves lineShapes empty, because it was cleared above. computeLabel
            // then skips positioning and renderText draws nothing.
            if (layout == null) {
                return; /* bail out, if we can't layout text */
            }
            maxLineWidth = Math.max(maxLineWidth, layout.getAdvance() + leftSpace + rightSpace);
            // The bottom edge keeps a margin of leftSpace. With a height of 40 and a margin of 5,
            // a line's ascent may reach at most 35. Lines that do not fit are dropped, which
            // truncates the text.
            if ((pen.y + layout.getAscent()) > ((isVertical() ? bounds.getWidth() : bounds.getHeight()) - leftSpace)) {
                break; /* break, if the layout doesn't fit anymore */
            }
            lines.add(layout);
            pen.y += layout.getAscent();
            float dx = layout.isLeftToRight() ? leftSpace : wrappingSize - layout.getAdvance();
            pen.y += layout.getDescent() + layout.getLeading();
        }
        // The result is never larger than the bounds width.
        double labelWidth = Math.min(bounds.getWidth(), maxLineWidth);

        /* Create the outline shapes of the layouts */
        Point2D.Double localPos = new Point2D.Double(0, 0);
        Point2D.Float point = new Point2D.Float();
        AffineTransform lineTransform = new AffineTransform();

        // pen.y is not reset after the measuring loop, so these lines start below the measured
        // block. computeLabelPosition later moves the whole block by its bounding box origin, so
        // this offset does not reach the drawn result.
        for (TextLayout line : lines) {
            pen.y += line.getAscent();
            // Left-to-right lines are indented by leftSpace. Right-to-left lines end at
            // wrappingSize.
            float dx = line.isLeftToRight() ? leftSpace : wrappingSize - line.getAdvance();

            point.x = (float) (localPos.x + dx);
            point.y = (float) (localPos.y + pen.y);

            lineTransform.setToIdentity();
            // The label rotation is applied first and the line offset after it, so the offset runs
            // along the rotated text direction. This keeps a vertical label's lines stacked across
            // the text direction.
            lineTransform.concatenate(labelTransform);
            lineTransform.translate(point.x, point.y);
            Shape lineOutlineShape = line.getOutline(lineTransform);
            lineShapes.add(lineOutlineShape);

            pen.y += line.getDescent() + line.getLeading();
        }
    }

    /** Vertical labels stack their lines across the width of the bounds, the others across the height. */
    private boolean isVertical() {
        return labelOrientation == LabelOrientation.BOTTOM_TO_TOP || labelOrientation == LabelOrientation.TOP_TO_BOTTOM;
    }

    /**
     * Builds the union of the line outline bounds. With no shapes the box is built from the
     * infinite start values, so callers position only non-empty shape lists.
     */
    private void computeLabelBounds(Rectangle2D.Double labelBoundingBox) {
        double xmin = Double.POSITIVE_INFINITY;
        double ymin = Double.POSITIVE_INFINITY;
        double xmax = Double.NEGATIVE_INFINITY;
        double ymax = Double.NEGATIVE_INFINITY;
        for (Shape lineShape : lineShapes) {
            Rectangle2D bb = lineShape.getBounds2D();
            xmin = Math.min(xmin, bb.getX());
            ymin = Math.min(ymin, bb.getY());
            xmax = Math.max(xmax, bb.getX() + bb.getWidth());
            ymax = Math.max(ymax, bb.getY() + bb.getHeight());
        }

        labelBoundingBox.x = xmin;
        labelBoundingBox.y = ymin;
        labelBoundingBox.width = xmax - xmin;
        labelBoundingBox.height = ymax - ymin;
    }

    /**
     * Moves the line outlines so that their joint bounding box takes the selected LabelPosition
     * relative to baseBB. The first pair of letters picks the vertical placement and the second
     * pair the horizontal one.
     */
    public void computeLabelPosition(Rectangle2D baseBB) {
        double baseX = baseBB.getX();
        double baseY = baseBB.getY();

        Rectangle2D.Double labelBoundingBox = new Rectangle2D.Double();
        computeLabelBounds(labelBoundingBox);
        double labelX = labelBoundingBox.getX();
        double labelY = labelBoundingBox.getY();
        // Subtracting the label box origin makes the placement independent of where splitLines
        // left the outlines: offsets from the rotation or from the starting pen position are
        // cancelled here. Calling this again with the same bounds leaves the shapes where they
        // are.
        baseX -= labelX;
        baseY -= labelY;

        // compute label position
        double y = 0;
        double x = 0;
        switch (labelPosition) {
        case TTLL:
            y = baseY - labelBoundingBox.height;
            x = baseX - labelBoundingBox.width;
            break;
        case TTLR:
            y = baseY - labelBoundingBox.height;
            x = baseX;
            break;
        case TTRR:
            y = baseY - labelBoundingBox.height;
            x = baseX + baseBB.getWidth();
            break;
        case TTRL:
            y = baseY - labelBoundingBox.height;
            x = baseX + baseBB.getWidth() - labelBoundingBox.width;
            break;
        case TTC:
            y = baseY - labelBoundingBox.height;
            x = baseX + (baseBB.getWidth() / 2.0) - (labelBoundingBox.width / 2.0);
            break;
        case TBLL:
            y = baseY;
            x = baseX - labelBoundingBox.width;
            break;
        case TBLR:
            y = baseY;
            x = baseX;
            break;
        case TBRR:
            y = baseY;
            x = baseX + baseBB.getWidth();
            break;
        case TBRL:
            y = baseY;
            x = baseX + baseBB.getWidth() - labelBoundingBox.width;
            break;
        case TBC:
            y = baseY;
            x = baseX + (baseBB.getWidth() / 2.0) - (labelBoundingBox.width / 2.0);
            break;

        case BBLL:
            y = baseY + baseBB.getHeight();
            x = baseX - labelBoundingBox.width;
            break;
        case BBLR:
            y = baseY + baseBB.getHeight();
            x = baseX;
            break;
        case BBRR:
            y = baseY + baseBB.getHeight();
            x = baseX + baseBB.getWidth();
            break;
        case BBRL:
            y = baseY + baseBB.getHeight();
            x = baseX + baseBB.getWidth() - labelBoundingBox.width;
            break;
        case BBC:
            y = baseY + baseBB.getHeight();
            x = baseX + (baseBB.getWidth() / 2.0) - (labelBoundingBox.width / 2.0);
            break;

        case BTLL:
            y = baseY + baseBB.getHeight() - labelBoundingBox.height;
            x = baseX - labelBoundingBox.width;
            break;
        case BTLR:
            y = baseY + baseBB.getHeight() - labelBoundingBox.height;
            x = baseX;
            break;
        case BTRR:
            y = baseY + baseBB.getHeight() - labelBoundingBox.height;
            x = baseX + baseBB.getWidth();
            break;
        case BTRL:
            y = baseY + baseBB.getHeight() - labelBoundingBox.height;
            x = baseX + baseBB.getWidth() - labelBoundingBox.width;
            break;
        case BTC:
            y = baseY + baseBB.getHeight() - labelBoundingBox.height;
            x = baseX + (baseBB.getWidth() / 2.0) - (labelBoundingBox.width / 2.0);
            break;

        case CLL:
            y = baseY + baseBB.getHeight() / 2.0 - labelBoundingBox.height / 2.0;
            x = baseX - labelBoundingBox.width;
            break;
        case CLR:
            y = baseY + baseBB.getHeight() / 2.0 - labelBoundingBox.height / 2.0;
            x = baseX;
            break;
        case CRR:
            y = baseY + baseBB.getHeight() / 2.0 - labelBoundingBox.height / 2.0;
            x = baseX + baseBB.getWidth();
            break;
        case CRL:
            y = baseY + baseBB.getHeight() / 2.0 - labelBoundingBox.height / 2.0;
            x = baseX + baseBB.getWidth() - labelBoundingBox.width;
            break;
        // Example: base at (100, 50) with size 80 x 40, and label box at (0, -12) with size 60 x
        // 15. Then baseX = 100 and baseY = 62, so x = 100 + 40 - 30 = 110 and y = 62 + 20 - 7.5 =
        // 74.5. The label box spans y 62.5 to 77.5, centered on the base center at 70.
        case CC:
            y = baseY + baseBB.getHeight() / 2.0 - labelBoundingBox.height / 2.0;
            x = baseX + baseBB.getWidth() / 2.0 - labelBoundingBox.width / 2.0;
            break;
        }

        Point2D.Double labelPosition = new Point2D.Double();
        labelPosition.x = x;
        labelPosition.y = y;

        // move the line outlines to the computed label position
        AffineTransform transform = new AffineTransform();
        List<Shape> newLineShapes = new ArrayList<Shape>();
        for (int i = 0; i < lineShapes.size(); i++) {
            Shape lineShape = lineShapes.get(i);
            transform.setToIdentity();
            transform.translate(labelPosition.x, labelPosition.y);
            Shape newLineShape = transform.createTransformedShape(lineShape);
            newLineShapes.add(newLineShape);
        }
        lineShapes = newLineShapes;
    }
}
