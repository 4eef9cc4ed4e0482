/*
 * Keeps one curved edge renderer per edge of a directed graph, drawn over a sunburst layout, and
 * bends each edge toward or away from a straight line by a bundling factor. Each curve's control
 * points come from the control polygon for the edge's source and target vertices. They are then
 * copied and blended into the shared bundledControlPoints list, and that list feeds a B-spline
 * geometry. The control polygon must exist before any curve is built. updateEdgeBundling refreshes
 * the polygon first and then recomputes every stored curve in place. A slider from
 * createEdgeBundlingFactorUI drives that refresh.
 */
package iese.inseviz.visualization.renderer.sunburst;

import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.geometry.IESEBSplineCurveGeometry;
import iese.inseviz.visualization.renderer.IESECurveRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jgrapht.DirectedGraph;

public class IESEEdgeBundlingProperties<V,E>
{
	/**
	 * Passed to the control polygon; kept so getSunburstProperties can return it.
	 */
	private IESESunburstProperties<V,E> sunburstProperties=null;
	private EBControlPolygon<V,E> controlPolygon=null;
	// edge-bundling parameter:
	private double edgeBundlingFactor=1.0;
	// bundled control points of the edge currently being computed:
	private List<Point2D.Double> bundledControlPoints=new ArrayList<Point2D.Double>();
	
	/**
	 * Holds one renderer per edge of edgeBundlingGraph; it is rebuilt whenever the graph is
	 * replaced.
	 */
	private Map<E,IESECurveRenderer> edgeRendererMap=new HashMap<E,IESECurveRenderer>();

	private DirectedGraph<V,E> edgeBundlingGraph=null;

	
	public IESEEdgeBundlingProperties(IESESunburstProperties<V,E> sunburstProperties,DirectedGraph<V,E> edgeBundlingGraph)
    {       
		this.sunburstProperties=sunburstProperties;

		this.edgeBundlingGraph=edgeBundlingGraph;
		
    	// Built before createEdgeRenderers, because computeCurve reads control points from it.
    	controlPolygon=new EBControlPolygon<V,E>(this.sunburstProperties);
    	
		createEdgeRenderers();
    }
	private void createEdgeRenderers()
	{
		// create renderers:
		for(E edge:edgeBundlingGraph.edgeSet())
		{
			// A null geometry makes computeCurve build a new curve rather than update an existing
			// one.
			IESEBSplineCurveGeometry curveGeom=computeCurve(edge,null);
			IESECurveRenderer renderer=new IESECurveRenderer(edge,curveGeom);
			renderer.setDraggable(false);
			renderer.setRenderTargetArrow(true);
			renderer.setEdgeWidth(2);
			edgeRendererMap.put(edge,renderer);
		}
	}
	public void updateEdgeBundling()
	{
		// Also returns early for a graph with no edges, so nothing is recomputed.
		if(edgeRendererMap.size()==0)
			// during the first call of the constructor
			// not all objects exist and the renderer-map is still empty.
			return;
		
		// Refreshes the polygon before the loop so every curve is rebuilt from current vertex
		// positions.
		controlPolygon.updateControlPolygon();
		for(E edge:edgeRendererMap.keySet())
		{
			IESECurveRenderer curveRenderer=edgeRendererMap.get(edge);
			IESEBSplineCurveGeometry curveGeom=(IESEBSplineCurveGeometry)curveRenderer.getCurve();
			
			// Passing the existing geometry makes computeCurve reset its control points rather
			// than allocate a new curve.
			curveGeom=computeCurve(edge,curveGeom);

			curveRenderer.setCurveGeom(curveGeom);
		}
	}
	private IESEBSplineCurveGeometry computeCurve(E edge,IESEBSplineCurveGeometry curveGeom)
	{
		boolean debug=false;

		if(debug)
			System.out.println("===== computeCurve("+edge+")");
		
		
		V source=edgeBundlingGraph.getEdgeSource(edge);
		V target=edgeBundlingGraph.getEdgeTarget(edge);
		
		
		// The bundled points below are copies, so blending never moves the polygon's own points.
		List<Point2D.Double> orgCtrlPoints=controlPolygon.getCurveCtrlPoints(source,target);

		
		bundleEdgeControlPoints(orgCtrlPoints);
		
		if(curveGeom==null)
		{
			// create the curve:
			int curveDegree=3;
			// Three or fewer points give a degree-1 (polyline) curve; for example 5 points give a
			// cubic.
			if(bundledControlPoints.size()<=3)
				curveDegree=1;
			curveGeom = new IESEBSplineCurveGeometry(bundledControlPoints,curveDegree);
		}
		else
		{
			// updating an existing curve:
			curveGeom.setControlPoints(bundledControlPoints);
		}
		
		if(debug)
			System.out.println("===== finished computeCurve("+edge+")");

		
		return curveGeom;
	}

	/**
	 * Clears and refills the shared bundledControlPoints list, so each call overwrites the
	 * previous edge's result.
	 */
	private void bundleEdgeControlPoints(List<Point2D.Double> orgCtrlPolygonPoints)
	{
		boolean debug=false;
		
		bundledControlPoints.clear();
		
		
		for(Iterator<Point2D.Double> it=orgCtrlPolygonPoints.iterator();it.hasNext();)
		{
			Point2D.Double orgCtrlPolygonPoint=it.next();
			bundledControlPoints.add(new Point2D.Double(orgCtrlPolygonPoint.x,orgCtrlPolygonPoint.y));
		}
		
			
		if(debug)
		{
			System.out.println("===== bundleEdges, edgeBundlingFactor="+edgeBundlingFactor);
			System.out.println("\t#ctrlPoints:"+bundledControlPoints.size());
			for(Point2D.Double p:bundledControlPoints)
				System.out.println("\t\t"+p);
		}
		

		// The first two and last two points are never blended, so the ends of the curve stay
		// fixed.
		int startIndex=2;
		int endIndex=bundledControlPoints.size()-3;

		
		// implicit coordinates (index) of first and last bundle point:
		Point2D.Double pfirst=(Point2D.Double)bundledControlPoints.get(startIndex).clone();
		Point2D.Double plast=(Point2D.Double)bundledControlPoints.get(endIndex).clone();
		
		// total number of bundle points:
		double n=bundledControlPoints.size();	

		
		// For example, 4 points give endIndex 1, which is below startIndex 2, so the warning
		// prints and the loop below does nothing.
		if(endIndex<startIndex)
		{
			System.err.println("Warning: edgeBundling:no bundling possible");
			System.err.flush();
		}
			
		
		if(debug)
			System.out.println("\tbundled ctrlPoints:");

		// pfirst and plast are copies, so the in-place blend at i==startIndex leaves the line that
		// later points are blended toward unchanged.
		for(int i=startIndex;i<=endIndex;i++)
		{
			Point2D.Double p=bundledControlPoints.get(i);
			
			// Worked example: 7 points and factor 0.5 at i=3 give i_div_n 3/6=0.5, so p moves
			// halfway toward the midpoint of pfirst and plast. A factor of 1.0 leaves every point
			// unchanged.
			double i_div_n=((double)i)/(n-1);

			// blend the point with its position on the straight line from pfirst to plast:
			p.x=edgeBundlingFactor*p.x+(1-edgeBundlingFactor)*(pfirst.x+i_div_n*(plast.x-pfirst.x));
			p.y=edgeBundlingFactor*p.y+(1-edgeBundlingFactor)*(pfirst.y+i_div_n*(plast.y-pfirst.y));

			if(debug)
				 System.out.println("\t\t"+p);
		}
		
		if(debug)
			System.out.println("===== finished bundleEdges.");			
	}
	
	public double getEdgeBundlingFactor()
	{
		return edgeBundlingFactor;
	}
	/**
	 * Clamps to [0,1]; for example 1.7 becomes 1.0 and -0.2 becomes 0.0.
	 */
	public void setEdgeBundlingFactor(double edgeBundlingFactor)
	{
		this.edgeBundlingFactor=edgeBundlingFactor;
		if(this.edgeBundlingFactor>1.0)
			this.edgeBundlingFactor=1.0;
		if(this.edgeBundlingFactor<0.0)
			this.edgeBundlingFactor=0.0;
	}
	public void setEdgeWidth(E edge,double edgeWidth)
	{
		// The edge must be a key of the renderer map; otherwise get returns null.
		edgeRendererMap.get(edge).setEdgeWidth(edgeWidth);	
	}
	public List<IESERenderer> getControlPolygonRenderers()
	{
		return controlPolygon.getRenderers();
	}
	public Collection<IESECurveRenderer> getEdgeRenderers()
	{
		return edgeRendererMap.values();
	}
	public IESECurveRenderer getEdgeRenderer(E edge)
	{
		return edgeRendererMap.get(edge);
	}
	public DirectedGraph<V,E> getEdgeBundlingGraph()
	{
		return edgeBundlingGraph;
	}
	public IESESunburstProperties<V,E> getSunburstProperties()
	{
		return sunburstProperties;
	}
	public EBControlPolygon<V,E> getControlPolygon()
	{
		return controlPolygon;
	}
	public void setEdgeBundlingGraph(DirectedGraph<V,E> edgeBundlingGraph)
	{
		// The renderer map is rebuilt for the new graph's edges, as the constructor builds it.
		// Callers show the new getEdgeRenderers() in place of the old ones.
		this.edgeBundlingGraph=edgeBundlingGraph;
		this.edgeRendererMap=new HashMap<E,IESECurveRenderer>();
		createEdgeRenderers();
	}
	public JComponent createEdgeBundlingFactorUI(final IESEAbstractView view)
	{		
		// Maps the factor onto 0..100; for example 0.35 starts the slider at 35.
		final JSlider betaSlider = new JSlider(0, 100, (int)(this.getEdgeBundlingFactor() * 100));
        betaSlider.setPaintLabels(true);
        betaSlider.setPaintTicks(true);
        betaSlider.setPaintTrack(true);
        betaSlider.setMinorTickSpacing(2);
        betaSlider.setMajorTickSpacing(10);

        betaSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                JSlider slider = (JSlider) e.getSource();
                // Acts only once the user releases the knob, so curves are not recomputed for
                // every intermediate position.
                if(!slider.getValueIsAdjusting()) {
                    int value = (int) slider.getValue();
                    // Sets the factor, then rebuilds the curves, then repaints, so the repaint
                    // shows the new shapes.
                    IESEEdgeBundlingProperties.this.setEdgeBundlingFactor(((double)value) / 100);
                    IESEEdgeBundlingProperties.this.updateEdgeBundling();
                    view.repaint();
                }
            }
        });
        return betaSlider;
	}
}
