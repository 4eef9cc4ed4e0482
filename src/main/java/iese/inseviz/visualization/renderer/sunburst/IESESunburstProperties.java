package iese.inseviz.visualization.renderer.sunburst;

import iese.inseviz.graph.util.IESETreeLeveling;
import iese.inseviz.visualization.renderer.IESEPieShapeRenderer;
import iese.inseviz.visualization.renderer.stroke.IESETextStroke;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.DirectedGraph;
import org.jgrapht.alg.DirectedNeighborIndex;

/**
 * Sunburst properties, constrained by a given tree structure.
 * A sunburst visualization is a generalization of a Pie chart. 
 * Segments of pie charts can themselves be split into sub-segments.<br/>
 * A two-layered sunburst is similar to a pie chart. For a pie chart
 * the size of the "pie" segments is determined by the value of the 
 * individual segment. The whole chart and all its segments have
 * the same "radius". Similar to the pie chart segments of the sunburst
 * chart can be further split. These sub-segments are shown as an outer layer
 * of the pie chart. For each sub-layer of the sunburst the radius of the 
 * segments increases.<br/>
 * Sunburst properties are stored in an instance of this class. <br/>
 * For a sunburst layout of a tree structure it is assumed that each tree node
 * has a width of 0 and its children distribute inside the parent node's 
 * width/span (or angle extent). 
 * 
 *    
 * @param <V> vertex class
 * @param <E> edge class
 */
public class IESESunburstProperties<V, E>{
	
	/** data tree structure */
	private DirectedGraph<V, E> dataTree = null;
	/** data tree's root vertex */
	private V dataTreeRootVertex = null;
	/** leveling of data tree */
	private IESETreeLeveling<V, E> dataTreeLeveling = null;
	
	/** weights of vertices */
	private Map<V, Double> vertexWeightMap = new HashMap<V, Double>();
	
	/** default angle difference between two segments of the same node */
	private double defaultAngularDistance = 1.0;
	/** angle difference between levels of first segments */
	private Double segmentAngularDistance = null;
	
	
	/** default initial segment size */
	private double defaultSize = 200; 
	/** default gap between segments */
	private double defaultDistance = 10;
	/** segments with less angle extent are ignored / are collapsed to compound nodes */
	private double defaultMinAngleExtent = 1.0;
	/** initial radius of root */ 
	private double rootRadius = 100.0;
	/** mark compound vertices (realizes sunburst clipping) */
	private boolean useCompoundNodes = true;
	/** default label orientation */
	private IESEPieShapeRenderer.PieLabelOrientation defaultLabelOrientation =
		IESEPieShapeRenderer.PieLabelOrientation.RADIAL;
	
	/** switch to tangential labels for segments whose arc length is smaller than their size */
	private boolean useTangentialLabelOrientationOnMinAngleExtent = true;
	
	/** vertex specific shape size */
	private Map<V, Double> sizeMap = null;
	
	/** label orientation of vertices */
	private Map<V, IESEPieShapeRenderer.PieLabelOrientation> labelOrientationMap = null;
	
	/** fixed label orientation of vertices (cannot be changed) */
	private Map<V, IESEPieShapeRenderer.PieLabelOrientation> fixedLabelOrientationMap = null;
	
	/** vertex specific shape distance (used to get radius of outer segments) */
	private Map<V, Double> distanceMap = null;
	/** radius of segments*/
	private Map<V, Double> radiusMap = null;
	
	/** start angle of segments */
	private Map<V, Double> startAngleMap = null;
	/** angle extent of segments */
	private Map<V, Double> angleExtentMap = null;
	
	/** marks non-visible compound vertices (realize clipping) */
	private Map<V, Boolean> compoundMap = null;
	
	/** vertex specific segment angles between segments of 1st layer*/
	private Map<V, Double> inverseSegmentAngularDistanceMap = null;
	
	/** flag, if inverse sunburst is used */
	private boolean inverseSunburst = false;

	/** angle of start point on root ring */
	private double standardRootStartAngle = 0.0;
	/** angle extent of segment on root ring */
	private double standardRootAngleExtent = 360.0;

	/** angle of start point of segments on first (root/center) ring */
	private double[] inverseSegmentStartAngle = null;
	/** angle extent of segments on first (root/center) ring */
	private double[] inverseSegmentAngleExtent = null;
		

	/** direct successor relation of directed data tree */
	private DirectedNeighborIndex<V,E> neighbors = null;
	
	/** 
	 * Constructor: compute leveling of data tree which is necessary
	 * @param tree - data tree
	 * @param treeRootVertex - data tree's root vertex
	 * @param treeLeveling - leveling of the tree
	 */
	public IESESunburstProperties(DirectedGraph<V, E> tree, V treeRootVertex,
		IESETreeLeveling<V, E> treeLeveling){
		
		this.dataTree = tree;
		this.dataTreeRootVertex = treeRootVertex;
		this.dataTreeLeveling = treeLeveling;
		
		// Without a given leveling, one is computed from the tree and root. computeAngles, the
		// inverse radius layout and the level setters all read it.
		if(this.dataTreeLeveling == null){
			this.dataTreeLeveling = new IESETreeLeveling<V, E>();
			this.dataTreeLeveling.computeLeveling(this.dataTree, this.dataTreeRootVertex);
		}
		
		// Successor order from this index fixes the order of segments around each parent and the
		// matching against the inverse angle arrays.
		this.neighbors = new DirectedNeighborIndex<V, E>(dataTree);
		
		// labelOrientationMap stays null here. setLabelOrientation creates it on first use, and
		// getLabelOrientation falls back to the default while it is null.
		initializeMaps();
	}
	
	private void initializeMaps(){
		this.radiusMap = new HashMap<V, Double>();
		this.sizeMap = new HashMap<V, Double>();
		this.startAngleMap = new HashMap<V, Double>();
		this.angleExtentMap = new HashMap<V, Double>();
		this.distanceMap = new HashMap<V, Double>();
		this.compoundMap = new HashMap<V, Boolean>();
		this.inverseSegmentAngularDistanceMap = new HashMap<V, Double>();
		this.fixedLabelOrientationMap = new HashMap<V, IESEPieShapeRenderer.PieLabelOrientation>();
	}
	
	/**
	 * Compute parameters (radius, angles) of sunburst segments.
	 * @param rootStartAngle start angle of root segment
	 * @param rootAngleExtent angle extent of root segment
	 */
	public void computeSunburstProperties(double rootStartAngle, double rootAngleExtent){
		
		this.standardRootStartAngle = rootStartAngle;
		this.standardRootAngleExtent = rootAngleExtent;
		
		//normalize weight, if necessary
		normalizeWeights();
		
		// Every radius is recomputed; radii set through setRadius before this call are lost.
		this.radiusMap.clear();
		// Radii must be in place before computeAngles runs. computeAngles calls
		// updateLabelOrientation, which unboxes getRadius for every vertex it reaches and would
		// throw on a vertex without a radius. Weights are normalized just above because
		// computeAngles relies on sibling weights summing to 1.
		this.computeRadiusMap(this.dataTreeRootVertex, this.rootRadius);
		this.computeAngles(this.dataTreeRootVertex, rootStartAngle, rootAngleExtent);
	}
	
	
	/**
	 * Compute parameters of inverse sunburst segments.
	 * The data tree's innermost (first) layer of sub nodes is used to
	 * separate equal overlapping segments.
	 * @param segmentStartAngle start angle of tree's first layer of sub nodes
	 * @param segmentAngleExtent angle extent of tree's first layer of sub nodes
	 */
	public void computeInverseSunburstProperties(double[] segmentStartAngle, double[] segmentAngleExtent){
		
		this.inverseSegmentStartAngle = segmentStartAngle;
		this.inverseSegmentAngleExtent = segmentAngleExtent;
		
		//normalize weight, if necessary
		normalizeWeights();
		
		//compute radii of segments
		this.radiusMap.clear();
		// The root's children form the first ring. Array entry i belongs to the i-th successor, in
		// the neighbor index's order.
		List<V> segmentRoots = this.neighbors.successorListOf(this.dataTreeRootVertex);
		
		// Radii follow the inverse layout only if setInverseSunburst(true) was called; this method
		// does not set the flag.
		this.computeRadiusMap(this.dataTreeRootVertex, this.rootRadius);
		//compute segment properties
		if(segmentStartAngle.length == segmentRoots.size() && segmentAngleExtent.length == segmentRoots.size()){
			for(int i=0; i< segmentRoots.size(); i++){
				V segmentRoot = segmentRoots.get(i);
				// Only the root's children and their subtrees get angles here. The root gets a
				// radius but no start angle or extent.
				this.computeAngles(segmentRoot, segmentStartAngle[i], segmentAngleExtent[i]);
			}
		}
		else{
			System.err.println("computeInverseSunburstProperties:wrong number of segment start angles/angle extents. Use defaults");
			System.err.flush();
			
			// The fallback spans the full circle from 0 and repeats normalization and the radius
			// layout. The arrays stored above stay as given.
			this.computeSunburstProperties(0, 360);
		}
	}
	
	/** 
	 * Compute radii of segments. Recursively traverses the tree and uses the 
	 * tree leveling to get the radius of the root of the current subtree.
	 * @param vertex current root vertex of subtree
	 * @param radius radius of current subtree root vertex
	 */
	private void computeRadiusMap(V vertex, double radius){
		//store radius for root vertex of current subtree
		this.setRadius(vertex, radius);
		
		List<V> children = this.neighbors.successorListOf(vertex);
		if(children.size() == 0){
			return;
		}
		
		//normal sunburst visualization
		if(! this.inverseSunburst){
			//update radius to child radius without increasing size
			double nextRadius = radius + this.getSize(vertex) + getDistance(vertex);
			// Normal layout: a child's ring starts where the parent's ring ends, plus the parent's
			// distance. Example with defaults: root at 100, size 200 and distance 10 put children
			// at 310 and grandchildren at 520. The radius is the inner edge of a ring;
			// createPieShape draws from radius to radius + size.
			for(V child: children){
				double usedRadius = 0;
				// A child that already has a radius keeps it. The public callers clear radiusMap
				// first, so after a clear every child receives the computed value.
				if(! this.hasRadius(child)){
					usedRadius = nextRadius;	
				}
				else{
					usedRadius = this.getRadius(child);
				}
				this.computeRadiusMap(child, usedRadius);
			}
		}
		else{ //inverse sunburst visualization
			//root vertex has to be initialized as the radius of the radius of the outermost
			//circle. Afterwards the inverse sunburst works similar to a sunburst
			if(vertex == this.dataTreeRootVertex){
				// Inverse layout places the root outermost. Its radius is rootRadius plus, per
				// level, the largest size + distance among that level's vertices; the last level
				// counts size alone. Example with defaults and levels 0 to 2: 100 + 210 + 210 +
				// 200 = 720. The check above compares by identity, so the root must be the very
				// object given to the constructor.
				double maxRadius = this.rootRadius;
				for(int level=0; level <= this.dataTreeLeveling.getLastLevel(); level++){
					double maxLevelValue = 0;
					for(V v :this.dataTreeLeveling.getLevelVertices(level)){
						if(level == this.dataTreeLeveling.getLastLevel()){
							maxLevelValue = Math.max(maxLevelValue, this.getSize(v));
						}
						else{
							maxLevelValue = Math.max(maxLevelValue, this.getSize(v) + this.getDistance(v));
						}
					}
					maxRadius += maxLevelValue;
				}
				radius = maxRadius;
				this.setRadius(vertex, radius);
			}
			//update radius to child radius without increasing size
			double nextRadius = radius - getDistance(vertex);
			// Inverse children move inward. A child's inner radius is the parent's radius minus
			// the parent's distance minus the child's own size, so the child's ring ends one
			// distance inside the parent's ring. Example: 720 - 10 - 200 = 510.
			for(V child: children){
				double usedRadius = 0;
				if(! this.hasRadius(child)){
					usedRadius = nextRadius - this.getSize(child);	
				}
				else{
					usedRadius = this.getRadius(child);
				}
				this.computeRadiusMap(child, usedRadius);
			}
		}
	}
	
	
	/**
	 * Incrementally compute the angles of the segments based on the latest
	 * parent angle (start angle and angle extent).
	 * This method is called recursively by traversing the tree's subtrees.
	 * 
	 * @param vertex - current (sub) root vertex
	 * @param startAngle - start angle of current (sub) root vertex
	 * @param angleExtent - angle extent of current (sub) root vertex
	 */
	private void computeAngles(V vertex, double startAngle, double angleExtent){
		
		// A segment at or below defaultMinAngleExtent (1 degree by default) is only marked as
		// compound. It and its whole subtree receive no angles and no label orientation, so
		// getStartAngle and getAngleExtent throw for them, and they are absent from
		// getSunburstVertices.
		if(angleExtent <= this.defaultMinAngleExtent && this.useCompoundNodes){
			this.setCompoundVertex(vertex, true);
			return;
		}
		
		
		//set start angle and angle extent
		this.setStartAngle(vertex, startAngle);
		this.setAngleExtent(vertex, angleExtent);
			
		
		this.updateLabelOrientation(vertex);
		
		
		List<V> children = this.neighbors.successorListOf(vertex);
		if(children.size() == 0){
			return;
		}
		//compute the angle extent for each children
		int outDegree = dataTree.outDegreeOf(vertex);
		// getWeight returns a Double, and comparing it with 0.0 unboxes it, so every child needs a
		// weight here. normalizeWeights provides that by filling in missing weights first.
		for(V child:children){
			//check whether edge has 0.0 as weight...
			if(this.getWeight(child) == 0.0){
				outDegree--;
			}
		}
		
		// Gaps are counted only between children of nonzero weight. A partial extent needs one gap
		// fewer than it has children. A full 360 circle with more than one child in the tree needs
		// one gap per child, since the last child wraps round to the first. Example with three
		// children and gap 1: 90 leaves 88, while 360 leaves 357.
		double angularDistance = this.defaultAngularDistance;
		// segmentAngularDistance, when set, replaces the default gap only between the children of
		// the level-0 vertex, i.e. between the segments of the first ring.
		if(this.segmentAngularDistance != null && this.dataTreeLeveling.getLevel(vertex) == 0){
			angularDistance = this.segmentAngularDistance;
		}
		
		//first substract the angles between the children
		double availableAngleExtent = angleExtent - ((outDegree - 1.0) * angularDistance);
		//Could be, that there is ONLY one angle difference needed, since segments can be stretched
		//if they do not overlap / there is enough space left...
		if(dataTree.outDegreeOf(vertex) > 1 && Math.abs(angleExtent - 360) < 0.0001){
			availableAngleExtent = angleExtent - (outDegree * angularDistance);
		}
		
		double childAngleExtent = 0.0;
		
		boolean enoughSpace = true;
		// When the gaps would use up the whole extent, they are dropped: the children share the
		// full extent and are laid edge to edge (see the enoughSpace branch below).
		if(availableAngleExtent <= 0.0){
			availableAngleExtent = angleExtent; //use angleExtent as remaining angleExtent
			enoughSpace = false;
		}
			
		//start angle for first child
		double childStartAngle = startAngle;
		// Each child gets availableAngleExtent times its weight. normalizeWeights has made sibling
		// weights sum to 1, so the children exactly fill the available extent. Example: extent 90,
		// three nonzero children and gap 1 leave 88 degrees, and weights 0.5, 0.25 and 0.25 give
		// 44, 22 and 22.
		for(V child:children){
		
			// A zero-weight child gets no extent. The loop skips it before the recursion and
			// before the start angle moves, so it leaves no gap and gets no angles; it is not
			// marked compound either.
			if(this.getWeight(child) == 0.0){
				System.err.println("Warning:" + child + " has weight=0.0!");
			}
			
			//Possible: angles do not sum up to 360 degrees. Assume: 0 < angles < 360
			//normal sunburst visualization
			childAngleExtent = availableAngleExtent * this.getWeight(child);
				
			
			//ignore angle extents of zero
			if(childAngleExtent == 0) continue;
			
			//recursive call
			this.computeAngles(child, childStartAngle, childAngleExtent);
			
			if(enoughSpace){
				childStartAngle = childStartAngle + childAngleExtent + angularDistance;
			}
			else{
				childStartAngle = childStartAngle + childAngleExtent;
			}
		} //end for all children
	}
	
	
	/**
	 * Similar to method computeAngles(vertex, startAngle, angleExtent).
	 * Returns the updated (available)angleextent for sub segments
	 * 
	 * @param vertex - current (sub) root vertex
	 * @param angleExtent - angle extent of current (sub) root vertex
	 */
	public double getAvailableAngleExtent(V vertex, double angleExtent){
				
		List<V> children = this.neighbors.successorListOf(vertex);
		if(children.size() == 0){
			return angleExtent;
		}
		//compute the angle extent for each children
		int outDegree = dataTree.outDegreeOf(vertex);
		for(V child:children){
			//check whether edge has 0.0 as weight...
			if(this.getWeight(child) == 0.0){
				outDegree--;
			}
		}
		
		// Unlike computeAngles, the level-0 segmentAngularDistance is not applied here.
		double angularDistance = this.defaultAngularDistance;
		
		//first subtract the angles between the children
		double availableAngleExtent = angleExtent - ((outDegree - 1.0) * angularDistance);
		//Could be, that there is ONLY one angle difference needed, since segments can be stretched
		//if they do not overlap / there is enough space left...
		if(dataTree.outDegreeOf(vertex) > 1 && Math.abs(angleExtent - 360) < 0.0001){
			availableAngleExtent = angleExtent - (outDegree * angularDistance);
		}
		
		boolean enoughSpace = true;
		if(availableAngleExtent <= 0.0){
			availableAngleExtent = angleExtent; //use angleExtent as remaining angleExtent
			enoughSpace = false;
		}
			
		// When the gaps would consume everything, the full extent is returned unchanged; leaves
		// also keep the full extent.
		return availableAngleExtent;
	}
	
	
	
	
	/**
	 * Create stroked shape for a pie/sunburst's segment.
	 * @param vertex - vertex of pie
	 * @param text - text label
	 * @param font - font used for text label
	 * @return stroked shape
	 */
	public Shape[] createPieShape(V vertex, String text, Font font, IESEPieShapeRenderer.PieLabelOrientation labelOrientation){
		
		// These getters unbox map entries, so the vertex must already have angles and a radius.
		double startAngle = this.getStartAngle(vertex);
		double angleExtent = this.getAngleExtent(vertex);
		
		double radius = this.getRadius(vertex);
		double pieSize = this.getSize(vertex);
		
		
		//radius for radial center of symbol 
		double midRadius = radius + pieSize / 2.0;
		
		//TODO: create stroke if compound vertex? Not needed for normal pie chart...
				
		Arc2D.Double pieArc = new Arc2D.Double(Arc2D.OPEN);
		// Only an exact 360 counts as a full circle. A closed chord path lets the stroke join at
		// the seam instead of ending in two butt caps.
		if(angleExtent == 360.0){
			pieArc.setArcType(Arc2D.CHORD);
		}
		pieArc.width = 2.0*midRadius;
		pieArc.height = 2.0*midRadius;
		pieArc.extent = angleExtent;
		pieArc.start = startAngle;
		
		//TODO:use offset for width and height! here center of pie is used as start point
		pieArc.x = 0.0 - pieArc.width / 2.0;
		// The bounding box is centered on the origin, so all shapes are relative to the sunburst's
		// center.
		pieArc.y = 0.0 - pieArc.height / 2.0;
		
		
		
		
		// The ring is an arc at midRadius stroked with width pieSize. The stroke is centered on
		// the path, so it covers radius to radius + pieSize, and CAP_BUTT keeps the ends exactly
		// on the start and end angles. Example: radius 310 and size 200 give an arc of radius 410
		// and a ring from 310 to 510.
		Stroke stroke = new BasicStroke((float)pieSize, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL);
		
		
		Shape shape = stroke.createStrokedShape(pieArc);
		
		//text shape				
		Shape labelShape = null; 
		
		// The label entry of the returned pair is null without text, and also when a tangential
		// label does not fit. The orientation argument is used as given; the stored orientation is
		// not consulted here.
		if(text != null){
			if(labelOrientation == IESEPieShapeRenderer.PieLabelOrientation.TANGENTIAL){
				labelShape = this.computeTangentialStrokedText(vertex, pieArc, text, font);
			}
			else{ //radial label orientation
				labelShape = this.computeRadialStrokedText(vertex, pieArc, text, font);
			}
		}
		
		
		//return a tuple (shape, labelshape)
		return new Shape[]{shape, labelShape};
	}
	
	/**
	 * Compute the stroked text shape. Note that the text can overlap with the 
	 * segment size for small segments - may need further adjustments...
	 * @param vertex - vertex of pie
	 * @param pieArc - pie shape
	 * @param text - text label
	 * @param font - text font
	 * @return stroked shape
	 */
	private Shape computeRadialStrokedText(V vertex, Arc2D.Double pieArc, String text, Font font) {
		double startAngle = this.getStartAngle(vertex);
		double angleExtent = this.getAngleExtent(vertex);
		
		double radius = this.getRadius(vertex);
		double pieSize = this.getSize(vertex);
		
		
		

		FontRenderContext frc = new FontRenderContext(null, true, true);
		GlyphVector glyphVector = font.createGlyphVector(frc, text);
		double labelWidth = glyphVector.getLogicalBounds().getWidth();            // width of string
		double labelHeight = glyphVector.getLogicalBounds().getHeight(); 
		
		
		
		Arc2D.Double labelStrokeShape = new Arc2D.Double(Arc2D.OPEN);
				
		//initialize label stroke shape with same settings as pie arc
		labelStrokeShape.x = pieArc.x;
		labelStrokeShape.y = pieArc.y;
		labelStrokeShape.width = pieArc.width;
		labelStrokeShape.height = pieArc.height;
		
		// Places the text path so that text of labelHeight is centered in the ring of pieSize.
		double midRadius = radius + (pieSize-labelHeight)/2;
		//use radial length, not arc extent in angle!
		double availableRad = Math.toRadians(angleExtent) * midRadius;
		// The comparison is in arc length at midRadius, not in degrees. Example: 30 degrees at
		// midRadius 200 give about 104.7 units.
		double neededRad = labelWidth;
		//if labelradial width is smaller than pie's radial width
		if(availableRad > neededRad){
			//use half the "free space" 
			double offsetRad = (availableRad - neededRad) / 2.0;
			// Half the free arc length goes before the label, converted back to degrees. Example:
			// 104.7 available and a label 60 wide leave 22.35, about 6.4 degrees at radius 200.
			double offsetAngle = Math.toDegrees(offsetRad/midRadius);
			
			labelStrokeShape.setAngleStart(startAngle + offsetAngle);
			labelStrokeShape.setAngleExtent(Math.toDegrees(neededRad));
		}
		else{ //draw within pie, but use some empty space to both sides
			// A label that is too long is squeezed into the middle 80 percent of the segment, with
			// 10 percent clear on each side.
			labelStrokeShape.setAngleStart(startAngle + (angleExtent/10.0));
			labelStrokeShape.setAngleExtent(angleExtent * 0.8);						
		}
		
		IESETextStroke stroke = null;
		//check whether text would be displayed upside-down
		//if so, reverse text 
		double midAngle = startAngle+angleExtent/2;
		// Mid angles past 360 are brought back into 0..360 before the half test below.
		if(midAngle > 360){
			midAngle -= 360;
		}
		
		// Segments crossing 360, and those with a non-negative start and a mid angle up to 180,
		// get the reversed text with a 180-degree text rotation. All others use the text as given.
		if((startAngle+angleExtent) > 360){						//bottom of the pie symbol
			//text would be displayed upside down, inverse it!
			String reversedText = new StringBuffer(text).reverse().toString(); 
			stroke = new IESETextStroke(reversedText, font, false, false);
			stroke.setTextRot(180d);
		}
		else if(startAngle >= 0 && midAngle <= 180){ //quarters 1 & 2	of pie symbol
			String reversedText = new StringBuffer(text).reverse().toString(); 
			stroke = new IESETextStroke(reversedText, font, false, false);
			stroke.setTextRot(180d);
		}
		else{
			stroke = new IESETextStroke(text, font, false, false);
		}
		
		
		Shape labelShape = stroke.createStrokedShape(labelStrokeShape);
		return labelShape;		
	}
	
	
	
	
	/**
	 * Compute the tangential stroked text shape. Note that the text can overlap with the 
	 * segment size for small segments - may need further adjustments...
	 * @param vertex - vertex of pie
	 * @param pieArc - pie shape
	 * @param text - text label
	 * @param font - text font
	 * @return stroked shape
	 */
	private Shape computeTangentialStrokedText(V vertex, Arc2D.Double pieArc, String text, Font font) {
		double startAngle = this.getStartAngle(vertex);
		double angleExtent = this.getAngleExtent(vertex);
		
		double radius = this.getRadius(vertex);
		double pieSize = this.getSize(vertex);
		
		
		
		FontRenderContext frc = new FontRenderContext(null, true, true);
		GlyphVector glyphVector = font.createGlyphVector(frc, text);
		
		double labelWidth = glyphVector.getLogicalBounds().getWidth();            // width of string
		double labelHeight = glyphVector.getLogicalBounds().getHeight(); 
		
		//the tangential offset does not need to change
		// = alpha value needed to create a circle/line segment with height = labelHeight
		double angleOffset = Math.toDegrees(Math.asin(labelHeight/radius)) / 4;
		
		
		//angle value used for labels
		double angle = Math.toRadians(pieArc.getAngleStart() + pieArc.getAngleExtent()/2);
		
		//offset of text bounds to pie bound
		double offset = (pieSize - labelWidth) / 2;
		// Centers the text radially in the ring; a label longer than the ring starts at the inner
		// edge.
		if(offset < 0.0){
			offset = 0.0;
		}
		
		
		//check, whether text would fit within pie arc
		if(radius * Math.toRadians(pieArc.getAngleExtent()) < labelHeight){
			// A label taller than the arc length at the inner radius is not drawn, and the caller
			// receives null. Example: radius 310 and 2 degrees give about 10.8, less than a label
			// 12 high.
			return null;
		}
		Line2D.Double labelStrokeShape = new Line2D.Double();
				
		
				
		// The line is turned clockwise from the segment's mid angle by angleOffset, a quarter of
		// asin(labelHeight / radius) in degrees. Example: height 12 and radius 310 give about 2.2
		// / 4 = 0.55 degrees.
		angle = Math.toRadians(-angleOffset + pieArc.getAngleStart() + pieArc.getAngleExtent()/2);
				
		
		//compute maximum length of string until text reached outer bound of sunburst's arc.
		//this is an approximation, only
		double maxRadius = Math.min(radius + offset + labelWidth, radius + pieSize);
		
		//compute start and end points of line segment
		double cosinus = Math.cos(-angle);
		double sinus = Math.sin(-angle);
		// The angle is negated because screen y grows downward while Arc2D angles run
		// counterclockwise. The line runs radially from radius + offset out to at most the ring's
		// outer edge, radius + pieSize.
		labelStrokeShape.x1 = ((radius+offset) * cosinus);
		labelStrokeShape.y1 = ((radius+offset) * sinus);
		labelStrokeShape.x2 = (maxRadius * cosinus);
		labelStrokeShape.y2 = (maxRadius * sinus);
		
		
		// Segments starting at 90 or later with a mid angle up to 270 get the reversed text
		// rotated by 180 degrees.
		IESETextStroke stroke = null;
		//check whether text would be displayed upside-down
		//if so, reverse text 
		if((startAngle >= 90) && startAngle + angleExtent/2 <= 270){
			//text would be displayed upside down, inverse it!
			String reversedText = new StringBuffer(text).reverse().toString(); 
			stroke = new IESETextStroke(reversedText, font, false, false);
			stroke.setTextRot(180d);
		}
		else{
			stroke = new IESETextStroke(text, font, false, false);
		}
		
		
		Shape labelShape = stroke.createStrokedShape(labelStrokeShape);
		return labelShape;		
	}
	

	private GlyphVector computeTangentialFontSize(Font font, String text, double pieSize){
		boolean debug = false;
		int minFontSize = 8;
		float fontSize = font.getSize();
		
		//FontRenderContext required here in order to compute the string's bounds
		FontRenderContext frc = new FontRenderContext(null, true, true);
		
		
		if(debug){
			System.out.println(text+":start with actual font size " + fontSize);
		}
		
		// Tries the font's own size and then steps of 2 while the size is above 8. It returns the
		// first glyph vector narrower than pieSize, or null if none fits. Example: from 14, sizes
		// 14, 12 and 10 are tried, but 8 is not.
		for(; fontSize > minFontSize; fontSize-=2){
			
			Font usedFont = font.deriveFont(fontSize);
        	GlyphVector glyphVector = usedFont.createGlyphVector(frc, text);
			
			
        	double labelWidth = glyphVector.getLogicalBounds().getWidth();            // width of string
			double offset = (pieSize - labelWidth) / 2;
			
			if(debug){
				System.out.println("\ttry font size "+fontSize);
				System.out.println("\t\tusedFont="+usedFont);
				System.out.println("\t\tglyphBounds="+labelWidth);
				System.out.println("\t\toffset="+offset);
			}
			if(offset > 0){
				if(debug){
					System.out.println("\treduced font size to " + fontSize);
				}
				return glyphVector;
			}
		}		
		
		return null;
	}
	
	
	private void updateLabelOrientation(V vertex){
		
		double angleExtent = this.getAngleExtent(vertex);
		double radius = this.getRadius(vertex);
		
		
	
		//set label orientation for all vertices whose arc length is smaller than their size
		if(this.useTangentialLabelOrientationOnMinAngleExtent){
			//check, whether there is a fixed orientation
			if(this.hasFixedLabelOrientation(vertex)){
				// A fixed orientation blocks this update. getLabelOrientation reads only
				// labelOrientationMap and the default, not the fixed map.
				return;
			}
			
			// Compares the arc length at the inner radius with the ring depth. Example: radius 310
			// and 30 degrees give about 162, below the default size 200, so the label becomes
			// tangential.
			double radians = radius * Math.toRadians(angleExtent);
			
			if(radians < this.getSize(vertex)){
				//use tangential label orientation
				this.setLabelOrientation(vertex, IESEPieShapeRenderer.PieLabelOrientation.TANGENTIAL);
						
			}
			else{
				//use radial label orientation
				this.setLabelOrientation(vertex, IESEPieShapeRenderer.PieLabelOrientation.RADIAL);
			}
			
		}
	}
	
	/**
	 * Copy attributes of different sunburst instances.
	 * @param source - source sunburst properties
	 * @param dest - sunburst properties which will be overwritten 
	 */
	public static<V, E> void copyAttributes(IESESunburstProperties<V, E> source, IESESunburstProperties<V, E> dest){
		dest.setUseCompoundNodes(source.isUseCompoundNodes());
		dest.setDefaultDistance(source.getDefaultDistance());
		dest.setDefaultSize(source.getDefaultSize());
		dest.setRootRadius(source.getRootRadius());
		dest.setDefaultMinAngleExtent(source.getDefaultMinAngleExtent());
		dest.setDefaultAngularDistance(source.getDefaultAngularDistance());
		dest.setInverseSunburst(source.isInverseSunburst());
		dest.setDefaultLabelOrientation(source.getDefaultLabelOrientation());
		dest.setUseTangentialLabelOrientationOnMinAngleExtent(source.isUseTangentialLabelOrientationOnMinAngleExtent());
		// The destination shares the source's label orientation map object rather than receiving a
		// copy.
		dest.setLabelOrientationMap(source.getLabelOrientationMap());
		
		// Weights and sizes are merged entry by entry into the destination's own maps, and its
		// entries for other vertices remain. Distances, fixed orientations and
		// segmentAngularDistance are not transferred.
		for(V vertex: source.getVertexWeightMap().keySet()){
			dest.setWeight(vertex, source.getVertexWeightMap().get(vertex));
		}
		
		for(V vertex: source.getSizeMap().keySet()){
			dest.setSize(vertex, source.getSizeMap().get(vertex));
		}
	}
	
	
	
	/**
	 * Ensure that children of each vertex sum up to 1 as defined weight. 
	 * Set default weights, if none is provided (1/#children).
	 */
	private void normalizeWeights(){
		
		// Only children are weighted. The root is never a child, so its weight plays no part in
		// the layout.
		DirectedNeighborIndex<V,E> neighbors = new DirectedNeighborIndex<V, E>(dataTree);
		for(V vertex :dataTree.vertexSet()){
			List<V> children = neighbors.successorListOf(vertex);
			if(children.size() == 0) continue;
			
			double sum = 0.0;
			for(V child : children){
				double w = 0.0;
				//check whether a weight is set
				if(this.getWeight(child) == null){
					w = (1.0 / children.size());
					this.setWeight(child, w);
					
					System.err.println("Warning:no weight for " + child + ", use weight=" + w + "!");
					System.err.flush();
				}
				else{
					w = this.vertexWeightMap.get(child);
				}
				sum += w;
			}
			
			if(Math.abs(sum) < 0.0001){
				System.err.println("Warning:total sum of weights for " + vertex + " is 0!");
				System.err.flush();
			}
			
			//ensure that all children sum up to "1" as weight 
			if(Math.abs(1 - sum) > 0.0001){
				// Weights are rescaled only when their sum is off 1 by more than 0.0001. Example:
				// 2, 1 and 1 become 0.5, 0.25 and 0.25.
				for(V child: children){
					double w = this.getWeight(child);
					this.setWeight(child, w/sum);
				}
			}
		} 
	}
	
	/**
	 * Create default weights for the child vertices of each vertex of the tree.
	 * @param tree
	 */
	public void setDefaultWeights(DirectedGraph<V, E> tree){
		
		DirectedNeighborIndex<V,E> neighbors = new DirectedNeighborIndex<V, E>(tree);
		// The root gets 1.0, and every child gets 1 divided by its parent's child count,
		// overwriting earlier weights. Children are taken from the given tree.
		this.setWeight(this.getDataTreeRootVertex(), 1.0);
		
		for(V vertex :tree.vertexSet()){
			List<V> children = neighbors.successorListOf(vertex);
			if(children.size() == 0) continue;
			
			double w = 1.0 / children.size();
			for(V child : children){
				this.setWeight(child, w);
			}
		}

	}
	
	/********************************************************************************
	 ********************************getter and setter*******************************
	 ********************************************************************************/

	/**
	 * Get data tree corresponding to sunburst.
	 * @return the dataTree
	 */
	public DirectedGraph<V, E> getDataTree() {
		return dataTree;
	}
	
	/**
	 * Get leveling of data tree corresponding to sunburst.
	 * @return the dataTreeLeveling
	 */
	public IESETreeLeveling<V, E> getDataTreeLeveling() {
		return dataTreeLeveling;
	}
	
	/******************************************SIZE & DISTANCE*********************************************/
	
	/** 
	 * Set additional tangential size of segment.
	 * @param vertex
	 * @param size
	 */
	public void setSize(V vertex, double size){
		sizeMap.put(vertex, size);
	}

	
	
	public Map<V, Double> getSizeMap() {
		return sizeMap;
	}

	public void setSizeMap(Map<V, Double> sizeMap) {
		this.sizeMap = sizeMap;
	}
	
	public Map<V, Double> getDistanceMap() {
		return distanceMap;
	}

	public void setDistanceMap(Map<V, Double> distanceMap) {
		this.distanceMap = distanceMap;
	}
	
	/**
	 * Get size of vertex (e.g. segment)
	 * @param vertex
	 * @return
	 */
	public double getSize(V vertex){
		// Vertices without an entry use defaultSize, so changing defaultSize affects all of them
		// on the next layout.
		if(!hasSize(vertex)){
			return this.defaultSize;
		}
		return sizeMap.get(vertex);
	}
	
	/**
	 * Returns true, if a size is set for the given vertex.
	 * @param vertex
	 * @return
	 */
	public boolean hasSize(V vertex){
		if(sizeMap.get(vertex) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Update the size of all vertices of one level.
	 * @param level
	 * @param size
	 */
	public void setLevelSize(int level, double size){
		List<V> levelVertices = dataTreeLeveling.getLevelVertices(level);
		for(V vertex: levelVertices){
			this.setSize(vertex, size);
		}
	}

	
	/**
	 * @return the defaultSize
	 */
	public double getDefaultSize() {
		return defaultSize;
	}


	/**
	 * @param defaultSize the defaultSize to set
	 */
	public void setDefaultSize(double defaultSize) {
		this.defaultSize = defaultSize;
	}

	/**
	 * @return the rootRadius
	 */
	public double getRootRadius() {
		return rootRadius;
	}

	/**
	 * @param rootRadius the rootRadius to set
	 */
	public void setRootRadius(double rootRadius) {
		this.rootRadius = rootRadius;
	}

	
	/**
	 * Set radius of vertex.
	 * @param vertex
	 * @param radius
	 */
	public void setRadius(V vertex, double radius){
		this.radiusMap.put(vertex, radius);
	}
	
	/**
	 * Get radius of vertex. Used for the sun burst layout.
	 * @param vertex
	 * @return
	 */
	public double getRadius(V vertex){
		// Unboxing throws NullPointerException for a vertex without a radius.
		return radiusMap.get(vertex);
	}
	
	/**
	 * Check if a radius for the given vertex is set.
	 * @param vertex
	 * @return
	 */
	public boolean hasRadius(V vertex){
		if(radiusMap.get(vertex) != null) {
			return true;
		}
		return false;
	}
	
	public void setDistance(V vertex, double distance){
		this.distanceMap.put(vertex, distance);
	}
	
	/**
	 * Update the distance of all vertices of one level.
	 * @param level
	 * @param distance
	 */
	public void setLevelDistance(int level, double distance){
		List<V> levelVertices = dataTreeLeveling.getLevelVertices(level);
		for(V vertex: levelVertices){
			this.setDistance(vertex, distance);
		}
	}
	
	/**
	 * Has vertex a distance to its parent?
	 * @param vertex
	 * @return
	 */
	public boolean hasDistance(V vertex){
		if(distanceMap.get(vertex) != null){
			return true;
		}
		return false;
	}
	
	/**
	 * Get distance between current vertex and parent vertex. Used for
	 * the sun burst layout.
	 * @param vertex
	 * @return
	 */
	public double getDistance(V vertex){
		// Vertices without an entry use defaultDistance.
		if(!this.hasDistance(vertex)){
			return this.defaultDistance;
		}
		return distanceMap.get(vertex);
	}

	/**
	 * @return the defaultDistance
	 */
	public double getDefaultDistance() {
		return defaultDistance;
	}

	/**
	 * @param distance the defaultDistance to set
	 */
	public void setDefaultDistance(double distance) {
		this.defaultDistance = distance;
	}
	
	/******************************************ANGLES********************************************/
	
	

	/**
	 * Set start angle of vertex' sub tree.
	 * @param vertex
	 * @param angle
	 */
	public void setStartAngle(V vertex, double angle){
		startAngleMap.put(vertex, angle);
	}

	/**
	 * Get start angle of vertex' sub tree.
	 * @param vertex
	 */
	public double getStartAngle(V vertex){
		// Throws NullPointerException for vertices that received no angles, such as compound
		// vertices and their subtrees.
		return startAngleMap.get(vertex);
	}


	/**
	 * @param vertex
	 * @param angleExtent
	 */
	public void setAngleExtent(V vertex, double angleExtent){
		this.angleExtentMap.put(vertex, angleExtent);
	}
	
	/**
	 * @param vertex
	 */
	public double getAngleExtent(V vertex){
		return this.angleExtentMap.get(vertex);
	}
	
	/**
	 * Has segment defined an angle extent?
	 * @param vertex
	 * @return
	 */
	public boolean hasAngleExtent(V vertex){
		if(angleExtentMap.get(vertex) != null){
			return true;
		}
		return false;
	}
	
	/**
	 * @return the default angle difference between segments of a vertex
	 */
	public double getDefaultAngularDistance() {
		return defaultAngularDistance;
	}



	/**
	 * @param angularDistance the default angle difference between segments of a vertex to set
	 */
	public void setDefaultAngularDistance(double angularDistance) {
		this.defaultAngularDistance = angularDistance;
	}
	
	public Double getSegmentAngularDistance() {
		return segmentAngularDistance;
	}

	public void setSegmentAngularDistance(Double segmentAngularDistance) {
		this.segmentAngularDistance = segmentAngularDistance;
	}

	/**
	 * @return the minAngleExtent
	 */
	public double getDefaultMinAngleExtent() {
		return defaultMinAngleExtent;
	}


	/**
	 * @param minAngleExtent the minAngleExtent to set
	 */
	public void setDefaultMinAngleExtent(double minAngleExtent) {
		this.defaultMinAngleExtent = minAngleExtent;
	}
	
	/** 
	 * Define a compound vertex for vertices which realize the clipping
	 * effect of the Sunburst visualization. 
	 */
	public void setCompoundVertex(V vertex, boolean compound){
		this.compoundMap.put(vertex, compound);
	}
	
	public boolean isCompoundVertex(V vertex){
		Boolean compound = compoundMap.get(vertex);
		if(compound != null && compound){
			return true;
		}
		return false;
	}
	

	/**
	 * Vertices which are part of the sunburst structure/subtree.
	 * This does NOT contain the vertices that are part of the original tree,
	 * but are marked as compound vertices (often filtered out because
	 * their angle extent is lower than a minimum value). They are not 
	 * part of the sunburst anymore
	 * @return
	 */
	public Set<V> getSunburstVertices(){
		// The key set is a live view of startAngleMap; removing a vertex from it removes its
		// stored start angle.
		return this.startAngleMap.keySet();
	}


	/**
	 * @return the useCompoundNodes
	 */
	public boolean isUseCompoundNodes() {
		return useCompoundNodes;
	}


	/**
	 * @param useCompoundNodes the useCompoundNodes to set
	 */
	public void setUseCompoundNodes(boolean useCompoundNodes) {
		this.useCompoundNodes = useCompoundNodes;
	}


	/**
	 * @return the dataTreeRootVertex
	 */
	public V getDataTreeRootVertex() {
		return dataTreeRootVertex;
	}

	/**
	 * @return flag, indicating if an inverse sunburst visualization is used.
	 */
	public boolean isInverseSunburst() {
		return inverseSunburst;
	}


	/**
	 * @param inverseSunburst the inverseSunburst to set
	 */
	public void setInverseSunburst(boolean inverseSunburst) {
		this.inverseSunburst = inverseSunburst;
	}


	/**
	 * Set weight of vertex. The weight for a vertex is always related
	 * to its parent vertex, not its children!
	 * All children weights have to sum up to 1.
	 * @param vertex child vertex
	 * @param weight new weight of child
	 */
	public void setWeight(V vertex,	double weight){
		this.vertexWeightMap.put(vertex, weight);
	}
	
	public Double getWeight(V vertex){
		return this.vertexWeightMap.get(vertex);
	}


	/**
	 * @return the vertexWeightMap
	 */
	public Map<V, Double> getVertexWeightMap() {
		return vertexWeightMap;
	}


	/**
	 * @param vertexWeightMap the vertexWeightMap to set
	 */
	public void setVertexWeightMap(Map<V, Double> vertexWeightMap) {
		this.vertexWeightMap = vertexWeightMap;
	}
	
	public IESEPieShapeRenderer.PieLabelOrientation getLabelOrientation(V vertex){
		
		if(this.labelOrientationMap == null){
			return this.defaultLabelOrientation;
		}
		if(this.labelOrientationMap.get(vertex) == null){
			return this.defaultLabelOrientation;
		}
		
		return this.labelOrientationMap.get(vertex);
	}

	public void setLabelOrientation(V vertex, IESEPieShapeRenderer.PieLabelOrientation labelOrientation){
		if(this.labelOrientationMap == null){
			this.labelOrientationMap = new HashMap<V, IESEPieShapeRenderer.PieLabelOrientation>();
			
		}
		this.labelOrientationMap.put(vertex, labelOrientation);
	}
	
	/**
	 * @return the defaultLabelOrientation
	 */
	public IESEPieShapeRenderer.PieLabelOrientation getDefaultLabelOrientation() {
		return defaultLabelOrientation;
	}
	
	
	/**
	 * A fixed label orientation cannot be changed based on given parameters, like
	 * minAngleExtent. Useful, if the content of vertex labels is known in advance.
	 * @param vertex
	 * @param orientation
	 * @contract if fixed orientation is different to given labelOrientation before,
	 * the radius of the vertex' segment could be too small->overlapping with other segments!
	 */
	public void setFixedLabelOrientation(V vertex, IESEPieShapeRenderer.PieLabelOrientation orientation){
		this.fixedLabelOrientationMap.put(vertex, orientation);
	}
	
	/**
	 * Returns label orientation registered with a fixed orientation for the given vertex,
	 * or null otherwise.
	 * @param vertex
	 * @return label orientation or null
	 */
	public IESEPieShapeRenderer.PieLabelOrientation getFixedLabelOrientation(V vertex){
		return this.fixedLabelOrientationMap.get(vertex);
	}
	
	public boolean hasFixedLabelOrientation(V vertex){
		if(this.fixedLabelOrientationMap.get(vertex) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Set default label orientation. Keep in mind, that certain fixed 
	 * label orientations can prohibit changes based on given minimum
	 * angle extent thresholds. 
	 * @param defaultLabelOrientation
	 */
	public void setDefaultLabelOrientation(
			IESEPieShapeRenderer.PieLabelOrientation defaultLabelOrientation) {
		this.defaultLabelOrientation = defaultLabelOrientation;
	}

	
	
	/**
	 * @return the useTangentialLabelOrientationOnMinAngleExtent
	 */
	public boolean isUseTangentialLabelOrientationOnMinAngleExtent() {
		return useTangentialLabelOrientationOnMinAngleExtent;
	}


	/**
	 * @param useTangentialLabelOrientationOnMinAngleExtent the useTangentialLabelOrientationOnMinAngleExtent to set
	 */
	public void setUseTangentialLabelOrientationOnMinAngleExtent(
			boolean useTangentialLabelOrientationOnMinAngleExtent) {
		this.useTangentialLabelOrientationOnMinAngleExtent = useTangentialLabelOrientationOnMinAngleExtent;
	}


	/**
	 * @return the labelOrientationMap
	 */
	public Map<V, IESEPieShapeRenderer.PieLabelOrientation> getLabelOrientationMap() {
		return labelOrientationMap;
	}


	/**
	 * @param labelOrientationMap the labelOrientationMap to set
	 */
	public void setLabelOrientationMap(
			Map<V, IESEPieShapeRenderer.PieLabelOrientation> labelOrientationMap) {
		this.labelOrientationMap = labelOrientationMap;
	}


	public double getStandardRootStartAngle() {
		return this.standardRootStartAngle;
	}
	
	public double getStandardRootAngleExtent() {
		return this.standardRootAngleExtent;
	}
	
	public double[] getInverseSegmentStartAngle() {
		return this.inverseSegmentStartAngle;
	}


	public double[] getInverseSegmentAngleExtent() {
		return this.inverseSegmentAngleExtent;
	}
	
}
