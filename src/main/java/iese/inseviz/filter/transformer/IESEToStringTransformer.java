package iese.inseviz.filter.transformer;

/**
 * Transformer, welcher jedes Objekt in einen String umwandelt.
 *
 */
public class IESEToStringTransformer extends IESEAbstractTransformer{
	/**
	 * Methode, um aus beliebigen Java Objekte <code>String</code>s zu machen.  
	 * 
	 * @param value Das Java Objekt, dass als <code>String</code> dargestellt werden soll
	 * 
	 * @return Liefert den transformierten Wert als <code>String</code> zurück.
	 */
	public Object transform(Object value){
		// A null value yields null here, like the reflective transformers return
		// null for it.
		return value == null ? null : value.toString();
	}
}
