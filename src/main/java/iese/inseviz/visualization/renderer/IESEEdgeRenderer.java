package iese.inseviz.visualization.renderer;

import iese.inseviz.graph.layout.IESEEdgePortSide;
import iese.inseviz.util.boundproperty.IESEBoundProperties;
import iese.inseviz.visualization.renderer.edgerouting.IESEEdgeRouter;
import iese.inseviz.visualization.renderer.edgerouting.IESEManhattanEdgeRouter;
import iese.inseviz.visualization.renderer.util.IESEEdgeArrow;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Renderer for edges.
 */
public class IESEEdgeRenderer extends IESEDefaultRenderer implements PropertyChangeListener {
    /**
     * Must not be null: initialize() registers this edge as a listener on it, so a null source or
     * target fails during construction.
     */
    private IESERenderer source = null;
    private IESERenderer target = null;
    private IESEEdgePortSide sourcePortSide = IESEEdgePortSide.SOUTH;
    private IESEEdgePortSide targetPortSide = IESEEdgePortSide.NORTH;
    /**
     * Weights are fractions of the renderer's bounding box width ([0]) and height ([1]), measured
     * from its position. The default {0.5, 1.0} is bottom centre, matching SOUTH.
     */
    private double[] sourcePortWeights = { 0.5d, 1.0d };
    /**
     * The default {0.5, 0.0} is top centre, matching NORTH. Each instance gets its own arrays, so
     * the two-argument setters never write into another edge's weights.
     */
    private double[] targetPortWeights = { 0.5d, 0.0d };
    /**
     * Reused and overwritten in place by updatePortPositions(). A point returned by a getter
     * changes on the next getter call.
     */
    private Point2D.Double sourcePortPosition = new Point2D.Double();
    private Point2D.Double targetPortPosition = new Point2D.Double();

    private Shape arrowShape = IESEEdgeArrow.createArrowShapePflug(30.0, 18.0, 0.75);
    private Shape finalArrowShape = null;
    private double edgeWidth = 10;

    private boolean directed = true;
    private boolean reverted = false;

    private IESEEdgeRouter edgeRouter = null;

    // a variable for edge routers:
    // how much the edge is shortened relative to the arrow shape length
    private double arrowShapeEdgeReductionFactor = 1.0d;
    private double arrowEdgeWidthScale = 1.9d;
    // a variable for edge routers:
    // distance used when placing split edges side by side
    private double splitDistance = 10;

    /**
     * This variable indicates that this edge renderer possibly needs updating (edge routing etc).
     */
    private boolean needsUpdate = true;

    // cached arrow colors, so that no color lookup is needed on each render step
    private Color arrowColor = Color.blue;
    private Color arrowColorHL = Color.orange;

    /**
     * Constructor of IESEEdgeRenderer with given Renderers as source and target.
     * 
     * @param source
     *            source Renderer
     * @param target
     *            target Renderer
     */
    public IESEEdgeRenderer(IESERenderer source, IESERenderer target) {
        super();
        this.source = source;
        this.target = target;

        initialize();
    }

    /**
     * Constructor of IESEEdgeRenderer with given Renderers as source and target
     * and a data object.
     * 
     * @param data
     *            data object
     * @param source
     *            source Renderer
     * @param target
     *            target Renderer
     */
    public IESEEdgeRenderer(Object data, IESERenderer source,
            IESERenderer target) {
        super(data, new GeneralPath());
        this.source = source;
        this.target = target;

        initialize();
    }

    /* Initialization */
    /**
     * Configures some initial values of the renderer.
     */
    protected void initialize() {
        setDraggable(false);

        // edge rendering
        clearRenderTypes();
        addRenderType(IESERenderer.RenderType.FILLED, new Color(75, 75, 165));
        addRenderType(IESERenderer.RenderType.HIGHLIGHT_OUTLINE, Color.red);
        addRenderType(IESERenderer.RenderType.HIGHLIGHT_FILLED, Color.orange);
        addRenderType(IESERenderer.RenderType.PICKED_OUTLINE, Color.red.darker());
        addRenderType(IESERenderer.RenderType.PICKED_FILLED, Color.orange);

        // String concatenation turns a null data object into the text "null" instead of throwing.
        setTooltipText(getData() + "");

        // Created before the listeners are registered, so the first propertyChange() always finds
        // a router.
        edgeRouter = new IESEManhattanEdgeRouter(this);

        source.addPropertyChangeListener(this);
        target.addPropertyChangeListener(this);

        // Copied from the render-type table, so this must run after the addRenderType calls above.
        // Later changes to those render types do not reach the arrow unless
        // setArrowColor/setArrowColorHL is called.
        arrowColor = getColor(IESERenderer.RenderType.FILLED);
        arrowColorHL = getColor(IESERenderer.RenderType.HIGHLIGHT_FILLED);
        // Forces routing on the first render() call.
        needsUpdate = true;
    }

    /* Getter/Setter */
    /**
     * Getter for the source renderer.
     * 
     * @return source renderer
     */
    public IESERenderer getSource() {
        return source;
    }

    /**
     * Getter for the target renderer.
     * 
     * @return target renderer
     */
    public IESERenderer getTarget() {
        return target;
    }

    /**
     * Getter for the edge width.
     * 
     * @return edge width
     */
    public double getEdgeWidth() {
        return edgeWidth;
    }

    /**
     * Setter for the edge width.
     * 
     * @param edgeWidth
     *            edge width
     */
    public void setEdgeWidth(double edgeWidth) {
        this.edgeWidth = edgeWidth;
        needsUpdate = true;
    }

    /**
     * Getter for the source port side.
     * 
     * @return source port side
     */
    public IESEEdgePortSide getSourcePortSide() {
        return sourcePortSide;
    }

    /**
     * Setter for the source port side.
     * 
     * @param sourcePortSide
     *            new source port side
     */
    public void setSourcePortSide(IESEEdgePortSide sourcePortSide) {
        this.sourcePortSide = sourcePortSide;
        needsUpdate = true;
    }

    /**
     * Getter for the target port side.
     * 
     * @return target port side
     */
    public IESEEdgePortSide getTargetPortSide() {
        return targetPortSide;
    }

    /**
     * Setter for the target port side.
     * 
     * @param targetPortSide
     *            new target port side
     */
    public void setTargetPortSide(IESEEdgePortSide targetPortSide) {
        this.targetPortSide = targetPortSide;
        needsUpdate = true;
    }

    /**
     * Getter for the source port weights.
     * 
     * @return horizontal and vertical source port weight
     */
    public double[] getSourcePortWeights() {
        return sourcePortWeights;
    }

    /**
     * Setter for the source port weights.
     * 
     * @param sourcePortWeights
     *            horizontal ([0]) and vertical ([1]) source port weight
     */
    public void setSourcePortWeights(double[] sourcePortWeights) {
        // Stored by reference, not copied. The two-argument setter later writes into this same
        // caller-supplied array. Changing the array from outside moves the ports without setting
        // needsUpdate.
        this.sourcePortWeights = sourcePortWeights;
        needsUpdate = true;
    }

    /**
     * Setter for the source port weights.
     * 
     * @param horizontal
     *            horizontal source port weight
     * @param vertical
     *            vertical source port weight
     */
    public void setSourcePortWeights(double horizontal, double vertical) {
        // Writes in place, so the current array needs at least two entries.
        sourcePortWeights[0] = horizontal;
        sourcePortWeights[1] = vertical;
        needsUpdate = true;
    }

    /**
     * Getter for the target port weights.
     * 
     * @return horizontal and vertical target port weight
     */
    public double[] getTargetPortWeights() {
        return targetPortWeights;
    }

    /**
     * Setter for the target port weights.
     * 
     * @param targetPortWeights
     *            horizontal ([0]) and vertical ([1]) target port weight
     */
    public void setTargetPortWeights(double[] targetPortWeights) {
        this.targetPortWeights = targetPortWeights;
        needsUpdate = true;
    }

    /**
     * Setter for the target port weights.
     * 
     * @param horizontal
     *            horizontal target port weight
     * @param vertical
     *            vertical target port weight
     */
    public void setTargetPortWeights(double horizontal, double vertical) {
        targetPortWeights[0] = horizontal;
        targetPortWeights[1] = vertical;
        needsUpdate = true;
    }

    /**
     * Getter for the source port position.
     * 
     * @return source port position
     */
    public Point2D.Double getSourcePortPosition() {
        // Recomputed on every call from the current positions and bounding boxes of source and
        // target.
        updatePortPositions();
        return sourcePortPosition;
    }

    /**
     * Getter for the target port position.
     * 
     * @return target port position
     */
    public Point2D.Double getTargetPortPosition() {
        updatePortPositions();
        return targetPortPosition;
    }

    /**
     * Setter for the attribute if the edge renderer should be directed or not
     * 
     * @param directed
     *            whether the edge is directed
     */
    public void setDirected(boolean directed) {
        this.directed = directed;
        needsUpdate = true;
    }

    /**
     * Getter for the attribute if the edge renderer should be directed
     * 
     * @return attribute directed
     */
    public boolean isDirected() {
        return directed;
    }

    public boolean isReverted() {
        return reverted;
    }

    public void setReverted(boolean reverted) {
        this.reverted = reverted;
        needsUpdate = true;
    }

    /**
     * Updates the port positions with respect to the port weights.
     */
    private void updatePortPositions() {
        // Example: source at (100, 40) with a 60 x 20 box and weights {0.5, 1.0} gives port (130,
        // 60).
        sourcePortPosition.x = source.getPositionX() + sourcePortWeights[0]
                * source.getBoundingBox().getWidth();
        sourcePortPosition.y = source.getPositionY() + sourcePortWeights[1]
                * source.getBoundingBox().getHeight();
        targetPortPosition.x = target.getPositionX() + targetPortWeights[0]
                * target.getBoundingBox().getWidth();
        targetPortPosition.y = target.getPositionY() + targetPortWeights[1]
                * target.getBoundingBox().getHeight();
    }

    public boolean isNeedsUpdate() {
        return needsUpdate;
    }

    public void setNeedsUpdate(boolean needsUpdate) {
        this.needsUpdate = needsUpdate;
    }

    public double getArrowShapeEdgeReductionFactor() {
        return arrowShapeEdgeReductionFactor;
    }

    public void setArrowShapeEdgeReductionFactor(double arrowShapeEdgeReductionFactor) {
        this.arrowShapeEdgeReductionFactor = arrowShapeEdgeReductionFactor;
    }

    public double getArrowEdgeWidthScale() {
        return arrowEdgeWidthScale;
    }

    public void setArrowEdgeWidthScale(double arrowEdgeWidthScale) {
        this.arrowEdgeWidthScale = arrowEdgeWidthScale;
    }

    /**
     * @return the arrowColor
     */
    public Color getArrowColor() {
        return arrowColor;
    }

    /**
     * @param arrowColor
     *            the arrowColor to set
     */
    public void setArrowColor(Color arrowColor) {
        this.arrowColor = arrowColor;
    }

    /**
     * @return the arrowColorHL
     */
    public Color getArrowColorHL() {
        return arrowColorHL;
    }

    /**
     * @param arrowColorHL
     *            the arrowColorHL to set
     */
    public void setArrowColorHL(Color arrowColorHL) {
        this.arrowColorHL = arrowColorHL;
    }

    /**
     * Getter for the edge router
     * 
     * @return the IESEEdgeRouter object already used
     */
    public IESEEdgeRouter getEdgeRouter() {
        return edgeRouter;
    }

    /**
     * Setter for the edge router
     * 
     * @param edgeRouter
     *            The used edge router for this edge renderer
     */
    public void setEdgeRouter(IESEEdgeRouter edgeRouter) {
        this.edgeRouter = edgeRouter;
        needsUpdate = true;
    }

    /**
     * Getter for the class attribute arrowShape
     * 
     * @return the original generated arrow shape. Does not consider any scaling or translation
     */
    public Shape getArrowShape() {
        return arrowShape;
    }

    /**
     * Setter for the class attribute arrowShape
     * 
     * @param arrowShape
     *            to be the actual arrow shape
     */
    public void setArrowShape(Shape arrowShape) {
        this.arrowShape = arrowShape;
    }

    /**
     * Getter for the final arrow shape.
     * 
     * @return the arrow shape that is drawn for this edge
     */
    public Shape getFinalArrowShape() {
        return finalArrowShape;
    }

    public void setFinalArrowShape(Shape finalArrowShape) {
        this.finalArrowShape = finalArrowShape;
    }

    public double getSplitDistance() {
        return splitDistance;
    }

    public void setSplitDistance(double splitDistance) {
        this.splitDistance = splitDistance;
    }

    /* Property listeners */
    /**
     * Reacts on property changes on attached renderers.
     * 
     * @param e
     *            PropertyChangeEvent
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Ignores events from any renderer other than this edge's own two ends.
        if (e.getSource() != source && e.getSource() != target) {
            return;
        }
        if (IESEBoundProperties.equals(e,
                IESEBoundProperties.PROPERTY_CHANGE_TRANSLATION)) {
            // Translation reroutes at once instead of only setting needsUpdate. Other property
            // changes of source or target are ignored here.
            edgeRouter.routeEdge();
        }
    }

    /**
     * Draws itself on graphics.
     * <p>
     * This override also renders the edges arrow
     * 
     * @param g
     *            graphics object
     */
    @Override
    public void render(Graphics2D g) {
        // The edge body is drawn before any pending routing below. After a change, the body drawn
        // in this call uses the shape as it stood before routing, while the arrow uses the newly
        // routed shape.
        super.render(g);
        if (isNeedsUpdate()) {
            edgeRouter.routeEdge();
            setNeedsUpdate(false);
        }
        // Undirected edges are still routed above; only the arrow is skipped.
        if (!isDirected()) {
            return;
        }
        // Stays null until something calls setFinalArrowShape; until then no arrow is drawn.
        if (getFinalArrowShape() != null) {
            g.setColor(arrowColor);
            // The highlight colour applies only when the edge is both highlightable and
            // highlighted.
            if (isHighlightable() && isHighlighted()) {
                g.setColor(arrowColorHL);
            }
            g.fill(getFinalArrowShape());
        } else {
            return;
        }
    }
}
