/*
 * Contract for objects that hold arbitrary attributes under Object keys; IESEAttribute implements
 * it with a HashMap and narrows getAttributes to return that HashMap.
 */
package iese.inseviz.attribute;

import java.util.Map;
import java.util.Set;

public interface IESEAttributeInterface {
    public void setAttribute(Object key, Object value);
		
	public Object getAttribute(Object key);
	
	public boolean hasAttribute(Object key);

	public void removeAttribute(Object key);

	public void clearAttributes();

	public Set<Object> getAttributeKeys();
	
	// get all attributes
	public Map<Object, Object> getAttributes();
	
	public void printAttributes(String prefix, String comment);
}
