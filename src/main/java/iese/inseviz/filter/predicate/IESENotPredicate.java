/*
 * Inverts the answer of the wrapped predicate.
 */
package iese.inseviz.filter.predicate;

public class IESENotPredicate extends IESEAbstractPredicate
{
	protected IESEAbstractPredicate predicate = null;
	
	public IESENotPredicate(IESEAbstractPredicate p)
    {
        predicate = p;
    }

	public boolean evaluate(Object obj)
	{
		// A null wrapped predicate would make this call fail rather than return a result.
		boolean b = !predicate.evaluate(obj);
		return b;
	}
}
