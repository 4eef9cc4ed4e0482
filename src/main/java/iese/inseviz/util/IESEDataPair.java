package iese.inseviz.util;

/**
 * Represents a pair of two objects.
 * 
 *
 * @param <T1>
 * @param <T2>
 */
public class IESEDataPair<T1,T2> {

	/** the data's pair */
	public T1 t1 = null;
	public T2 t2 = null;
	
	public IESEDataPair(T1 t1, T2 t2) {
		this.t1 = t1;
		this.t2 = t2;
	}
	
	@Override
	public String toString() {
		// t1 must not be null here; t2 may be null, since string concatenation prints it as
		// "null".
		return "[" + t1.toString() + "," + t2 + "]";
	}
}
