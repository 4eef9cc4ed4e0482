package iese.inseviz.visualization.renderer;

import iese.inseviz.attribute.IESEAttribute;
import iese.inseviz.util.boundproperty.IESEBoundProperties;
import iese.inseviz.visualization.renderer.stroke.IESEBasicStroke;
import iese.inseviz.visualization.renderer.stroke.IESEStroke;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of the IESERenderer interface.
 *
 */
public abstract class IESEDefaultRenderer
	extends IESEAttribute
	implements IESERenderer {
	/**
	 * The field is an autoboxed Integer hash code until a constructor or setData replaces it. The
	 * tooltip at the end of this block is derived from it, so data must stay declared above
	 * tooltipText: field initializers run in textual order.
	 */
	private Object data = hashCode();
	private Shape pickShape = new Rectangle2D.Double(0, 0, 1, 1);
	/**
	 * This is a separate rectangle, not the shape's own bounds. setPickShape copies new bounds
	 * into it with setFrame, so references already handed out by getBoundingBox keep seeing the
	 * current bounds.
	 */
	private Rectangle2D boundingBox = pickShape.getBounds2D();
	private Point2D.Double position = new Point2D.Double();
	private List<RenderType> renderTypes = new ArrayList<RenderType>();
	private Map<RenderType, Color> renderTypeColorMap = new HashMap<RenderType, Color>();
	private Map<RenderType, IESEStroke> renderTypeStrokeMap = new HashMap<RenderType, IESEStroke>();
	private Map<RenderType, Paint> renderTypePaintMap = new HashMap<RenderType, Paint>();
	private Map<RenderType, Composite> renderTypeCompositeMap = new HashMap<RenderType, Composite>();
	private List<IESELabel> labelList = new ArrayList<IESELabel>();
	private boolean mouseOver = false;
	private boolean highlighted = false;
	private boolean picked = false;
	private boolean visible = true;
	private boolean mouseOverEnabled = true;
	private boolean highlightable = true;
	private boolean draggable = true;
	private boolean pickable = true;
	private boolean hasBeenClipped = false;
	private String tooltipText = data.toString();

	// property change support
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	// --------------------------------------------------------------------------
	// Constructor
	// --------------------------------------------------------------------------

	public IESEDefaultRenderer() {
	}
	;

	/**
	 * The no-argument constructor skips initialize, so such a renderer has no render types and its
	 * render draws labels only. Its tooltip stays the hash-code string.
	 */
	public IESEDefaultRenderer(Shape pickShape) {
		// A null shape keeps the default 1x1 rectangle and its bounds.
		if (pickShape != null)
			setPickShape(pickShape);
		initialize();
	}

	public IESEDefaultRenderer(Object data, Shape pickShape) {
		// Data is assigned before initialize, so the tooltip set there reflects the given data
		// rather than the hash code.
		this.data = data;
		if (pickShape != null)
			setPickShape(pickShape);
		initialize();
	}

	// --------------------------------------------------------------------------
	// Initialization
	// --------------------------------------------------------------------------
	
	private void initialize() {
		// No BOUNDS types are registered by default, so bounding boxes are drawn only if a caller
		// adds them.
		addRenderType(RenderType.FILLED, new Color(150, 150, 230));
		addRenderType(RenderType.OUTLINE, Color.blue);
		addRenderType(RenderType.PICKED_FILLED, Color.orange);
		addRenderType(RenderType.PICKED_OUTLINE, Color.red.darker());
		addRenderType(RenderType.HIGHLIGHT_FILLED, Color.orange);
		addRenderType(RenderType.HIGHLIGHT_OUTLINE, Color.red);
		// Strokes are assigned only after their types are added, because assignStroke ignores
		// types that are not in the list. The order of the addRenderType calls is also the drawing
		// order: filled before outline, picked after the normal types.
		assignStroke(RenderType.OUTLINE, new IESEBasicStroke(1.0f));
		assignStroke(RenderType.HIGHLIGHT_OUTLINE, new IESEBasicStroke(1.0f));
		assignStroke(RenderType.PICKED_OUTLINE, new IESEBasicStroke(1.0f));
		setTooltipText(String.valueOf(getData()));
	}

	// --------------------------------------------------------------------------
	// Property changes support
	// --------------------------------------------------------------------------

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Listeners are compared by identity and registered at most once. PropertyChangeSupport
		// itself would store duplicates and notify them twice.
		PropertyChangeListener[] actListeners =
			propertyChangeSupport.getPropertyChangeListeners();
		for (PropertyChangeListener l : actListeners)
			if (l == listener)
				return;
		propertyChangeSupport.addPropertyChangeListener(listener);
	}
	;

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public PropertyChangeListener[] getPropertyChangeListeners() {
		return propertyChangeSupport.getPropertyChangeListeners();
	}

	@Override
	public boolean hasPropertyChangeListener(PropertyChangeListener listener) {
		for (PropertyChangeListener l : getPropertyChangeListeners())
			if (l == listener)
				return true;
		return false;
	}

	/**
	 * fires property change.
	 * @param message message that implements how a listener reacts to a property change
	 * @param oldValue old value of the property
	 * @param newValue new value of the property
	 */
	@Override
	public void firePropertyChange(String message, Object oldValue, Object newValue) {
		propertyChangeSupport.firePropertyChange(message, oldValue, newValue);
	}

	/**
	 * firePropertyChange method - fires a property change with info about actions on the node.
	 * @param message message: property changed
	 * @param oldValue old value of the property
	 * @param newValue new value of the property
	 */
	public void firePropertyChange(IESEBoundProperties message, Object oldValue, Object newValue) {
		// The enum's toString is the property name that listeners receive.
		propertyChangeSupport.firePropertyChange(message.toString(), oldValue, newValue);
	}

	// --------------------------------------------------------------------------
	// Pick shape and position
	// --------------------------------------------------------------------------

	/**
	 * Sets the pick shape for this node.
	 * 
	 * @param pickShape pick shape 
	 */
	@Override
	public void setPickShape(Shape pickShape) {
		this.pickShape = pickShape;
		// A null shape is stored as given, and the bounding box keeps its previous frame.
		if (this.pickShape != null) {
			getBoundingBox().setFrame(this.pickShape.getBounds2D());
		}
	}

	/**
	 * Returns the pick shape.
	 * 
	 * @return pick shape
	 */
	@Override
	public Shape getPickShape() {
		return pickShape;
	}

	/**
	 * Returns the associated bounding box.
	 * 
	 * @return Rectangle2D that represents the bounding box 
	 */
	@Override
	public Rectangle2D getBoundingBox() {
		return boundingBox;
	}

	/**
	 * Sets the position.
	 * 
	 * @param position position to be set
	 */
	@Override
	public void setPosition(Point2D.Double position) {
		// The point must not be null. Its coordinates are copied, not the object.
		setPosition(position.x, position.y);
	}

	/**
	 * Sets the position. Fires a property change.
	 * @param x x
	 * @param y y
	 * @see #translate
	 * @see #centerAt
	 */
	@Override
	public void setPosition(double x, double y) {
		Point2D.Double oldValue = new Point2D.Double(getPositionX(), getPositionY());
		position.x = x;
		position.y = y;
		// The listener receives the live position object as the new value, not a copy. If the
		// coordinates did not change, old and new are equal and PropertyChangeSupport fires
		// nothing.
		firePropertyChange(IESEBoundProperties.PROPERTY_CHANGE_SETPOSITION, oldValue, position);
	}

	/**
 	 * Sets the x component of the position vector.
	 * 
	 * @param x x component of position vector
	 */
	@Override
	public void setPositionX(double x) {
		// Each single-axis setter fires one SETPOSITION event carrying both coordinates.
		setPosition(x, getPositionY());
	}

	/**
 	 * Sets the y component of the position vector.
	 * 
	 * @param y y component of position vector
	 */
	@Override
	public void setPositionY(double y) {
		setPosition(getPositionX(), y);
	}

	/**
	 * Returns the associated position.
	 * 
	 * @return Point2D.Double position
	 */
	@Override
	public Point2D.Double getPosition() {
		return position;
	}

	/**
	 * Returns the x component of the position vector.
	 * 
	 * @return x component
	 */
	@Override
	public double getPositionX() {
		return position.x;
	}

	/**
	 * Returns the y component of the position vector.
	 * 
	 * @return y component 
	 */
	@Override	
	public double getPositionY() {
		return position.y;
	}

	/**
	 * translate position. Calls firePropertyChanged.
	 * @param tx translate value for the x component of the position vector
	 * @param ty translate value for the y component of the position vector
	 */	
	@Override
	public void translate(double tx, double ty) {
		Point2D.Double oldValue = new Point2D.Double(position.x, position.y);
		position.x += tx;
		position.y += ty;
		// Both values are copies here, so listeners see fixed snapshots. A zero translation
		// produces equal values and no event.
		Point2D.Double newValue = new Point2D.Double(position.x, position.y);
		firePropertyChange(IESEBoundProperties.PROPERTY_CHANGE_TRANSLATION, oldValue, newValue);
	}

	/**
	 * Centers the node's bounding box at the specified point.
	 * @param x x coordinate of center
	 * @param y y coordinate of center
	 */
	@Override	
	public void centerAt(double x, double y) {
		// Position is treated as the bounding box's top-left corner. For example, position (10,20)
		// and a 40x30 box give a center of (30,35). centerAt(100,100) then translates by (70,65),
		// ending at position (80,85).
		double centerX = getPositionX() + getBoundingBox().getWidth() / 2;
		double centerY = getPositionY() + getBoundingBox().getHeight() / 2;
		translate(x - centerX, y - centerY);
	}

	// --------------------------------------------------------------------------
	// Render
	// --------------------------------------------------------------------------

	/**
	 * Renders the node on the graphics object.
	 * 
	 * @param g Graphics2D object to render on
	 * @see #renderTypes
	 */
	@Override	
	public void render(Graphics2D g) {
		AffineTransform viewTransform = g.getTransform();
		Rectangle2D bb = getBoundingBox();
		// tx and ty denote the translation from the "graphics origin" ((0,0))
		// to the
		// position at which the node will be rendered
		double tx = getPositionX() - bb.getX();
		// The bounding box's top-left corner is moved onto the position. For example, bounds
		// starting at (5,5) and position (100,50) give a translation of (95,45), so the shape's
		// top-left appears at (100,50).
		double ty = getPositionY() - bb.getY();
		// the transform is translated appropriately
		g.translate(tx, ty);
		renderTypes(g);
		renderLabels(g);
		// The caller's transform is restored only after the labels are drawn, so labels render in
		// the same translated space as the shape.
		g.setTransform(viewTransform);
	}

	/**
	 * renders all labels of this node.
	 * 
	 * @param g Graphics2D object to render on
	 */
	protected void renderLabels(Graphics2D g) {
		for (IESELabel label : labelList) {
			label.renderText(this, g);
		}
	}

	/**
	 * renders node based on assigned RenderType. If this node contains no types, return.
	 * If this node is currently highlighted, node will be rendered based on highlighted types.
	 * Otherwise renders node based on non-highlighted types.
	 * 
	 * @param g Graphics2D object to render on
	 * @see #addRenderType(RenderType, Color)
	 */
	protected void renderTypes(Graphics2D g) {
		boolean debug = false;
		// Without render types nothing is drawn and the graphics state is left untouched.
		if (renderTypes.size() == 0)
			return;
		if (debug)
			System.out.println("\t" + this + ":renderTypes:" + renderTypes);
		for (RenderType renderType : renderTypes) {
			//store current parameter
			Color actColor = g.getColor();
			Stroke actStroke = g.getStroke();
			Paint actPaint = g.getPaint();
			Composite actComposite = g.getComposite();

			g.setPaint(null);
			// A paint assigned to the type takes precedence, and its color is used only when no
			// paint is set. A missing stroke or composite leaves the current one in effect.
			if (getPaint(renderType) != null)
				g.setPaint(getPaint(renderType));
			else
				g.setColor(getColor(renderType));
			if (getStroke(renderType) != null)
				g.setStroke(getStroke(renderType));
			if (getComposite(renderType) != null)
				g.setComposite(getComposite(renderType));
			switch (renderType) {
				case FILLED :
					// While highlighted, the normal types are skipped and only the HIGHLIGHT types
					// draw. The PICKED types depend only on the picked flag, so they draw in
					// either case.
					if (!isHighlighted())
						renderFilled(g);
					break;
				case OUTLINE :
					if (!isHighlighted())
						renderOutline(g);
					break;
				case BOUNDS :
					if (!isHighlighted())
						renderBounds(g);
					break;
				case HIGHLIGHT_FILLED :
					if (isHighlighted())
						renderHighlightFilled(g);
					break;
				case HIGHLIGHT_OUTLINE :
					if (isHighlighted())
						renderHighlightOutline(g);
					break;
				case HIGHLIGHT_BOUNDS :
					if (isHighlighted())
						renderHighlightBounds(g);
					break;
				case PICKED_FILLED :
					if (isPicked())
						renderPickedFilled(g);
					break;
				case PICKED_OUTLINE :
					if (isPicked())
						renderPickedOutline(g);
					break;
				case PICKED_BOUNDS :
					if (isPicked())
						renderPickedBounds(g);
					break;
			}

			//reassign
			if (actColor != null)
				g.setColor(actColor);
			if (actStroke != null)
				g.setStroke(actStroke);
			// Paint is restored after color because setColor also replaces the current paint; this
			// order brings back a non-color paint such as a gradient.
			if (actPaint != null)
				g.setPaint(actPaint);
			if (actComposite != null)
				g.setComposite(actComposite);
		}
	}

	/** 
	 * renders this node as filled.
	 * @param g Graphics2D object to render on
	 */
	protected void renderFilled(Graphics2D g) {
		boolean debug = false;
		if (debug)
			System.out.println("\t\t\trenderFilled:" + this);
		g.fill(getPickShape());
	}

	/**
	 * renders this node as filled and highlighted.
	 * @param g Graphics2D object to render on
	 */
	protected void renderHighlightFilled(Graphics2D g) {
		boolean debug = false;
		if (debug)
			System.out.println("\t\t\trenderHighlightFilled:" + this);
		g.fill(getPickShape());
	}

	/**
	 * renders node as filled and picked.
	 * @param g Graphics2D object to render on
	 */
	protected void renderPickedFilled(Graphics2D g) {
		boolean debug = false;
		if (debug)
			System.out.println("\t\t\trenderPickedFilled:" + this);
		g.fill(getPickShape());
	}

	/**
	 * renders node as "outline".
	 * @param g Graphics2D object to render on
	 */
	protected void renderOutline(Graphics2D g) {
		boolean debug = false;
		if (debug)
			System.out.println("\t\t\trenderOutline:" + this);
		g.draw(getPickShape());
	}

	/**
	 * renders highlighted node as "outline".
	 * @param g Graphics2D object to render on
	 */
	protected void renderHighlightOutline(Graphics2D g) {
		boolean debug = false;
		if (debug)
			System.out.println("\t\t\trenderHighlightOutline:" + this);
		g.draw(getPickShape());
	}

	/**
	 * renders picked node as "outline".
	 * @param g Graphics2D object to render on
	 */
	protected void renderPickedOutline(Graphics2D g) {
		boolean debug = false;
		if (debug) {
			System.out.println("\t\t\trenderPickedOutline:" + this);
			System.out.println("\t\t\t\tstroke:" + getStroke(RenderType.PICKED_OUTLINE));
		}
		g.draw(getPickShape());
	}

	/**
	 * renders bounding box of the node.
	 * @param g Graphics2D object to render on
	 */
	protected void renderBounds(Graphics2D g) {
		boolean debug = false;
		if (debug)
			System.out.println("\t\t\trenderBounds:" + this);
		g.draw(getBoundingBox());
	}

	/**
	 * renders bounding box of the node as highlighted.
	 * @param g Graphics2D object to render on
	 */
	protected void renderHighlightBounds(Graphics2D g) {
		boolean debug = false;
		if (debug)
			System.out.println("\t\t\trenderHighlightBounds:" + this);
		g.draw(getBoundingBox());
	}

	/**
	 * renders bounding box of the picked node.
	 * @param g Graphics2D object to render on
	 */
	protected void renderPickedBounds(Graphics2D g) {
		boolean debug = false;
		if (debug)
			System.out.println("\t\t\trenderPickedBounds:" + this);
		g.draw(getBoundingBox());
	}

	// ----------------------------------------------------------------------
	// Render Types
	// ----------------------------------------------------------------------

	/**
	 * Adds a RenderType. If the type already exists in the list just update
	 * the color.
	 * 
	 * @param type render type
	 * @param color associated color
	 * @see #renderTypes
	 * @see #renderTypeColorMap
	 */
	@Override
	public void addRenderType(RenderType type, Color color) {
		// An existing type keeps its place in the list, and with it its drawing order; only its
		// color is replaced.
		if (renderTypes.contains(type)) {		
			renderTypeColorMap.put(type, color); //update color
			return;
		}
		renderTypes.add(type);
		renderTypeColorMap.put(type, color);
	}

	/**
	 * returns all the render types.
	 * @return render types
	 */
	@Override
	public List<RenderType> getRenderTypes() {
		// The internal list itself is returned, so caller changes alter what is drawn and in what
		// order.
		return renderTypes;
	}

	/**
	 * removes the given type from all data structures.
	 * 
	 * @param type render type 
	 */
	@Override
	public void removeRenderType(RenderType type) {
		// The type is removed from every map as well, so re-adding it starts with only a color and
		// no stroke, paint or composite.
		renderTypes.remove(type);
		renderTypeColorMap.remove(type);
		renderTypeStrokeMap.remove(type);
		renderTypePaintMap.remove(type);
		renderTypeCompositeMap.remove(type);
	}

	/**
	 * removes all render types from all data structures.
	 */
	@Override
	public void clearRenderTypes() {
		renderTypes.clear();
		renderTypeColorMap.clear();
		renderTypeStrokeMap.clear();
		renderTypePaintMap.clear();
		renderTypeCompositeMap.clear();
	}

	/**
	 * Assigns a color to a type.
	 * @param type RenderType
	 * @param color color to assign to the render type
	 * @see #renderTypes
	 * @see #renderTypeColorMap
	 */
	@Override
	public void assignColor(RenderType type, Color color) {
		// Assignments to types not yet added are ignored silently, so addRenderType must come
		// first.
		if (!renderTypes.contains(type)) {
			return;
		}		
		renderTypeColorMap.put(type, color);
	}

	/**
	 * assigns a stroke to a type.
	 * 
	 * @param type render type
	 * @param stroke stroke
	 * @see #renderTypes
	 */
	@Override	
	public void assignStroke(RenderType type, IESEStroke stroke) {
		if (!renderTypes.contains(type)) {
			return;
		}
		renderTypeStrokeMap.put(type, stroke);
	}

	/**
	 * removes a stroke from a type.
	 * 
	 * @param type render type 
	 */
	@Override	
	public void removeStroke(RenderType type) {
		// This removes the stroke even for a type that is not in the list; rendering then uses
		// whatever stroke the graphics already has.
		renderTypeStrokeMap.remove(type);
	}

	/**
	 * returns all render type strokes.
	 * @return map of render types and associated strokes
	 */
	public Map<RenderType, IESEStroke> getRenderTypeStrokeMap() {
		return renderTypeStrokeMap;
	}

	/**
	 * returns a stroke associated to the type.
	 * 
	 * @param type render type
	 * @return stroke for type
	 */
	@Override	
	public IESEStroke getStroke(RenderType type) {
		return renderTypeStrokeMap.get(type);
	}

	/**
	 * assigns a paint to a type.
	 * 
	 * @param type render type
	 * @param paint paint
	 * @see #renderTypes
	 */
	@Override	
	public void assignPaint(RenderType type, Paint paint) {
		if (!renderTypes.contains(type)) {
			return;
		}
		renderTypePaintMap.put(type, paint);
	}

	/**
	 * returns a paint associated to the type.
	 * @param type render type
	 * @return paint for type
	 */
	@Override	
	public Paint getPaint(RenderType type) {
		return renderTypePaintMap.get(type);
	}

	/**
	 * assigns a composite to a type.
	 * 
	 * @param type render type 
	 * @param composite composite
	 * @see #renderTypes
	 */
	@Override	
	public void assignComposite(RenderType type, Composite composite) {
		if (!renderTypes.contains(type)) {
			return;
		}			
		renderTypeCompositeMap.put(type, composite);
	}

	/**
	 * returns a composite associated to a type.
	 * 
	 * @param type render type 
	 * @return composite for type
	 */
	@Override	
	public Composite getComposite(RenderType type) {
		return renderTypeCompositeMap.get(type);
	}

	/**
	 * returns a color associated to a type.
	 * 
	 * @param type render type
	 * @return color for type
	 */
	@Override	
	public Color getColor(RenderType type) {
		return renderTypeColorMap.get(type);
	}

	// ----------------------------------------------------------------------
	// Labels
	// ----------------------------------------------------------------------

	/**
	 * adds a label to the label list if it it not already contained in the list.
	 * 
	 * @param label label to be added
	 * @see #labelList
	 */
	@Override	
	public void addLabel(IESELabel label) {
		// Duplicates are detected with equals, not identity.
		if (!labelList.contains(label))
			labelList.add(label);
	}

	/**
	 * removes the given label from the label list.
	 * 
	 * @param label label to be removed
	 * @see #labelList
	 */
	@Override	
	public void removeLabel(IESELabel label) {
		labelList.remove(label);
	}

	/**
	 * returns this nodes label list.
	 * @return label list
	 * @see #labelList
	 */
	@Override	
	public List<IESELabel> getLabels() {
		// The internal list itself is returned, so caller changes affect which labels render.
		return labelList;
	}

	// ----------------------------------------------------------------------
	// Mouseover
	// ----------------------------------------------------------------------

	/**
	 * sets mouse over flag.
	 * @param b mouse over boolean, true if mouse is over the node
	 * @see #mouseOver
	 */
	@Override	
	public void setMouseOver(boolean b) {
		// Events go out even when the value is unchanged, but PropertyChangeSupport drops those
		// whose old and new values are equal. The same applies to the other flag setters.
		boolean oldValue = mouseOver;
		mouseOver = b;
		firePropertyChange(IESEBoundProperties.PROPERTY_CHANGE_SETMOUSEOVER, oldValue, mouseOver);
	}

	/**
	 * returns true if mouse is over this node, otherwise returns false.
	 * @return boolean mouseOver
	 * @see #mouseOver
	 */
	@Override		
	public boolean isMouseOver() {
		return mouseOver;
	}

	/**
	 * sets highlight flag. Calls firePropertyChange.
	 * @param  highlighted boolean, true to enable highlight render type
	 * @see #highlighted
	 */
	@Override	
	public void setHighlighted(boolean highlighted) {
		boolean oldValue = this.highlighted;
		this.highlighted = highlighted;
		firePropertyChange(
			IESEBoundProperties.PROPERTY_CHANGE_SETHIGHLIGHTED,
			oldValue,
			this.highlighted);
	}

	/**
	 * returns true if node is highlighted, otherwise returns false.
	 * @return boolean highlighted
	 * @see #highlighted
	 */
	@Override	
	public boolean isHighlighted() {
		return highlighted;
	}

	/**
	 * returns true if the node is picked, otherwise returns false.
	 * @return boolean picked
	 * @see #picked
	 */
	@Override	
	public boolean isPicked() {
		return picked;
	}

	/**
	 * sets the picked flag. Calls firePropertyChange.
	 * @param picked boolean picked, true to set the node to picked
	 * @see #picked
	 */
	@Override	
	public void setPicked(boolean picked) {
		boolean oldValue = this.picked;
		this.picked = picked;
		firePropertyChange(
			IESEBoundProperties.PROPERTY_CHANGE_SETPICKED,
			oldValue,
			this.picked);
	}

	/**
	 * sets the visible flag. Calls firePropertyChange.
	 * @param b boolean visible, true to set the node visible
	 * @see #visible
	 */
	@Override	
	public void setVisible(boolean b) {
		boolean oldValue = visible;
		this.visible = b;
		firePropertyChange(
			IESEBoundProperties.PROPERTY_CHANGE_SETVISIBLE,
			oldValue,
			this.visible);
	}

	/**
	 * returns true if node is visible, otherwise returns false.
	 * @return boolean visible
	 * @see #visible
	 */
	@Override	
	public boolean isVisible() {
		return visible;
	}

	/**
	 * returns true if node is draggable, otherwise returns false.
	 * @return boolean draggable
	 * @see #draggable
	 */
	@Override
	public boolean isDraggable() {
		return draggable;
	}

	/**
	 * sets the draggable flag. Calls firePropertyChange.
	 * @param draggable boolean draggable
	 * @see #draggable
	 */
	@Override
	public void setDraggable(boolean draggable) {
		boolean oldValue = this.draggable;
		this.draggable = draggable;
		firePropertyChange(
			IESEBoundProperties.PROPERTY_CHANGE_SETDRAGGABLE,
			oldValue,
			this.draggable);
	}

	/**
	 * returns true if node is pickable, otherwise returns false.
	 * @return <CODE>true</CODE> if this <CODE>Node</CODE> has been pickable;
	 *  <CODE>false</CODE> otherwise
	 * @see #pickable
	 */
	@Override
	public boolean isPickable() {
		return pickable;
	}

	/**
	 * sets the pickable flag. Calls firePropertyChange.
	 * @param pickable boolean pickable
	 * @see #pickable
	 */
	@Override	
	public void setPickable(boolean pickable) {
		boolean oldValue = this.pickable;
		this.pickable = pickable;
		firePropertyChange(
			IESEBoundProperties.PROPERTY_CHANGE_SETPICKABLE,
			oldValue,
			this.pickable);
	}

	/**
	 * returns true if mouse over is enabled, otherwise returns false.
	 * @return boolean mouseOverEnabled
	 * @see #mouseOverEnabled
	 */
	@Override	
	public boolean isMouseOverEnabled() {
		return mouseOverEnabled;
	}

	/**
	 * sets the mouseOverEnabled flag, highlightable, draggable and pickable flags.
	 * @param mouseOverEnabled boolean mouseOverEnabled
	 * @see #mouseOverEnabled
	 * @see #setHighlightable(boolean)
	 * @see #setPickable(boolean)
	 * @see #setDraggable(boolean)
	 */
	@Override	
	public void setMouseOverEnabled(boolean mouseOverEnabled) {
		// The flag itself fires no event. Passing true re-enables highlighting, picking and
		// dragging together, overriding any earlier individual setting; each of the three setters
		// fires its own event.
		this.mouseOverEnabled = mouseOverEnabled;
		setHighlightable(mouseOverEnabled);
		setPickable(mouseOverEnabled);
		setDraggable(mouseOverEnabled);
	}

	/**
	 * returns true if node is highlightable, otherwise returns false.
	 * @return boolean highlightable
	 * @see #highlightable
	 */
	@Override	
	public boolean isHighlightable() {
		return highlightable;
	}

	/**
	 * sets the highlightable flag. Calls firePropertyChange.
	 * @param highlightable boolean highlightable
	 * @see #highlightable
	 */
	@Override	
	public void setHighlightable(boolean highlightable) {
		boolean oldValue = this.highlightable;
		this.highlightable = highlightable;
		firePropertyChange(
			IESEBoundProperties.PROPERTY_CHANGE_SETHIGHLIGHTABLE,
			oldValue,
			this.highlightable);
	}

	/**
	 * returns true if the node has been clipped, otherwise false.
	 * @return boolean hasBeenClipped
	 * @see #hasBeenClipped
	 */
	@Override	
	public boolean hasBeenClipped() {
		return hasBeenClipped;
	}

	/**
	 * sets clip flag.
	 * @param hasBeenClipped boolean hasBeenClipped
	 * @see #hasBeenClipped
	 */
	@Override
	public void setHasBeenClipped(boolean hasBeenClipped) {
		// Unlike the other flags, this fires no property change.
		this.hasBeenClipped = hasBeenClipped;
	}

	/**
	 * sets tooltip text.
	 * @param tooltipText string that represents the tooltip
	 * @see #tooltipText
	 */
	@Override	
	public void setTooltipText(String tooltipText) {
		// No event is fired, and later setData calls do not update this text.
		this.tooltipText = tooltipText;
	}

	/**
	 * returns tooltip text.
	 * @return string that represents the tooltip
	 * @see #tooltipText
	 */
	@Override	
	public String getTooltipText() {
		return tooltipText;
	}
	
	/**
	 * Returns a string representation of this node object by the default renderer.
	 * @return string representation of this node object.
	 */
	@Override
	public String toString() {
		// String.valueOf yields "null" for null data instead of throwing.
		return String.valueOf(getData());
	}

	/**
	 * set the data object represented by this node.
	 * @param data data contained by this node
	 */

	@Override
	public void setData(Object data) {
		// Only toString follows the new data; the tooltip keeps its earlier text.
		this.data = data;
	}

	/**
	 * 
	 * @return  data the data contained by this node
	 * @see #data
	 */
	
	@Override
	public Object getData() {
		return data;
	}
}
