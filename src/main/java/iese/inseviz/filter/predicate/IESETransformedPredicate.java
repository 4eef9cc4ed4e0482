/*
 * Converts a value with a transformer, then tests the converted value with the wrapped predicate.
 */
package iese.inseviz.filter.predicate;

import iese.inseviz.filter.transformer.IESEAbstractTransformer;

public class IESETransformedPredicate extends IESEAbstractPredicate
{
	protected IESEAbstractPredicate predicate = null;
	protected IESEAbstractTransformer transformer = null;
	
	public IESETransformedPredicate(IESEAbstractTransformer t, IESEAbstractPredicate p)
    {
        transformer = t;
        predicate = p;
    }

	public boolean evaluate(Object value)
	{
		// Without a transformer, every value is rejected.
		if (transformer == null)
			return false;
		// The predicate sees only the transformed object, never the original value.
		Object obj = transformer.transform(value);
		return predicate.evaluate(obj);
	}
}
