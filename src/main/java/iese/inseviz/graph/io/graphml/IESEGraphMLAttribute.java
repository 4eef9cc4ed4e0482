package iese.inseviz.graph.io.graphml;

/**
 * Plain holder for one GraphML key declaration. A field stays null when its XML attribute is
 * absent, and defaultValue is set later, only if a nested default element follows.
 */
public class IESEGraphMLAttribute {
	// The id attribute is a string that uniquely identifies this attribute within the given GraphML document. 
	// Attribute declarations are referenced by the data element.
	public String id = null; 
	
	// The for attribute describes the kind of element for which the given attribute is to be used. 
	// The possible values are: graph, edge, node, all
	public String domain = null;
	
	// The attr.name attribute is a string that describes the common name of this attribute. 
	// It is expected that within one GraphML document, no two attributes will have the same value of the name attribute within any given domain.
	public String name = null;
	
	// The attr.type attribute is a string that describes the basic data type of this attribute value. 
	// This means that the value of this attribute must be parseable as an instance of this type. 
	// The possible values are: string, int, long, float, double, or boolean.
	public String type = null;
	
	// The optional default value of the attribute if it is not seen in an element to be decorated with this key. 
	// The type of this value must adhere to the type declared by the attr.type attribute.
	public String defaultValue = null;
	
	
	@Override
	public String toString()
	{
		// Null fields print as the word null, e.g.
		// id='d0',for='node',name='null',type='null',default='null'.
		String s = new StringBuilder().append("id='").append(this.id).append("',for='").append(this.domain).append("',name='").append(this.name).append("',type='").append(this.type).append("',default='").append(this.defaultValue).append("'").toString();
		return s;
	}
}
