/*
 * Holds three preset tables of Java2D rendering hints and exposes the one matching the chosen mode
 * through getRenderingHints. QUALITY and PERFORMANCE each select a fixed table. COMBINED installs
 * a mouse listener on the component that swaps to the performance table while a button is held,
 * and back to the quality table with a repaint on release. The selected table is shared by
 * reference, so changes made to the public tables take effect on the next paint.
 */
package iese.inseviz.visualization;

import java.awt.Component;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

public class IESERenderQuality {

	public enum RenderHint {QUALITY, PERFORMANCE, COMBINED};
	
	/**
	 * Must be non-null, since the constructor and setRenderHint call its listener and repaint
	 * methods.
	 */
	protected Component javaComponent = null;
	
	public Hashtable<RenderingHints.Key, Object> renderQuality = new Hashtable<RenderingHints.Key, Object>();
	public Hashtable<RenderingHints.Key, Object> renderPerformance = new Hashtable<RenderingHints.Key, Object>();
	public Hashtable<RenderingHints.Key, Object> renderPerformanceQuality = new Hashtable<RenderingHints.Key, Object>();
	/**
	 * Points at one of the preset tables, not a copy of it.
	 */
	protected Hashtable<RenderingHints.Key, Object> renderingHintsMap = null;

	protected RenderHint renderHint = RenderHint.QUALITY;
	
	// Switches to performance rendering while a mouse button is pressed (COMBINED mode)
	private final MouseAdapter mouseListener =  new MouseAdapter() {
  	  	// No repaint happens here, so the performance hints apply from the next paint the
  	  	// component performs, such as one triggered during a drag.
  	  	@Override
		public void mousePressed(MouseEvent e) {
			renderingHintsMap = renderPerformance;
		}
  	  	@Override
		public void mouseReleased(MouseEvent e) {
  	  		// Repaints so the frame is redrawn with the full-quality hints once the interaction
  	  		// ends.
  	  		renderingHintsMap = renderQuality;
  	  		javaComponent.repaint();
		}
  	};
	
	public IESERenderQuality(Component javaComponent)
	{
		this.javaComponent = javaComponent;
		
		renderQuality.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		renderQuality.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		renderQuality.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		renderQuality.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		renderQuality.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		renderQuality.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
		
		renderPerformance.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		renderPerformance.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		renderPerformance.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		renderPerformance.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		
		renderPerformanceQuality.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		renderPerformanceQuality.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		renderPerformanceQuality.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		renderPerformanceQuality.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		
		// Applies the default QUALITY mode and triggers the first repaint.
		setRenderHint(renderHint);
	}
	
	public void setRenderHint(RenderHint qualityLevel)
	{
      	// Removing first keeps the listener registered at most once and detaches it when leaving
      	// COMBINED; AWT ignores removal of a listener that is not registered.
      	javaComponent.removeMouseListener(mouseListener);
      	
      	renderHint = qualityLevel;
		if (renderHint == RenderHint.QUALITY)
		{
			renderingHintsMap = renderQuality;
		}
		else if (renderHint == RenderHint.PERFORMANCE)
		{
			renderingHintsMap = renderPerformance;
		}
		else if (renderHint == RenderHint.COMBINED)
		{
      	    javaComponent.addMouseListener(mouseListener);
      	    renderingHintsMap = renderQuality;
		}
		
		javaComponent.repaint();
	}
	
	public RenderHint getRenderHint()
	{
		return renderHint;
	}
	
	public Hashtable<RenderingHints.Key, Object> getRenderingHints()
	{
		return renderingHintsMap;
	}
	
	public Hashtable<RenderingHints.Key, Object> getQualityRendering()
	{
		// Restores four entries of the quality table in case they were changed through the public
		// field; the color rendering and stroke control entries keep whatever values they hold.
		renderQuality.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		renderQuality.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		renderQuality.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		renderQuality.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		
		return renderQuality;
	}
}
