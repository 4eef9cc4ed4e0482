/*
 * Accepts a value only when every predicate in the collection accepts it.
 */
package iese.inseviz.filter.predicate;

import java.util.Collection;

public class IESEAllPredicate extends IESEAbstractPredicate
{
	protected Collection<IESEAbstractPredicate> predicates = null;
    
	public IESEAllPredicate(Collection<IESEAbstractPredicate> list)
    {
        predicates = list;
    }

    public boolean evaluate(Object value)
    {
    	for (final IESEAbstractPredicate i : predicates)
    	    if (i.evaluate(value) == false)
    			return false;
    	// Reached only if no predicate rejected the value, so an empty collection accepts
    	// everything.
    	return true;
    }
}
