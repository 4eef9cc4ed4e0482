/*
 * Accepts a value when at least one predicate in the collection accepts it.
 */
package iese.inseviz.filter.predicate;

import java.util.Collection;

public class IESEAnyPredicate extends IESEAbstractPredicate
{
	protected Collection<IESEAbstractPredicate> predicates = null;
	
	public IESEAnyPredicate(Collection<IESEAbstractPredicate> list)
    {
        predicates = list;
    }

    public boolean evaluate(Object value)
    {
    	for (final IESEAbstractPredicate i : predicates)
    	    if (i.evaluate(value))
    			return true;
    	// Reached only if nothing matched, so an empty collection rejects everything.
    	return false;
    }
}
