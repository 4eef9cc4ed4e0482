package iese.inseviz.visualization.renderer.kiviat;

import iese.inseviz.util.boundproperty.IESEBoundProperties;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Highlights extension renderers while the mouse is over their main renderer. In this package it
 * links a product outline to its value markers.
 */
class MouseOverExtension implements PropertyChangeListener{

	private Map<IESERenderer,List<IESERenderer>> extensionMap = new HashMap<IESERenderer,List<IESERenderer>>(); 
	
	public void addExtension(IESERenderer r1, IESERenderer r2) {
		// add extension r2 to main renderer r1
		// r2 will be highlighted if the mouse is over r1
		
		// first add extension r2 to mouse over r1
		if(extensionMap.get(r1) == null) extensionMap.put(r1,new ArrayList<IESERenderer>());
		// Adding the same pair twice keeps a single entry.
		if(!extensionMap.get(r1).contains(r2)) extensionMap.get(r1).add(r2);
		
		// register for mouseover changes in renderer of r1
		r1.addPropertyChangeListener(this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if(!(event.getSource() instanceof IESERenderer)) return;
		IESERenderer src = (IESERenderer)event.getSource();
		// Only mouse-over changes matter. Other property events from the same renderer are
		// ignored.
		if(!IESEBoundProperties.equals(event, IESEBoundProperties.PROPERTY_CHANGE_SETMOUSEOVER)) return;
		if(extensionMap.get(src) == null) return;
		
		// if mouse over src, set all extenders as highlighted (not as mouse over!)
		boolean mouseOver = src.isMouseOver();
		for (IESERenderer extension : extensionMap.get(src)) {
			// Highlighted, not set as mouse-over, so the extensions do not emit the mouse-over
			// change this listener reacts to.
			extension.setHighlighted(mouseOver);
		}
	}

}
