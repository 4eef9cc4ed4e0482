/*
 * Filters write the accepted elements of input into out, using the filter's own predicates, a
 * single predicate, or a given list of predicates.
 */
package iese.inseviz.filter;

import iese.inseviz.attribute.IESEAttributeInterface;
import iese.inseviz.filter.predicate.IESEAbstractPredicate;

import java.util.ArrayList;

public interface IESEFilterInterface<V> extends IESEAttributeInterface
{
	public void filter(ArrayList<V> input, ArrayList<V> out);
	public void filter(ArrayList<V> input, IESEAbstractPredicate predicate, ArrayList<V> out);
	public void filter(ArrayList<V> input, ArrayList<IESEAbstractPredicate> predicates, ArrayList<V> out);
}
