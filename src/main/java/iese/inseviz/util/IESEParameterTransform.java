package iese.inseviz.util;

/**
 * A utility class for  parameter transforms.
 * 
 */
public class IESEParameterTransform {

	/** the default normalization interval between 0 to 1 */
	public final static double[] NORM_INTERVAL = { 0, 1 };

	/**
	 * Normalize the data <code>from</code> in the standard interval
	 * <code>NORM_INTERVAL</code>.
	 * 
	 * @param from
	 *            the parameters
	 * @return the normalized parameters
	 */
	public static double[] normalize(double[] from) {
		double[] t = new double[from.length];
		// Maps from[0] to 0 and the last element to 1; for example {10, 15, 20} becomes {0, 0.5,
		// 1}. dist is the absolute span, so a decreasing input such as {20, 10} gives {0, -1}.
		// Equal endpoints divide by zero, and an empty array throws.
		double dist = Math.abs(from[from.length - 1] - from[0]);
		for (int i = 0; i < from.length; i++) {
			t[i] = NORM_INTERVAL[0] + ((from[i] - from[0]) / dist)
					* (NORM_INTERVAL[NORM_INTERVAL.length - 1] - NORM_INTERVAL[0]);
		}
		return t;
	}

	/**
	 * Transforms the data mapped by <code>from</code> into the data mapped by
	 * <code>to</code>.
	 * 
	 * @param from
	 * @param to
	 * @return the transform
	 */
	public static double[] transform(double[] from, double[] to) {
		double[] t = new double[from.length];
		double dist = Math.abs(from[from.length - 1] - from[0]);
		for (int i = 0; i < from.length; i++) {
			// Only the first and last entries of to are used; for example from {0, 5, 10} and to
			// {100, 200} give {100, 150, 200}.
			t[i] = to[0] + ((from[i] - from[0]) / dist)
					* (to[to.length - 1] - to[0]);
		}
		return t;
	}

	/**
	 * Transforms the data mapped by <code>from</code> into the data mapped by
	 * <code>to</code> for the interval bound <code>fromValue</code>.
	 * 
	 * @param from
	 * @param fromValue
	 * @param to
	 * @return the transform
	 */
	public static double transform(double[] from, double fromValue, double[] to) {
		double dist = Math.abs(from[from.length - 1] - from[0]);
		// Values outside the from span are extrapolated, not clamped: with from {0, 10}, fromValue
		// 20 gives 2 on the 0..1 scale.
		double t = ((fromValue - from[0]) / dist);
		return to[0] + t * (to[to.length - 1] - to[0]);
	}

	/**
	 * Transforms the data mapped by <code>from</code> into the normalized range
	 * <code>NORM_INTERVAL</code> for the interval bound <code>fromValue</code>.
	 * 
	 * @param from
	 * @param fromValue
	 * @return the transform
	 */
	public static double transform(double[] from, double fromValue) {
		double dist = Math.abs(from[from.length - 1] - from[0]);
		double t = ((fromValue - from[0]) / dist);
		return NORM_INTERVAL[0] + t * (NORM_INTERVAL[NORM_INTERVAL.length - 1] - NORM_INTERVAL[0]);
	}
}
