/*
 * Accepts every value except null.
 */
package iese.inseviz.filter.predicate;

public class IESENotNullPredicate extends IESEAbstractPredicate
{
	public boolean evaluate(Object value)
	{
		if (value != null)
			return true;
		else
			return false;
	}
}
