/*
 * Builds a random tree, lays it out as a nested tree map and shows it in a Swing window with one
 * filled, labeled shape renderer per node. demo() runs its steps in a fixed order: generate the
 * tree, compute the layout and its cascade, give each node a value, turn values into colors,
 * create renderers level by level, attach the interaction handlers, then build the frame. Leaves
 * are colored on a green-yellow-red scale from a random value, while inner nodes are colored by
 * depth on a black-to-light-blue scale. The tree map selector gets picking events by listening to
 * the picking handler's property changes.
 */
package iese.inseviz.treemap.DEMO;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.data.IESEDataTree;
import iese.inseviz.data.samplegraphs.IESEPredefinedDataTrees;
import iese.inseviz.treemap.IESETreeMapLayout;
import iese.inseviz.treemap.interaction.IESETreeMapSelector;
import iese.inseviz.util.color.IESEColorInterpolator;
import iese.inseviz.util.ui.IESETooltipComponent;
import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESEPickingHandler;
import iese.inseviz.visualization.interaction.IESETooltipHandler;
import iese.inseviz.visualization.renderer.IESELabel;
import iese.inseviz.visualization.renderer.IESELabel.LabelOrientation;
import iese.inseviz.visualization.renderer.IESELabel.LabelPosition;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESERenderer.RenderType;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;
import iese.inseviz.visualization.renderer.stroke.IESEBasicStroke;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class TestTreeMapLayout {	

	
	public void demo() {
		int minChildCount = 2;
		int maxChildCount = 4;
		// With minChildCount fixed at 2 the condition is false, so maxLevel is 6.
		int maxLevel = minChildCount==0? 8:6;
		IESEDataTree tree = IESEPredefinedDataTrees.createRandomTree(maxLevel,minChildCount,maxChildCount);
		
		tree.printTree("","Tree:");
		IESETreeMapLayout<IESEDataNode, IESEDataEdge> layout = new IESETreeMapLayout<IESEDataNode, IESEDataEdge>();
		layout.setMinLeafBounds(new Rectangle2D.Double(0,0,200,200));
		layout.setBorderSize(10);
		
		// Both layout calls run before any getLeveling or getBounds call below.
		layout.computeLayout(tree, tree.getRootVertex());		
		layout.computeCascadedTreeMap(10);
		
		IESEAbstractView view = new IESEView();

		// create renderers
		Map<IESEDataNode, IESERenderer> vertexRendererMap = new HashMap<IESEDataNode, IESERenderer>();
		
					
		// Every value lands in [0,1]. For a leaf, nextDouble()=0.4567 gives 45.67, rounds to 46
		// and ends as 0.46. For an inner node at level 2 with last level 6, the value is 0.333.
		Map<IESEDataNode,Double> vertexValueMap = new HashMap<IESEDataNode,Double>();
		Random r = new Random();
		for (IESEDataNode v:tree.vertexSet()) {
			// Declared double so that level/getLastLevel() below is a floating-point division;
			// with two ints every level short of the last would yield 0.
			double level = layout.getLeveling().getLevel(v);
			if (tree.outDegreeOf(v)==0) {
				// leaves get a random value
				vertexValueMap.put(v, Math.round(100.0*r.nextDouble())/100.0);
			} else {
				// non-leaves get their level relative to the last level as value
				vertexValueMap.put(v, level/layout.getLeveling().getLastLevel());
			}
		}
		
		IESEColorInterpolator colorInterpolator = new IESEColorInterpolator();
		// Leaf values map to green at 0, yellow at 0.5 and red at 1.
		colorInterpolator.setColors(
				new Color[]{Color.green,Color.yellow,Color.red},
				new double[]{0,0.5,1});
		IESEColorInterpolator depthCcolorInterpolator = new IESEColorInterpolator();
		// Depth values map to black at 0 (the root), then lighter blues toward 1. With last level
		// 6, a node at level 3 takes the 0.5 stop.
		depthCcolorInterpolator.setColors(
				new Color[]{Color.black,new Color(20,20,255),new Color(100,100,255),new Color(200,200,255)},
				new double[]{0,0.25,0.5,1});
				
		
		IESEBasicStroke outlineStroke = new IESEBasicStroke(1);
		Font font = new Font("Arial",Font.PLAIN, 12);
		// Walks the levels from the root (level 0) down to the last one, so renderers are added to
		// the view in depth order.
		for(int level = 0; level <= layout.getLeveling().getLastLevel(); level++) {
			for(IESEDataNode v : layout.getLeveling().getLevelVertices(level)) {
				// create renderer
				Rectangle2D.Double bounds = layout.getBounds(v);							
				IESEShapeRenderer renderer = new IESEShapeRenderer(v,bounds);	
				
				// The renderer is placed at the top-left corner of the node's layout bounds.
				renderer.setPosition(bounds.x, bounds.y);
				
				// visual attributes
				renderer.clearRenderTypes();				
				
				Color color;
				if (tree.outDegreeOf(v)==0) {
				// leaf color
					color = colorInterpolator.interpolateColor(vertexValueMap.get(v));
				} else {
					color = depthCcolorInterpolator.interpolateColor(vertexValueMap.get(v));
				}
				renderer.addRenderType(RenderType.FILLED, color);
				renderer.addRenderType(RenderType.HIGHLIGHT_FILLED, Color.cyan); // filled color
				renderer.addRenderType(RenderType.OUTLINE, Color.black);
				renderer.addRenderType(RenderType.HIGHLIGHT_OUTLINE, Color.blue);
				renderer.assignStroke(RenderType.OUTLINE, outlineStroke);

				IESELabel label = new IESELabel(v+"");
				label.setFont(font);
				label.setLabelOrientation(LabelOrientation.LEFT_TO_RIGHT);
				label.setSwitchLabelOrientation(LabelOrientation.LEFT_TO_RIGHT);
								
				label.setLabelPosition(LabelPosition.CC);
				label.setPickedTextColor(Color.black);
				// Inner nodes get TBLR and leaves get CC, so the CC set above is always replaced
				// by this branch.
				if (tree.outDegreeOf(v)>0) {
					label.setLabelPosition(LabelPosition.TBLR);
				} else {
					label.setLabelPosition(LabelPosition.CC);
				}
				
				renderer.addLabel(label);
				
				// add renderer to view
				view.addRenderer(renderer);

				// update map
				vertexRendererMap.put(v, renderer);

			}

		}

		// add mouse events
		new IESEHighlightHandler(view);
		new IESEDraggingHandler(view);
		// Kept in a variable because the tree map selector registers with it below.
		IESEPickingHandler pickingHandler = new IESEPickingHandler(view);
		new IESECaptureRequestHandler(view, new IESECaptureUtil());
		
		// tooltip
		IESETooltipHandler tooltipHandler = new IESETooltipHandler(view);
		
		// tree map selector
		IESETreeMapSelector<IESEDataNode, IESEDataEdge> treeMapSelector = new IESETreeMapSelector<IESEDataNode, IESEDataEdge>(
				view,
				tree,
				layout.getBounds(tree.getRootVertex()),
				vertexRendererMap);
		// The selector holds the root's bounds and the node-to-renderer map, and reacts to
		// property changes fired by the picking handler.
		pickingHandler.addPropertyChangeListener(treeMapSelector);

		// create frame
		IESETooltipComponent tooltipComponent = new IESETooltipComponent(tooltipHandler);		
		JButton viewAllButton = new JButton("ViewAll");
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(view,BorderLayout.CENTER);
		JFrame frame = new JFrame("Test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		splitPane.setRightComponent(tooltipComponent);
		splitPane.setLeftComponent(mainPanel);
		
		frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
		frame.getContentPane().add(splitPane, BorderLayout.CENTER);

		// viewAll is first called only after the frame is packed and visible.
		frame.pack();
		frame.setVisible(true);
		// initial view
		view.viewAll();

		// view all button
		viewAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The button repeats the initial viewAll on demand.
				view.viewAll();
			}
		});		
		
	}
		
	/**
	 * Builds a fixed five-node tree: root has children s1 and s2, and s1 has children s11 and s12.
	 * Every vertex is added before any edge that joins them, then root is marked as the root
	 * vertex.
	 */
	private IESEDataTree createTree1() {
	
		IESEDataTree tree = new IESEDataTree();
		
		IESEDataNode root = new IESEDataNode("root");
		IESEDataNode s1 = new IESEDataNode("s1");
		IESEDataNode s2 = new IESEDataNode("s2");
		IESEDataNode s11 = new IESEDataNode("s11");
		IESEDataNode s12 = new IESEDataNode("s12");

		IESEDataNode[] vertices = new IESEDataNode[]{
				root,
				s1,
				s11,
				s12,
				s2
		};

		IESEDataEdge[] edges = new IESEDataEdge[]{
				new IESEDataEdge(root,s1),
				new IESEDataEdge(root,s2),
				new IESEDataEdge(s1,s11),
				new IESEDataEdge(s1,s12)
		};
		
		for (IESEDataNode vertex:vertices) {
			tree.addVertex(vertex);
		}
		for (IESEDataEdge edge:edges) {
			tree.addEdge(edge);
		}
		
		tree.setRootVertex(root);
		
		return tree;
	}
	
	/**
	 * Runs the demo on the Swing event dispatch thread, where the frame and view are created.
	 */
	public static void main(String[] argv) {
		SwingUtilities.invokeLater(new Runnable() {			
			@Override
			public void run() {
				TestTreeMapLayout test = new TestTreeMapLayout();
				test.demo();	
			}
		});		
	}	
}
