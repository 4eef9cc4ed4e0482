/*
 * Accepts a value when calling the named public method on it, by reflection, returns true, with
 * the stored arguments if any.
 */
package iese.inseviz.filter.predicate;

import java.lang.reflect.Method;

public class IESEBooleanMethodPredicate extends IESEAbstractPredicate
{
	protected String methodName = null;
	protected Object[] parameter = null;
	
	public IESEBooleanMethodPredicate(String name)
    {
		methodName = name;
    }
    
    public IESEBooleanMethodPredicate(String name, Object[] param)
    {
		methodName = name;
		parameter = param;
    }

	public boolean evaluate(Object value)
	{
		try
		{
			Class<? extends Object> clazz = value.getClass();
			
			Class[] type = null;
			if (parameter != null)
			{
				// Parameter types come from the arguments' runtime classes, and getMethod needs an
				// exact match, so an Integer argument will not find a method declared to take int.
				type = new Class[parameter.length];
				for (int i = 0; i < parameter.length; i++)
					type[i] = parameter[i].getClass();
			}
			
			Method theMethod = clazz.getMethod(methodName, type);
			Boolean b = (Boolean)theMethod.invoke(value, parameter);
			return b;
		}
		catch (Exception e)
		{
		}
		// Any failure, such as a null value, a missing method, or a non-Boolean or null result,
		// ends here as false.
		return false;
	}
}
