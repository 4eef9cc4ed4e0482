/*
 * Checks that a filter keeps, in input order, only the items that pass every predicate added to
 * it, each of which can combine others by and, or and not. Its three-argument call tests items
 * against the predicate given there instead of the added ones. A filter with no predicates copies
 * its whole input.
 */
package iese.inseviz.filter;

import static org.junit.Assert.assertEquals;
import iese.inseviz.filter.predicate.IESEAndPredicate;
import iese.inseviz.filter.predicate.IESEComparePredicate;
import iese.inseviz.filter.predicate.IESEInstanceOfPredicate;
import iese.inseviz.filter.predicate.IESENotPredicate;
import iese.inseviz.filter.predicate.IESEOrPredicate;
import iese.inseviz.filter.predicate.IESEStringStartsWithPredicate;
import iese.inseviz.filter.predicate.IESETransformedPredicate;
import iese.inseviz.filter.transformer.IESEInvokeMethodTransformer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Job 74: a filter keeps the items that its composed predicates accept. */
public class FilterTest {

	@Test
	public void composedPredicatesSelectTheItems() {
		// The input mixes Integer, String and Double so that each part of the composed predicates
		// has something to reject.
		ArrayList<Object> input = new ArrayList<Object>(Arrays.<Object>asList(1, 5, 9, "apple", "avocado", "banana", 2.5));
		IESEFilter<Object> filter = new IESEFilter<Object>();
		// integers below 9 or strings starting with "a", but not 5
		filter.addPredicate(new IESEOrPredicate(
				new IESEAndPredicate(new IESEInstanceOfPredicate(Integer.class), new IESEComparePredicate(9)),
				new IESEAndPredicate(new IESEInstanceOfPredicate(String.class), new IESEStringStartsWithPredicate("a"))));
		filter.addPredicate(new IESENotPredicate(new IESEAndPredicate(new IESEInstanceOfPredicate(Integer.class),
				new IESEComparePredicate(5, IESEComparePredicate.Type.EQU))));
		ArrayList<Object> out = new ArrayList<Object>();
		// Both added predicates must hold: 5 passes the first and fails the second, 9 is not below
		// 9, "banana" fails the prefix test and 2.5 is no Integer, which leaves 1, "apple" and
		// "avocado".
		filter.filter(input, out);
		assertEquals(Arrays.<Object>asList(1, "apple", "avocado"), out);

		// a transformed predicate tests the result of a method: length() > 5
		out.clear();
		// "banana" is expected although the filter's own predicates reject it, so only the
		// predicate passed here decides; lengths 5, 7 and 6 against "greater than 5" keep the last
		// two.
		filter.filter(new ArrayList<Object>(Arrays.<Object>asList("apple", "avocado", "banana")),
				new IESETransformedPredicate(new IESEInvokeMethodTransformer("length"),
						new IESEComparePredicate(5, IESEComparePredicate.Type.GTH)), out);
		assertEquals(Arrays.<Object>asList("avocado", "banana"), out);

		// without predicates everything passes
		out.clear();
		// The list comparison also shows that the input order is preserved.
		new IESEFilter<Object>().filter(input, out);
		assertEquals(input, out);
	}
}
