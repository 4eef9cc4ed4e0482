package iese.inseviz.visualization.renderer.sunburst;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.visualization.renderer.IESEGroupRenderer;
import iese.inseviz.visualization.renderer.IESELabel;
import iese.inseviz.visualization.renderer.IESEPieShapeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;
import iese.inseviz.visualization.renderer.stroke.IESEBasicStroke;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * renderer for generating sunburst visualisations
 * 
 */
public class IESESunburstRenderer extends IESEGroupRenderer
{
    private boolean renderRoot = true;
    /**
     * Only honoured for non-inverse sunbursts.
     */
    private boolean renderRootAsCircle = true;
    
    /**
     * Filled by computeSunburst and read by recomputeSunburst and getPieRenderer. It holds no
     * entry for a root that is not rendered.
     */
    private Map<IESEDataNode, IESERenderer> nodeRendererMap = new HashMap<IESEDataNode, IESERenderer>();
    
    private IESESunburstProperties<IESEDataNode, IESEDataEdge> sunburstProperties = null;
    private IESESunburstRenderProperties<IESEDataNode, IESEDataEdge> sunburstRenderProperties = null;
    
    private Point2D.Double centerPoint = new Point2D.Double(0,0);
    
    /**
     * One stroke instance is shared by every compound-node outline.
     */
    private IESEBasicStroke compoundOutlineStroke = new IESEBasicStroke(2.0f);
    
    /**
     * generates a new sunburst renderer
     * 
     * @param data - an object
     */
    public IESESunburstRenderer(Object data)
    {
        super(data);
        
        // Clears any render types set up before this point, so only the five added below apply to
        // the group.
        clearRenderTypes();
        
        addRenderType(RenderType.FILLED,new Color(30,30,30,50));
        addRenderType(RenderType.BOUNDS,new Color(30,30,30,150));
        addRenderType(RenderType.HIGHLIGHT_FILLED,new Color(60,30,30,50));
        addRenderType(RenderType.HIGHLIGHT_BOUNDS,new Color(255,30,30,150));
        // The picked fill is opaque, unlike the translucent colors above.
        addRenderType(RenderType.PICKED_FILLED,Color.green);
        
        assignStroke(RenderType.BOUNDS,new IESEBasicStroke(2.0f));
        assignStroke(RenderType.HIGHLIGHT_BOUNDS,new IESEBasicStroke(2.0f));
    }
    
    /**
     * @return true if root element is rendered
     */
    public boolean isRenderRoot()
    {
        return renderRoot;
    }

    /**
     * sets whether the root element should be rendered
     * @param renderRoot - if true root element will be rendered 
     */
    public void setRenderRoot(boolean renderRoot)
    {
        this.renderRoot = renderRoot;
    }

    /**
     * @return true if root element is rendered as circle
     */
    public boolean isRenderRootAsCircle()
    {
        return renderRootAsCircle;
    }

    /**
     * sets whether the root element should be rendered as circle
     * @param renderRootAsCircle - if true root element will be rendered as circle
     */
    public void setRenderRootAsCircle(boolean renderRootAsCircle)
    {
        this.renderRootAsCircle = renderRootAsCircle;
    }

    /**
     * Counts the current members, which excludes the root when renderRoot is false.
     */
    public int getSunburstPieCount()
    {
        return getGroupMembers().size();
    }

    /**
     * gets the renderers assigned to a tree node
     * @param node - the node to consider
     * @return the renderer assigned to the node
     */
    public IESERenderer getPieRenderer(IESEDataNode node)
    {
        // Returns null for a node that has no renderer, such as a skipped root.
        return nodeRendererMap.get(node);
    }
    
    public IESESunburstProperties<IESEDataNode, IESEDataEdge> getSunburstProperties()
    {
        return sunburstProperties;
    }

    public IESESunburstRenderProperties<IESEDataNode, IESEDataEdge> getSunburstRenderProperties()
    {
        return sunburstRenderProperties;
    }
    
    public void setSunburstProperties(IESESunburstProperties<IESEDataNode, IESEDataEdge> _sunburstProperties)
    {
        this.sunburstProperties = _sunburstProperties;
    }

    public void setSunburstRenderProperties(IESESunburstRenderProperties<IESEDataNode, IESEDataEdge> _sunburstRenderProperties)
    {
        this.sunburstRenderProperties = _sunburstRenderProperties;
    }
    
    /**
     * Stores both property objects and rebuilds every member renderer from scratch. It uses the
     * angles the properties already hold and does not call computeSunburstProperties itself. Both
     * arguments are dereferenced at once and must not be null.
     */
    public void computeSunburst(IESESunburstProperties<IESEDataNode, IESEDataEdge> _sunburstProperties,IESESunburstRenderProperties<IESEDataNode, IESEDataEdge> _sunburstRenderProperties)
    {
        this.sunburstProperties = _sunburstProperties;
        this.sunburstRenderProperties = _sunburstRenderProperties;
     
        
        //get the data tree
        sunburstProperties.getDataTree();
        
        IESEDataNode dataTreeRootVertex = sunburstProperties.getDataTreeRootVertex();
        
        removeAllMembers();
        nodeRendererMap.clear();
        // New members are built around the origin.
        centerPoint.setLocation(0, 0);
        
        //iterate over sunburst vertices
        for (IESEDataNode vertex : sunburstProperties.getSunburstVertices())
        {
            
            IESERenderer renderer = null;
            
            if (vertex == dataTreeRootVertex)
            {
                // A skipped root gets no renderer and no map entry, so getPieRenderer returns null
                // for it.
                if (isRenderRoot() == false) continue;
                
                // Only a standard sunburst may draw its root as a circle; an inverse sunburst
                // always gets a pie shape for the root.
                if ((sunburstProperties.isInverseSunburst() == false) && (renderRootAsCircle == true))
                {
                    renderer = createRootCircleRenderer(vertex);
                }
                else
                {
                    renderer = createVertexRenderer(vertex);
                }
            }
            else
            {
                renderer = createVertexRenderer(vertex);
            }
            addMember(renderer);
            nodeRendererMap.put(vertex, renderer);
        }
        // Recomputed after all members are added, so the group bounds cover every pie.
        computeBoundingBox();
    }
    
    /**
     * Reuses the renderers made by computeSunburst and only refreshes their shapes and positions,
     * so computeSunburst must have run first with the same root flags. Unlike computeSunburst, it
     * recomputes the angles first.
     */
    public void recomputeSunburst()
    {

        //get the data tree
        sunburstProperties.getDataTree();
        
        IESEDataNode dataTreeRootVertex = sunburstProperties.getDataTreeRootVertex();
        
        /*
         * Property manager for the sunburst visualisation
         * called with the settings for the visualisation of the pie graphs according to the graph properties
         */
        if (sunburstProperties.isInverseSunburst() == false)
        {
            sunburstProperties.computeSunburstProperties(
                            sunburstProperties.getStandardRootStartAngle(),
                            sunburstProperties.getStandardRootAngleExtent());
        }
        else
        {
            sunburstProperties.computeInverseSunburstProperties(
                    sunburstProperties.getInverseSegmentStartAngle(),
                    sunburstProperties.getInverseSegmentAngleExtent());
        }
        
        //iterate over sunburst vertices
        for (IESEDataNode vertex : sunburstProperties.getSunburstVertices())
        {
            if (vertex == dataTreeRootVertex)
            {
                if (isRenderRoot() == false) continue;
                
                // Must pick the same branch as computeSunburst did, since the renderer types
                // differ.
                if ((sunburstProperties.isInverseSunburst() == false) && (renderRootAsCircle == true))
                {
                    updateRootCircleRenderer(vertex);
                }
                else
                {
                    updateVertexRenderer(vertex);
                }
            }
            else
            {
                updateVertexRenderer(vertex);
            }
        }
        // The shapes are rebuilt around the origin, so the group bounds and center are refreshed.
        computeBoundingBox();
        centerPoint.setLocation(0, 0);
    }
    
    /**
     * This method creates a renderer for a single sunburst pie element
     * 
     * @param node - the node/vertex of the data tree
     * @return a renderer for this vertex
     */
    private IESEPieShapeRenderer createVertexRenderer(IESEDataNode node)
    {
        //get label orientation
        IESEPieShapeRenderer.PieLabelOrientation labelOrientation = sunburstProperties.getLabelOrientation(node);
        // Falls back to the default orientation when the node has none of its own.
        if (labelOrientation == null) labelOrientation = sunburstProperties.getDefaultLabelOrientation();
        
        //get label font
        Font font = sunburstRenderProperties.getLabelFont(node);
        // Falls back to the default font when the node has none of its own.
        if (font==null) font = sunburstRenderProperties.getDefaultLabelFont(); 
        
        String labelText = ""+node;
        if(sunburstRenderProperties.isOmitVertexLabel(node)){
            // A null label text is passed to createPieShape when the label is omitted.
            labelText = null;
        }
        
        //create the shapes for the vertex
        Shape[] pieShapes = sunburstProperties.createPieShape(node,labelText,font,labelOrientation);
        
        // the pick shape (pie or arc) of the vertex
        Shape pickShape = pieShapes[0];
        //the label shape for the vertex
        Shape labelShape = pieShapes[1];
        
        // create a pie shape renderer for this vertex
        IESEPieShapeRenderer result = new IESEPieShapeRenderer(node,pickShape,labelShape);
        
        //set the pick shape of the renderer
        result.setPickShape(pickShape);
        
        //compute bounding boxes
        Rectangle2D pieShapeBB = result.getPickShape().getBounds2D();
        
        //align top left corner of renderer with the top left bb of the pie shape
        result.setPosition(pieShapeBB.getX(), pieShapeBB.getY());
        // Cleared so that only the per-node colors and paints added below apply to this pie.
        result.clearRenderTypes();
        
        
        result.setTextColor(sunburstRenderProperties.getLabelColor(node));
        result.setHighlightTextColor(sunburstRenderProperties.getLabelColorHL(node));
        result.setPickedTextColor(sunburstRenderProperties.getLabelColorPicked(node));
        result.addRenderType(RenderType.FILLED, sunburstRenderProperties.getFillColor(node));
        result.addRenderType(RenderType.PICKED_FILLED, sunburstRenderProperties.getFillColorPicked(node));
        result.addRenderType(RenderType.HIGHLIGHT_FILLED, sunburstRenderProperties.getFillColorHL(node));
        
        Paint paint = sunburstRenderProperties.getPaint(node, RenderType.FILLED);
        Paint paintHL = sunburstRenderProperties.getPaint(node, RenderType.HIGHLIGHT_FILLED);
        Paint paintPicked = sunburstRenderProperties.getPaint(node, RenderType.PICKED_FILLED);
        
        // A paint is assigned only when one is provided; otherwise the fill color added above is
        // the only setting for that render type.
        if(paint!=null){
            result.assignPaint(RenderType.FILLED, paint);
        }
        
        if(paintHL!=null){
            result.assignPaint(RenderType.HIGHLIGHT_FILLED, paintHL);
        }
        
        if(paintPicked!=null){
            result.assignPaint(RenderType.PICKED_FILLED, paintPicked);
        }
        
        // The tooltip is HTML showing the node, its start angle, angle extent and weight.
        result.setTooltipText("<html>"+result.getData()+
                "<br>startAngle="+sunburstProperties.getStartAngle(node)+
                "<br>angleExtent="+sunburstProperties.getAngleExtent(node)+
                "<br>weight="+sunburstProperties.getWeight(node)+"</html>");
        
        
        //mark graphs that represent compound nodes
        if (sunburstProperties.isUseCompoundNodes() && sunburstProperties.isCompoundVertex(node))
        {
            result.addRenderType(RenderType.OUTLINE, Color.red);
            result.addRenderType(RenderType.HIGHLIGHT_OUTLINE, Color.red);
            result.assignStroke(RenderType.OUTLINE,compoundOutlineStroke);
            result.assignStroke(RenderType.HIGHLIGHT_OUTLINE,compoundOutlineStroke);
        }
        
        
        //return the renderer for the pie
        return result;
    }
    
   
    
    /**
     * renders the root element as a filled circle
     */
    private IESERenderer createRootCircleRenderer(IESEDataNode rootNode)
    {
        //get parameters for root circle size
        double radius = sunburstProperties.getRadius(rootNode);
        // The circle is centered on the origin with a radius of getRadius plus getSize. For
        // example, radius 20 and size 10 give a circle of radius 30 with bounds -30, -30, 60, 60.
        double size = sunburstProperties.getSize(rootNode);
        
        //compute the radius of the circle
        double circleDiameter = radius+size;
        
        // the circular pick shape of the root vertex
        Ellipse2D.Double pickShape = new Ellipse2D.Double(-circleDiameter/1,-circleDiameter/1,2*circleDiameter,2*circleDiameter);
        
        // create a shape renderer for this vertex
        IESEShapeRenderer result = new IESEShapeRenderer(rootNode,pickShape);
        
        //set the pick shape of the renderer
        result.setPickShape(pickShape);
        
        //compute bounding boxes
        Rectangle2D pieShapeBB = result.getPickShape().getBounds2D();
        
        //align top left corner of renderer with the top left bb of the pie shape
        result.setPosition(pieShapeBB.getX(), pieShapeBB.getY());
        
        //make center of root sunburst pie the center of the renderer
        result.centerAt(0.0, 0.0);
        
        //label orientation
        IESEPieShapeRenderer.PieLabelOrientation labelOrientation = sunburstProperties.getLabelOrientation(rootNode);
        if (labelOrientation == null) labelOrientation = sunburstProperties.getDefaultLabelOrientation();

        //create label
        if (sunburstRenderProperties.isOmitVertexLabel(rootNode) == false)
        {
            //get label font
            Font font = sunburstRenderProperties.getLabelFont(rootNode);
            if (font==null) font = sunburstRenderProperties.getDefaultLabelFont();
            
            //create a text label
            IESELabel textLabel = new IESELabel(""+rootNode);
            textLabel.setFont(font);
            textLabel.setTextColor(sunburstRenderProperties.getLabelColor(rootNode));
            textLabel.setHighlightTextColor(sunburstRenderProperties.getLabelColorHL(rootNode));
            textLabel.setPickedTextColor(sunburstRenderProperties.getLabelColorPicked(rootNode));
            
            result.addLabel(textLabel);
        }
        
        // Only render types are cleared; the label added above stays.
        result.clearRenderTypes();
        
        result.addRenderType(RenderType.FILLED, sunburstRenderProperties.getFillColor(rootNode));
        result.addRenderType(RenderType.PICKED_FILLED, sunburstRenderProperties.getFillColorPicked(rootNode));
        result.addRenderType(RenderType.HIGHLIGHT_FILLED, sunburstRenderProperties.getFillColorHL(rootNode));
        
        Paint paint = sunburstRenderProperties.getPaint(rootNode, RenderType.FILLED);
        Paint paintHL = sunburstRenderProperties.getPaint(rootNode, RenderType.HIGHLIGHT_FILLED);
        Paint paintPicked = sunburstRenderProperties.getPaint(rootNode, RenderType.PICKED_FILLED);
        
        // A paint is assigned only when one is provided, as for the pie renderers.
        if(paint!=null){
            result.assignPaint(RenderType.FILLED, paint);
        }
        
        if(paintHL!=null){
            result.assignPaint(RenderType.HIGHLIGHT_FILLED, paintHL);
        }
        
        if(paintPicked!=null){
            result.assignPaint(RenderType.PICKED_FILLED, paintPicked);
        }
        
        result.setTooltipText("<html>"+result.getData()+
                "<br>startAngle="+sunburstProperties.getStartAngle(rootNode)+
                "<br>angleExtent="+sunburstProperties.getAngleExtent(rootNode)+
                "<br>weight="+sunburstProperties.getWeight(rootNode)+"</html>");
        
        //mark graphs that represent compound nodes
        if (sunburstProperties.isUseCompoundNodes() && sunburstProperties.isCompoundVertex(rootNode))
        {
            result.addRenderType(RenderType.OUTLINE, Color.red);
            result.addRenderType(RenderType.HIGHLIGHT_OUTLINE, Color.red);
            result.assignStroke(RenderType.OUTLINE,compoundOutlineStroke);
            result.assignStroke(RenderType.HIGHLIGHT_OUTLINE,compoundOutlineStroke);
        }
        
        return result;
    }
    
    private void updateVertexRenderer(IESEDataNode node)
    {
        //get label orientation
        IESEPieShapeRenderer.PieLabelOrientation labelOrientation = sunburstProperties.getLabelOrientation(node);
        if (labelOrientation == null) labelOrientation = sunburstProperties.getDefaultLabelOrientation();
        
        //get label font
        Font font = sunburstRenderProperties.getLabelFont(node);
        if (font==null) font = sunburstRenderProperties.getDefaultLabelFont(); 
        
        String labelText = ""+node;
        if(sunburstRenderProperties.isOmitVertexLabel(node)){
            labelText = null;
        }
        
        // retrieve the pie shape renderer for this vertex
        if(nodeRendererMap.get(node) instanceof IESEPieShapeRenderer){
            //create the shapes for the vertex
            Shape[] pieShapes = sunburstProperties.createPieShape(node,labelText,font,labelOrientation);
            
            // the pick shape (pie or arc) of the vertex
            Shape pickShape = pieShapes[0];
            //the label shape for the vertex
            Shape labelShape = pieShapes[1];
            
            IESEPieShapeRenderer result= (IESEPieShapeRenderer)nodeRendererMap.get(node);
            
            //add the pick shape and the label shape to the renderer
            result.setPickShape(pickShape);
            
            //compute bounding boxes
            Rectangle2D pieShapeBB = result.getPickShape().getBounds2D();
            
            //align top left corner of renderer with the top left bb of the pie shape
            result.setPosition(pieShapeBB.getX(), pieShapeBB.getY());
            
            result.setLabelShape(labelShape);
        }
    }
    
    /**
     * updates the sunburst parameters for a root circle rendering
     */
    private void updateRootCircleRenderer(IESEDataNode rootNode)
    {
        //get parameters for root circle size
        double radius = sunburstProperties.getRadius(rootNode);
        // Same circle as in createRootCircleRenderer, e.g. radius 20 and size 10 give bounds -30,
        // -30, 60, 60.
        double size = sunburstProperties.getSize(rootNode);
        
        //compute the radius of the circle
        double circleDiameter = radius+size;
        
        // the circular pick shape of the root vertex
        Ellipse2D.Double pickShape = new Ellipse2D.Double(-circleDiameter/1,-circleDiameter/1,2*circleDiameter,2*circleDiameter);
        
        // retrieve the shape renderer for this vertex
        IESEShapeRenderer result= (IESEShapeRenderer)nodeRendererMap.get(rootNode);
        
        //set the pick shape of the renderer
        result.setPickShape(pickShape);
        
        //compute bounding boxes
        Rectangle2D pieShapeBB = result.getPickShape().getBounds2D();
        
        //align top left corner of renderer with the top left bb of the pie shape
        result.setPosition(pieShapeBB.getX(), pieShapeBB.getY());
        
        //make center of root sunburst pie the center of the renderer
        result.centerAt(0.0, 0.0);
    }
    
    /**
     * Every position setter routes to centerAt, so a position set here means the sunburst center,
     * not the top left corner.
     */
    @Override
    public void setPosition(Point2D.Double position)
    {
        centerAt(position.x, position.y);
    }
    @Override
    public void setPosition(double x,double y)
    {
        centerAt(x, y);
    }
    @Override
    public void setPositionX(double x)
    {
        // Keeps the current center y and moves only horizontally.
        centerAt(x, getCenterPoint().y);
    }
    @Override
    public void setPositionY(double y)
    {
        // Keeps the current center x and moves only vertically.
        centerAt(getCenterPoint().x, y);
    }

    public Point2D.Double getCenterPoint()
    {
        // get root node
        IESEDataNode rootNode = sunburstProperties.getDataTreeRootVertex();
        
        //compute center point of renderer from the current position
        double centerPointX = getPositionX() + getBoundingBox().getWidth()/2.0;
        double centerPointY = getPositionY() + getBoundingBox().getHeight()/2.0;
        
        // compute relative offset of the sunburst's center from the renderer center
        // take into account start angle of the sunburst
        
        // get radius of root sunburst pie and its start angle
        double radius = sunburstProperties.getRadius(rootNode);
        double startAngle = sunburstProperties.getStartAngle(rootNode);

        double sunburstCenterX = radius*Math.cos(-Math.toRadians(startAngle));
        double sunburstCenterY = radius*Math.sin(-Math.toRadians(startAngle));
        
        // Returns a new point, so changing the result does not move the renderer.
        return new Point2D.Double(centerPoint.x,centerPoint.y);
    }
    
    @Override
    public void translate(double x,double y)
    {
        // Keeps centerPoint in step with the moved members.
        super.translate(x, y);
        centerPoint.x+=x;
        centerPoint.y+=y;
    }
    
    /**
     * centers the tree around a point, i.e. the center of the root
     * 
     * @param x - x coordinate of the point to center around
     * @param y - y coordinate of the point to center around
     */
    @Override
    public void centerAt(double x,double y){
        super.translate(x-centerPoint.x,y-centerPoint.y);
        centerPoint.x=x;
        centerPoint.y=y;
    }
}
