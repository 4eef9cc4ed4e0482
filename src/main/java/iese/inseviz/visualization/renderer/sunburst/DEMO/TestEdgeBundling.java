/*
 * Shows one view with an inverse sunburst of a tree built from two random subtrees under a new
 * "Root". Curve renderers draw random edges between leaves of those two subtrees. demo assembles
 * the tree, then calls createSunburst, createSampleEdgeBundlingGraph and createEdgeBundling in
 * that order, because they pass state through fields. tree is read by the sunburst and the sample
 * graph, sunburstProperties is set by createSunburst and read by createEdgeBundling, and
 * edgeBundling is read by the handlers and the bundling control. The frame adds a ViewAll button,
 * a tooltip pane and, when bundling exists, a bundling factor control.
 */
package iese.inseviz.visualization.renderer.sunburst.DEMO;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataGraph;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.data.IESEDataTree;
import iese.inseviz.data.samplegraphs.IESEPredefinedDataTrees;
import iese.inseviz.graph.IESETree;
import iese.inseviz.util.ui.IESETooltipComponent;
import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESEPickingHandler;
import iese.inseviz.visualization.interaction.IESETooltipHandler;
import iese.inseviz.visualization.renderer.IESECurveRenderer;
import iese.inseviz.visualization.renderer.IESEPieShapeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.stroke.IESEBasicStroke;
import iese.inseviz.visualization.renderer.sunburst.IESEEdgeBundlingProperties;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstProperties;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstRenderProperties;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstRenderer;
import iese.inseviz.visualization.renderer.sunburst.interaction.IESEEdgeBundlingEdgeVisibilityHandler;
import iese.inseviz.visualization.renderer.sunburst.interaction.IESESunburstPickhandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graphs;

/**
 *  Test of edge bundling between the leaves of two segments of an inverse sunburst
 */
public class TestEdgeBundling {
	/**
	 * Set by createSunburst; createEdgeBundling builds the bundling from it, so createSunburst
	 * must run first.
	 */
	private IESESunburstProperties<IESEDataNode, IESEDataEdge> sunburstProperties= null;
	private IESESunburstRenderProperties<IESEDataNode, IESEDataEdge> sunburstRenderProperties= null;
	/**
	 * Stays null until createEdgeBundling runs; demo checks for null before adding the bundling
	 * factor control.
	 */
	private IESEEdgeBundlingProperties<IESEDataNode, IESEDataEdge> edgeBundling= null;
	/**
	 * The combined tree: both random subtrees plus a new root above them, built in demo before
	 * anything reads it.
	 */
	private IESEDataTree tree= null;

	public void demo() {
		// Create the data view with all handlers
		IESEAbstractView view= null;
		
		view= new IESEView();
		
		IESEDataTree leftTree= IESEPredefinedDataTrees.createRandomTree(4,1,5);
		IESEDataTree rightTree= IESEPredefinedDataTrees.createRandomTree(4,1,5);
		
		tree= new IESEDataTree();
		
		// Copies the vertices and edges of both random trees into the combined tree, so its
		// vertices are the same node objects as in the subtrees.
		Graphs.addGraph(tree, leftTree);
		Graphs.addGraph(tree, rightTree);
		
		// The new root gets exactly two children, the two subtree roots;
		// createSampleEdgeBundlingGraph relies on at least two successors to pick its leaf sets.
		IESEDataNode root= new IESEDataNode("Root");
		tree.addVertex(root);
		tree.setRootVertex(root);
		tree.addEdge(root, leftTree.getRootVertex());
		tree.addEdge(root, rightTree.getRootVertex());
		IESEDataTree.printTree(tree,"","Tree:");
		
		IESESunburstRenderer sunburst= createSunburst(view);

		IESEDataGraph edgeBundlingGraph= createSampleEdgeBundlingGraph(150);
		
		// The curve renderers are added to the view here, before the sunburst renderers below.
		createEdgeBundling(view, edgeBundlingGraph);

		// add sunburst renderers
		view.addRenderer(sunburst);
		for (IESERenderer renderer: sunburst.getGroupMembers()) {
			view.addRenderer(renderer);			
			// Only the pie members get the picked outline (red, stroke width 9); any other group
			// member keeps its render types.
			if (renderer instanceof IESEPieShapeRenderer) {
				renderer.removeRenderType(IESERenderer.RenderType.PICKED_FILLED);
				renderer.addRenderType(IESERenderer.RenderType.PICKED_OUTLINE,Color.red);
				renderer.assignStroke(IESERenderer.RenderType.PICKED_OUTLINE, new IESEBasicStroke(9));	
			}
		}
		
		// Handlers
		IESEHighlightHandler higlightHandler= new IESEHighlightHandler(view);
		IESEDraggingHandler draggingHandler= new IESEDraggingHandler(view);
		IESETooltipHandler tooltipHandler= new IESETooltipHandler(view);
		IESEPickingHandler pickingHandler= new IESEPickingHandler(view);
		// Receives both the sunburst and the bundling, so it works with the same edge renderers
		// createEdgeBundling added to the view.
		IESEEdgeBundlingEdgeVisibilityHandler edgeBundlingVisibilityHandler= new IESEEdgeBundlingEdgeVisibilityHandler(view, sunburst, edgeBundling);
		IESESunburstPickhandler focusHandler= new IESESunburstPickhandler(view, sunburst);
		focusHandler.setAnimated(true);
		focusHandler.setPercentage(0.9);
		focusHandler.setEdgeBundling(edgeBundling);
		IESECaptureRequestHandler intRenDialCreation= new IESECaptureRequestHandler(view, new IESECaptureUtil());
		
		// View all button
		JButton viewAllButton= new JButton("ViewAll");
		
		final IESEAbstractView finalView= view;
		
		viewAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				finalView.viewAll();
			}
		});

		IESETooltipComponent tooltipComponent= new IESETooltipComponent(tooltipHandler);
		
		JFrame frame= new JFrame(view.getName());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setPreferredSize(new Dimension(1200, 800));
		JSplitPane splitPane= null;
		splitPane= new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		splitPane.setRightComponent(tooltipComponent);
		splitPane.setLeftComponent(view);
	 	frame.getContentPane().add(viewAllButton,BorderLayout.NORTH);
	 	frame.getContentPane().add(splitPane,BorderLayout.CENTER);
 		if (edgeBundling!=null) {
 			JComponent edgeBundlingFactorUI= edgeBundling.createEdgeBundlingFactorUI(view);
 			frame.getContentPane().add(edgeBundlingFactorUI,BorderLayout.SOUTH);
 		}
		frame.pack(); 
	 	frame.setVisible(true);
  		// A proportional divider location needs the pane's size, so it is set after pack and
  		// setVisible; the view gets 75% of the width.
  		splitPane.setDividerLocation(0.75);
	}
	private IESESunburstRenderer createSunburst(IESEAbstractView view) {
		Random random= new Random();
		
		// Create sunburst
		sunburstProperties= new IESESunburstProperties<IESEDataNode, IESEDataEdge>(tree, tree.getRootVertex(), null);

		// Each vertex, the root included, gets a random weight in [0, 1). The root is then set
		// again to the value drawn last in the loop; weight's initial 1 is replaced because the
		// tree always has at least its root.
		double weight= 1;
		for (IESEDataNode vertex: tree.vertexSet()) {
			weight= random.nextDouble();
			sunburstProperties.setWeight(vertex,weight);
		}
		sunburstProperties.setWeight(tree.getRootVertex(), weight);

		sunburstProperties.setUseCompoundNodes(false);
		sunburstProperties.setDefaultDistance(100);
		sunburstProperties.setDefaultSize(200);
		sunburstProperties.setDefaultDistance(1);

		sunburstProperties.setRootRadius(300);
		sunburstProperties.setDefaultMinAngleExtent(0.5);
		sunburstProperties.setDefaultAngularDistance(0.5);
		sunburstProperties.setSegmentAngularDistance(2.0);

		sunburstProperties.setDefaultLabelOrientation(IESEPieShapeRenderer.PieLabelOrientation.RADIAL);
		sunburstProperties.setUseTangentialLabelOrientationOnMinAngleExtent(true);

		sunburstProperties.setLabelOrientation(tree.getRootVertex(),IESEPieShapeRenderer.PieLabelOrientation.RADIAL);

		sunburstProperties.setInverseSunburst(true);

		double propertyAtProductStartAngle= 100;
		double propertyAtProdcutAngleExtent= 160;

		// Two segments are laid out. The first starts at 100 with extent 160, ending at 260. The
		// second starts at 315 with extent 90, ending at 405, which wraps past 360 to 45.
		sunburstProperties.computeInverseSunburstProperties(new double[]{propertyAtProductStartAngle, 315},new double[]{propertyAtProdcutAngleExtent, 90});
		
		// Default properties
		sunburstRenderProperties= new IESESunburstRenderProperties<IESEDataNode, IESEDataEdge>();

		Font iFilesFont= new Font("Arial", Font.BOLD, 68);
		Font iFileFont= new Font("Arial", Font.BOLD, 24);
		sunburstRenderProperties.setDefaultLabelFont(iFileFont);

		for (IESEDataNode vertex : sunburstProperties.getSunburstVertices()) {
			double radius= sunburstProperties.getRadius(vertex);
			double size= sunburstProperties.getSize(vertex);
			// Only the filled paint uses the vertex weight when one is present. Vertices without a
			// weight, and the highlight and picked paints, use the radius/size form.
			Double colorWeight= sunburstProperties.getWeight(vertex);
			if (colorWeight!=null) {
				sunburstRenderProperties.setPaint(vertex,  IESERenderer.RenderType.FILLED, radius, size, colorWeight);
			} else {
				sunburstRenderProperties.setPaint(vertex,  IESERenderer.RenderType.FILLED, radius, size);
			}
			sunburstRenderProperties.setPaint(vertex,  IESERenderer.RenderType.HIGHLIGHT_FILLED, radius, size);
			sunburstRenderProperties.setPaint(vertex,  IESERenderer.RenderType.PICKED_FILLED, radius, size);
		}
		
		// create sunburst
		IESESunburstRenderer sunburst= new IESESunburstRenderer("Sunburst");
		// The root is neither drawn nor drawn as a circle, matching the inverse layout set above.
		sunburst.setRenderRoot(false);
		sunburst.setRenderRootAsCircle(false);
		sunburst.setPickable(false);
		sunburst.setMouseOverEnabled(false);
		sunburst.computeSunburst(sunburstProperties, sunburstRenderProperties);
		
		System.out.println("#sunburst pies:"+sunburst.getSunburstPieCount());
		
		sunburst.clearRenderTypes();
		return sunburst;
	}

	/**
	 * Builds one curve renderer per edge of the graph from the computed sunburst layout, sets each
	 * edge width to 3, and colours them green with alpha 100 of 255 so overlapping bundles stay
	 * visible. Each renderer is added to the view.
	 */
	private void createEdgeBundling(IESEAbstractView view, IESEDataGraph edgeBundlingGraph) {
		edgeBundling= new IESEEdgeBundlingProperties<IESEDataNode, IESEDataEdge>(sunburstProperties, edgeBundlingGraph);
		for (IESEDataEdge edge: edgeBundlingGraph.edgeSet()) {
			edgeBundling.getEdgeRenderer(edge).setEdgeWidth(3);
		}
		
		Color edgeColor= new Color(0,200,0,100);
		for (IESECurveRenderer renderer: edgeBundling.getEdgeRenderers()) {
			renderer.assignColor(IESERenderer.RenderType.FILLED, edgeColor);
			view.addRenderer(renderer);
		}
	}
	
	private IESEDataGraph createSampleEdgeBundlingGraph(int edgeCount) {
		IESEDataGraph edgeBundlingGraph= new IESEDataGraph();
		
		// These are the root's two children, the roots of the two random subtrees. With fewer than
		// two, no edges are made and an empty graph is printed and returned.
		List<IESEDataNode> segmentRoots= Graphs.successorListOf(tree, tree.getRootVertex());
		if (segmentRoots.size()>=2) {
			IESEDataNode segmentRoot0= segmentRoots.get(0);
			IESEDataNode segmentRoot1= segmentRoots.get(1);
			DirectedGraph<IESEDataNode, IESEDataEdge> ppTree= IESETree.getSubtree(tree, segmentRoot0);
			DirectedGraph<IESEDataNode, IESEDataEdge> qpTree= IESETree.getSubtree(tree, segmentRoot1);
			List<IESEDataNode> ppLeafs= new ArrayList<IESEDataNode>();
			List<IESEDataNode> qpLeafs= new ArrayList<IESEDataNode>();
			// A leaf is a vertex with no outgoing edge inside its subtree. A non-empty finite
			// subtree has at least one, so nextInt below never gets a zero bound.
			for (IESEDataNode vertex:ppTree.vertexSet()) {
				if (ppTree.outDegreeOf(vertex)==0) {
					ppLeafs.add(vertex);
				}
			}
			for (IESEDataNode vertex:qpTree.vertexSet()) {
				if (qpTree.outDegreeOf(vertex)==0) {
					qpLeafs.add(vertex);
				}
			}
			Random random= new Random();
			// Draws edgeCount random pairs, each from a leaf of the second subtree to a leaf of
			// the first. Pairs can repeat, so how many distinct edges result depends on how the
			// graph's addEdge treats a repeated pair.
			for (int i = 0; i < edgeCount; i++) {
				IESEDataNode source= qpLeafs.get(random.nextInt(qpLeafs.size()));
				IESEDataNode target= ppLeafs.get(random.nextInt(ppLeafs.size()));
		
				// Create edge and add to graph
				edgeBundlingGraph.addVertex(source);
				edgeBundlingGraph.addVertex(target);
				IESEDataEdge edge= edgeBundlingGraph.addEdge(source,target);
			}
		}
		edgeBundlingGraph.printGraph("","EdgeBundlingGraph:");
		return edgeBundlingGraph;
	}

    /**
     * invokeLater makes demo build and show every Swing component on the event dispatch thread.
     */
    public static void main(final String[] argv) {
        SwingUtilities.invokeLater(new Runnable() {
	        public void run() {
		        TestEdgeBundling test= null;
		        
		        test= new TestEdgeBundling();
		        test.demo();
	        }
        });
     }
}
