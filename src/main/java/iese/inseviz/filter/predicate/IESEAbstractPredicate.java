/*
 * Base type for tests that accept or reject a single object.
 */
package iese.inseviz.filter.predicate;

public abstract class IESEAbstractPredicate
{
	public abstract boolean evaluate(Object value);
}
