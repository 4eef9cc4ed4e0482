package iese.inseviz.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list of values together with their weights. A weight is associated
 * with each value and at the end of the sort phase. At the end of the sort
 * phase both values and weights list may be permuted.
 * 
 * @param <T>
 *            the type of values
 */
public class IESEListSorter<T> implements Comparator<T> {

	/** the values to be sorted */
	protected List<T> values = null;

	/** the weights of the values */
	protected List<Double> weights = null;

	/** the sorting order */
	protected boolean increase = true;

	/**
	 * Initializes the list of data
	 * 
	 * @param values
	 *            the values to sort
	 * @param weights
	 *            the weights associated to the values
	 */
	public void setData(List<T> values, List<Double> weights) {
		this.values = values;
		this.weights = weights;
	}

	/**
	 * 
	 * @return boolean true if order is increasing else false
	 */
	public boolean isIncrease() {
		return increase;
	}

	/**
	 * Defines sort order. Set to true if sort order has to be in increasing
	 * order. Set to false if order is supposed to be decreasing order.
	 * 
	 * @param increase
	 *            boolean
	 */
	public void setIncrease(boolean increase) {
		this.increase = increase;
	}

	/**
	 * Retrieves the weight associated to the associated value @param value,
	 * i.e. equivalent to weights.get(values.indexOf(value))
	 * 
	 * @param value
	 * @return the weight
	 */
	protected double getWeight(T value) {
		// indexOf is linear and finds the first match, so duplicate values all get the weight of
		// the first one. A value missing from the list gives index -1 and an
		// IndexOutOfBoundsException.
		return weights.get(values.indexOf(value));
	}

	/**
	 * Sorts values and weights list according to current order
	 */
	public void sort() {

		// do the sort on a copy, so that compare looks the weights up in the unsorted values
		List<T> sortedValues = new ArrayList<T>(values);
		Collections.sort(sortedValues, this);
		values.clear();
		values.addAll(sortedValues);

		// do the sort also of the weights
		Collections.sort(weights);

		// reverse if necessary
		if (!increase) {
			// Weights are sorted on their own, ascending, and then reversed for decreasing order,
			// so both lists run in the same direction.
			Collections.reverse(weights);
		}
	}

	/**
	 * Defines a custom comparison of values v1 and v2. The current
	 * implementation compares values according to their associated weights
	 * which are supposed to be Double objects.
	 * 
	 * @param v1
	 *            the first value
	 * @param v2
	 *            the second value
	 * @return the sign of integer <code>getWeight(v1)- getWeight(v2)</code> in
	 *         increase mode and the inverted result in the decrease mode
	 */
	@Override
	public int compare(T v1, T v2) {
		// get the weights associated to the values
		int result = Double.compare(getWeight(v1), getWeight(v2));

		// Decreasing order only flips the sign. Double.compare ranks NaN above every number and
		// -0.0 below 0.0.
		if (!increase) {
			if (result < 0) {
				return 1;
			} else if (result > 0) {
				return -1;
			} else {
				return 0;
			}
		}
		return result;
	}

	/**
	 * Demo with weights 1, 2, 2, 1: the increasing sort leaves weights [1, 1, 2, 2] and the
	 * decreasing sort leaves them [2, 2, 1, 1].
	 */
	public static void main(String[] argv) {

		ArrayList<String> values = new ArrayList<String>();
		ArrayList<Double> weights = new ArrayList<Double>();

		values.add("String 1");
		values.add("String 2");
		values.add("String 3");
		values.add("String 4");
		weights.add(1d);
		weights.add(2d);
		weights.add(2d);
		weights.add(1d);

		System.out.println("unsorted list:" + values);
		System.out.println("weights:" + weights);

		IESEListSorter<String> sorter = new IESEListSorter<String>();
		sorter.setData(values, weights);

		// default sort increasing
		sorter.sort();

		System.out.println("increasing list:" + values + ",weights:" + weights);

		// sort decreasing
		sorter.setIncrease(false);

		// reset the ORIGINAL list
		values.clear();
		// Both lists are refilled because the first sort permuted them in place.
		values.add("String 1");
		values.add("String 2");
		values.add("String 3");
		values.add("String 4");
		weights.clear();
		weights.add(1d);
		weights.add(2d);
		weights.add(2d);
		weights.add(1d);

		sorter.setData(values, weights);

		sorter.sort();

		System.out.println("decreasing list:" + values + ",weights:" + weights);

		System.exit(0); // to exit gracefully the test
	}

}
