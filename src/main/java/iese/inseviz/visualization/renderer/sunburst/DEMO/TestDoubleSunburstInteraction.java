/*
 * Builds a Swing frame that shows two sunburst views of one random tree side by side. demo makes
 * the tree, calls createView once per side, puts both panels in a horizontal split pane, shows the
 * frame, and only then sets the divider locations. createView configures the sunburst layout,
 * overriding a few named nodes if the tree has them, and gives every vertex its paints. It then
 * builds the renderer and its pie renderers, attaches interaction handlers, and records its inner
 * view/tooltip split pane in viewSplitPanes for demo to size later. main runs demo on the Swing
 * event thread.
 */
package iese.inseviz.visualization.renderer.sunburst.DEMO;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.data.IESEDataTree;
import iese.inseviz.data.samplegraphs.IESEPredefinedDataTrees;
import iese.inseviz.util.ui.IESETooltipComponent;
import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESEPickingHandler;
import iese.inseviz.visualization.interaction.IESETooltipHandler;
import iese.inseviz.visualization.renderer.IESEPieShapeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.stroke.IESEBasicStroke;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstProperties;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstRenderProperties;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstRenderer;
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
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Test of a double view with sunburst renderers. Typically we show the same sunburst twice side by side
 */

public class TestDoubleSunburstInteraction {
	/** The split panes of the views, whose proportional dividers are set once the frame has its size. */
	private List<JSplitPane> viewSplitPanes= new ArrayList<JSplitPane>();

	public void demo() {
		// the data
		IESEDataTree tree= null;
		
		IESESunburstProperties<IESEDataNode, IESEDataEdge> sunburstProperties= null;
		
		tree= IESEPredefinedDataTrees.createRandomTree(5, 2, 4);
		IESEDataTree.printTree(tree,"","Tree:");
		
		// Both sides get the same tree object, but each createView call builds its own view,
		// properties, renderer and handler objects.
		JComponent leftComponent= createView(tree);
		JComponent rightComponent= createView(tree);
		
		// Embed in split pane
		JSplitPane splitPane= null;
		splitPane= new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		splitPane.setRightComponent(rightComponent);
		splitPane.setLeftComponent(leftComponent);
		
		JFrame frame= new JFrame("Double View Interaction Test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setPreferredSize(new Dimension(1200, 800));
	 	frame.getContentPane().add(splitPane,BorderLayout.CENTER);
	 	frame.pack(); 
	 	frame.setVisible(true);
		// Proportional divider locations need the sizes, so they are set once the frame is laid out.
		splitPane.setDividerLocation(0.5);
		// Validating after the frame is shown gives the inner split panes real widths, so the 0.75
		// below resolves against an actual size rather than zero.
		frame.validate();
		// Holds one entry per createView call, so two here, one for each side.
		for (JSplitPane viewSplitPane : viewSplitPanes) {
			viewSplitPane.setDividerLocation(0.75);
		}
	}

	/**
	 * Returns a panel with a ViewAll button on top and the view/tooltip split pane below, and adds
	 * that split pane to viewSplitPanes as a side effect.
	 */
	public JComponent createView(IESEDataTree tree) {
		IESESunburstProperties<IESEDataNode, IESEDataEdge> sunburstProperties= null;
		IESESunburstRenderProperties<IESEDataNode, IESEDataEdge> sunburstRenderProperties= null;
		IESESunburstRenderer sunburst= null;
		
		// Create the data view with all handlers
		IESEAbstractView view= new IESEView();
		
		//
		// Create sunburst properties
		//
		double sunburstStartAngle= 0;
		double sunburstAngleExtent= 360;		
		boolean inverseSunburst= false;
		
		// The tree's root vertex is the sunburst centre; every vertex the layout produces comes
		// from this tree.
		sunburstProperties= new IESESunburstProperties<IESEDataNode, IESEDataEdge>(tree, tree.getRootVertex(), null);
		sunburstProperties.setUseCompoundNodes(false);
		sunburstProperties.setRootRadius(50);
		sunburstProperties.setDefaultSize(50);
		sunburstProperties.setDefaultMinAngleExtent(0.5);
		sunburstProperties.setDefaultAngularDistance(0.5);
		sunburstProperties.setSegmentAngularDistance(2.0);
		sunburstProperties.setDefaultDistance(0);
		sunburstProperties.setDefaultLabelOrientation(IESEPieShapeRenderer.PieLabelOrientation.RADIAL);
		sunburstProperties.setUseTangentialLabelOrientationOnMinAngleExtent(true);

		// These nodes are looked up by their data label, and a random tree may lack any of them,
		// so each override below only applies when the lookup is non-null.
		IESEDataNode s2= findVertex(tree,"s2");
		IESEDataNode s11= findVertex(tree,"s11");
		IESEDataNode s12= findVertex(tree,"s12");
		IESEDataNode s22= findVertex(tree,"s22");
		IESEDataNode v000000= findVertex(tree,"v000000");
		
		if (s2!=null) {
			sunburstProperties.setSize(s2, 150);
		}
		if (s11!=null) {
			sunburstProperties.setDistance(s11, 30);
		}
		if (s12!=null) {
			sunburstProperties.setSize(s12, 130);
		}
		if (s22!=null) {
			sunburstProperties.setAngleExtent(s22, 30);
		}
		if (v000000!=null) {
			sunburstProperties.setFixedLabelOrientation(v000000,IESEPieShapeRenderer.PieLabelOrientation.RADIAL);
			System.out.println("FIXED LABELORIENTATION(v000000)=RADIAL");
		}
		
		sunburstProperties.setDefaultWeights(tree);

		sunburstProperties.setInverseSunburst(inverseSunburst);
		// inverseSunburst is fixed to false, so the full-circle branch runs: start 0 with extent
		// 360. The inverse variant takes arrays with one start and extent per segment, a single
		// pair here.
		if (!inverseSunburst) {
			sunburstProperties.computeSunburstProperties(sunburstStartAngle,sunburstAngleExtent);
		} else {
			sunburstProperties.computeInverseSunburstProperties(new double[]{sunburstStartAngle},new double[]{sunburstAngleExtent});
		}

		// Render properties
		sunburstRenderProperties= new IESESunburstRenderProperties<IESEDataNode, IESEDataEdge>();
		Font iFileFont= new Font("Arial", Font.PLAIN, 18);
		sunburstRenderProperties.setDefaultLabelFont(iFileFont);
		
		// Each vertex gets paints for its normal, highlighted and picked fill, built from the
		// radius and size read back from the computed properties.
		for (IESEDataNode vertex : sunburstProperties.getSunburstVertices()) {
			double radius= sunburstProperties.getRadius(vertex);
			double size= sunburstProperties.getSize(vertex);
			sunburstRenderProperties.setPaint(vertex,  IESERenderer.RenderType.FILLED, radius, size);
			sunburstRenderProperties.setPaint(vertex,  IESERenderer.RenderType.HIGHLIGHT_FILLED, radius, size);
			sunburstRenderProperties.setPaint(vertex,  IESERenderer.RenderType.PICKED_FILLED, radius, size);
		}
		
		// create sunburst
		sunburst= new IESESunburstRenderer("Sunburst");
		// With inverseSunburst false this is true, so the root is drawn, as a circle because of
		// the next line.
		sunburst.setRenderRoot(!inverseSunburst);
		sunburst.setRenderRootAsCircle(true);
		sunburst.setMouseOverEnabled(false);
		sunburst.setPickable(false);
		sunburst.computeSunburst(sunburstProperties, sunburstRenderProperties);
		System.out.println("#sunburst pies:"+sunburst.getSunburstPieCount());
		// Render types are cleared on the group renderer only; its pie members are added to the
		// view one by one below and keep their own.
		sunburst.clearRenderTypes();
		
		view.addRenderer(sunburst);
		// Each pie is added to the view individually; its picked state becomes a red outline with
		// stroke width 4 instead of the picked fill.
		for (IESERenderer pieRenderer: sunburst.getGroupMembers()) {
			view.addRenderer(pieRenderer);
			pieRenderer.removeRenderType(IESERenderer.RenderType.PICKED_FILLED);
			pieRenderer.addRenderType(IESERenderer.RenderType.PICKED_OUTLINE,Color.red);
			pieRenderer.assignStroke(IESERenderer.RenderType.PICKED_OUTLINE,new IESEBasicStroke(4));
		}
		
		// Handlers
		IESEHighlightHandler higlightHandler= new IESEHighlightHandler(view);
		IESEDraggingHandler draggingHandler= new IESEDraggingHandler(view);
		IESEPickingHandler pickingHandler= new IESEPickingHandler(view);
		IESETooltipHandler tooltipHandler= new IESETooltipHandler(view);
		IESESunburstPickhandler focusHandler= new IESESunburstPickhandler(view, sunburst);
		focusHandler.setAnimated(true);
		focusHandler.setPercentage(0.9);
		IESECaptureRequestHandler intRenDialCreation= new IESECaptureRequestHandler(view, new IESECaptureUtil());
		
		// View all button
		JButton viewAllButton= new JButton("ViewAll");

		// Embed view and tooltip window in split pane
		IESETooltipComponent tooltipComponent= new IESETooltipComponent(tooltipHandler);
		
		JSplitPane splitPane= null;
		splitPane= new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		splitPane.setRightComponent(tooltipComponent);
		splitPane.setLeftComponent(view);
		// The sunburst view gets 75% of the width and the tooltip pane 25%, once demo has shown the frame.
		viewSplitPanes.add(splitPane);
		
		// Fits the whole sunburst into the view initially; the button below repeats this on
		// demand.
		view.viewAll();
		
		// The anonymous listener can capture only a final local, so the view is copied into one.
		final IESEAbstractView finalView= view;
		viewAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				finalView.viewAll();
			}
		});
		
		// Enclose view in a panel
		JPanel viewPanel= new JPanel();
		viewPanel.setLayout(new BorderLayout());
		viewPanel.add(viewAllButton, BorderLayout.NORTH);
		viewPanel.add(splitPane, BorderLayout.CENTER);
		return viewPanel;
	}

	/**
	 * Returns the first vertex in the tree's vertex-set order whose data matches, or null if none
	 * does. For a String argument, vertex data is compared by toString text, so each vertex's data
	 * must be non-null. Any other argument is compared by identity, not equals.
	 */
	private IESEDataNode findVertex(IESEDataTree tree, Object data) {
		IESEDataNode vertex= null;
		
		for (IESEDataNode cVertex:tree.vertexSet()) {
			if (data instanceof String) {
				if (data.toString().equals(cVertex.getData().toString())) {
					return cVertex;
				}
			}
			else if (cVertex.getData()==data) {
				return cVertex;
			}
		}
		return vertex;
	}

	/**
	 * Gives every vertex in the tree an independent weight in [0, 1) from a fresh Random.
	 */
	private void setRandomWeights(IESEDataTree tree, IESESunburstProperties<IESEDataNode, IESEDataEdge> sunburstProperties) {
		Random random= new Random();
		for (IESEDataNode vertex: tree.vertexSet()) {
			sunburstProperties.setWeight(vertex, random.nextDouble());
		}
	}
	
    /**
     * invokeLater makes demo build and show every Swing component on the event dispatch thread.
     */
    public static void main(final String[] argv) {
        SwingUtilities.invokeLater(new Runnable() {
	        public void run() {
		        TestDoubleSunburstInteraction test= null;
		        
		        test= new TestDoubleSunburstInteraction();
		        test.demo();
	        }
        });
     }
}
