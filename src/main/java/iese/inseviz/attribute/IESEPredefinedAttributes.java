package iese.inseviz.attribute;

/** 
 * Keys of predefined visualizaiton attributes.
 * They are attached to visual objects.
 */
public enum IESEPredefinedAttributes{
	// actual renderer visual object for a visual group
	RENDERER_IS_GROUP_MEMBER,
	
	// visual attribute associated with a permanent labels
	OVERLAY_PERMANENT_VISIBLE,
}
