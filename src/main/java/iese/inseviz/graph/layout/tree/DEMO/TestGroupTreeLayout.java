/*
 * Builds a three-node tree (a root with two children), renders each node as a group holding a 3x3
 * grid of labelled rectangles, lays the tree out downward and shows it in a window. Each data node
 * gets one group renderer, stored in a map so the edge loop can look up the renderers for each
 * edge's source and target. The root renderer is also found through that map. The tree layout then
 * positions the renderers, and every label is flagged for update. Interaction handlers, a layout
 * animation and a tooltip side panel are attached to the same view before the frame is packed and
 * shown.
 */
package iese.inseviz.graph.layout.tree.DEMO;

import iese.inseviz.animation.graph.IESETreeLayoutAnimation;
import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.data.IESEDataTree;
import iese.inseviz.data.samplegraphs.IESEPredefinedDataTrees;
import iese.inseviz.graph.IESETree;
import iese.inseviz.graph.layout.IESELayoutDirection;
import iese.inseviz.graph.layout.tree.IESETreeLayout;
import iese.inseviz.util.ui.IESETooltipComponent;
import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESEPickingHandler;
import iese.inseviz.visualization.interaction.IESETooltipHandler;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESEGroupRenderer;
import iese.inseviz.visualization.renderer.IESELabel;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The Class TestGroupTreeLayout.
 */
public class TestGroupTreeLayout {

	public void demo() {
		IESEAbstractView view = new IESEView();
		view.setPreferredSize(new Dimension(1000, 800));

		IESEDataTree dataTree = null;

		dataTree = IESEPredefinedDataTrees.createSimpleTree();
		dataTree = IESEPredefinedDataTrees.createRandomTree(3, 1, 5);
		dataTree = new IESEDataTree();
		IESEDataNode root = new IESEDataNode("root");
		IESEDataNode s1 = new IESEDataNode("s1");
		IESEDataNode s2 = new IESEDataNode("s2");
		dataTree.addVertex(root);
		dataTree.addVertex(s1);
		dataTree.addVertex(s2);
		dataTree.addEdge(root, s1);
		dataTree.addEdge(root, s2);
		dataTree.setRootVertex(root);
		
		IESETree tree = new IESETree();
		Map<IESEDataNode, IESERenderer> nodeRendererMap = new HashMap<>();
		// The group and each of its nine members are added to the view individually, so the view
		// holds ten renderers per data node.
		for (IESEDataNode node : dataTree.vertexSet()) {	
			
			IESERenderer renderer = createGroupRenderer(node);
			tree.addVertex(renderer);
			view.addRenderer(renderer);
			if (renderer instanceof IESEGroupRenderer) {
				IESEGroupRenderer group = (IESEGroupRenderer) renderer;
				for (IESERenderer member : group.getGroupMembers()) {
					view.addRenderer(member);
				}
			}
			// Filled before the edge loop runs, because edges are resolved only through this map.
			nodeRendererMap.put(node, renderer);
		}

		for (IESEDataEdge edge : dataTree.edgeSet()) {
			// Both endpoints come from the same data tree whose vertices were all mapped above, so
			// these lookups find a renderer.
			IESERenderer sourceRenderer = nodeRendererMap.get(edge.getSource());
			IESERenderer targetRenderer = nodeRendererMap.get(edge.getTarget());
			IESEEdgeRenderer renderer = new IESEEdgeRenderer(edge, sourceRenderer, targetRenderer);
			tree.addEdge(renderer);
			view.addRenderer(renderer);
		}
		// The layout below is started from this root, so it must be set after all vertices and
		// edges are added.
		tree.setRootVertex(nodeRendererMap.get(dataTree.getRootVertex()));		
		tree.printTree("", "Tree of Groups:");

		IESETreeLayout treeLayout = new IESETreeLayout();
		treeLayout.setLayoutDirection(IESELayoutDirection.DOWN);
		treeLayout.setDistX(200);
		treeLayout.setDistY(200);
		treeLayout.setMinimumLevelSplitDistance(90);
		treeLayout.setDoIncreaseLayerDistance(false);

		System.out.println("===== COMPUTE LAYOUT =====");
		// Positions the renderers of the tree, starting from the root set above.
		treeLayout.computeLayout(tree, tree.getRootVertex());

		// update labels
		for (IESERenderer renderer : tree.vertexSet()) {
			// Labels are flagged only after computeLayout has moved their renderers, so they are
			// refreshed for the new positions.
			for (IESELabel label : renderer.getLabels()) {
				label.setNeedsUpdate(true);
			}
		}
				
		new IESEHighlightHandler(view);
		new IESEDraggingHandler(view);
		// This is the only handler kept in a variable, because the tooltip side panel is built
		// from it.
		IESETooltipHandler tooltipHandler = new IESETooltipHandler(view);
		new IESEPickingHandler(view);
		new IESECaptureRequestHandler(view, new IESECaptureUtil());
		new IESETreeLayoutAnimation(view, tree, treeLayout);

		JButton viewAllButton = new JButton("ViewAll");
		viewAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				view.viewAll();
			}
		});

		IESETooltipComponent tooltipComponent = new IESETooltipComponent(tooltipHandler);	

		//=========================== Frame / UI ===========================//			
		JFrame frame = new JFrame(view.getName());
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setPreferredSize(new Dimension(1200,800));
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		splitPane.setRightComponent(tooltipComponent);
		splitPane.setLeftComponent(view);		
		frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
		frame.getContentPane().add(splitPane, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);	

		// A proportional divider location only works once the split pane has a size, so it is set
		// after pack and setVisible; 0.75 gives the view three quarters of the width.
		splitPane.setDividerLocation(0.75);			
	}

	/**
	 * Builds a single 100x70 rectangle renderer with one label showing the node's text.
	 */
	private IESERenderer createRenderer(IESEDataNode node) {		
		IESERenderer renderer = null;

		Shape shape = new Rectangle2D.Double(0, 0, 100, 70);
		renderer = new IESEShapeRenderer(node, shape);

		IESELabel label = new IESELabel(""+node);
		renderer.addLabel(label);

		return renderer;
	}

	/**
	 * Builds a group for the node holding nine 150x70 rectangles in three rows of three. All nine
	 * members share one shape and differ only by position. Each column advances x by 170 (150 +
	 * 20) and each row advances y by 90 (70 + 20). Members therefore sit at x = 0, 170, 340 and y
	 * = 0, 90, 180.
	 */
	private IESERenderer createGroupRenderer(IESEDataNode node) {
		IESEGroupRenderer group = new IESEGroupRenderer(node);
		group.setIncrease(20, 20);

		// create group members		
		double w = 150;
		double h = 70;	
		double hdist = 20;
		double vdist = 20;
		Shape shape = new Rectangle2D.Double(10, 10, w, h);
		double x = 0;
		double y = 0;
		for (int row = 0; row < 3; row++) {
			// x is reset for each row so that every row starts at the left edge.
			x = 0;
			for (int col = 0; col < 3; col++) {				
				IESERenderer member = new IESEShapeRenderer(node, shape);
				member.setPosition(x, y);		

				// The row and column digits are concatenated, so the member in row 1, column 2
				// gets the suffix "_12"; the same text becomes its tooltip.
				IESELabel label = new IESELabel(node+"_"+row+col);
				member.addLabel(label);
				member.setTooltipText(label.getText());

				group.addMember(member);		
				x += w+hdist;			
			}
			y += h+vdist;
		}

		// create label for group
		IESELabel groupLabel = new IESELabel(""+node);
		group.addLabel(groupLabel);			
		groupLabel.setLabelPosition(IESELabel.LabelPosition.TTRL);

		return group;
	}

	/**
	 * The UI is built inside invokeLater so that all Swing work runs on the event dispatch thread.
	 */
	public static void main(final String[] argv) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {				
				TestGroupTreeLayout test = new TestGroupTreeLayout();
				test.demo();
			}			
		});	
	}
}
