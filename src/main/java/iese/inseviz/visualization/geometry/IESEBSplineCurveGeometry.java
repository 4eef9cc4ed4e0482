package iese.inseviz.visualization.geometry;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * B-Spline curve geometry, evaluated with the de Boor algorithm.
 */
public class IESEBSplineCurveGeometry implements IESEGeometry {

	/** the B-Spline Curve shape */
	private GeneralPath edgeShape = new GeneralPath();

	/** the defining control points of the B-Spline curve */
	private Point2D.Double[] controlPoints = null;

	/** the knot vector */
	private double[] knot = null;

	/** the degree */
	private int degree = 3;

	/** x values for deBoor algorithm */
	private double[][] deBoorX = null;

	/** y values for deBoor algorithm */
	private double[][] deBoorY = null;

	/** the control polygon shape */
	private GeneralPath ctrlPolygon = new GeneralPath();

	/**
	 * allows to shorten the edge before rendering e.g. after clipping the curve
	 */
	private Double shortenEdgeWeight = null;

	/** number of curve points to evaluate */
	private int resolution = 50;

	/**
	 * Keeps the given array itself, so later edits to its points show up on the next computeCurve.
	 * It needs at least one point, because the control polygon starts at index 0.
	 */
	public IESEBSplineCurveGeometry(Point2D.Double[] controlPoints, int deg) {

		this.controlPoints = controlPoints;
		this.degree = deg;

		// init x and y arrays for deboor algorithm
		deBoorX = new double[controlPoints.length][degree + 1];
		deBoorY = new double[controlPoints.length][degree + 1];

		// Compute the knot vector (m+1,...,0)
		this.computeKnotVector();

		// compute the ctrl polygon shape
		this.computeCtrlPolygonShape();
	}

	/**
	 * Copies the list into a fresh array, but the point objects themselves are shared.
	 */
	public IESEBSplineCurveGeometry(List<Point2D.Double> controlPoints, int deg) {

		this.controlPoints = new Point2D.Double[controlPoints.size()];
		for (int i = 0; i < controlPoints.size(); i++) {

			this.controlPoints[i] = controlPoints.get(i);
		}

		this.degree = deg;

		// init x and y arrays for deboor algorithm
		deBoorX = new double[this.controlPoints.length][degree + 1];
		deBoorY = new double[this.controlPoints.length][degree + 1];

		// Compute the knot vector (m+1,...,0)
		this.computeKnotVector();

		// compute the ctrl polygon shape
		this.computeCtrlPolygonShape();
	}

	public int getDegree() {
		return degree;
	}

	public void setDegree(int degree) {
		// Takes effect on the next computeCurve. The control polygon does not depend on the
		// degree, so it is not rebuilt.
		this.degree = degree;
		// Compute the knot vector (m+1,...,0)
		this.computeKnotVector();

		// init x and y arrays for deboor algorithm
		deBoorX = new double[this.controlPoints.length][degree + 1];
		deBoorY = new double[this.controlPoints.length][degree + 1];
	}

	/**
	 * Initialize the knot vector. <br>
	 * There are n+1 control points (first=0). Using Quasi (non-uniform)
	 * uniform), i.e. multiple knots at the start and end.<br>
	 * 
	 * i.e. m+1 knots and n+1 control points.<br>
	 * => m=n+p+1 with p = degree.<br>
	 * 
	 * with degree p => order k=p+1.
	 */
	private void computeKnotVector() {
		// Builds clamped knots: p+1 zeros, then n-p evenly spaced interior knots, then p+1 ones.
		// Example: 5 points of degree 3 give n=4, m=8 and knots [0,0,0,0,0.5,1,1,1,1].
		int p = degree;
		int n = controlPoints.length - 1;
		int m = n + p + 1;

		// init array size m+1
		knot = new double[m + 1];

		// Compute the knot vector (m+1,...,0)

		// set knot(i)=0 for i=p to 0
		for (int i = 0; i <= p; i++) {
			knot[i] = 0;
		}

		// knot(i)= ((i-p)/(n-p+1)) for i=p+1 to n
		double ut = 1.0, utmax = 1.0;
		// Interior knots get 1, 2, ... in turn, and utmax ends one past the last, at n-p+1, so
		// dividing yields (i-p)/(n-p+1). With no interior knots utmax stays 1.
		for (int i = p + 1; i <= m - p - 1; i++) {
			knot[i] = ut;
			ut = ut + 1.0;
			utmax = ut;
		}

		// normalize knot vector to [0..1]
		for (int i = p + 1; i <= m - p - 1; i++) {
			knot[i] = knot[i] * (1.0 / utmax);

		}

		// knot(i)=1 for i=n+1 to m
		for (int i = m - p; i <= m; i++) {
			knot[i] = 1;
		}
	}

	/** Compute control polygon shape */
	private void computeCtrlPolygonShape() {

		ctrlPolygon.reset();
		ctrlPolygon.moveTo(controlPoints[0].x, controlPoints[0].y);

		for (int i = 1; i < controlPoints.length; i++) {
			ctrlPolygon.lineTo(controlPoints[i].x, controlPoints[i].y);
		}
	}

	/**
	 * Evaluate the basis function N(i,k) at u recursively.<br>
	 * 
	 * N(i,0)(u) = 1 iff knot(i) &lt;= u &lt; knot(i+1), 0 otherwise.<br>
	 * N(i,k)(u) = (u-knot(i))/(knot(i+k)-knot(i)) * N(i,k-1)(u)
	 * + (knot(i+k+1)-u)/(knot(i+k+1)-knot(i+1)) * N(i+1,k-1)(u)<br>
	 * 
	 * Note: at u=1 (end of curve) the test u &lt; knot(i+1) fails.
	 * 
	 * @param i
	 *            id of control point
	 * @param k
	 *            the degree of the basis function
	 * @param u
	 *            parametric value
	 * @return blending of basis function
	 * 
	 */
	private double N(int i, int k, double u) {
		double c = 0.0, d = 0.0;

		if (k == 0) {
			if ((knot[i] <= u && u < knot[i + 1])) {
				return 1.0;
			}
			return 0.0;
		}

		// else --> k!=0 recurse
		double Ni1 = N(i, k - 1, u);
		double Ni2 = N(i + 1, k - 1, u);
		double a = (u - knot[i]) / (knot[i + k] - knot[i]);
		double b = (knot[i + k + 1] - u) / (knot[i + k + 1] - knot[i + 1]);
		// Where a lower-degree term is zero, its knot span may be empty and its fraction a
		// division by zero. Multiplying only the nonzero terms keeps NaN out of the sum.
		if (Ni1 != 0.0) {
			c = a * Ni1;
		}
		if (Ni2 != 0.0) {
			d = b * Ni2;
		}
		return (c + d);
	} // end N()

	/**
	 * compute the curve shape for this edge geometry
	 */
	public void computeCurve() {
		double da, db;

		Point2D.Double pDeBoor = new Point2D.Double();

		// reset curve
		edgeShape.reset();
		// update ctrl polygon shape
		this.computeCtrlPolygonShape();
		// update knot vector
		this.computeKnotVector();

		// Emits resolution+1 points: the first control point, curve points at u=step/resolution
		// for steps 1 to resolution-1, then the end point. Example: resolution 50 runs u from 0.02
		// to 0.98. Resolution must be at least 1, or the first lineTo has no moveTo.
		for (int step = 0; step < this.resolution; step++) {

			// The clamped curve starts exactly at the first control point, so u=0 is not
			// evaluated.
			if (step == 0) {
				da = controlPoints[0].x;
				db = controlPoints[0].y;
				edgeShape.moveTo(da, db);
			} else {

				// u always stays below 1, which the span search in deBoor requires.
				double u = (double) step / this.resolution;

				deBoor(u, pDeBoor);

				da = pDeBoor.x;
				db = pDeBoor.y;

				edgeShape.lineTo(da, db);
			}
		} // end for resolution

		// connect to end final control point
		da = controlPoints[controlPoints.length - 1].x;
		db = controlPoints[controlPoints.length - 1].y;

		// Needs at least two control points, and the last two must differ, because their distance
		// l is a divisor.
		if (this.shortenEdgeWeight != null) {
			double daOld = controlPoints[controlPoints.length - 2].x;
			double dbOld = controlPoints[controlPoints.length - 2].y;
			double dirX = (da - daOld);
			double dirY = (db - dbOld);

			double l = Math.sqrt((dirX * dirX) + (dirY * dirY));

			// Moves the end point back by shortenEdgeWeight units along the last control segment.
			// Example: segment (0,0) to (10,0) with weight 2 ends at (8,0).
			da = da - shortenEdgeWeight * dirX / l;
			db = db - shortenEdgeWeight * dirY / l;

		}
		// The clamped curve ends at the last control point, but u=1 is never evaluated, so that
		// point (or its shortened form) is appended directly.
		edgeShape.lineTo(da, db);
	} // end function compute curve

	/**
	 * De Boor algorithm for evaluation of a non-uniform B-Spline curve<br>
	 * 
	 * @param u
	 *            parameter value between [0..1]
	 * @param p
	 *            output variable, will hold new point. (x and y values)
	 */
	private void deBoor(double u, Point2D.Double p) {
		// If u lies outside [0,1), no span matches and the search reads past the end of the knot
		// array.
		int r = 0;
		// linear search for the value
		// k <- max { i: t(i)<=u } -> r
		for (r = 0; r < knot.length; r++) {
			// Finds the span with knot[r] <= u < knot[r+1]; the clamped knots keep r between p and
			// n. Example: with the knots above, u=0.25 gives r=3, so points 0 to 3 are blended.
			if (knot[r] <= u && u < knot[r + 1]) {
				break;
			}

		}

		// Column 0 holds the control points, though only rows r-p to r are read.
		for (int i = 0; i < controlPoints.length; i++) {
			deBoorX[i][0] = controlPoints[i].x;
			deBoorY[i][0] = controlPoints[i].y;
		}

		for (int j = 1; j <= degree; j++) {
			// i-1 never drops below r-p >= 0, and knot[i+p-j+1] lies at or past knot[r+1], so the
			// denominator is positive.
			for (int i = r - degree + j; i <= r; i++) {
				double aij = (u - knot[i]) / (knot[i + degree - j + 1] - knot[i]);
				deBoorX[i][j] = (1.0 - aij) * deBoorX[i - 1][j - 1] + aij * deBoorX[i][j - 1];
				deBoorY[i][j] = (1.0 - aij) * deBoorY[i - 1][j - 1] + aij * deBoorY[i][j - 1];

			}
		}

		// After p rounds, row r at column p holds the curve point.
		p.x = deBoorX[r][degree];
		p.y = deBoorY[r][degree];
	}

	// ---------------------------------------------------------------------------------

	@Override
	public Shape getShape() {
		return edgeShape;
	}

	/**
	 * Returns the same live path as getShape; computeCurve resets and refills it.
	 */
	public GeneralPath getCurve() {
		return edgeShape;
	}

	public GeneralPath getCtrlPolygon() {
		return ctrlPolygon;
	}

	public Point2D.Double[] getControlPoints() {
		return controlPoints;
	}

	/**
	 * Keeps the given array itself, not a copy.
	 */
	public void setControlPoints(Point2D.Double[] controlPoints) {
		this.controlPoints = controlPoints;
		this.computeCtrlPolygonShape();

		// knot vector size changes
		// update knot vector
		this.computeKnotVector();

		// init x and y arrays for deboor algorithm
		deBoorX = new double[controlPoints.length][degree + 1];
		deBoorY = new double[controlPoints.length][degree + 1];
	}

	public void setControlPoints(List<Point2D.Double> controlPoints) {

		// Reuses the current array when the sizes match. An array passed in earlier, or returned
		// by getControlPoints, is then overwritten in place.
		if (this.controlPoints == null || this.controlPoints.length != controlPoints.size()) {
			this.controlPoints = new Point2D.Double[controlPoints.size()];
		}

		for (int i = 0; i < controlPoints.size(); i++) {

			this.controlPoints[i] = controlPoints.get(i);
		}

		this.computeCtrlPolygonShape();

		// update knot vector
		this.computeKnotVector();

		// init x and y arrays for deboor algorithm
		deBoorX = new double[this.controlPoints.length][degree + 1];
		deBoorY = new double[this.controlPoints.length][degree + 1];
	}

	public Double getShortenEdgeWeight() {
		return shortenEdgeWeight;
	}

	/**
	 * Default: shortenEdge=null: no shortening of the edge end; otherwise the
	 * end point is moved back by this weight along the last control segment.
	 * 
	 * @param shortenEdgeWeight
	 */
	public void setShortenEdgeWeight(Double shortenEdgeWeight) {
		this.shortenEdgeWeight = shortenEdgeWeight;
	}

	/**
	 * set the number of curve points to evaluate
	 * 
	 * @param resolution
	 */
	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	/** number of curve points to evaluate */
	public int getResolution() {
		return resolution;
	}

	// -------------------------------------------------------------------------

	/**
	 * Utility method: prints the spline curve info.
	 * 
	 * @param prefix
	 *            prefix string for output
	 * @param comment
	 *            comment shown behind prefix
	 */
	public void print(String prefix, String comment) {
		int p = degree;
		int n = controlPoints.length - 1;
		int m = n + p + 1;

		System.out.println(prefix + comment);
		System.out.println(prefix + "\tdegree: p=" + p);
		System.out.println(prefix + "\t order: k=p+1=" + (p + 1));
		System.out.println(prefix + "\tn=" + n + "=>n+1=" + (n + 1) + " ctrl points:");
		for (Point2D.Double p1 : controlPoints) {
			System.out.println(prefix + "\t\t" + p1);
		}

		System.out.println(prefix + "\tm=n+p+1=" + m);
		// knot array
		System.out.print(prefix + "\tm+1=" + knot.length + " knots:[");
		for (int i = 0; i < knot.length - 1; i++) {
			System.out.print(knot[i] + ",");
		}
		System.out.println(knot[knot.length - 1] + "]");
	}

}
