/*
 * Holds per-vertex drawing settings for a sunburst renderer: fill and label colors for three
 * render states (plain, highlighted, picked), label fonts, label-suppression flags and cached
 * Paint objects. Each color or font getter looks up the vertex in its map and falls back to a
 * default when there is no entry or the entry is null. The setPaint overloads build a Paint
 * through the IESEPiePaintManager held here and store it in the map for the given state, which
 * getPaint and hasPaint later read back. The map setters and copyAttributes assign map references,
 * so two instances can end up sharing one map.
 */
package iese.inseviz.visualization.renderer.sunburst;

import iese.inseviz.util.color.IESEColorFactory;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.util.HashMap;
import java.util.Map;

/** Sunburst rendering properties */
public class IESESunburstRenderProperties<V, E> {

	// default color
	private Color defaultFillColor = IESEColorFactory.IESE_GREEN_DARK.brighter();
	private Color defaultFillColorHL = IESEColorFactory.IESE_ORANGE.brighter();
	private Color defaultFillColorPicked = Color.red.brighter();

	/**
	 * Per-vertex overrides. A missing key and a key mapped to null both resolve to the matching
	 * default color.
	 */
	private Map<V, Color> fillColorMap = new HashMap<V, Color>();
	private Map<V, Color> fillColorHLMap = new HashMap<V, Color>();
	private Map<V, Color> fillColorPickedMap = new HashMap<V, Color>();

	private Color defaultLabelColor = Color.yellow;
	private Color defaultLabelColorHL = Color.blue;
	private Color defaultLabelColorPicked = Color.blue;

	private Map<V, Color> labelColorMap = new HashMap<V, Color>();
	private Map<V, Color> labelColorHLMap = new HashMap<V, Color>();
	private Map<V, Color> labelColorPickedMap = new HashMap<V, Color>();

	/**
	 * The same manager instance builds the Paint in every setPaint overload; no setter replaces
	 * it.
	 */
	private IESEPiePaintManager piePaintManager = new IESEPiePaintManager();

	/**
	 * Paint caches, one per render state. Only setPaint fills them; the color maps do not update
	 * them.
	 */
	private Map<V, Paint> paintMap = new HashMap<V, Paint>();
	private Map<V, Paint> paintHLMap = new HashMap<V, Paint>();
	private Map<V, Paint> paintPickedMap = new HashMap<V, Paint>();

	private Font defaultLabelFont = new Font("Arial", Font.BOLD, 18);
	/**
	 * Created by the first setLabelFont or getLabelFont call, so getLabelFontMap can return null
	 * before either runs.
	 */
	private Map<V, Font> labelFontMap = null; // lazy instantiation

	/**
	 * Created only by setOmitVertexLabel; until then isOmitVertexLabel reads every vertex as not
	 * omitted.
	 */
	private Map<V, Boolean> omitLabelMap = null; // lazy instantiation

	public IESESunburstRenderProperties() {
	}

	/**
	 * Empties only the three fill color maps; label colors, paints, fonts and omit flags are kept.
	 * If these maps were shared through copyAttributes or the map setters, the other instance
	 * loses its entries too.
	 */
	public void clear() {
		fillColorMap.clear();
		fillColorHLMap.clear();
		fillColorPickedMap.clear();
	}

	// ---copy attributes
	public static <V, E> void copyAttributes(IESESunburstRenderProperties<V, E> source, IESESunburstRenderProperties<V, E> dest) {
		dest.setDefaultFillColor(source.getDefaultFillColor());
		dest.setDefaultFillColorHL(source.getDefaultFillColorHL());
		dest.setDefaultFillColorPicked(source.getDefaultFillColorPicked());

		dest.setDefaultLabelFont(source.getDefaultLabelFont());

		dest.setFillColorMap(source.getFillColorMap());
		dest.setFillColorHLMap(source.getFillColorHLMap());
		dest.setFillColorPickedMap(source.getFillColorPickedMap());

		dest.setOmitLabelMap(source.getOmitLabelMap());
	}

	public void setFillColor(V vertex, Color color) {
		fillColorMap.put(vertex, color);
	}

	public Color getFillColor(V vertex) {
		// For example, after setFillColor(v, null), this still returns defaultFillColor, because a
		// stored null counts as no entry.
		if (fillColorMap.get(vertex) == null) {
			return defaultFillColor;
		}
		return fillColorMap.get(vertex);
	}

	public void setFillColorHL(V vertex, Color color) {
		fillColorHLMap.put(vertex, color);
	}

	public Color getFillColorHL(V vertex) {
		if (fillColorHLMap.get(vertex) == null) {
			return defaultFillColorHL;
		}
		return fillColorHLMap.get(vertex);
	}

	public void setFillColorPicked(V vertex, Color color) {
		fillColorPickedMap.put(vertex, color);
	}

	public Color getFillColorPicked(V vertex) {
		if (fillColorPickedMap.get(vertex) == null) {
			return defaultFillColorPicked;
		}
		return fillColorPickedMap.get(vertex);
	}

	public void setLabelColor(V vertex, Color color) {
		labelColorMap.put(vertex, color);
	}

	public Color getLabelColor(V vertex) {
		if (labelColorMap.get(vertex) == null) {
			return defaultLabelColor;
		}
		return labelColorMap.get(vertex);
	}

	public void setLabelColorHL(V vertex, Color color) {
		labelColorHLMap.put(vertex, color);
	}

	public Color getLabelColorHL(V vertex) {
		if (labelColorHLMap.get(vertex) == null) {
			return defaultLabelColorHL;
		}
		return labelColorHLMap.get(vertex);
	}

	public void setLabelColorPicked(V vertex, Color color) {
		labelColorPickedMap.put(vertex, color);
	}

	public Color getLabelColorPicked(V vertex) {
		if (labelColorPickedMap.get(vertex) == null) {
			return defaultLabelColorPicked;
		}
		return labelColorPickedMap.get(vertex);
	}

	// default color
	public Color getDefaultFillColor() {
		return defaultFillColor;
	}

	public void setDefaultFillColor(Color defaultFillColor) {
		this.defaultFillColor = defaultFillColor;
	}

	public Color getDefaultFillColorHL() {
		return defaultFillColorHL;
	}

	public void setDefaultFillColorHL(Color defaultFillColorHL) {
		this.defaultFillColorHL = defaultFillColorHL;
	}

	public Color getDefaultFillColorPicked() {
		return defaultFillColorPicked;
	}

	public void setDefaultFillColorPicked(Color defaultFillColorPicked) {
		this.defaultFillColorPicked = defaultFillColorPicked;
	}

	public Color getDefaultLabelColor() {
		return defaultLabelColor;
	}

	public void setDefaultLabelColor(Color defaultLabelColor) {
		this.defaultLabelColor = defaultLabelColor;
	}

	public Color getDefaultLabelColorHL() {
		return defaultLabelColorHL;
	}

	public void setDefaultLabelColorHL(Color defaultLabelColorHL) {
		this.defaultLabelColorHL = defaultLabelColorHL;
	}

	public Color getDefaultLabelColorPicked() {
		return defaultLabelColorPicked;
	}

	public void setDefaultLabelColorPicked(Color defaultLabelColorPicked) {
		this.defaultLabelColorPicked = defaultLabelColorPicked;
	}

	/**
	 * First resolves the color for the state, with defaults applied, then has the manager build a
	 * Paint from radius, size and that color. For any other render type it prints to stderr and
	 * returns without storing anything. No exception is thrown, so callers get no signal.
	 */
	public void setPaint(V vertex, IESERenderer.RenderType renderType, double radius, double size) {
		Color color = null;
		switch (renderType) {
			case FILLED:
				color = getFillColor(vertex);
				break;
			case HIGHLIGHT_FILLED:
				color = getFillColorHL(vertex);
				break;
			case PICKED_FILLED:
				color = getFillColorPicked(vertex);
				break;
			default:
				System.err.println("IESESunburstRenderProperties.setPaint(" + vertex + "):only render types "
						+ "(FILLED,HIGHLIGHT_FILLED,PICKED_FILLED) allowed!");

				System.err.flush();
				return;
		}
		// The default branch of the switch below cannot be reached, because the first switch
		// already returned for unsupported types.
		Paint paint = piePaintManager.createPaint(radius, size, color);
		switch (renderType) {
			case FILLED:
				paintMap.put(vertex, paint);
				break;
			case HIGHLIGHT_FILLED:
				paintHLMap.put(vertex, paint);
				break;
			case PICKED_FILLED:
				paintPickedMap.put(vertex, paint);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the Paint from a weight instead of a stored color. The Paint is created before the
	 * render type is checked, so for an unsupported type it is built, discarded and null is
	 * returned. Otherwise the same Paint that was cached is returned.
	 */
	public Paint setPaint(V vertex, IESERenderer.RenderType renderType, double radius, double size, double weight) {
		Paint paint = piePaintManager.createPaint(radius, size, weight);

		switch (renderType) {
			case FILLED:
				paintMap.put(vertex, paint);
				break;
			case HIGHLIGHT_FILLED:
				paintHLMap.put(vertex, paint);
				break;
			case PICKED_FILLED:
				paintPickedMap.put(vertex, paint);
				break;
			default:
				System.err.println("IESESunburstRenderProperties.setPaint(" + vertex + "," + weight + 
						"):only render types "
						+ "(FILLED,HIGHLIGHT_FILLED,PICKED_FILLED) allowed!");

				System.err.flush();
				return null;
		}
		return paint;
	}

	public Paint setPaint(V vertex, IESERenderer.RenderType renderType, double radius, double size, double weight,
			Color[] interpolationColors, double[] fractions) {

		// Like the weight overload, but the interpolation colors and fractions are passed
		// unchanged to the manager, which alone decides how they are used.
		Paint paint = piePaintManager.createPaint(radius, size, weight, interpolationColors, fractions);
		switch (renderType) {
			case FILLED:
				paintMap.put(vertex, paint);
				break;
			case HIGHLIGHT_FILLED:
				paintHLMap.put(vertex, paint);
				break;
			case PICKED_FILLED:
				paintPickedMap.put(vertex, paint);
				break;
			default:
				System.err.println("IESESunburstRenderProperties.setPaint(" + vertex + "," + weight
						+ ",colors,fractions):only render types " + "(FILLED,HIGHLIGHT_FILLED,PICKED_FILLED) allowed!");

				System.err.flush();
				return null;
		}
		return paint;
	}

	/**
	 * Only reads the cache and never creates a Paint. It returns null when setPaint was not called
	 * for this vertex and state, or when the render type is not one of the three filled states.
	 */
	public Paint getPaint(V vertex, IESERenderer.RenderType renderType) {
		Paint paint = null;
		switch (renderType) {
			case FILLED:
				paint = paintMap.get(vertex);
				break;
			case HIGHLIGHT_FILLED:
				paint = paintHLMap.get(vertex);
				break;
			case PICKED_FILLED:
				paint = paintPickedMap.get(vertex);
				break;
			default:
				break;
		}
		return paint;
	}

	public boolean hasPaint(V vertex, IESERenderer.RenderType renderType) {
		// True only when a setPaint call stored a non-null Paint for this vertex and state.
		if (getPaint(vertex, renderType) != null) {
			return true;
		}
		return false;
	}

	// ---font
	public Font getDefaultLabelFont() {
		return defaultLabelFont;
	}

	public void setDefaultLabelFont(Font defaultFont) {
		this.defaultLabelFont = defaultFont;
	}

	public void setLabelFont(V vertex, Font font) {
		if (labelFontMap == null) {
			labelFontMap = new HashMap<V, Font>();
		}
		labelFontMap.put(vertex, font);
	}

	public Font getLabelFont(V vertex) {
		// Even a read creates the map, so after this call getLabelFontMap no longer returns null.
		if (labelFontMap == null) {
			labelFontMap = new HashMap<V, Font>();
		}
		if (labelFontMap.get(vertex) == null) {
			return defaultLabelFont;
		}
		return labelFontMap.get(vertex);
	}

	// ---omit label
	public void setOmitVertexLabel(V vertex, boolean b) {
		if (omitLabelMap == null) {
			omitLabelMap = new HashMap<V, Boolean>();
		}
		// Autoboxes the flag. Setting false keeps an entry, which reads the same as no entry.
		omitLabelMap.put(vertex, b);
	}

	public boolean isOmitVertexLabel(V vertex) {
		if (omitLabelMap == null) {
			return false;
		}
		if (omitLabelMap.get(vertex) == null) {
			return false;
		}
		// Unboxes the stored Boolean. The null checks above ensure that a missing map or entry
		// gives false instead of a NullPointerException.
		return omitLabelMap.get(vertex);
	}

	// ---accessor----------------------------------------------------------------------------------------------------------------
	public Map<V, Color> getFillColorMap() {
		return fillColorMap;
	}

	/**
	 * The map must be non-null, because getFillColor, setFillColor and clear call methods on it
	 * without a null check. The same holds for the other color and paint map setters.
	 */
	public void setFillColorMap(Map<V, Color> fillColorMap) {
		this.fillColorMap = fillColorMap;
	}

	public Map<V, Color> getFillColorHLMap() {
		return fillColorHLMap;
	}

	public void setFillColorHLMap(Map<V, Color> fillColorHLMap) {
		this.fillColorHLMap = fillColorHLMap;
	}

	public Map<V, Color> getFillColorPickedMap() {
		return fillColorPickedMap;
	}

	public void setFillColorPickedMap(Map<V, Color> fillColorPickedMap) {
		this.fillColorPickedMap = fillColorPickedMap;
	}

	public Map<V, Color> getLabelColorMap() {
		return labelColorMap;
	}

	public void setLabelColorMap(Map<V, Color> labelColorMap) {
		this.labelColorMap = labelColorMap;
	}

	public Map<V, Color> getLabelColorHLMap() {
		return labelColorHLMap;
	}

	public void setLabelColorHLMap(Map<V, Color> labelColorHLMap) {
		this.labelColorHLMap = labelColorHLMap;
	}

	public Map<V, Color> getLabelColorPickedMap() {
		return labelColorPickedMap;
	}

	public void setLabelColorPickedMap(Map<V, Color> labelColorPickedMap) {
		this.labelColorPickedMap = labelColorPickedMap;
	}

	public Map<V, Paint> getPaintMap() {
		return paintMap;
	}

	public void setPaintMap(Map<V, Paint> paintMap) {
		this.paintMap = paintMap;
	}

	public Map<V, Paint> getPaintHLMap() {
		return paintHLMap;
	}

	public void setPaintHLMap(Map<V, Paint> paintHLMap) {
		this.paintHLMap = paintHLMap;
	}

	public Map<V, Paint> getPaintPickedMap() {
		return paintPickedMap;
	}

	public void setPaintPickedMap(Map<V, Paint> paintPickedMap) {
		this.paintPickedMap = paintPickedMap;
	}

	public Map<V, Font> getLabelFontMap() {
		return labelFontMap;
	}

	/**
	 * Null is accepted here: getLabelFont and setLabelFont re-create the map on their next call.
	 */
	public void setLabelFontMap(Map<V, Font> labelFontMap) {
		this.labelFontMap = labelFontMap;
	}

	public Map<V, Boolean> getOmitLabelMap() {
		return omitLabelMap;
	}

	/**
	 * Null is accepted: isOmitVertexLabel then reports no omissions, and setOmitVertexLabel
	 * creates a fresh map.
	 */
	public void setOmitLabelMap(Map<V, Boolean> omitLabelMap) {
		this.omitLabelMap = omitLabelMap;
	}

	/**
	 * Returns the same manager instance that the setPaint overloads use, so settings changed on it
	 * affect Paints built afterwards.
	 */
	public IESEPiePaintManager getPiePaintManager() {
		return piePaintManager;
	}
}
