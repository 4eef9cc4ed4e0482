/*
 * Accepts a value when exactly one predicate in the collection accepts it.
 */
package iese.inseviz.filter.predicate;

import java.util.Collection;

public class IESEOnePredicate extends IESEAbstractPredicate
{
	protected Collection<IESEAbstractPredicate> predicates = null;
    
	public IESEOnePredicate(Collection<IESEAbstractPredicate> list)
    {
        predicates = list;
    }

    public boolean evaluate(Object value)
    {
    	int count = 0;
       	for (final IESEAbstractPredicate i : predicates)
    	    if (i.evaluate(value))
    	    {
    	    	count++;
    	    	// Stops at the second match, since the outcome can no longer be true.
    	    	if (count > 1)
    	    		return false;
    	    }
    	// Zero matches, which includes an empty collection, gives false.
    	if (count == 1)
    		return true;
    	else
    		return false;
    }
}
