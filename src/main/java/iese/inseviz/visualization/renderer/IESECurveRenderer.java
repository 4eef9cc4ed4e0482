package iese.inseviz.visualization.renderer;

import iese.inseviz.visualization.geometry.IESEBSplineCurveGeometry;
import iese.inseviz.visualization.renderer.util.IESEEdgeArrow;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * This class represents a B-Spline curve. It can be used as edge-renderer in a
 * graph.
 */
public class IESECurveRenderer extends IESEDefaultRenderer {
	/** SplineCurveGeometry */
	private IESEBSplineCurveGeometry curve = null;
	/** width of the edge */
	private double edgeWidth = 1.0;
	/** width of the control polygon */
	private double controlPolygonWidth = 1.0;
	/**
	 * factors for calculation of arrow (width,height) depending on (non-zero!)
	 * edge-width
	 */
	private double[] arrowScaleFactors = { 4.0, 3.0 };
	/** shortening of the edge will be done because of the arrow */
	private double arrowEdgeShortening = 0.75;
	/** this renderer draws the control polygon */
	private IESERenderer controlPolygonRenderer = null;
	/** this renderer draws the arrow on the curve target */
	private IESERenderer targetArrowRenderer = null;

	// configuration-flags
	/** should the curve be rendered or not */
	private boolean renderCurve = true;
	/** should the control-polygon be rendered or not */
	private boolean renderControlPolygon = false;
	/** should the target arrow be rendered or not */
	private boolean renderTargetArrow = false;

	/**
	 * @param id
	 *            Data of the edge
	 * @param curve
	 *            SplineCurveGeometry of this curve
	 */
	public IESECurveRenderer(Object id, IESEBSplineCurveGeometry curve) {
		super(id, null);
		this.curve = curve;
		// delete render types from renderer
		clearRenderTypes();
		addRenderType(RenderType.FILLED, Color.blue);
		addRenderType(RenderType.HIGHLIGHT_FILLED, Color.orange);
		update();
		if (renderControlPolygon)
			computeControlPolygonRenderer();
		if (renderTargetArrow)
			computeTargetArrowRenderer();
	}

	/**
	 * Updates the edge. Recomputes the spline and sub-renderers (control
	 * polygon, targetarrow)
	 */
	public void update() {
		// The edge is shortened by arrowEdgeShortening times the arrow width. With the defaults
		// that is 0.75 * 4.0 * 1.0 = 3.0. The shortening applies even when no arrow is rendered.
		curve.setShortenEdgeWeight(arrowEdgeShortening * arrowScaleFactors[0] * edgeWidth);
		// With degree 1 or less there is no spline. The control polygon becomes the pick shape,
		// and its renderer is always built because render() draws it in that case.
		if (curve.getDegree() <= 1) {
			computeControlPolygonRenderer();
			// Determine the edge curve using the control polygon, because
			// there is
			// no valid curve engine (to little inputs for spline computation).
			computePickshape(curve.getCtrlPolygon());
			// Compute target arrow
			computeTargetArrowRenderer();
		} else {
			// Compute spline edge.
			curve.computeCurve();

			// Compute shape-pick region
			computePickshape(curve.getCurve());

			// Compute target arrow
			computeTargetArrowRenderer();

			if (renderControlPolygon)
				computeControlPolygonRenderer();
		}
	}

	/**
	 * @param shape
	 *            This Shape is used to calculate the pick shape
	 */
	private void computePickshape(Shape shape) {
		// Compute pick shape and position it at its bounding box
		BasicStroke curveStroke = new BasicStroke((float) edgeWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
		Shape curveShape = curveStroke.createStrokedShape(shape);
		setPickShape(curveShape);
		// The position is set to the stroked shape's corner; render() uses the offset from this
		// corner to follow later moves.
		setPosition(getBoundingBox().getX(), getBoundingBox().getY());
	}

	/**
	 * Creates the control-polygon renderer
	 */
	private void computeControlPolygonRenderer() {
		Shape shape = curve.getCtrlPolygon();
		BasicStroke curveStroke = new BasicStroke((float) controlPolygonWidth, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_ROUND);
		shape = curveStroke.createStrokedShape(shape);

		// The renderer is reused on later calls. Only its shape changes, so the colors set at
		// creation stay.
		if (controlPolygonRenderer == null) {
			controlPolygonRenderer = new IESEShapeRenderer(this, shape);
			controlPolygonRenderer.clearRenderTypes();
			controlPolygonRenderer.addRenderType(RenderType.FILLED, Color.cyan);
			controlPolygonRenderer.addRenderType(RenderType.HIGHLIGHT_FILLED, Color.orange);
		} else {
			controlPolygonRenderer.setPickShape(shape);
		}
		controlPolygonRenderer.setPosition(controlPolygonRenderer.getBoundingBox().getX(),
				controlPolygonRenderer.getBoundingBox().getY());
	}

	/**
	 * Computes position and orientation of target arrow
	 */
	private void computeTargetArrowRenderer() {
		// Compute the edge arrow position and rotation
		Point2D.Double[] ctrlPoint = curve.getControlPoints();
		// At least two control points are needed; the arrow follows the direction of the last
		// segment.
		int lastCtrlPointIndex = ctrlPoint.length - 1;
		Point2D.Double from = ctrlPoint[lastCtrlPointIndex - 1];
		Point2D.Double to = ctrlPoint[lastCtrlPointIndex];

		AffineTransform transform = new AffineTransform();
		double angleRad = IESEEdgeArrow.computeAngle(from, to);
		transform.setToIdentity();
		// The arrow is rotated about its origin first, then moved to the last control point.
		transform.rotate(-angleRad);
		Shape arrowShape = IESEEdgeArrow.createArrowShapePflug(arrowScaleFactors[0] * edgeWidth,
				arrowScaleFactors[1] * edgeWidth, 0.75);
		arrowShape = transform.createTransformedShape(arrowShape);
		transform.setToIdentity();
		transform.translate(to.x, to.y);
		arrowShape = transform.createTransformedShape(arrowShape);

		// Create renderer for arrow shape
		if (targetArrowRenderer == null) {
			targetArrowRenderer = new IESEShapeRenderer(this, arrowShape);
			targetArrowRenderer.clearRenderTypes();
			// Arrow colors are copied from this renderer only when it is first built; later calls
			// only replace its shape.
			targetArrowRenderer.addRenderType(RenderType.FILLED, getColor(RenderType.FILLED));
			targetArrowRenderer.addRenderType(RenderType.HIGHLIGHT_FILLED, getColor(RenderType.HIGHLIGHT_FILLED));

		} else {
			targetArrowRenderer.setPickShape(arrowShape);
		}
		targetArrowRenderer.setPosition(targetArrowRenderer.getBoundingBox().getX(),
				targetArrowRenderer.getBoundingBox().getY());
	}

	/**
	 * Overwrites method from superclass. Renders this edge or its sub-renderers
	 * (control point, target arrow) if they exist.
	 * 
	 * @param g
	 *            Renderer graphics
	 */
	@Override
	public void render(Graphics2D g) {
		// render the spline, handle highlighted, ... of IESEDefaultRenderer
		if (isRenderCurve() && curve.getDegree() > 1) {
			// With degree 1 or less the spline itself is not drawn; the control polygon below
			// stands in for it.
			super.render(g);
		}

		AffineTransform viewTransform = g.getTransform();
		// Handle translation of this renderer.
		Rectangle2D bb = getBoundingBox();
		// Sub-renderer shapes keep their computed coordinates, so the offset between this
		// renderer's position and its bounding box shifts them along with any move.
		double tx = getPositionX() - bb.getX();
		double ty = getPositionY() - bb.getY();
		g.translate(tx, ty);
		// render control-polygon
		if (renderControlPolygon || curve.getDegree() <= 1) {
			if (controlPolygonRenderer == null) {
				computeControlPolygonRenderer();
			}
			controlPolygonRenderer.render(g);
		}
		// render edge-arrow at target location
		if (renderTargetArrow) {
			if (targetArrowRenderer == null) {
				computeTargetArrowRenderer();
			}
			// Arrow highlight is synced with this renderer on every render.
			targetArrowRenderer.setHighlighted(isHighlighted());
			targetArrowRenderer.render(g);
		}
		// Restores the caller's transform so the shift does not carry over to later renderers.
		g.setTransform(viewTransform);
	}

	/** @return width of edge */
	public double getEdgeWidth() {
		return edgeWidth;
	}

	/**
	 * Sets width of edge.
	 * 
	 * @param edgeWidth
	 */
	public void setEdgeWidth(double edgeWidth) {
		this.edgeWidth = edgeWidth;
		// Edge width drives the pick stroke, the arrow size and the shortening, so everything is
		// recomputed.
		update();
	}

	/** @return if true render control-polygon else do not */
	public boolean isRenderControlPolygon() {
		return renderControlPolygon;
	}

	/**
	 * Set to true if control-polygon should be rendered else set to false.
	 * 
	 * @param renderControlPolygon
	 */
	public void setRenderControlPolygon(boolean renderControlPolygon) {
		this.renderControlPolygon = renderControlPolygon;
		// Rebuilt even when rendering is switched off.
		computeControlPolygonRenderer();
	}

	/**
	 * @return if true edge of spline should be rendered else not.
	 */
	public boolean isRenderCurve() {
		return renderCurve;
	}

	/**
	 * Set to true if edge of spline should be rendered.
	 * 
	 * @param renderCurve
	 */
	public void setRenderCurve(boolean renderCurve) {
		this.renderCurve = renderCurve;
	}

	/**
	 * Get information if target edge-arrow should be rendered.
	 * 
	 * @return true if edge-arrow should be rendered.
	 */
	public boolean isRenderTargetArrow() {
		return renderTargetArrow;
	}

	/**
	 * Set to true if an edge-arrow should be rendered, otherwise set to false
	 * 
	 * @param renderTargetArrow
	 */
	public void setRenderTargetArrow(boolean renderTargetArrow) {
		// Nothing is rebuilt here; render() builds the arrow on first use if it is missing.
		this.renderTargetArrow = renderTargetArrow;
	}

	/** @return the width of the control-polygon (geometric entity is used) */
	public double getControlPolygonWidth() {
		return controlPolygonWidth;
	}

	/**
	 * Set the width of the stripe used to pick and render the control polygon.
	 * Geometric shape is used to draw the control polygon.
	 * 
	 * @param controlPolygonWidth
	 */
	public void setControlPolygonWidth(double controlPolygonWidth) {
		this.controlPolygonWidth = controlPolygonWidth;
		computeControlPolygonRenderer();
	}

	public IESERenderer getControlPolygonRenderer() {
		return controlPolygonRenderer;
	}

	public IESERenderer getTargetArrowRenderer() {
		return targetArrowRenderer;
	}

	/**
	 * @return get the SplineCurveGeometry which is used for this curve.
	 */
	public IESEBSplineCurveGeometry getCurve() {
		return curve;
	}

	/**
	 * Sets the SplineCurveGeometry for the spline.
	 * 
	 * @param curve
	 *            SplineCurveGeometry
	 */
	public void setCurveGeom(IESEBSplineCurveGeometry curve) {
		this.curve = curve;
		// The new geometry needs at least two control points, because update() builds the arrow
		// from its last segment.
		update();
	}

	/**
	 * @return array of scale factors (width,height) for the arrow calculations
	 *         [width,height]
	 */
	public double[] getArrowScaleFactors() {
		// Returns the live array; changing its entries does not trigger update().
		return arrowScaleFactors;
	}

	/**
	 * Set scale factors for the arrow relative to the edge-width.
	 * 
	 * @param arrowScaleFactors
	 *            [width,height] (both should greater zero!)
	 */
	public void setArrowScaleFactors(double[] arrowScaleFactors) {
		this.arrowScaleFactors = arrowScaleFactors;
		update();
	}

	/**
	 * Get by how much the edge-width is shortened because of the arrow.
	 * 
	 * @return arrow-shortening factor.
	 */
	public double getArrowEdgeShortening() {
		return arrowEdgeShortening;
	}

	/**
	 * Sets the shortening of the edge caused by the arrow shape (depends on the
	 * width of the edge).
	 * 
	 * @param arrowEdgeShortening
	 *            shortening factor
	 */
	public void setArrowEdgeShortening(double arrowEdgeShortening) {
		this.arrowEdgeShortening = arrowEdgeShortening;
		update();
	}
}
