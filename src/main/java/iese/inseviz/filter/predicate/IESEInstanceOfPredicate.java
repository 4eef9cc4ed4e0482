/*
 * Accepts values whose runtime type is the stored class or a subtype of it.
 */
package iese.inseviz.filter.predicate;

public class IESEInstanceOfPredicate extends IESEAbstractPredicate
{
	protected Class<?> type = null;
	
	public IESEInstanceOfPredicate(Class<?> c)
    {
        type = c;
    }

	public boolean evaluate(Object obj)
	{
		// A null value is never an instance, so it gives false.
		boolean b = type.isInstance(obj);
		return b;
	}
}
