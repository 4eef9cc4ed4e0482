/*
 * Accepts values whose text starts with a stored prefix.
 */
package iese.inseviz.filter.predicate;

public class IESEStringStartsWithPredicate extends IESEAbstractPredicate
{
	protected String value = null;
	
	public IESEStringStartsWithPredicate(String obj)
    {
        value = obj;
    }

	public boolean evaluate(Object obj)
	{
		// Non-strings are compared by their toString text, so the Integer 123 matches the prefix
		// "12".
		return obj.toString().startsWith(value);
	}
}
