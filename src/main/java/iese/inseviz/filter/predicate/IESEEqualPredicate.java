/*
 * Accepts values equal to a stored object.
 */
package iese.inseviz.filter.predicate;

public class IESEEqualPredicate extends IESEAbstractPredicate
{
	protected Object value = null;
	
	public IESEEqualPredicate(Object obj)
    {
        value = obj;
    }

	public boolean evaluate(Object obj)
	{
		// The stored value's equals is called, so a null argument is allowed.
		return value.equals(obj);
	}
}
