/*
 * Computes a slice-and-dice tree map for a small tree and shows it in a Swing window as one
 * filled, labeled rectangle with a tooltip per node. demo() first gives every node an area, then
 * computes the tree map inside 10000 by 10000 bounds with a border of 20, and exits the program if
 * that step throws. Next it gives each node a random value that picks its fill color from a
 * green-yellow-red scale. The same scale is used for leaves and inner nodes. It then builds one
 * renderer per node, attaches the interaction handlers and opens the frame.
 */
package iese.inseviz.treemap.DEMO;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.data.IESEDataTree;
import iese.inseviz.data.samplegraphs.IESEPredefinedDataTrees;
import iese.inseviz.treemap.IESETreeMap;
import iese.inseviz.treemap.IESETreeMapSliceAndDice;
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
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class TestTreeMapSliceAndDice {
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
	
	public void demo() {
		IESEDataTree tree = IESEPredefinedDataTrees.createRandomTree(4,1,4);
		tree = IESEPredefinedDataTrees.createSimpleTree();
		tree.printTree("","Tree:");

		// tree data
		Map<IESEDataNode, Double> vertexAreaMap = new HashMap<IESEDataNode, Double>();
		Random r = new Random();
		// Because minArea equals maxArea, nextInt(1) always returns 0 and every node's area is
		// 10.0. Widening the range to, say, 5 and 20 would give each node an area from 5 to 20
		// inclusive.
		int minArea = 10, maxArea = 10;
		for (IESEDataNode v : tree.vertexSet()){
			double area = minArea+r.nextInt(maxArea-minArea+1);
			vertexAreaMap.put(v,area);
		}

		System.out.println("areas:"+vertexAreaMap);

		// compute tree map		
		Rectangle2D.Double bounds = new Rectangle2D.Double(0,0,10000,10000); // x, y, width, height
		IESETreeMap<IESEDataNode, IESEDataEdge> treeMap = new IESETreeMapSliceAndDice<IESEDataNode, IESEDataEdge>();
		treeMap.setBorderSize(20);
		// computeTreeMap is declared to throw. On any failure the stack trace is printed and the
		// process exits with status 1 before any view or window exists.
		try {
		treeMap.computeTreeMap(tree,tree.getRootVertex(), vertexAreaMap,bounds);
		} catch (Exception exc) {
			exc.printStackTrace();
			System.exit(1);
		}
		
		// visualize using IESEView

		// create view
		IESEAbstractView view = new IESEView();

		// create renderers
		Map<IESEDataNode,Double> vertexValueMap = new HashMap<IESEDataNode,Double>();
		// Each node gets a random value in [0,1] rounded to two places. For example,
		// nextDouble()=0.8312 gives 0.83. This value drives the color and also appears in the
		// tooltip.
		for (IESEDataNode v:tree.vertexSet()) {
			vertexValueMap.put(v, Math.round(100.0*r.nextDouble())/100.0);
		}
		
		IESEColorInterpolator colorInterpolator = new IESEColorInterpolator();
		colorInterpolator.setColors(
				new Color[]{Color.green,Color.yellow,Color.red},
				new double[]{0,0.5,1});
		
		IESEBasicStroke outlineStroke = new IESEBasicStroke(1);
		Font font12 = new Font("Arial",Font.PLAIN, 12);
		Font font2 = new Font("Arial", Font.PLAIN, 2);
		// Iterates the vertex set directly, so the order in which renderers are added follows the
		// set's iteration order rather than tree depth.
		for(IESEDataNode v : tree.vertexSet()) {
			// create renderer
			Rectangle2D.Double treeMapBounds = treeMap.getBounds(v);			
			IESEShapeRenderer renderer = new IESEShapeRenderer(v,treeMapBounds);	
			// set position
			renderer.setPosition(treeMapBounds.x, treeMapBounds.y);
			
			// The text joins lines with <br>, for example "s1<br>area=10.0<br>value=0.83".
			renderer.setTooltipText(v+"<br>area="+vertexAreaMap.get(v)+"<br>value="+vertexValueMap.get(v));
			
			// visual attributes
			renderer.clearRenderTypes();				
			// Both leaves and inner nodes take their fill color from the same value scale.
			Color color = colorInterpolator.interpolateColor(vertexValueMap.get(v));
			renderer.addRenderType(RenderType.FILLED, color);
			renderer.addRenderType(RenderType.HIGHLIGHT_FILLED, Color.orange); // filled color	
			renderer.addRenderType(RenderType.OUTLINE, Color.black);
			renderer.addRenderType(RenderType.HIGHLIGHT_OUTLINE, Color.red);							
			renderer.assignStroke(RenderType.OUTLINE, outlineStroke);

			IESELabel label = new IESELabel(v+"");
			label.setFont(font12);
			label.setLabelOrientation(LabelOrientation.LEFT_TO_RIGHT);
			label.setSwitchLabelOrientation(LabelOrientation.LEFT_TO_RIGHT);
			label.setLabelPosition(LabelPosition.CC);
			// Inner nodes move their label to TBC, while leaves keep the centered CC position set
			// just above.
			if (tree.outDegreeOf(v)>0) {
				label.setLabelPosition(LabelPosition.TBC);
			}
			renderer.addLabel(label);
												
			// add renderer to view
			view.addRenderer(renderer);
		}

		// add mouse events
		new IESEHighlightHandler(view);
		new IESEDraggingHandler(view);
		// The picking handler is not kept, and no listener is attached to it here.
		new IESEPickingHandler(view);
		new IESECaptureRequestHandler(view, new IESECaptureUtil());
		
		// tooltip
		IESETooltipHandler tooltipHandler = new IESETooltipHandler(view);
		
		// create frame
		IESETooltipComponent tooltipComponent = new IESETooltipComponent(tooltipHandler);		
		JButton viewAllButton = new JButton("ViewAll");
		JFrame frame = new JFrame("Test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		splitPane.setRightComponent(tooltipComponent);
		// The view goes straight into the split pane's left side, with no wrapping panel.
		splitPane.setLeftComponent(view);
		
		frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
		frame.getContentPane().add(splitPane, BorderLayout.CENTER);
		
		
		frame.pack();
		frame.setVisible(true);
		// initial view
		view.viewAll();

		// view all button
		viewAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				view.viewAll();
			}
		});
	}
	
	/**
	 * Runs the demo on the Swing event dispatch thread, where the frame and view are created.
	 */
	public static void main(String[] argv) {
		SwingUtilities.invokeLater(new Runnable() {			
			@Override
			public void run() {
				TestTreeMapSliceAndDice test = new TestTreeMapSliceAndDice();
				test.demo();	
			}
		});		
	} 
}
