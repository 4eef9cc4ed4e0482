package iese.inseviz.visualization.renderer;

import iese.inseviz.attribute.IESEPredefinedAttributes;
import iese.inseviz.visualization.renderer.stroke.IESEBasicStroke;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A group renderer contains only other renderers as its members.
 * It automatically computes a bounding box from all its members. Use it
 * to handle groups of other renderers.
 */
public class IESEGroupRenderer extends IESEDefaultRenderer {
    /**
     * getGroupMembers() returns this list itself. Editing it directly skips both the group-member
     * attribute and the bounding box recomputation.
     */
    private List<IESERenderer> groupMembers = new ArrayList<IESERenderer>();

    private boolean autoComputeBoundingBox = true;
    private double increaseHorizontal = 0;
    private double increaseVertical = 0;

    /**
     * Constructor of IESEGroupRenderer.
     * 
     * @param data
     *            data object
     */
    public IESEGroupRenderer(Object data) {
        super(data, new Rectangle2D.Double(0, 0, 0, 0));

        clearRenderTypes();
        addRenderType(IESERenderer.RenderType.FILLED, new Color(30, 30, 30, 50));

        addRenderType(IESERenderer.RenderType.BOUNDS, new Color(30, 30, 30, 150));

        addRenderType(IESERenderer.RenderType.HIGHLIGHT_FILLED, new Color(60, 30, 30, 50));
        addRenderType(IESERenderer.RenderType.HIGHLIGHT_BOUNDS, new Color(255, 30, 30, 150));
        assignStroke(IESERenderer.RenderType.BOUNDS, new IESEBasicStroke(2.0f));
        assignStroke(IESERenderer.RenderType.HIGHLIGHT_BOUNDS, new IESEBasicStroke(2.0f));

        // 1 x 1 placeholder pick shape until computeBoundingBox() replaces it.
        setPickShape(new Rectangle2D.Double(0, 0, 1, 1));
    }

    /* Renderer interaction */
    /**
     * Adds a new renderer to the group.
     * 
     * @param member
     *            new renderer to be added
     */
    public void addMember(IESERenderer member) {
        // Duplicates are ignored, using List.contains, which compares with equals().
        if (groupMembers.contains(member)) {
            return;
        }
        groupMembers.add(member);
        // The attribute value is this group, so a member can find its group.
        member.setAttribute(IESEPredefinedAttributes.RENDERER_IS_GROUP_MEMBER, this);
        if (autoComputeBoundingBox) {
            computeBoundingBox();
        }
    }

    /**
     * Removes a renderer from the group.
     * 
     * @param member
     *            old renderer to be removed
     */
    public void removeMember(IESERenderer member) {
        // The attribute is removed even when the renderer was not in this list.
        groupMembers.remove(member);
        member.removeAttribute(IESEPredefinedAttributes.RENDERER_IS_GROUP_MEMBER);
        if (autoComputeBoundingBox) {
            computeBoundingBox();
        }
    }

    /**
     * Removes all member renderers from the group.
     */
    public void removeAllMembers() {
        // need to remove the IS_GROUP_MEMBER attribute from all members...
        for (IESERenderer member : groupMembers) {
            member.removeAttribute(IESEPredefinedAttributes.RENDERER_IS_GROUP_MEMBER);
        }
        groupMembers.clear();
        // ...and reset the pick shape to a rect
        setPickShape(new Rectangle2D.Double(0, 0, 1, 1));
    }

    /**
     * Returns the list of member renderers.
     * 
     * @return list of member renderers
     */
    public List<IESERenderer> getGroupMembers() {
        return groupMembers;
    }

    /**
     * Getter for the auto compute bounding box attribute.
     * 
     * @return auto compute bounding box attribute
     */
    public boolean isAutoComputeBoundingBox() {
        return autoComputeBoundingBox;
    }

    /**
     * Setter for the auto compute bounding box attribute.
     * 
     * @param autoComputeBoundingBox
     *            new auto compute bounding box attribute
     */
    public void setAutoComputeBoundingBox(boolean autoComputeBoundingBox) {
        this.autoComputeBoundingBox = autoComputeBoundingBox;
    }

    /**
     * Getter for the horizontal bounding box increase.
     * 
     * @return horizontal bounding box increase
     */
    public double getIncreaseHorizontal() {
        return increaseHorizontal;
    }

    /**
     * Setter for the horizontal bounding box increase.
     * 
     * @param increaseHorizontal
     *            horizontal bounding box increase
     */
    public void setIncreaseHorizontal(double increaseHorizontal) {
        this.increaseHorizontal = increaseHorizontal;
    }

    /**
     * Getter for the vertical bounding box increase.
     * 
     * @return vertical bounding box increase
     */
    public double getIncreaseVertical() {
        return increaseVertical;
    }

    /**
     * Setter for the vertical bounding box increase.
     * 
     * @param increaseVertical
     *            vertical bounding box increase
     */
    public void setIncreaseVertical(double increaseVertical) {
        this.increaseVertical = increaseVertical;
    }

    /**
     * Setter for the horizontal and vertical bounding box increase.
     * 
     * @param increaseHorizontal
     *            horizontal bounding box increase
     * @param increaseVertical
     *            vertical bounding box increase
     */
    public void setIncrease(double increaseHorizontal, double increaseVertical) {
        this.increaseHorizontal = increaseHorizontal;
        this.increaseVertical = increaseVertical;
    }

    /* Transformation */
    /**
     * (Re-)Sets the position of this renderer to a new point (x,y).
     * <p>
     * This override also changes the member renderer's positions.
     * 
     * @param x
     *            new x position
     * @param y
     *            new y position
     */
    @Override
    public void setPosition(double x, double y) {
        // Converted to a delta so that translate() moves the members along with the group.
        double actX = getPositionX();
        double actY = getPositionY();
        double tx = x - actX;
        double ty = y - actY;
        translate(tx, ty);
    }

    /**
     * Translates the renderer by (tx,ty)
     * <p>
     * This override also changes the member renderer's positions.
     * 
     * @param tx
     *            x translation
     * @param ty
     *            y translation
     */
    @Override
    public void translate(double tx, double ty) {
        // Members are moved by the same delta, so the group box stays around them without
        // recomputing.
        super.translate(tx, ty);

        for (IESERenderer renderer : groupMembers) {
            renderer.translate(tx, ty);
        }
    }

    /* Additional methods */
    /**
     * Computes a bounding box for the member renderers and sets the groups
     * bounding box to its coordinates.
     */
    public void computeBoundingBox() {
        if (groupMembers.isEmpty()) {
            setPickShape(new Rectangle2D.Double(0, 0, 1, 1));
            return;
        }
        Rectangle2D.Double boundingBox = new Rectangle2D.Double();
        double xmin = Double.POSITIVE_INFINITY;
        double ymin = Double.POSITIVE_INFINITY;
        double xmax = Double.NEGATIVE_INFINITY;
        double ymax = Double.NEGATIVE_INFINITY;
        Rectangle2D bb;
        // The box is built from member positions plus bounding box width/height. With no members,
        // the 1 x 1 placeholder pick shape is set instead.
        for (IESERenderer renderer : groupMembers) {
            bb = renderer.getBoundingBox();
            xmin = Math.min(xmin, renderer.getPositionX());
            ymin = Math.min(ymin, renderer.getPositionY());
            xmax = Math.max(xmax, renderer.getPositionX() + bb.getWidth());
            ymax = Math.max(ymax, renderer.getPositionY() + bb.getHeight());
        }

        boundingBox.x = xmin;
        boundingBox.y = ymin;
        boundingBox.width = xmax - xmin;
        boundingBox.height = ymax - ymin;

        // The increase is split evenly on both sides. Example: members spanning x 10..110 with
        // increaseHorizontal 20 give x = 0 and width 120.
        boundingBox.x -= increaseHorizontal / 2.0;
        boundingBox.y -= increaseVertical / 2.0;
        boundingBox.width += increaseHorizontal;
        boundingBox.height += increaseVertical;

        setPickShape(boundingBox);

        // Calls super, not this.setPosition. The override would translate every member by the
        // difference and move them away from the box just computed.
        super.setPosition(boundingBox.x, boundingBox.y);

        // update label bounding boxes
        for (IESELabel label : getLabels()) {
            // Label positions depend on the box just changed.
            label.setNeedsUpdate(true);
        }
    }

    /**
     * Renders all attached labels.
     * 
     * @param g
     *            Graphics2D
     */
    @Override
    protected void renderLabels(Graphics2D g) {
        for (IESELabel label : getLabels()) {
            try {
                // Only Error is caught, so one failing label does not stop the rest. Exceptions
                // still propagate.
                label.renderText(this, g);
            } catch (Error exc) {
                System.err.println("Java internal error: render group label " + label.getText());
                System.err.flush();
                exc.printStackTrace();
            }
        }
    }
}
