/*
 * Accepts a value by comparing it with a stored Comparable, using less-than, equal, or
 * greater-than.
 */
package iese.inseviz.filter.predicate;

public class IESEComparePredicate extends IESEAbstractPredicate
{
	public enum Type
	{
		LTH,
		EQU,
		GTH
	};
	
	protected Object value = null;
	/**
	 * Less-than is used when no type is given.
	 */
	protected Type type = Type.LTH;
	
	public IESEComparePredicate(Object obj)
    {
        value = obj;
    }
    
    public IESEComparePredicate(Object obj, Type t)
    {
        value = obj;
        type = t;
    }

	@SuppressWarnings("unchecked")
	public boolean evaluate(Object obj)
	{
		// The stored value is the receiver, so with stored 5 and argument 3 the result is
		// positive, and LTH accepts because 3 < 5.
		int i = ((Comparable)value).compareTo(obj);
		switch (type)
		{
			// Any other type falls through to the less-than test.
			default:
			case LTH:
				if (i > 0)
					return true;
				else
					return false;
			case EQU:
				if (i == 0)
					return true;
				else
					return false;
			// The result is negative when the argument exceeds the stored value.
			case GTH:
				if (i < 0)
					return true;
				else
					return false;
		}
	}
	
	public Type getType()
	{
		return type;
	}
	
	public void setType(Type t)
	{
		type = t;
	}
}
