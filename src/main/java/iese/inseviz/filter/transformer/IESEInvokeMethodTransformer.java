package iese.inseviz.filter.transformer;

import java.lang.reflect.Method;

/**
 * Transformer, welcher Methoden aufruft.
 * <p>
 * Die Transformer soll nun die übergebene Metohde auf das Attribut des Objektes anwenden. Wurde eine Parameterliste angeben, so muss 
 * sie an die Methode übergeben werden. Bsp: (String)binding.getSource().getAttribute(entryLabel)).substring(parameter)
 */
public class IESEInvokeMethodTransformer extends IESEAbstractTransformer{
	/**
	 * Name der Methode
	 */
	protected String methodName = null;
	
	/**
	 * Die Parameterliste für die Methode.
	 */
	protected Object[] parameter = null;
	
	/**
	 * Konstruktor für den <code>IESEInvokeMethodTransformer</code>.
	 * 
	 * @param methodName Name der Methode.
	 */
	public IESEInvokeMethodTransformer(String methodName){
		this.methodName = methodName;
		this.parameter = null;
	}
	
	/**
	 * überladener Konstruktor für den <code>IESEInvokeMethodTransformer</code>.
	 * 
	 * @param methodName Name der Methode.
	 * @param parameter Es wurde per Konstruktor noch das <code>parameter</code> übergeben.
	 */
	public IESEInvokeMethodTransformer(String methodName, Object[] parameter){
		this.methodName = methodName;
		this.parameter = parameter;
	}
	
	/**
	 * Methode, die den Transformers startet. Die Methode betrachtet den Sachverhalt, ob nun eine Parameterliste benötigt wird oder nicht.
	 * 
	 * @param value Dem Transformer wurde direkt ein Wert mitgegeben.
	 * 
	 * @return Liefert den transformierten Wert zurück.
	 */
	public Object transform(Object value){		
	
		// Any failure yields null: a null value, a null entry in parameter, no matching public
		// method, or an exception thrown by the method itself.
		try{
			Class<?> parameterClasses[] = null;
			Class<?> actualClass = value.getClass();
						
			if(parameter!=null){
				// getMethod matches the declared parameter types exactly, so a method declared
				// with int or Object is not found for an Integer argument.
				parameterClasses = new Class[parameter.length];
				for(int i=0;i<parameter.length;i++)
					parameterClasses[i] = parameter[i].getClass();
			}
			else									
				parameterClasses = (Class[])null;
												
			Method m = actualClass.getMethod(methodName, parameterClasses);				
			// With parameter null, invoke calls a method without arguments.
			Object o = m.invoke(value, parameter);
			
			return o;
		}				
		catch(Exception e){
			return null;
		}			
	}
}
