/*
 * Lays out a randomly generated tree as a city map and shows it in a Swing window. Inner vertices
 * become gray streets and leaves become orange blocks, each drawn by one shape renderer in a view
 * with highlight, drag, picking, capture and tooltip handlers. demo() builds the tree, gives every
 * vertex a random weight and computes the layout; createRenderers() then reads each vertex's
 * bounds, and the collapser gets the resulting renderer map. Through the File menu the class also
 * receives CSV imports and exports. An import replaces the tree, its weights and the renderers,
 * and a file ending in "QualityCity.csv" gets larger spacing plus splitTree applied to named
 * vertices.
 */
package iese.inseviz.graph.layout.tree.DEMO;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.data.IESEDataTree;
import iese.inseviz.data.samplegraphs.IESEPredefinedDataTrees;
import iese.inseviz.graph.IESEGraph;
import iese.inseviz.graph.io.csv.IESEGraphIOListener;
import iese.inseviz.graph.layout.tree.IESECityTreeLayout;
import iese.inseviz.graph.layout.tree.interaction.IESECityTreeLayoutCollapser;
import iese.inseviz.graph.util.IESEGraphUtil;
import iese.inseviz.util.ui.IESEGraphIOMenu;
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
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.jgrapht.DirectedGraph;
import org.jgrapht.EdgeFactory;
import org.jgrapht.Graphs;
import org.jgrapht.VertexFactory;

/**
 * Implements the graph IO listener so the File menu's export and import actions report their
 * results back through exportedGraph and importedGraph.
 */
public class TestCityLayout implements IESEGraphIOListener<IESEDataNode, IESEDataEdge> {
	/**
	 * tree and treeRoot are replaced on each import, while the same layout object is reused with
	 * its weights cleared and reset.
	 */
	private DirectedGraph<IESEDataNode, IESEDataEdge> tree = null;
	private IESEDataNode treeRoot = null;
	private IESECityTreeLayout<IESEDataNode, IESEDataEdge> layout = null;

	/**
	 * Holds every vertex renderer; importedGraph clears it and refills it from the new layout.
	 */
	private IESEAbstractView view = new IESEView();

	private IESEGraphIOMenu<IESEDataNode, IESEDataEdge> graphIOMenu = new IESEGraphIOMenu<IESEDataNode, IESEDataEdge>();
	private JMenuItem exportMenuItem = null;
	private JMenuItem importMenuItem = null;

	// keep renderer for refreshing color/props
	private Map<IESEDataNode, IESERenderer> vertexRendererMap = null;
	/**
	 * Base label font: street labels derive a size from it per vertex, leaf labels would use it
	 * unchanged.
	 */
	private Font font = new Font("Arial", Font.BOLD, 8);

	/**
	 * Created in demo() and re-pointed at the new layout and renderer map after each successful
	 * import.
	 */
	private IESECityTreeLayoutCollapser<IESEDataNode, IESEDataEdge> collapser = null;

	public void demo() {
		Random random = new Random();

		int minChildCount = 2;
		int maxChildCount = 4;
		// With minChildCount 2 the tree gets 5 levels; a minimum of 0 would allow 8.
		int maxLevel = minChildCount == 0 ? 8 : 5;

		IESEDataTree predefinedTree = IESEPredefinedDataTrees.createRandomTree(maxLevel, minChildCount, maxChildCount);

		tree = predefinedTree;
		treeRoot = predefinedTree.getRootVertex();
		IESEDataTree.printTree(tree, "", "Tree:");

		// +++ layout +++
		layout = new IESECityTreeLayout<IESEDataNode, IESEDataEdge>();
		layout.setHouseDistance(50D);
		layout.setHouseStreetDistance(30D);
		layout.setMainOrientation(IESECityTreeLayout.Orientation.HORIZONTAL);

		for (IESEDataNode vertex : tree.vertexSet()) {
			// Each weight falls in [0, 2), so layouts differ from run to run.
			layout.setWeight(vertex, 2 * random.nextDouble());
		}

		layout.setMinLeafSize(40D);
		layout.setMinStreetSize(10D);

		layout.setSplitType(treeRoot, IESECityTreeLayout.SplitType.LEFT_ONLY);
		
		System.out.print("compute city layout ...");
		// Must run before createRenderers(), which reads each vertex's rectangle from the layout
		// via getBounds.
		layout.computeLayout(tree, treeRoot);
		System.out.println("done.");

		createRenderers();

		// +++ interactions +++
		@SuppressWarnings("unused")
		IESEHighlightHandler highlightHandler = new IESEHighlightHandler(view);
		@SuppressWarnings("unused")
		IESEDraggingHandler draggingHandler = new IESEDraggingHandler(view);
		IESEPickingHandler pickingHandler = new IESEPickingHandler(view);
		@SuppressWarnings("unused")
		IESECaptureRequestHandler captureRequestHandler = new IESECaptureRequestHandler(view, new IESECaptureUtil());
		IESETooltipHandler tooltipHandler = new IESETooltipHandler(view);

		// Needs the map filled by createRenderers() just above; as a picking listener it reacts to
		// picked renderers.
		collapser = new IESECityTreeLayoutCollapser<IESEDataNode, IESEDataEdge>(view, layout, vertexRendererMap);
		pickingHandler.addPropertyChangeListener(collapser);

		IESETooltipComponent tooltipComponent = new IESETooltipComponent(tooltipHandler);

		JButton viewAllButton = new JButton("ViewAll");

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(view, BorderLayout.CENTER);

		final JFrame frame = new JFrame("Test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);

		splitPane.setRightComponent(tooltipComponent);
		splitPane.setLeftComponent(mainPanel);

		JMenuBar menubar = createMenubar();
		frame.setJMenuBar(menubar);

		frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
		frame.getContentPane().add(splitPane, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);

		view.viewAll();

		viewAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				view.viewAllAnimated();
			}
		});
	}

	private JMenuBar createMenubar() {
		JMenuBar menubar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		menubar.add(fileMenu);

		// One property list per vertex, holding its layout weight as text at index 0; edges get no
		// properties (null).
		Map<IESEDataNode, List<String>> vertexProperties = new HashMap<IESEDataNode, List<String>>();
		for (IESEDataNode vertex : tree.vertexSet()) {
			List<String> properties = new ArrayList<String>();
			vertexProperties.put(vertex, properties);
			properties.add(layout.getWeight(vertex) + "");
		}
		Map<IESEDataEdge, List<String>> edgeProperties = null;
		graphIOMenu.setExportGraph(tree);
		graphIOMenu.setExportRoot(treeRoot);
		graphIOMenu.setExportVertexProperties(vertexProperties);
		graphIOMenu.setExportEdgeProperties(edgeProperties);

		exportMenuItem = graphIOMenu.createExportMenu(fileMenu, this);
		// Rebuilds the export graph, root and weight strings from the current fields on each
		// click, so a tree loaded by import is what gets exported rather than the one captured
		// when the menu was built.
		exportMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Map<IESEDataNode, List<String>> vertexProperties = new HashMap<IESEDataNode, List<String>>();
				for (IESEDataNode vertex : tree.vertexSet()) {
					List<String> properties = new ArrayList<String>();
					vertexProperties.put(vertex, properties);
					properties.add(layout.getWeight(vertex) + "");
				}
				Map<IESEDataEdge, List<String>> edgeProperties = null;
				graphIOMenu.setExportGraph(tree);
				graphIOMenu.setExportRoot(treeRoot);
				graphIOMenu.setExportVertexProperties(vertexProperties);
				graphIOMenu.setExportEdgeProperties(edgeProperties);
			}
		});

		VertexFactory<IESEDataNode> vertexFactory = IESEDataNode.createVertexFactory();
		EdgeFactory<IESEDataNode, IESEDataEdge> edgeFactory = IESEDataEdge.createEdgeFactory();

		graphIOMenu.setImportVertexFactory(vertexFactory);
		graphIOMenu.setImportEdgeFactory(edgeFactory);
		importMenuItem = graphIOMenu.createImportAction(fileMenu, this);
		// Points the menu at the current tree and root and hands it fresh vertex and edge
		// factories on every click.
		importMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				graphIOMenu.setExportGraph(tree);
				graphIOMenu.setExportRoot(treeRoot);
				graphIOMenu.setImportVertexFactory(IESEDataNode.createVertexFactory());
				graphIOMenu.setImportEdgeFactory(IESEDataEdge.createEdgeFactory());
			}
		});

		return menubar;
	}

	private void createRenderers() {
		vertexRendererMap = new HashMap<IESEDataNode, IESERenderer>();

		for (IESEDataNode vertex : tree.vertexSet()) {
			Rectangle2D.Double bounds = layout.getBounds(vertex);

			Color fillColor;
			Color streetTextColor = null;
			Color leafTextColor = null;
			// A vertex with no outgoing edges is a leaf. Leaves end with a null leaf text color,
			// so createRenderer adds no label to them; only inner vertices carry a text color and
			// a label.
			if (tree.outDegreeOf(vertex) == 0) {
				fillColor = Color.orange;
				leafTextColor = Color.black;
				leafTextColor = null;
			} else {
				fillColor = Color.GRAY;
				streetTextColor = Color.white;
			}
			IESERenderer renderer = createRenderer(vertex, bounds, fillColor, streetTextColor, leafTextColor);

			// Rounds to four decimals for the tooltip, e.g. 1.234567 → round(12345.67) = 12346 →
			// 1.2346.
			double ttWeight = (1.0 * Math.round(10000.0 * layout.getWeight(vertex)) / 10000);
			double sideSize = (1.0 * Math.round(10000.0 * bounds.width)) / 10000;
			// The tooltip text uses <br> between the vertex, weight and side-length lines.
			renderer.setTooltipText(vertex + "<br>weight=" + ttWeight + "<br>side=" + sideSize);

			view.addRenderer(renderer);
			// The collapser looks renderers up by vertex through this map.
			vertexRendererMap.put(vertex, renderer);
		}
	}

	private IESERenderer createRenderer(IESEDataNode vertex, Rectangle2D.Double bounds, Color fillColor, Color streetTextColor,
			Color leafTextColor) {
		IESEShapeRenderer renderer = null;

		renderer = new IESEShapeRenderer(vertex, bounds);

		// Anchors the shape at the rectangle's corner computed by the layout.
		renderer.setPosition(bounds.x, bounds.y);

		// Drops any default render types so only the fill and the two highlight styles below
		// apply.
		renderer.clearRenderTypes();

		renderer.addRenderType(IESERenderer.RenderType.FILLED, fillColor);
		renderer.addRenderType(IESERenderer.RenderType.HIGHLIGHT_FILLED, Color.cyan);
		renderer.addRenderType(IESERenderer.RenderType.HIGHLIGHT_OUTLINE, Color.blue);

		boolean isStreet = streetTextColor != null;
		if (isStreet) {
			// Sizes the street font to half the street's smaller side; e.g. a 10 by 300 street
			// gets a 5 pt label. Below 2 pt, meaning a side under 4, the renderer is returned
			// without a label.
			double minSize = .5 * Math.min(bounds.width, bounds.height);
			if (minSize < 2) return renderer;
			Font streetFont = font.deriveFont((float) minSize);
			IESELabel label = new IESELabel(vertex + "");
			label.setFont(streetFont);
			label.setLabelOrientation(IESELabel.LabelOrientation.LEFT_TO_RIGHT);
			label.setSwitchLabelOrientation(IESELabel.LabelOrientation.BOTTOM_TO_TOP);
			label.setLabelPosition(IESELabel.LabelPosition.CC);
			label.setTextColor(streetTextColor);
			label.setPickedTextColor(Color.black);
			label.setLabelPosition(IESELabel.LabelPosition.CC);
			renderer.addLabel(label);
		}

		if (leafTextColor != null) {
			IESELabel label = new IESELabel(vertex + "");
			label.setFont(font);
			label.setLabelOrientation(IESELabel.LabelOrientation.LEFT_TO_RIGHT);
			label.setSwitchLabelOrientation(IESELabel.LabelOrientation.BOTTOM_TO_TOP);
			label.setLabelPosition(IESELabel.LabelPosition.CC);
			label.setTextColor(leafTextColor);
			label.setPickedTextColor(Color.black);
			label.setLabelPosition(IESELabel.LabelPosition.CC);
			renderer.addLabel(label);
		}

		return renderer;
	}

	/**
	 * Builds a fixed seven-vertex tree: root → s1, s6; s1 → s2, s3; s3 → s4, s5. The leaves are
	 * s2, s4, s5 and s6.
	 */
	private IESEDataTree createTree1() {
		IESEDataTree tree = new IESEDataTree();

		IESEDataNode root = new IESEDataNode("root");
		IESEDataNode s1 = new IESEDataNode("s1");
		IESEDataNode s2 = new IESEDataNode("s2");
		IESEDataNode s3 = new IESEDataNode("s3");
		IESEDataNode s4 = new IESEDataNode("s4");
		IESEDataNode s5 = new IESEDataNode("s5");
		IESEDataNode s6 = new IESEDataNode("s6");
		IESEDataNode vertices[] = { root, s1, s2, s3, s4, s5, s6 };

		IESEDataEdge edges[] = {
				new IESEDataEdge(root, s1), new IESEDataEdge(s1, s2), new IESEDataEdge(s1, s3), new IESEDataEdge(s3, s4),
				new IESEDataEdge(s3, s5),
				new IESEDataEdge(root, s6) };

		for (IESEDataNode vertex : vertices) {
			tree.addVertex(vertex);
		}

		for (IESEDataEdge edge : edges) {
			tree.addEdge(edge);
		}

		tree.setRootVertex(root);

		return tree;
	}

	@Override
	public void exportedGraph(DirectedGraph<IESEDataNode, IESEDataEdge> graph, IESEDataNode rootVertex,
			Map<IESEDataNode, List<String>> vertexProperties, Map<IESEDataEdge, List<String>> edgeProperties, String fileName) {

		// Only prints the exported graph and, when a root is given, the root's outgoing edges.
		IESEGraph.printGraph("", "Exported graph:", graph);

		if (rootVertex != null) {
			System.out.println("\tas a tree, rootVertex:" + rootVertex);
			System.out.println("\troot out edges:" + graph.outgoingEdgesOf(rootVertex));
		}
	}

	@Override
	public void importedGraph(String fileName, DirectedGraph<IESEDataNode, IESEDataEdge> graph,
			Map<IESEDataNode, List<String>> vertexProperties, Map<IESEDataEdge, List<String>> edgeProperties, IESEDataNode rootVertex) {
		tree = graph;
		treeRoot = rootVertex;

		IESEGraph.printGraph("", "Imported tree:", tree);

		if (treeRoot != null) {
			System.out.println("\tas a tree, rootVertex:" + treeRoot);
			System.out.println("\troot out edges:" + tree.outgoingEdgesOf(treeRoot));
		}

		// Each vertex's property list must hold the name at index 0 and a numeric weight at index
		// 1. A vertex missing from the map causes a NullPointerException, and non-numeric text
		// makes Double.valueOf throw NumberFormatException.
		if (vertexProperties.size() > 0) {
			layout.clearWeights();
			for (IESEDataNode vertex : tree.vertexSet()) {
				String vertexName = vertexProperties.get(vertex).get(0);
				vertex.setData(vertexName);

				double weight = Double.valueOf(vertexProperties.get(vertex).get(1));
				layout.setWeight(vertex, weight);
			}
			for (IESEDataEdge edge : tree.edgeSet()) {
				// Edge data becomes "source=>target" built from both endpoints' toString.
				edge.setData(edge.getSource() + "=>" + edge.getTarget());
			}
			IESEGraph.printGraph("", "Imported tree with org vertex names:", tree);
		}

		if (edgeProperties.size() > 0) {
			// edge properties are not used
		}

		// Resets spacing on every import so the larger QualityCity values from an earlier import
		// do not carry over to other files.
		layout.setHouseDistance(50D);
		layout.setHouseStreetDistance(50D);
		layout.setMinLeafSize(40D);
		layout.setMinStreetSize(10D);
		
		if (fileName.endsWith("QualityCity.csv")) {
			layout.setHouseDistance(400D);
			layout.setHouseStreetDistance(900D);
			layout.setMinLeafSize(400D);
			layout.setMinStreetSize(400D);
			
			
			// The root of this file is split MID, unlike LEFT_ONLY in demo().
			layout.setSplitType(treeRoot, IESECityTreeLayout.SplitType.MID);
			// data file: split
			String findNames[] = { "Functional Correctness",
					"Analyzability",
					"Resource Utilization",
					"Time Behavior",
					"Reliability",
					"Modifiability",
					"Testability" };
			// splits[i] is the number of dummy subtrees for findNames[i]; when several vertices
			// match a name, only the first is split.
			int splits[] = { 6,6,4,4, 4,3, 4 };
			for (int i = 0; i < findNames.length; i++) {
				List<IESEDataNode> foundVertices = IESEGraphUtil.findVertexByName(tree, findNames[i]);
				if (foundVertices.size() == 0) {
					System.out.println(findNames[i] + " not found");
					continue;
				} 
				IESEDataNode vertex = foundVertices.get(0);
				splitTree(vertex, findNames[i], splits[i]);
			}

		}

		layout.setMainOrientation(IESECityTreeLayout.Orientation.HORIZONTAL);

		System.out.print("compute city layout ...");
		// Without a root the layout is not recomputed and the view keeps its previous renderers.
		if (treeRoot != null) {
			layout.computeLayout(tree, treeRoot);
			
			System.out.println("done.");
			System.out.println("============================");

			// The old renderers and picks are dropped before rebuilding. createRenderers() makes a
			// new map, so the collapser has to be handed it again.
			view.clear();
			view.clearPickedRenderers();
			createRenderers();
			collapser.setLayout(layout, vertexRendererMap);

			view.viewAll();
		} else {
			System.out.println("NOT POSSIBLE, NO TREE ROOT SPECIFIED!");
			System.out.println("============================");
		}
	}

	

	// replace vertex by <<subtrees>> dummy vertices of the same name and distribute its children among them
	private void splitTree(IESEDataNode vertex, String name, int subtrees) {
		// The vertex needs an incoming edge; for the root the iterator is empty and next() throws
		// NoSuchElementException.
		IESEDataEdge inEdge = tree.incomingEdgesOf(vertex).iterator().next();
		IESEDataNode vertexParent = tree.getEdgeSource(inEdge);
		// The children are captured before the vertex is removed, because removing it also removes
		// its outgoing edges.
		List<IESEDataNode> vertexChildren = Graphs.successorListOf(tree, vertex);
		System.out.println("split(" + vertex + ",'" + name + "'," + subtrees + "):");
		System.out.println("\t#children:" + vertexChildren.size());
		System.out.println("\tchildren:" + vertexChildren);

		// insert a new parent with the same name between parent and vertex
		boolean useNewParent = true;
		if (useNewParent) {
			// An intermediate vertex with the same name is inserted above the split vertex.
			// vertexParent then refers to it, so the dummies below hang under this new vertex
			// instead of the original parent.
			IESEDataNode newParent = IESEDataNode.createVertexFactory().createVertex();
			newParent.setData(name);
			newParent.setToString(name);

			tree.addVertex(newParent);
			tree.removeEdge(vertexParent, vertex);

			tree.addEdge(vertexParent, newParent);
			tree.addEdge(newParent, vertex);

			vertexParent = newParent;
		}

		// disconnect vertex and its children from parent
		tree.removeEdge(vertexParent, vertex);
		tree.removeVertex(vertex);

		System.out.println("\tdummies:");
		IESEDataNode dummies[] = new IESEDataNode[subtrees];
		for (int i = 0; i < subtrees; i++) {
			dummies[i] = IESEDataNode.createVertexFactory().createVertex();
			dummies[i].setData(name);
			dummies[i].setToString(name);

			tree.addVertex(dummies[i]);
			tree.addEdge(vertexParent, dummies[i]);
			System.out.println("\t\t" + dummies[i]);
		}

		// children connect to dummies
		int size = Math.max(1, vertexChildren.size() / subtrees);
		System.out.println("\tavg dummies size:" + size);
		for (int i = 0; i < vertexChildren.size(); i++) {
			System.out.println("\t\ti=" + i + ":index=" + i / size);
			// the last dummy takes the remaining children
			tree.addEdge(dummies[Math.min(i / size, dummies.length - 1)], vertexChildren.get(i));
		}
	}

	public static void main(final String[] argv) {
		// Builds and shows the UI on the Swing event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TestCityLayout test = new TestCityLayout();
				test.demo();
			}
		});
	}
}
