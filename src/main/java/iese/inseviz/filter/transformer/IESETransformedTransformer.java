package iese.inseviz.filter.transformer;

/**
 * Methode des Transformers, spezielle Wünsche nach Bedingungen und dem was gemacht werden soll, zu erfüllen.
 * <p>
 * Verschachtelte oder auch serielle Filter müssen immer der Reihe nach ausgeführt werden. Zum Beispiel soll erst gefiltert
 * und danach in einen String geparst werden. Um die letztere Anforderung zu erfüllen, wird im Konstruktor der ersterwählte Transformer übergeben und der 
 * zweite Transformer. Danach wird in der Methode transform erst der erste angewendet und das Ergebnis wird an den zweiten weitergegeben, welcher danach das
 * umgeformte Ergebnis zurück liefert. 
 *
 */
public class IESETransformedTransformer extends IESEAbstractTransformer{
	/**
	 * Der erstgewählte Transformer.
	 */
	protected IESEAbstractTransformer firstTransformer = null;
	
	/**
	 * Der zweitgewählte Transformer.
	 */
	protected IESEAbstractTransformer secondTransformer = null;
	
	/**
	 * Konstruktor des <code>IESETransformedTransformers</code>.
	 * 
	 * @param firstTransformer Der erstgewählte Transformer.
	 * @param secondTransformer Der zweitgewählte Transformer.
	 */
	public IESETransformedTransformer(IESEAbstractTransformer firstTransformer, IESEAbstractTransformer secondTransformer){
		this.firstTransformer = firstTransformer;
		this.secondTransformer = secondTransformer;
	}
	
	/**
	 * Die Transform Methode wendet zuerst den ersten Transformer an und gibt dessen Ergebnis an den zweiten weiter.
	 * Das Ergebnis des zweiten Transformers wird zurückgeliefert.
	 * 
	 * @param value Dem Transformer wurde direkt ein Wert mitgegeben.
	 * 
	 * @return Liefert den transformierten Wert als Java Objekt zurück.
	 */
	public Object transform(Object value){
		// The order is fixed: the second transformer only ever sees the first one's result.
		Object firstObject = firstTransformer.transform(value);
		// A null result from the first is passed on unchecked, so a second IESEToStringTransformer
		// then throws. Nesting these objects chains more than two steps.
		Object secondObject = secondTransformer.transform(firstObject);
		
		return secondObject;
	}
}
