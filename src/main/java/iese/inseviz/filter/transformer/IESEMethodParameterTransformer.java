package iese.inseviz.filter.transformer;

import java.lang.reflect.Method;

/**
 * Transformer, welcher Methoden aufrufen und bei Änderung den Wert zurückgeben.
 */
public class IESEMethodParameterTransformer extends IESEAbstractTransformer{
	protected Object methodObject = null;
	protected String methodName = null;
	protected Class<?> parameterType = null;
	
	/**
	 * Konstruktor des MethodParameterTransformers.
	 * 
	 * @param methodObject Das Objekt, dessen Attribut(e) und Methode(n) manipuliert bzw. aufgerufen werden soll(en).
	 * @param methodName Name der Methode.
	 * @param parameterType Parameter Typ wegen nötiger Abfrage in der Liste.
	 */
	public IESEMethodParameterTransformer(Object methodObject, String methodName, Class<?> parameterType){
		this.methodObject = methodObject;
		this.methodName = methodName;
		this.parameterType = parameterType;
	}
	
	/**
	 * Transformer, welcher Methoden ausführt.

	 * @param value Dem Transformer wurde direkt ein Wert mitgegeben.
	 * 
	 * @return Liefert den transformierten Wert zurück.
	 */
	public Object transform(Object value){
		try{			
			// methodObject is the receiver and value its single argument, so parameterType must
			// equal the declared parameter type exactly.
			Class<?>[] parameterClasses = {parameterType};
			Method returnMethod = methodObject.getClass().getMethod(methodName, parameterClasses);
			Object[] parameter = {value};
			Object returnObject = returnMethod.invoke(methodObject, parameter);
			return returnObject;
		}
		catch(Exception e){
			// This message is also printed when the method exists but a call fails or throws.
			System.out.println("\tmethod not found!");
			return null;
		}
	}
	
}
