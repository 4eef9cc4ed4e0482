package iese.inseviz.filter.transformer;

/**
 * Abstracte Klasse für einen Transformer.
 * <p>
 * Alle konkreten Transformer MÜSSEN von dieser Klasse abgeleitet sein. Die Klasse ist nicht mehr as eine Hülle, welche die Methode zum transformieren vorgibt.
 *
 */
public abstract class IESEAbstractTransformer{

	/**
	 * Maps one value to another; the result of one transformer can be handed on as the input of
	 * another.
	 */
	public abstract Object transform(Object value);
	
}
