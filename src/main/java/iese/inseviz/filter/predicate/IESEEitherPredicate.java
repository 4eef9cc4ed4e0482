/*
 * Accepts a value when exactly one of the two wrapped predicates accepts it.
 */
package iese.inseviz.filter.predicate;

public class IESEEitherPredicate extends IESEAbstractPredicate
{
	protected IESEAbstractPredicate first = null;
	protected IESEAbstractPredicate second = null;
	
	public IESEEitherPredicate(IESEAbstractPredicate p1, IESEAbstractPredicate p2)
	{
		first = p1;
		second = p2;
	}

	public boolean evaluate(Object value)
	{
	    // The ^ operator does not short-circuit, so both predicates are always evaluated.
	    return first.evaluate(value) ^ second.evaluate(value);
	}
}
