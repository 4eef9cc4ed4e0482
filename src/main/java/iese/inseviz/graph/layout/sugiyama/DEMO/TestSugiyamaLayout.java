package iese.inseviz.graph.layout.sugiyama.DEMO;

import iese.inseviz.animation.graph.IESEGraphLayoutAnimation;
import iese.inseviz.graph.IESEGraph;
import iese.inseviz.graph.layout.IESELayoutDirection;
import iese.inseviz.graph.layout.samplegraphs.IESEPredefinedVisualGraphs;
import iese.inseviz.graph.layout.sugiyama.IESEDirectedGraphLayout;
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
import iese.inseviz.visualization.renderer.IESERenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class TestSugiyamaLayout {

	// S H A P E S
	private Font font = new Font("Arial", Font.BOLD, 24);
	
	private Random rand = new Random();
	
	public TestSugiyamaLayout() {
		super();
	}
	
	public void demo() {
		
		// C R E A T E  V I E W 
		IESEAbstractView view = new IESEView();
		view.setPreferredSize(new Dimension(1000, 800));
		
		// C R E A T E ( D E F A U L T )   G R A P H S
		
		// This is the default vertex shape that is used when the original graph is created.
		Shape vertexShape = new Rectangle2D.Double(0, 0, 190, 110);
		
		IESEGraph originalGraph = null;
		
		// Vertex shape and label font used by the predefined graphs
		IESEPredefinedVisualGraphs.vertexShape = vertexShape;
		IESEPredefinedVisualGraphs.labelFont = font;
		
		// G R A P H (Layout)
		originalGraph = IESEPredefinedVisualGraphs.createDemoGraph();
		
		originalGraph.printGraph("", "Graph:");
		
		// C R E A T E   T H E   L A Y O U T
		
		// + + + Sugiyama Directed Graph Layout + + +
		
		IESELayoutDirection layoutDirection = IESELayoutDirection.DOWN;
		
		IESEDirectedGraphLayout graphLayout = new IESEDirectedGraphLayout();
		// The direction is set before computeLayout so the computed positions follow it.
		graphLayout.setLayoutDirection(layoutDirection);
		
		graphLayout.getRanker().setJoinMultiEdges(true);
		graphLayout.getEdgeRouting().setDoAdjustOnEdgeWidth(true);
		// Maximum number of iterations to find permutation without crossings.
		graphLayout.getCrossReduction().setMaxSwapIterations(10);
		// Maximum number of iterations to find permutation without crossings.
		graphLayout.getCrossReduction().setMaxSwapIterations(10);

		// C O M P U T E   L A Y O U T 
		graphLayout.computeLayout(originalGraph);
		graphLayout.computeLayout(originalGraph);
		
		// A D D   T H E   R E N D E R E R S  (vertices and edges)
		for (IESERenderer vertexRenderer : originalGraph.vertexSet()) {
			view.addRenderer(vertexRenderer);
		}
		for (IESEEdgeRenderer edgeRenderer : originalGraph.edgeSet()) {
			view.addRenderer(edgeRenderer);
		}

		// L I S T E N E R S
		new IESEHighlightHandler(view);
		new IESEDraggingHandler(view);
		new IESEPickingHandler(view);
		new IESECaptureRequestHandler(view, new IESECaptureUtil());
		// Only the tooltip handler is kept in a variable, because the tooltip component below is
		// built from it.
		IESETooltipHandler tooltipHandler = new IESETooltipHandler(view);

		// A N I M A T I O N
		new IESEGraphLayoutAnimation(view, originalGraph, graphLayout);

		// G U I    B U T T O N S
		JButton viewAllButton = new JButton("ViewAll");
		viewAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				view.viewAll();
			}
		});
		
		// T O O L T I P    A R E A
		IESETooltipComponent tooltipComponent = new IESETooltipComponent(tooltipHandler);

		// C R E A T E   F R A M E   and fill with GUI   components
		final JFrame frame = new JFrame(view.getName());

		// Closing this frame ends the whole program.
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		Dimension mainFrameSize = new Dimension(1200, 800);
		frame.setPreferredSize(mainFrameSize);
	
		// Add components to FRAME
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setContinuousLayout(true);
		
		splitPane.setOneTouchExpandable(true);
		
		splitPane.setRightComponent(tooltipComponent);
		splitPane.setLeftComponent(view);
		
		frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
		frame.getContentPane().add(splitPane, BorderLayout.CENTER);

		// pack sizes the frame from its preferred size of 1200 by 800 before it is shown.
		frame.pack();
		frame.setVisible(true);

		// A proportional divider location is applied against the split pane's current size. It is
		// therefore set only after pack and setVisible have given the pane a size. 0.75 leaves the
		// view three quarters of the width.
		splitPane.setDividerLocation(0.75);
		
	}

	public static void main(String[] argv)
	{
		// Create and show the GUI on the event-dispatching thread.
		javax.swing.SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				TestSugiyamaLayout test = new TestSugiyamaLayout();
				test.demo();
			}
		});
	}

}
