/*
 * Stores any number of attributes in one HashMap under Object keys, and every method reads or
 * changes that map directly. The key set, values and map that are returned are the live backing
 * objects, so changes made through them alter the stored attributes.
 */
package iese.inseviz.attribute;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

/**
 * A object for storing an arbitrary number of attributes
 * key keys and values.
 */
public class IESEAttribute implements IESEAttributeInterface {
    // hash map of arbitrary attributes
	private HashMap<Object, Object> attributeMap = new HashMap<Object, Object>();

    // set an attributes
	@Override
	public void setAttribute(Object key, Object value){
		attributeMap.put(key, value);
	}
	
	@Override
	public Object getAttribute(Object key){
		return attributeMap.get(key);
	}
	
	@Override
	public boolean hasAttribute(Object key){
		// A key stored with a null value counts as absent here, so hasAttribute can be false while
		// getAttributeKeys still lists that key.
		if(attributeMap.get(key)!=null){
			return true;
		}else {
			return false;
		}
	}

	@Override
	public void removeAttribute(Object key){
		attributeMap.remove(key);
	}
	
	@Override
	public void clearAttributes(){
		attributeMap.clear();
	}
	
	@Override
	public Set<Object> getAttributeKeys(){
		return attributeMap.keySet();
	}
	
	public Collection<Object> getAttributeValues(){
		return attributeMap.values();
	}

	// get all attributes
	@Override
	public HashMap<Object, Object> getAttributes() {
		return attributeMap;
	}
	
	@Override
	public void printAttributes(String prefix, String comment){
		System.out.println(prefix+comment);
		System.out.println(prefix+"	"+attributeMap);
	}
}
