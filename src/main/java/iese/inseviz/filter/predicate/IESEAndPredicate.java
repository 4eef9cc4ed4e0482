/*
 * Accepts a value when both wrapped predicates accept it.
 */
package iese.inseviz.filter.predicate;

public class IESEAndPredicate extends IESEAbstractPredicate
{
	protected IESEAbstractPredicate first = null;
	protected IESEAbstractPredicate second = null;
	
	public IESEAndPredicate(IESEAbstractPredicate p1, IESEAbstractPredicate p2)
	{
		first = p1;
		second = p2;
	}

	public boolean evaluate(Object value)
	{
		// Short-circuits, so second is never evaluated when first rejects.
		if (first.evaluate(value) && second.evaluate(value))
			return true;
		else
			return false;
	}
}
