package iese.inseviz.visualization.renderer;

import iese.inseviz.attribute.IESEAttributeInterface;
import iese.inseviz.visualization.renderer.stroke.IESEStroke;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * @brief Renderer interface: Defines a shape that can be rendered and used as source or target of an edge
 * 
 * The shape description is delivered by the pickShape shape (java.awt.Shape). This defines the base shape.
 * Typically a renderer has a position (x,y), a visibility, labels and style attributes per render type.
 */

public interface IESERenderer extends IESEAttributeInterface{
	
	/**
	 * Style attributes are stored per render type. Fill, outline and bounds each have a normal, a
	 * highlight and a picked variant.
	 */
	public enum RenderType {FILLED, OUTLINE, BOUNDS, HIGHLIGHT_FILLED, HIGHLIGHT_OUTLINE, HIGHLIGHT_BOUNDS, PICKED_FILLED, PICKED_OUTLINE, PICKED_BOUNDS};
			
	/**
	 * IESEPieShapeRenderer places its label using getPositionX/Y together with getBoundingBox, so
	 * implementations must keep position and bounding box in the same coordinate frame.
	 */
	void setPosition(Point2D.Double position);
	void setPosition(double x, double y);
	Point2D.Double getPosition();
	
	void setPositionX(double x);
	double getPositionX();

	void setPositionY(double y);
	double getPositionY();
	
	void translate(double dx, double dy);
	void centerAt(double x, double y);
	
	/**
	 *  @brief Set the pick shape (Java.AWT.Shape) for the basic shape of this node.
	 *  
	 *  
	 *  @param[in] pickShape Java.AWT.Shape that describes the basic shape of this node.
	 */
	
	void setPickShape(Shape pickShape);
	
	/**
	 *  @brief Get the pick shape (Java.AWT.Shape) for the basic shape of this node.
	 */
	Shape getPickShape();
	
	/**
	* @brief Get the bounding box (Java.awt.geom.Rectangle2D)
	* 
	* Retrieves the bounding box of the visualization.
	*
	* @return bounding box
	*/

	Rectangle2D getBoundingBox();
	
	/**
	 *  @brief Render the node shape.
	 *  
	 *  This function is used for rendering the object to Java.AWT.Graphics2D.
	 *  @param g Java.AWT.Graphics2D context for rendering.
	 */
 
	void render(Graphics2D g);
	
	 /**
     * Adds a color for the specified render type.
     *
     * @param type  renderer style
     * @param color color
     */
    void assignColor(RenderType type, Color color);

    /**
     * Adds a stroke for the specified render type.
     *
     * @param type   renderer style
     * @param stroke stroke
     */
    void assignStroke(RenderType type, IESEStroke stroke);

    /**
     * Adds a paint for the specified render type.
     *
     * @param type  renderer style
     * @param paint paint
     */
    void assignPaint(RenderType type, Paint paint);

    /**
     * Adds a composite for the specified render type.
     *
     * @param type   renderer style
     * @param composite composite
     */
    void assignComposite(RenderType type, Composite composite);

    /**
     * Gets the composite for the specified type.
     *
     * @param type renderer style
     * @return composite
     */
    Composite getComposite(RenderType type);

    /**
     * Removes an assigned stroke.
     *
     * @param type renderer style
     */
    void removeStroke(RenderType type);

    /**
     * Gets the stroke for the specified type.
     *
     * @param type renderer style
     * @return stroke
     */
    IESEStroke getStroke(RenderType type);

    /**
     * Gets the paint for the specified type.
     *
     * @param type renderer style
     * @return paint
     */
    Paint getPaint(RenderType type);

    /**
     * Gets the color for the specified type.
     *
     * @param type renderer style
     * @return color
     */
    Color getColor(RenderType type);

    // -------------------------------------------------
    // --- render type properties  ---
    // -------------------------------------------------

    /**
     * Removes all render types and the associated style attributes.
     */
    void clearRenderTypes();


    /**
     * Adds a render type with the specified color.
     *
     * @param type  type
     * @param color color
     */
    void addRenderType(RenderType type, Color color);

    /**
     * Remove the render type and its attributes (color, stroke, ...).
     *
     * @param type render type
     */
    void removeRenderType(RenderType type);

    /**
     * Gets a list that contain all defined render types.
     *
     * @return list of render types
     */
    List<RenderType> getRenderTypes();
    
    void setVisible(boolean visible);
    boolean isVisible();
    
    void setMouseOver(boolean mouseOver);
    boolean isMouseOver();
    
	/**
	 * When both highlighted and picked are set, IESEPieShapeRenderer gives the highlight text
	 * color precedence.
	 */
	void setHighlighted(boolean highlighted);
	boolean isHighlighted();
	
	void setHighlightable(boolean highlightable);
	boolean isHighlightable();
	
	void setPicked(boolean picked);
	boolean isPicked();
	
	void setDraggable(boolean draggable);
	boolean isDraggable();
	
	void setPickable(boolean pickable);
	boolean isPickable();
	
	void setMouseOverEnabled(boolean mouseOverEnabled);
	boolean isMouseOverEnabled();
	
	boolean hasBeenClipped();
	void setHasBeenClipped(boolean hasBeenClipped);
	
	/**
	 * IESERollingCylinderRenderer compares labels from getLabels by identity to skip some of them,
	 * so the list must hold the same instances that were added.
	 */
	void addLabel(IESELabel label);
	void removeLabel(IESELabel label);
	List<IESELabel> getLabels();
	
	void setTooltipText(String text);
	String getTooltipText();
	
	/**
	 * IESERollingCylinderRenderer copies getData into its tooltip text only once during
	 * construction. Data set later does not change that tooltip.
	 */
	void setData(Object data);
	Object getData();
	
	/**
	 * These methods manage the listeners that are notified through firePropertyChange.
	 */
	void addPropertyChangeListener(PropertyChangeListener listener); 
	void removePropertyChangeListener(PropertyChangeListener listener);
	void firePropertyChange(String name, Object oldValue, Object newValue);
	PropertyChangeListener[] getPropertyChangeListeners();
	boolean hasPropertyChangeListener(PropertyChangeListener listener);		
}
