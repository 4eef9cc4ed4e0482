/*
 * Accepts a value when either wrapped predicate accepts it.
 */
package iese.inseviz.filter.predicate;

public class IESEOrPredicate extends IESEAbstractPredicate
{
	protected IESEAbstractPredicate first = null;
	protected IESEAbstractPredicate second = null;
	
	public IESEOrPredicate(IESEAbstractPredicate p1, IESEAbstractPredicate p2)
	{
		first = p1;
		second = p2;
	}

	public boolean evaluate(Object value)
	{
		// Short-circuits, so second runs only when first rejects.
		if (first.evaluate(value) || second.evaluate(value))
			return true;
		else
			return false;
	}
}
