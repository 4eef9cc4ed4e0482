/*
 * Accepts only the very object that was stored.
 */
package iese.inseviz.filter.predicate;

public class IESEIdentityPredicate extends IESEAbstractPredicate
{
	protected Object value = null;
	
	public IESEIdentityPredicate(Object obj)
    {
        value = obj;
    }

	public boolean evaluate(Object obj)
	{
		// Compares references, so an equal but distinct copy is rejected.
		if (value == obj)
			return true;
		else
			return false;
	}
}
