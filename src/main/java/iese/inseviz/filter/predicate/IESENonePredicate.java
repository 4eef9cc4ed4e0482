/*
 * Accepts a value only when no predicate in the collection accepts it.
 */
package iese.inseviz.filter.predicate;

import java.util.Collection;

public class IESENonePredicate extends IESEAbstractPredicate
{
	protected Collection<IESEAbstractPredicate> predicates = null;
    
	public IESENonePredicate(Collection<IESEAbstractPredicate> list)
    {
        predicates = list;
    }

    public boolean evaluate(Object value)
    {
    	for (final IESEAbstractPredicate i : predicates)
    	    if (i.evaluate(value))
    			return false;
    	// An empty collection accepts every value.
    	return true;
    }
}
