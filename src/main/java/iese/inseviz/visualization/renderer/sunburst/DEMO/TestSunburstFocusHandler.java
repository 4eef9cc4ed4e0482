/*
 * Builds a random tree, gives every leaf an extra red, unlabeled child, lays the result out as a
 * full-circle sunburst and shows it in a Swing frame wired to highlight, drag, pick, tooltip,
 * capture and sunburst pick handlers. The steps must run in order: the tree and its dummies exist
 * before the layout properties are created, layout is computed before render paints read each
 * vertex's radius and size, and the renderer is computed before its per-pie members are added to
 * the view. `main` runs `demo` on the Swing event thread, and the "ViewAll" button animates the
 * view back to show all content.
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
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * {@link IESESunburstPickhandler} demo.
 */

public class TestSunburstFocusHandler
{
	/**
	 * Shared by `demo` and the button listener; `tree` stays null until `demo` assigns it, so
	 * `insertDummies` must only be called after that.
	 */
	private IESEAbstractView view = new IESEView();
	private IESEDataTree tree = null;
	private IESESunburstProperties<IESEDataNode, IESEDataEdge> sunburstProperties = null;

	/**
	 * For each vertex with out-degree 0, adds a child named "D(<vertex>)" and returns the new
	 * children. The loop walks a copied list, so dummies added here are never tested themselves
	 * and get no dummies. Example: leaves a and b give [D(a), D(b)]; a tree that is only a root
	 * gives that root one dummy.
	 */
	private List<IESEDataNode> insertDummies()
	{
		List<IESEDataNode> dummyList = new ArrayList<IESEDataNode>();

		List<IESEDataNode> vertices = new ArrayList<IESEDataNode>();
		vertices.addAll(tree.vertexSet());
		for (IESEDataNode vertex : vertices)
		{
			if (tree.outDegreeOf(vertex) == 0)
			{
				IESEDataNode dummy = new IESEDataNode("D(" + vertex + ")");
				tree.addVertex(dummy);
				tree.addEdge(vertex, dummy);
				dummyList.add(dummy);
			}
		}
		return dummyList;
	}

	public void demo()
	{
		// A new random tree on every run, so any of the named vertices looked up below may be
		// missing; each use is therefore null-guarded.
		tree = IESEPredefinedDataTrees.createRandomTree(5, 2, 4);
		IESEDataTree.printTree(tree, "", "Tree:");

		// Inserted before the sunburst properties are built so the dummies take part in the layout
		// as an extra outer ring.
		List<IESEDataNode> dummyList = insertDummies();

		double sunburstStartAngle = 0;
		double sunburstAngleExtent = 360;
		boolean inverseSunburst = false;

		sunburstProperties = new IESESunburstProperties<>(tree, tree.getRootVertex(), null);

		// SUNBURST PROPERTIES
		sunburstProperties.setUseCompoundNodes(false);
		sunburstProperties.setRootRadius(50);
		sunburstProperties.setDefaultSize(50);
		sunburstProperties.setDefaultMinAngleExtent(0.5);

		sunburstProperties.setDefaultAngularDistance(0.5);

		sunburstProperties.setSegmentAngularDistance(2.0);
		sunburstProperties.setDefaultDistance(0);

		sunburstProperties.setDefaultLabelOrientation(IESEPieShapeRenderer.PieLabelOrientation.RADIAL);
		sunburstProperties.setUseTangentialLabelOrientationOnMinAngleExtent(true);

		// Matched by comparing the string form of each vertex's data; a name that is absent yields
		// null.
		IESEDataNode s2 = findVertex(tree, "s2");
		IESEDataNode s11 = findVertex(tree, "s11");
		IESEDataNode s12 = findVertex(tree, "s12");
		IESEDataNode s22 = findVertex(tree, "s22");
		IESEDataNode v000000 = findVertex(tree, "v000000");
		if (s2 != null)
		{
			sunburstProperties.setSize(s2, 150);
		}
		if (s11 != null)
		{
			sunburstProperties.setDistance(s11, 30);
		}
		if (s12 != null)
		{
			sunburstProperties.setSize(s12, 130);
		}
		if (s22 != null)
		{
			sunburstProperties.setAngleExtent(s22, 30);
		}
		if (v000000 != null)
		{
			sunburstProperties.setFixedLabelOrientation(v000000, IESEPieShapeRenderer.PieLabelOrientation.RADIAL);
			System.out.println("FIXED LABELORIENTATION(v000000)=RADIAL");
		}
		// Size 10 against the default of 50 makes the dummy ring much thinner than the real rings.
		for (IESEDataNode dummy : dummyList)
		{
			sunburstProperties.setSize(dummy, 10);
		}

		sunburstProperties.setDefaultWeights(tree);

		sunburstProperties.setInverseSunburst(inverseSunburst);

		// With `inverseSunburst` false, the normal layout path always runs; the inverse variant
		// takes arrays of start angles and extents instead of single values.
		if (!inverseSunburst)
		{
			sunburstProperties.computeSunburstProperties(sunburstStartAngle, sunburstAngleExtent);
		} else
		{
			sunburstProperties.computeInverseSunburstProperties(new double[] { sunburstStartAngle },
					new double[] { sunburstAngleExtent });
		}

		// SUNBURST RENDERPROPERTIES
		IESESunburstRenderProperties<IESEDataNode, IESEDataEdge> sunburstRenderProperties = new IESESunburstRenderProperties<>();

		sunburstRenderProperties.setDefaultLabelFont(new Font("Arial", Font.PLAIN, 18));

		// Reads the radius and size computed above, so this loop must stay after the compute call.
		// Dummies additionally get a red fill.
		for (IESEDataNode vertex : sunburstProperties.getSunburstVertices())
		{
			double radius = sunburstProperties.getRadius(vertex);
			double size = sunburstProperties.getSize(vertex);

			if (dummyList.contains(vertex))
			{
				sunburstRenderProperties.setFillColor(vertex, Color.red);
			}
			sunburstRenderProperties.setPaint(vertex, IESERenderer.RenderType.FILLED, radius, size);
			sunburstRenderProperties.setPaint(vertex, IESERenderer.RenderType.HIGHLIGHT_FILLED, radius, size);
			sunburstRenderProperties.setPaint(vertex, IESERenderer.RenderType.PICKED_FILLED, radius, size);

		}
		for (IESEDataNode dummy : dummyList)
		{
			sunburstRenderProperties.setOmitVertexLabel(dummy, true);
		}

		// SUNBURST
		IESESunburstRenderer sunburst = new IESESunburstRenderer("Sunburst");
		// The root is drawn, as a circle, only for a normal sunburst.
		sunburst.setRenderRoot(!inverseSunburst);
		sunburst.setRenderRootAsCircle(true);
		// The group renderer itself neither reacts to the mouse nor can be picked; interaction
		// happens on its per-pie members added to the view below.
		sunburst.setMouseOverEnabled(false);
		sunburst.setPickable(false);
		sunburst.computeSunburst(sunburstProperties, sunburstRenderProperties);

		System.out.println("#sunburst pies:" + sunburst.getSunburstPieCount());

		sunburst.clearRenderTypes();
		view.addRenderer(sunburst);

		// Each pie replaces its filled pick style with a red outline drawn with a 4-pixel stroke.
		for (IESERenderer pieRenderer : sunburst.getGroupMembers())
		{
			view.addRenderer(pieRenderer);

			pieRenderer.removeRenderType(IESERenderer.RenderType.PICKED_FILLED);
			pieRenderer.addRenderType(IESERenderer.RenderType.PICKED_OUTLINE, Color.red);
			pieRenderer.assignStroke(IESERenderer.RenderType.PICKED_OUTLINE, new IESEBasicStroke(4.0f));
		}

		IESEHighlightHandler highlightHandler = new IESEHighlightHandler(view);
		IESEDraggingHandler draggingHandler = new IESEDraggingHandler(view);
		IESEPickingHandler pickingHandler = new IESEPickingHandler(view);
		IESETooltipHandler tooltipHandler = new IESETooltipHandler(view);
		// Built from the same view and sunburst so it can act on the pies registered above.
		IESESunburstPickhandler focusHandler = new IESESunburstPickhandler(view, sunburst);
		focusHandler.setAnimated(true);
		focusHandler.setPercentage(0.9);

		IESECaptureRequestHandler captureHandler = new IESECaptureRequestHandler(view, new IESECaptureUtil());

		JButton viewAllButton = new JButton("ViewAll");

		IESETooltipComponent tooltipComponent = new IESETooltipComponent(tooltipHandler);

		JFrame frame = new JFrame(view.getName());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setPreferredSize(new Dimension(1200, 800));
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		splitPane.setRightComponent(tooltipComponent);
		splitPane.setLeftComponent(view);
		frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
		frame.getContentPane().add(splitPane, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
		// Set after `pack` and `setVisible`, because a proportional divider location only takes
		// effect once the split pane has a real size.
		splitPane.setDividerLocation(0.75);
		view.viewAll();
		viewAllButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				view.viewAllAnimated();
			}
		});
	}

	// ==================================
	// UTILITY METHODS
	// ==================================

	private IESEDataNode findVertex(IESEDataTree tree, Object data)
	{
		// For a String argument, compares it with each vertex's data by string value; for anything
		// else, by identity. Returns the first match in vertex-set order, or null if none matches.
		for (IESEDataNode vertex : tree.vertexSet())
		{
			if (data instanceof String)
			{
				if (data.toString().equals(vertex.getData().toString()))
				{
					return vertex;
				}
			} else
			{
				if (vertex.getData() == data)
				{
					return vertex;
				}
			}
		}
		return null;

	}

	/**
	 * Gives every vertex a weight uniform in [0, 1) from a new unseeded `Random`, so the weights
	 * differ on each call.
	 */
	private void setRandomWeights(IESEDataTree tree,
			IESESunburstProperties<IESEDataNode, IESEDataEdge> sunburstProperties)
	{
		Random random = new Random();
		for (IESEDataNode vertex : tree.vertexSet())
		{
			sunburstProperties.setWeight(vertex, random.nextDouble());
		}
	}

	/**
	 * Scheduled on the event dispatch thread because `demo` creates and shows Swing components.
	 */
	public static void main(String[] argv)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				TestSunburstFocusHandler test = new TestSunburstFocusHandler();
				test.demo();
			}
		});
	}
}
