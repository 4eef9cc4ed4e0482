package iese.inseviz.util.boundproperty;

import java.beans.PropertyChangeEvent;

/**
 * The IESEBoundProperties is a textual enum for various bound properties
 * used within the visualization framework.
 *
 */
public enum IESEBoundProperties
{
	/** Property change for translation */
	PROPERTY_CHANGE_TRANSLATION,

	/** Property change for position setting */
	PROPERTY_CHANGE_SETPOSITION,

	/** Property change for visibility setting */
	PROPERTY_CHANGE_SETVISIBLE,

	/** Property change for mouse over setting */
	PROPERTY_CHANGE_SETMOUSEOVER,

	/** Property change for picked status setting */
	PROPERTY_CHANGE_SETPICKED,

	/** Property change for highlight setting */
	PROPERTY_CHANGE_SETHIGHLIGHTED,

	/** Property change for draggable setting */
	PROPERTY_CHANGE_SETDRAGGABLE,

	/** Property change for pickable setting */
	PROPERTY_CHANGE_SETPICKABLE,

	/** Property change for highlightable setting */
	PROPERTY_CHANGE_SETHIGHLIGHTABLE,

	/** Property change for layout */
	PROPERTY_CHANGE_LAYOUT_COMPUTED,

	/** Property change for edge update */
	PROPERTY_CHANGE_EDGE_UPDATED,

	/** Property change for picking handler setting */
	PROPERTY_CHANGE_PICKINGHANDLER,

	/** Property change for picking handler added */
	PROPERTY_CHANGE_PICKINGHANDLER_ADDED,

	/** Property change for picking handler removed */
	PROPERTY_CHANGE_PICKINGHANDLER_REMOVED;

	/**
	 * True when the event's property name equals the constant's enum name, so whoever fires the
	 * event must use property.toString() as the name. The event's property name must not be null,
	 * and the match is case-sensitive.
	 */
	public static boolean equals(PropertyChangeEvent event, IESEBoundProperties property)
	{
		return event.getPropertyName().equals(property.toString());
	}

}
