package iese.inseviz.visualization.renderer.stroke;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The Class IESEBasicStroke.
 */
public class IESEBasicStroke extends BasicStroke implements IESEStroke {

	/** The stroke map. */
	private Map<Shape, Shape> strokeMap = new WeakHashMap<Shape, Shape>();

	/**
	 * Instantiates a new iESE basic stroke.
	 */
	public IESEBasicStroke() {
		super();
	}

	/**
	 * Instantiates a new iESE basic stroke.
	 * 
	 * @param width
	 *            the width
	 * @param cap
	 *            the cap
	 * @param join
	 *            the join
	 * @param miterlimit
	 *            the miterlimit
	 * @param dash
	 *            the dash
	 * @param dash_phase
	 *            the dash_phase
	 */
	public IESEBasicStroke(float width, int cap, int join, float miterlimit,
			float[] dash, float dash_phase) {
		// BasicStroke throws IllegalArgumentException for a negative width, an unknown cap or
		// join, a miter limit below 1 with JOIN_MITER, or an invalid dash array or phase.
		super(width, cap, join, miterlimit, dash, dash_phase);
	}

	/**
	 * Instantiates a new iESE basic stroke.
	 * 
	 * @param width
	 *            the width
	 * @param cap
	 *            the cap
	 * @param join
	 *            the join
	 * @param miterlimit
	 *            the miterlimit
	 */
	public IESEBasicStroke(float width, int cap, int join, float miterlimit) {
		super(width, cap, join, miterlimit);
	}

	/**
	 * Instantiates a new iESE basic stroke.
	 * 
	 * @param width
	 *            the width
	 * @param cap
	 *            the cap
	 * @param join
	 *            the join
	 */
	public IESEBasicStroke(float width, int cap, int join) {
		super(width, cap, join);
	}

	/**
	 * Instantiates a new iESE basic stroke.
	 * 
	 * @param width
	 *            the width
	 */
	public IESEBasicStroke(float width) {
		super(width);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.BasicStroke#createStrokedShape(java.awt.Shape)
	 */
	public Shape createStrokedShape(Shape s) {
		// Results come from a map held by this instance and weakly keyed by the input shape, so an
		// equal shape seen before by this stroke returns the outline stored on its first call.
		if (strokeMap.get(s) != null) {
			return strokeMap.get(s);
		} else {
			this.strokeMap.put(s, super.createStrokedShape(s));
			return this.strokeMap.get(s);
		}
	}

}
