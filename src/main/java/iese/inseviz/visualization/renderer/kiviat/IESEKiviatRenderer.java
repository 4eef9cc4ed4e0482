package iese.inseviz.visualization.renderer.kiviat;

import iese.inseviz.visualization.renderer.IESEAxisRenderer;
import iese.inseviz.visualization.renderer.IESEGroupRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESERenderer.RenderType;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;
import iese.inseviz.visualization.renderer.stroke.IESEBasicStroke;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Group renderer that builds a kiviat diagram. Each category becomes an axis and each product
 * becomes a closed outline through its values, with one marker per category. createKiviat must run
 * after all categories and product values are set.
 */
public class IESEKiviatRenderer extends IESEGroupRenderer {
	
	private List<Object> categoryList = null;
	private List<Object> productList = null;
	private Map<Object, List<Number>> categoryMap = null;
	private Map<Object, List<Number[]>> productMap = null;
	private double categoryLength = 100;
	private double categorySize = 1.5;
	private double startAngle = 45;
	private double angleExtent = 360;
	private Font graduationFont = new Font("Arial", Font.BOLD, 4);

	private Map<Object,IESEAxisRenderer> categoryRendererMap = null;
	private IESERenderer kiviatBorderRenderer = null;
	private IESERenderer originRenderer = null;
	private List<IESERenderer> graduationCircleRendererList = null;
	private Map<Object,List<IESERenderer>> productRendererMap = null;
	private IESEBasicStroke graduationCircleStroke = null;

	private Map<Object, Color> productColorMap = null; 
	private Map<Object, Double> productSizeMap = null;

	private boolean showOrigin = true;
	private boolean showKiviatBorder = true;
	private boolean showGraduationLabels = true;
	private boolean showGraduationTicks = true;
	private boolean showAxisArrow = true;
	private boolean showAxisLabel = true;
	private boolean showGraduationCircles = true;

	private MouseOverExtension mouseOverExtension = new MouseOverExtension();
	
	public IESEKiviatRenderer(Object data){
		super(data);
		categoryList = new ArrayList<Object>();
		// TreeMap needs category keys that are mutually comparable, or the put or remove throws
		// ClassCastException. Axis order comes from categoryList, not from this map.
		categoryMap = new TreeMap<Object, List<Number>>();
		productList = new ArrayList<Object>();
		productMap = new HashMap<Object, List<Number[]>>();
		categoryRendererMap = new HashMap<Object,IESEAxisRenderer>();
		graduationCircleRendererList =  new ArrayList<IESERenderer>();
		productRendererMap =new HashMap<Object,List<IESERenderer>>();

		productColorMap = new HashMap<Object, Color>();
		productSizeMap = new HashMap<Object, Double>();
	}

	/**
	 * With an empty graduation, no product value can be placed on this axis:
	 * getProductValuePosition needs at least two graduation values.
	 */
	public void addCategory(Object category){
		addCategory(category, new ArrayList<Number>());
	}
	
	/**
	 * Re-adding a category moves it to the end of the axis order. The graduation list is stored as
	 * given, not copied.
	 */
	public void addCategory(Object category, List<Number> graduation){
		// remove old category if re-adding it
		categoryMap.remove(category);
		categoryList.remove(category);
		// add category
		categoryList.add(category);
		setGraduation(category,graduation);
	}
	
	public void setGraduation(Object category, List<Number> graduation){
		categoryMap.put(category,graduation);
	}
	
	public List<Object> getCategories(){
		return categoryList;
	}
	
	public List<Number> getGraduation(Object category){
		return categoryMap.get(category);
	}
	
	/**
	 * Values are matched to categories by list index, so call this only after the category list is
	 * final. On a size mismatch or a bad entry, nothing is stored and any earlier values for the
	 * product are kept.
	 */
	public void setProductValues(Object product, List<Number []> productValues){
		if(productValues.size() != categoryList.size()){
			// wrong number of product values, for each category a value must be defined!
			System.err.println("Kiviat.setProductValues for product " + product
					+ " error:wrong number of product values: for each category a value must be defined!");
			System.err.flush();
			return;
		}
		for(Number[] value : productValues){
			// Null entries, empty arrays and arrays longer than two are rejected. One entry is a point
			// value; two entries are a [min,max] range.
			if(value == null || value.length == 0 || value.length > 2){
				// wrong product values, one or two values needed, not more!
				System.err.println("Kiviat.setProductValues for product " + product
						+ " error:one or two values needed, not more!");
				System.err.flush();
				return;
			}
		}
		// if product already in list, remove first and re-add (so that order is the same as for adding it for the first time!)
		productList.remove(product);
		// add product now
		productList.add(product);
		productMap.put(product,productValues);		
	}
	
	public List<Number[]> getProductValues(Object product){
		return productMap.get(product);
	}
	
	/**
	 * An unknown product throws NullPointerException. An unknown category gives index -1 and get
	 * throws IndexOutOfBoundsException.
	 */
	public Number[] getProductValue(Object product, Object category){
		List<Number[]> values = getProductValues(product);
		return values.get(categoryList.indexOf(category));
	}
	
	public List<Object> getProducts(){
		return productList;
	}
	
	public List<IESERenderer> getProductRenderers(Object product){
		return productRendererMap.get(product);
	}
	
	public void setProductColor(Object product, Color color){
		productColorMap.put(product, color);
	}
	
	public Color getProductColor(Object product){
		return productColorMap.get(product);
	}
	
	/**
	 * Applies only to products already added. Products added later keep the default line width of
	 * 1.
	 */
	public void setProductSize(double size){
		for (Object product : getProducts()) {
			setProductSize(product, size);
		}		
	}
	
	public void setProductSize(Object product, double size){
		productSizeMap.put(product, size);
	}
	
	public Double getProductSize(Object product){
		return productSizeMap.get(product);
	}
	
	public double getCategoryLength() {
		return categoryLength;
	}

	public void setCategoryLength(double categoryLength) {
		this.categoryLength = categoryLength;
	}
	
	public double getCategorySize() {
		return categorySize;
	}

	public void setCategorySize(double categorySize) {
		this.categorySize = categorySize;
	}
	
	public boolean isShowKiviatBorder() {
		return showKiviatBorder;
	}

	public void setShowKiviatBorder(boolean showKiviatBorder) {
		this.showKiviatBorder = showKiviatBorder;
	}
	
	public IESERenderer getKiviatBorderRenderer() {
		return kiviatBorderRenderer;
	}

	public double getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(double startAngle) {
		this.startAngle = startAngle;
	}

	public double getAngleExtent() {
		return angleExtent;
	}

	public void setAngleExtent(double angleExtent) {
		this.angleExtent = angleExtent;
	}

	public Font getGraduationFont() {
		return graduationFont;
	}

	public void setGraduationFont(Font graduationFont) {
		this.graduationFont = graduationFont;
	}

	public IESEAxisRenderer getCategoryRenderer(Object category){
		return categoryRendererMap.get(category);
	}

	public boolean isShowGraduationLabels() {
		return showGraduationLabels;
	}

	public void setShowGraduationLabels(boolean show) {
		this.showGraduationLabels = show;
	}

	public boolean isShowGraduationTicks() {
		return showGraduationTicks;
	}

	public void setShowGraduationTicks(boolean show) {
		this.showGraduationTicks = show;
	}

	public boolean isShowAxisArrow() {
		return showAxisArrow;
	}

	public void setShowAxisArrow(boolean show) {
		this.showAxisArrow = show;
	}

	public boolean isShowAxisLabel() {
		return showAxisLabel;
	}

	public void setShowAxisLabel(boolean showAxisLabel) {
		this.showAxisLabel = showAxisLabel;
	}
	
	public boolean isShowOrigin() {
		return showOrigin;
	}

	public void setShowOrigin(boolean show) {
		this.showOrigin = show;
	}
	
	public IESERenderer getOriginRenderer() {
		return originRenderer;
	}
	
	public boolean isShowGraduationCircles() {
		return showGraduationCircles;
	}

	public void setShowGraduationCircles(boolean showGraduationCircles) {
		this.showGraduationCircles = showGraduationCircles;
	}
	
	public List<IESERenderer> getGraduationCircleRendererList() {
		return graduationCircleRendererList;
	}
	
	public IESEBasicStroke getGraduationCircleStroke() {
		return graduationCircleStroke;
	}

	public void setGraduationCircleStroke(IESEBasicStroke graduationCircleStroke) {
		this.graduationCircleStroke = graduationCircleStroke;
	}
	
	/**
	 * Category renderers must be built first. The graduation circles and all product positions
	 * read tick positions from categoryRendererMap.
	 */
	public void createKiviat(){
		// need at least 3 categories
		if(categoryList.size() <= 2){
			System.err.println("IESEKiviatRenderer Error: at least 3 categories are needed for reasonable kiviat diagram!");
			System.err.flush();
			return;
		}
		// create axis renderers
		createCategoryRenderers();
		// create other renderers
		if(showGraduationCircles)
			createGraduationCircleRenderers();
		if(showKiviatBorder)
			createKiviatBorderRenderer();
		if(showOrigin)
			createOriginRenderer();
		createProductRenderers();
	}

	
	/**
	 * On a full circle the last axis would land on the first, so n axes are 360/n apart. Example:
	 * 4 categories from 45 degrees give 45, 135, 225, 315. A partial extent divides by n-1 so the
	 * first and last axes sit on its ends. Example: 180 over 4 gives 45, 105, 165, 225.
	 */
	private void createCategoryRenderers(){
		// spread the axes evenly over the angle extent, starting at the start angle
		double angleOffset = angleExtent/(categoryList.size() - 0);
		if(angleExtent != 360)
			angleOffset = angleExtent/(categoryList.size() - 1);
		
		double angle = startAngle;
		for (Object category : categoryList) {
			// get category graduation
			List<Number> graduation = getGraduation(category);
			List<String> graduationLabels = new ArrayList<String>();
			for (Number grad : graduation) {
				graduationLabels.add(grad + "");
			}
			// create category renderer 
			IESEAxisRenderer axisRenderer = new IESEAxisRenderer(category,categoryLength,categorySize,angle,graduationLabels,graduationFont);			
			axisRenderer.setRenderAxisArrow(showAxisArrow);
			axisRenderer.setRenderAxisLabel(showAxisLabel);
			axisRenderer.setRenderGraduationTicks(showGraduationTicks);
			axisRenderer.setRenderGraduationLabels(showGraduationLabels);
			axisRenderer.create();
			categoryRendererMap.put(category, axisRenderer);
			// add axis renderer members to own group
			for (IESERenderer axisMembers : axisRenderer.getGroupMembers()) {
				addMember(axisMembers);
			}			
			
			// advance angle
			angle += angleOffset;
		}		
	}
	

	private void createOriginRenderer(){
		// create kiviat origin circle
		originRenderer = new IESEShapeRenderer("",new Ellipse2D.Double(-3,-3,6,6));
		originRenderer.clearRenderTypes();
		originRenderer.addRenderType(RenderType.FILLED,Color.black);
		originRenderer.setHighlightable(false);
		// position
		originRenderer.setPosition(-3,-3);
		// add to group
		addMember(originRenderer);
	}
	
	private void createKiviatBorderRenderer(){
		// spread the border corners evenly over the angle extent, starting at the start angle
		double angleOffset = angleExtent/(categoryList.size() - 0);
		if(angleExtent != 360)
			angleOffset = angleExtent/(categoryList.size() - 1);
		double angle = startAngle;
		GeneralPath kiviatBorder = null;
		for (Object category : categoryList) {
    		// compute position for drawing outline
    		double angleRad =  Math.toRadians( angle );
    		// Angles are negated because the Java2D y axis points down; this makes increasing
    		// angles run counterclockwise on screen. Each corner sits at the axis tip,
    		// categoryLength from the origin.
    		double x = categoryLength * Math.cos( - angleRad);
    		double y = categoryLength * Math.sin( - angleRad);
			// advance angle
			angle += angleOffset;
			if(angle > 360) angle -= 360.0;
			// add to border
			if(kiviatBorder == null){
    			kiviatBorder = new GeneralPath();
    			kiviatBorder.moveTo(x,y);
			}
			else{
    			kiviatBorder.lineTo(x,y);
			}
		}
		// close ring (last -> first point)
		kiviatBorder.closePath();

		// create kiviat outline stroke renderer
		IESEBasicStroke stroke = new IESEBasicStroke((float)categorySize,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL);
		// Stroking turns the path into a filled ring categorySize wide. That ring is then drawn
		// FILLED and also used for picking.
		Shape kiviatBorderShape = stroke.createStrokedShape(kiviatBorder);
		kiviatBorderRenderer = new IESEShapeRenderer("Border",kiviatBorderShape);
		kiviatBorderRenderer.clearRenderTypes();
		kiviatBorderRenderer.addRenderType(RenderType.FILLED,Color.black);
		kiviatBorderRenderer.addRenderType(RenderType.HIGHLIGHT_FILLED,Color.black);

		// get size and position of border renderer
		Rectangle2D kiviatBorderRendererBB = kiviatBorderRenderer.getBoundingBox();
		// position
		kiviatBorderRenderer.setPosition(kiviatBorderRendererBB.getX(),kiviatBorderRendererBB.getY());
		
		// add to group
		addMember(kiviatBorderRenderer);		
	}

	private void createGraduationCircleRenderers(){
		// get graduation circle positions from first category
		Object category = getCategories().get(0);
		int grades = getGraduation(category).size();
		// check that all categories have the same graduation counter
		for(int i = 1; i < getCategories().size(); i++){
			category = getCategories().get(i);
			// A single mismatch skips all circles, but the rest of the diagram is still built.
			if(getGraduation(category).size() != grades){
				System.err.println("IESEKiviatRenderer Error: cannot render graduation circles, different number of graduation values for the categories!");
				System.err.flush();
				return;
			}
		}
		
		// set graduation circle stroke, if not explicitly set!
		if(graduationCircleStroke == null){
			// define graduation circle stroke
			float miterLimit = 10.0f;
			// Default pattern: 2 units on, 2 off, 0.5 on, 2 off, drawn 0.25 units wide.
			float[] dash ={2.0f,2.0f,0.5f,2.0f};
			float dashPhase = 0.0f;
			graduationCircleStroke = new IESEBasicStroke(0.25f,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,miterLimit,dash,dashPhase);
		}
		
		// After the check loop, category is the last category, so the radii come from its tick
		// positions.
		IESEAxisRenderer axisRenderer = categoryRendererMap.get(category);
		List<Point2D.Double> tickPositions = axisRenderer.getGraduationTickPositionList();
		
		// create graduation circle renderers
		for(int grade = 1; grade < grades; grade++){
			double x = tickPositions.get(grade).getX();
			double y = tickPositions.get(grade).getY();
			// The radius is the tick's distance from the origin. Example: a tick at (3,4) gives
			// radius 5.
			double radius = Math.sqrt(x*x+y*y);
			// 1. create shape
			Shape circle = new Ellipse2D.Double(-radius,-radius,Math.abs(2.0*radius),Math.abs(2.0*radius));
			// 2. get stroked shape used for picking
			Shape pickShape = graduationCircleStroke.createStrokedShape(circle);
			// 3. create render
			IESERenderer circleRenderer = new IESEShapeRenderer("GradCricle_"+grade, pickShape);
			// no tooltip and mouseover
			circleRenderer.setTooltipText("");
			circleRenderer.setMouseOverEnabled(false);
			// render in black
			circleRenderer.clearRenderTypes();
			circleRenderer.addRenderType(RenderType.FILLED,Color.black);
			circleRenderer.addRenderType(RenderType.HIGHLIGHT_FILLED,Color.black);
			// position the circle at (0,0)
			Rectangle2D circleRendererBB = circleRenderer.getBoundingBox();
			// The bounding box is centered on (0,0) so the ring shares the axes' origin.
			circleRenderer.setPosition(circleRendererBB.getX(),circleRendererBB.getY());
			circleRenderer.translate(-circleRendererBB.getCenterX(), -circleRendererBB.getCenterY());
			// add to group
			addMember(circleRenderer);
			graduationCircleRendererList.add(circleRenderer);
		}
	}
	
	
	private void createProductRenderers(){
		// size of products in neutral position
		double pointSize = 4;
		
		// create renderers for all products
		List<IESERenderer> productRendererList = null;
    
        // transform used for rotating point shapes for value ranges!
        AffineTransform transform = new AffineTransform();
		
		// define common composites for all product circle renderers
        // 1. product circle with alpha=50%
        Composite circleComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) (0.5f));
        // Both alphas are opaque. The 50% translucency comes only from the composite, which is
        // assigned to FILLED only, so highlights draw opaque.
        int circleAlpha=255;
        int circleAlphaHL=255;
        Color circleColorOutlineHL = new Color(255,0,0,circleAlphaHL);

        		
		for (Object product : getProducts()) {
			// product outline path
			GeneralPath shape = null;
			
			// get product color
			Color color = getProductColor(product);
			// Products without a color are drawn green.
			if(color == null) color = Color.green;
			// use same color for product and circle with different alpha
			Color circleColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), circleAlpha);
			Color circleColorHL = new Color(color.getRed(), color.getGreen(), color.getBlue(), circleAlphaHL);
			
			// get product size
			// line width of product rendered values
			double size = 1;
			if (getProductSize(product) != null) {
				size = getProductSize(product);
			}

			// create product (neutral position) outline stroke
			IESEBasicStroke stroke = new IESEBasicStroke((float)size,BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL);
			
			// create product renderer -- its pick shape is set from the value outline below
			IESERenderer valueRenderer = new IESEShapeRenderer(product,null);
			
			// create renderer list of this product
			productRendererList = new ArrayList<IESERenderer>();
			
			for(Object category : getCategories()){
				// get product value for category 
				Number[] value = getProductValue(product,category);
				
				IESERenderer circleRenderer = null;
				
				Point2D.Double pos = null;
				// One value gives a round marker at that value. Two values give an ellipse
				// stretched from min to max along the axis.
				if(value.length == 1){
					// create neutral size circle
					
					// get position on category
					pos = getProductValuePosition(product, category, value[0].doubleValue());
					if(pos == null) continue;
					// create circle shape used for tooltip and highlighting
					Ellipse2D.Double valueShape = new Ellipse2D.Double(-pointSize/2.0, -pointSize/2.0, pointSize, pointSize);
					// create circle renderer
					Object dataID = "_"+product+"_"+category+"_"+value[0];
					circleRenderer = new IESEShapeRenderer(dataID, valueShape);
					// set tooltip
					circleRenderer.setTooltipText(value[0] +"");
					
				}else{
					// create elongated ellipse connecting minimum and maximum value

					// get position on category (middle of range)
					double midValue = value[0].doubleValue() + (value[1].doubleValue() - value[0].doubleValue())/2.0;
					pos = getProductValuePosition(product, category, midValue);
					// get minimum and maximum positions of shape
					Point2D.Double minPos = getProductValuePosition(product, category, value[0].doubleValue());
					Point2D.Double maxPos = getProductValuePosition(product, category, value[1].doubleValue());
					if(pos == null || minPos == null || maxPos == null) continue;
					// compute elongated ellipse shape width
					double dx = Math.abs(maxPos.x - minPos.x);
					double dy = Math.abs(maxPos.y - minPos.y);
					// The ellipse length equals the on-screen distance between the min and max
					// positions.
					double valueDist = Math.sqrt(dx*dx+dy*dy);
					
					// create ellipse shape used for tooltip and highlighting
					Ellipse2D.Double valueShape = new Ellipse2D.Double();
					valueShape.y = -pointSize/2.0;
					valueShape.x = -valueDist/2.0;
					valueShape.height = pointSize;
					valueShape.width = valueDist; 
					
					// rotate ellipse shape along the category axis
					IESEAxisRenderer axisRenderer = getCategoryRenderer(category);
					double angleRad =  Math.toRadians( axisRenderer.getAngle() );			
					transform.setToIdentity();
					// Rotated by the negated axis angle, matching the screen convention used for
					// the border corners.
					transform.rotate(-angleRad);
					Shape orientedValueShape=transform.createTransformedShape(valueShape);					
					
					// create circle renderer for ellipse shape
					Object dataID = "_"+product+"_"+category+"_["+value[0]+","+value[1]+"]";
					circleRenderer = new IESEShapeRenderer(dataID, orientedValueShape);
					// set tooltip
					circleRenderer.setTooltipText("["+value[0] +","+value[1]+"]" );
				}
				
				
				// assign all render types
	            circleRenderer.clearRenderTypes();
	            circleRenderer.addRenderType(RenderType.FILLED,circleColor);
	            circleRenderer.addRenderType(RenderType.HIGHLIGHT_FILLED,circleColorHL);
				circleRenderer.addRenderType(RenderType.HIGHLIGHT_OUTLINE,circleColorOutlineHL);
	            // assign composite and stroke
	            circleRenderer.assignComposite(RenderType.FILLED,circleComposite);
	            circleRenderer.assignStroke(RenderType.HIGHLIGHT_OUTLINE,stroke);
	            
	            // center at position
	            circleRenderer.centerAt(pos.x, pos.y);
				
				// ADD to group
				addMember(circleRenderer);
				// add to product renderer list 
				productRendererList.add(circleRenderer);
				// add mouse over extension 
				mouseOverExtension.addExtension(valueRenderer, circleRenderer);
				
				// create product (neutral) outline renderer
				if(shape == null){
					shape = new GeneralPath();
					shape.moveTo(pos.x, pos.y);
				}
				else{
					shape.lineTo(pos.x, pos.y);
				}
			}

			// close shape
			if(shape == null) continue;
			shape.closePath();
			
			// get stroked product outline shape -- used for mouse over highlighting!
			Shape valueShape = stroke.createStrokedShape(shape);
			// set stroked as picking outline
			valueRenderer.setPickShape(valueShape);
			
			// set tooltip, product value, plus all values of axes
			String tooltipText  = createProductTooltipText(product);
			valueRenderer.setTooltipText(tooltipText);
										
			// assign product color
			valueRenderer.clearRenderTypes();
			valueRenderer.addRenderType(RenderType.FILLED, color);			
			valueRenderer.addRenderType(RenderType.HIGHLIGHT_FILLED,Color.red);
			
			
			// get size and position of product renderer
			Rectangle2D valueRendererBB = valueRenderer.getBoundingBox();
			// position
			valueRenderer.setPosition(valueRendererBB.getX(),valueRendererBB.getY());
			
			// add product outline to group
			addMember(valueRenderer);			
			// add product outline renderer to beginning of list
			productRendererList.add(0, valueRenderer);
			
			productRendererMap.put(product,productRendererList);
		}
	}
    

	/**
	 * Maps a value to a point by linear interpolation between the axis ticks of its graduation
	 * interval. Graduation values must ascend, and tick i must belong to graduation i. Example:
	 * graduations [0,5,10] and value 7.5 give interval 1 and t = 0.5, halfway between ticks 1 and
	 * 2.
	 */
	private Point2D.Double getProductValuePosition(Object product, Object category, double value){
		boolean debug = false;
		
		// find graduation interval of value
		List<Number> graduations = getGraduation(category);
		// find axis renderer
		IESEAxisRenderer axisRenderer = categoryRendererMap.get(category);
		List<Point2D.Double> tickPositions = axisRenderer.getGraduationTickPositionList();
		// find interval for given value
		int interval = -1;
		Number min = null;
		Number max = null;
		// The first matching interval wins. A value on a shared boundary maps to the same point
		// either way.
		for(int i=0; i < graduations.size()-1;i++){
			min = graduations.get(i);
			max = graduations.get(i+1);
			if(min.doubleValue() <= value && value <= max.doubleValue()){
				interval = i;
				break;
			}
		}
		if(debug){
			System.out.println("getProductValuePosition(" + product + "," + category + "):");
			System.out.println("\tgraduations:" + graduations);
			System.out.println("\tproduct value:" + value);
			System.out.println("\tinterval:" + interval);
		}
		
		if(interval == -1){
			System.err.println("IESEKiviatRenderer:cannot find correct product value position for product '" + product + "' on category '" + category + "'");
			System.err.flush();
			return null;
		}
		// interpolate the graduation position
		double t =  (value - min.doubleValue()) / (max.doubleValue() - min.doubleValue());
		Point2D.Double left = tickPositions.get(interval);
		Point2D.Double right = tickPositions.get(interval+1);
		// interpolate position
		Point2D.Double pos = new Point2D.Double();
		pos.x = left.x + t * (right.x - left.x);
		pos.y = left.y + t * (right.y - left.y);
		if(debug){
			System.out.println("\ttickPositions:" + tickPositions);
			System.out.println("\tposition:" + pos);
		}
		return pos;
	}

	
	private String createProductTooltipText(Object product){
		// Wrapped in html so the Swing tooltip renders the bold product name and the list.
		String tt  = "<html>";
		// product line
		tt += "<b>" + product+":</b>"; 
		// list of product values for each category
		tt += "<ul>";
		List<Object> categories = getCategories();
		List<Number[]> values = getProductValues(product);
		for (int i=0; i < categories.size(); i++) {
			Object category = categories.get(i);
			// Values are taken by position, matching getCategories order.
			Number[] value = values.get(i);
			tt += "<li>" + category+":";
			if(value.length == 1){
				tt += value[0];
			}
			else{
				tt += "[" + value[0] + "," + value[1] +"]";				
			}
			tt += "</li>";
		}
		tt += "</ul>";
		tt += "</html>";
		return tt;
	}

}
