/*
 * Loads a weighted tree from export/QualityCity.csv under the working directory, reshapes it,
 * computes a city-style tree layout, and shows one filled rectangle per vertex. Reading goes
 * through the CSV reader with this object as listener. Its importedGraph callback stores the graph
 * and root, sets vertex names and edge data, and writes vertex weights into the layout. The layout
 * must therefore exist before reading starts. demo then splits seven named quality nodes into
 * several sibling subtrees, computes the layout, and builds renderers from the layout's bounds
 * into vertexRendererMap. That map is then shared by a collapser driven by picking events and by
 * highlight links between vertices carrying the same name.
 */
package iese.inseviz.graph.layout.tree.DEMO;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.graph.IESEGraph;
import iese.inseviz.graph.io.csv.IESEGraphIOListener;
import iese.inseviz.graph.io.csv.IESEGraphReaderCSV;
import iese.inseviz.graph.layout.tree.IESECityTreeLayout;
import iese.inseviz.graph.layout.tree.IESECityTreeLayout.Orientation;
import iese.inseviz.graph.layout.tree.IESECityTreeLayout.SplitType;
import iese.inseviz.graph.layout.tree.interaction.IESECityTreeLayoutCollapser;
import iese.inseviz.graph.util.IESEGraphUtil;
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

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jgrapht.DirectedGraph;
import org.jgrapht.EdgeFactory;
import org.jgrapht.Graphs;
import org.jgrapht.VertexFactory;

/**
 * The Class TestQualityCity.
 */
public class TestQualityCity implements IESEGraphIOListener<IESEDataNode, IESEDataEdge> {
	
	/**
	 * Set only by importedGraph; null until the CSV has been read.
	 */
	private DirectedGraph<IESEDataNode, IESEDataEdge> tree = null;
	private IESEDataNode treeRoot = null;
	private IESECityTreeLayout<IESEDataNode, IESEDataEdge> layout = null;
	private IESEAbstractView view = new IESEView();
	/**
	 * Created in createRenderers and used afterwards by the collapser and by the
	 * highlight-extension loop, so it must be built before either.
	 */
	private Map<IESEDataNode, IESERenderer> vertexRendererMap = null;
	/**
	 * Only the name and style of this font are reused; street and leaf label sizes are computed
	 * from each rectangle's bounds.
	 */
	private Font font = new Font("Arial", Font.BOLD, 8);
	private IESECityTreeLayoutCollapser<IESEDataNode, IESEDataEdge> collapser = null;
	private double minLeafSize = 40;
	private double minStreetSize = 40;
	private Font leafFont = new Font("Arial", Font.BOLD, 16);
	
	public void demo() {
		// build graph
		layout = new IESECityTreeLayout<>();
		try {
			VertexFactory<IESEDataNode> vertexFactory = IESEDataNode.createVertexFactory();
			EdgeFactory<IESEDataNode, IESEDataEdge> edgeFactory = IESEDataEdge.createEdgeFactory();

			String baseDir = System.getProperty("user.dir") + "/export/";
			String fileName = baseDir + "QualityCity.csv";
			String separator = ";";

			IESEGraphReaderCSV<IESEDataNode, IESEDataEdge> reader = new IESEGraphReaderCSV<>(separator);
			// Passes this object as the listener; the code below relies on importedGraph having
			// set tree and treeRoot by the time readGraph returns.
			reader.readGraph(fileName, vertexFactory, edgeFactory, this);

		} catch (IOException exc) {
			System.out.println("couldn't import graph:");
			exc.printStackTrace();
			// An unreadable file ends the program with status 1, since nothing below can work
			// without a tree.
			System.exit(1);
		}
	
		String[] findNames = {"Functional Correctness", "Analyzability", "Resource Utilization", "Time Behavior", "Reliability",
							"Modifiability", "Testability"};
		// Matched to findNames by index; for example "Modifiability" is split into 3 subtrees and
		// "Analyzability" into 6.
		int[] splits = {6, 6, 4, 4, 4, 3, 4};
		for (int i=0; i<findNames.length; i++) {
			String findName = findNames[i];

			// Only the first match is split; a name with no match is reported and skipped.
			List<IESEDataNode> foundVertices = IESEGraphUtil.findVertexByName(tree, findName);
			if (foundVertices.size()==0) {
				System.out.println(findName + " not found");
			} else {
				// take first found vertex
				IESEDataNode vertex = foundVertices.get(0);
				splitTree(vertex, findName, splits[i]);
			}
		}
		
		layout.setHouseDistance(10);
		layout.setHouseStreetDistance(300);
		layout.setMinLeafSize(minLeafSize);
		layout.setMinStreetSize(minStreetSize);
		// The MID split type is set only for the root vertex.
		layout.setSplitType(treeRoot, SplitType.MID);
		layout.setMainOrientation(Orientation.HORIZONTAL);
		
		System.out.print("compute city layout ...");
		layout.computeLayout(tree, treeRoot);
		System.out.println("done.");
		
		// create renderers
		createRenderers();
						
		// create handlers
		IESEHighlightHandler highlightHandler = new IESEHighlightHandler(view);
		new IESEDraggingHandler(view);
		// setup picking
		IESEPickingHandler pickingHandler = new IESEPickingHandler(view);

		new IESECaptureRequestHandler(view, new IESECaptureUtil());

		IESETooltipHandler tooltipHandler = new IESETooltipHandler(view);
		
		collapser = new IESECityTreeLayoutCollapser<>(view, layout, vertexRendererMap);
		pickingHandler.addPropertyChangeListener(collapser);
		
		// After splitTree, the new parent and the dummies all carry the same name, so this lookup
		// may return several vertices. Each returned vertex is linked to every other one as a
		// highlight extension. For example, 4 matches give 4 × 3 = 12 links.
		for (int i=0; i<findNames.length; i++) {
			String findName = findNames[i];

			List<IESEDataNode> foundVertices = IESEGraphUtil.findVertexByName(tree, findName);
			if (foundVertices.size()!=0) {
				for (IESEDataNode vertex : foundVertices) {
					IESERenderer renderer = vertexRendererMap.get(vertex);
					for (IESEDataNode extensionVertex : foundVertices) {						
						if (extensionVertex == vertex) {
							continue;
						}
						IESERenderer extensionRenderer = vertexRendererMap.get(extensionVertex);
						highlightHandler.addExtension(renderer, extensionRenderer);
					}
				}
			}
		}

		IESETooltipComponent tooltipComponent = new IESETooltipComponent(tooltipHandler);
				
		JButton viewAllButton = new JButton("ViewAll");
				
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(view, BorderLayout.CENTER);
		
		JFrame frame = new JFrame("Test");
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		splitPane.setRightComponent(tooltipComponent);
		splitPane.setLeftComponent(mainPanel);
		frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
		frame.getContentPane().add(splitPane, BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
		
		// Fits the whole city into the view once on start; the button later repeats this with
		// animation.
		view.viewAll();

		viewAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				view.viewAllAnimated();
			}
		});
	}
	
	@Override
	public void exportedGraph(DirectedGraph<IESEDataNode, IESEDataEdge> graph, IESEDataNode rootVertex, Map<IESEDataNode, List<String>> vertexProperties,
			Map<IESEDataEdge, List<String>> edgeProperties, String fileName) {
		// nothing to do in here
	}

	@Override
	public void importedGraph(String fileName, DirectedGraph<IESEDataNode, IESEDataEdge> graph, 
			Map<IESEDataNode, List<String>> vertexProperties, Map<IESEDataEdge, List<String>> edgeProperties, IESEDataNode root) {
		// Keeps the imported graph and root; demo, splitTree and createRenderers all work on these
		// fields.
		tree = graph;
		treeRoot = root;

		// Each vertex's property list must hold its name at index 0 and a numeric weight at index
		// 1. Double.valueOf throws NumberFormatException on any other text.
		if (vertexProperties.size()>0) {
			// Old weights are cleared first, so the layout holds only the imported ones.
			layout.clearWeights();

			// init vertex data from properties
			for (IESEDataNode vertex : tree.vertexSet()) {
				String vertexName = vertexProperties.get(vertex).get(0);
				vertex.setData(vertexName);

				double weight = Double.valueOf(vertexProperties.get(vertex).get(1));
				layout.setWeight(vertex, weight);
			}
			// init edge data
			for (IESEDataEdge edge : tree.edgeSet()) {
				// Edge data becomes the endpoint texts joined by "=>".
				edge.setData(edge.getSource()+"=>"+edge.getTarget());
			}

			IESEGraph.printGraph("", "Imported tree:", tree);
		}
		
		int x = edgeProperties.size();
		x++;
	}

	/**
	 * Replaces a vertex with a new parent of the same name that has several dummy children, and
	 * spreads the old vertex's children over those dummies in contiguous blocks. The vertex must
	 * have an incoming edge, or iterator().next() throws NoSuchElementException, so the tree root
	 * cannot be split.
	 */
	private void splitTree(IESEDataNode vertex, String name, int subtrees) {
		IESEDataEdge inEdge = tree.incomingEdgesOf(vertex).iterator().next();
		IESEDataNode vertexParent = tree.getEdgeSource(inEdge);
		// The children are captured here, before the vertex is removed; JGraphT's removeVertex
		// also drops its outgoing edges, so the children could not be found afterwards.
		List<IESEDataNode> vertexChildren = Graphs.successorListOf(tree, vertex);
		boolean useNewParent = true;
		if (useNewParent) {
			// create a new parent and attach it to the vertexParent, then later, attach the dummies
			// to this new parent
			@SuppressWarnings("unchecked")
			IESEDataNode newParent = 
					((VertexFactory<IESEDataNode>) IESEDataNode.createVertexFactory()).createVertex();
			newParent.setData(name);
			newParent.setToString(name);
			tree.addVertex(newParent);		

			tree.removeEdge(vertexParent, vertex);
			tree.addEdge(vertexParent, newParent);
			tree.addEdge(newParent, vertex);

			// From here on, the dummies are attached under the new parent instead of under the
			// original parent.
			vertexParent = newParent;
		}

		tree.removeEdge(vertexParent, vertex);
		// Removing the vertex detaches all its children, which are reattached to the dummies
		// below.
		tree.removeVertex(vertex);

		// create dummies
		IESEDataNode[] dummies = new IESEDataNode[subtrees];
		for (int i=0; i<subtrees; i++) {
			@SuppressWarnings("unchecked")
			VertexFactory<IESEDataNode> vertexFactory = 
			(VertexFactory<IESEDataNode>) IESEDataNode.createVertexFactory();
			// Every dummy gets the same name as the split node, so each one shows that name as its
			// label.
			dummies[i] = vertexFactory.createVertex();
			dummies[i].setData(name);
			dummies[i].setToString(name);

			tree.addVertex(dummies[i]);
			tree.addEdge(vertexParent, dummies[i]);
		}

		// at least one child per dummy, so fewer children than subtrees do not divide by zero
		int size = Math.max(1, vertexChildren.size()/subtrees);
		for (int i=0; i<vertexChildren.size(); i++) {
			// Children go to dummies in blocks of size, and the last dummy takes the remainder.
			// With 14 children and 4 subtrees, size is 3: children 0-2 go to dummy 0, 3-5 to dummy
			// 1, 6-8 to dummy 2, and 9-13 to dummy 3. With 2 children and 4 subtrees, size is 1,
			// so dummies 2 and 3 stay leaves.
			tree.addEdge(dummies[Math.min(i/size, dummies.length-1)], vertexChildren.get(i));			
		}
	}
	
	/**
	 * Builds one renderer per vertex at its layout bounds. Leaves (out-degree 0) become orange
	 * with black text. Inner vertices become gray streets with white text. Exactly one text colour
	 * is non-null, and createRenderer uses that to choose the label style.
	 */
	private void createRenderers() {
		vertexRendererMap = new HashMap<>();
		
		for (IESEDataNode vertex : tree.vertexSet()) {
			Rectangle2D.Double bounds = layout.getBounds(vertex);			
			Color fillColor;
			Color leafTextColor;
			Color streetTextColor;
			if (tree.outDegreeOf(vertex) == 0) {
				fillColor = Color.orange;
				leafTextColor = Color.black;
				streetTextColor = null;
			} else {
				fillColor = Color.GRAY;
				streetTextColor = Color.white;
				leafTextColor = null;
			}
			IESERenderer renderer = createRenderer(vertex, bounds, fillColor, streetTextColor, leafTextColor);			
			// Rounds to four decimals for the tooltip: a weight of 0.123456 becomes 1234.56, then
			// 1235, then 0.1235.
			double ttWeight = Math.round(10000.0 * layout.getWeight(vertex))/10000.0;
			double sideSize = Math.round(10000.0 * bounds.width)/10000.0;
			// The parts are joined with <br>, so the tooltip shows weight and side length on
			// separate lines.
			renderer.setTooltipText(vertex + "<br>weight=" + ttWeight + "<br>side="+sideSize);
		
			view.addRenderer(renderer);
			
			vertexRendererMap.put(vertex, renderer);
		}
	}
	
	private IESERenderer createRenderer(IESEDataNode vertex, Rectangle2D.Double bounds, Color fillColor, Color streetTextColor, Color leafTextColor) {		
		IESEShapeRenderer renderer = null;

		// The layout bounds serve as the shape, and the renderer is then placed at the bounds'
		// corner.
		renderer = new IESEShapeRenderer(vertex, bounds);
		renderer.setPosition(bounds.x, bounds.y);
		
		{ // set colors
			// Default render types are cleared, so only fill and the two highlight colours apply.
			renderer.clearRenderTypes();
			renderer.addRenderType(RenderType.FILLED, fillColor);
			renderer.addRenderType(RenderType.HIGHLIGHT_FILLED, Color.cyan);
			renderer.addRenderType(RenderType.HIGHLIGHT_OUTLINE, Color.blue);
		}

		// A non-null street colour marks an inner vertex.
		boolean isStreet = streetTextColor != null;
		if (isStreet) {
			Orientation orientation = layout.getOrientation(vertex);
			double minSize = 0.0;
			if (orientation == Orientation.VERTICAL) {
				// The street label size is half of the street's narrow side: the width for
				// vertical streets, the height otherwise. For example, a horizontal street 40 high
				// gets a 20-point font, with the cast truncating any fraction.
				minSize = 0.5 * bounds.width;
			} else {
				minSize = 0.5 * bounds.height;
			}

			Font streetFont = new Font(font.getName(), font.getStyle(), (int) minSize);
			IESELabel label = new IESELabel(vertex+"");

			Font fittingFont = streetFont;
			// From level 2 on, the label tries a font fitted to the bounds, starting from 96
			// points. If no fitting font is found, it falls back to the half-size font.
			if (layout.getLevel(vertex) >= 2) {
				fittingFont = label.fittingFont(vertex+"", new Font("Arial", Font.BOLD, 96), bounds);
			}

			if (fittingFont!=null) {
				label.setFont(fittingFont);
			} else {
				label.setFont(streetFont);
			}
			label.setLodSize(30);

			if (layout.getOrientation(vertex) == Orientation.VERTICAL) {
				label.setLabelOrientation(LabelOrientation.BOTTOM_TO_TOP);
				label.setSwitchLabelOrientation(LabelOrientation.BOTTOM_TO_TOP);
			} else {
				label.setLabelOrientation(LabelOrientation.LEFT_TO_RIGHT);
				label.setSwitchLabelOrientation(LabelOrientation.LEFT_TO_RIGHT);
			}

			label.setLabelPosition(LabelPosition.CC);

			label.setTextColor(streetTextColor);
			label.setPickedTextColor(Color.red);

			label.setLabelPosition(LabelPosition.CC);
			renderer.addLabel(label);
			
			// The root street gets two extra copies of its name, one at CRL and one at CLR. Spaces
			// pad each copy on the side facing inward, and both use the same font as the centre
			// label.
			if (vertex == layout.getRootVertex()) {
				label = new IESELabel(vertex+"  ");
				label.setFont(fittingFont);
				label.setLodSize(30);
				if (layout.getOrientation(vertex) == Orientation.VERTICAL) {
					label.setLabelOrientation(LabelOrientation.BOTTOM_TO_TOP);
					label.setSwitchLabelOrientation(LabelOrientation.BOTTOM_TO_TOP);
				} else {
					label.setLabelOrientation(LabelOrientation.LEFT_TO_RIGHT);
					label.setSwitchLabelOrientation(LabelOrientation.LEFT_TO_RIGHT);
				}
				label.setLabelPosition(LabelPosition.CRL);
				label.setTextColor(streetTextColor);
				label.setPickedTextColor(Color.red);
				renderer.addLabel(label);
				
				label = new IESELabel("  "+vertex);
				label.setFont(fittingFont);
				label.setLodSize(30);
				if (layout.getOrientation(vertex) == Orientation.VERTICAL) {
					label.setLabelOrientation(LabelOrientation.BOTTOM_TO_TOP);
					label.setSwitchLabelOrientation(LabelOrientation.BOTTOM_TO_TOP);
				} else {
					label.setLabelOrientation(LabelOrientation.LEFT_TO_RIGHT);
					label.setSwitchLabelOrientation(LabelOrientation.LEFT_TO_RIGHT);
				}
				label.setLabelPosition(LabelPosition.CLR);
				label.setTextColor(streetTextColor);
				label.setPickedTextColor(Color.red);
				renderer.addLabel(label);
			}
		}
		
		if (leafTextColor != null) {
			Orientation orientation = layout.getOrientation(vertex);
			double minSize = 0.0;
			if (orientation == Orientation.VERTICAL) {
				// The leaf label size is 15% of the chosen side; for example, a leaf 100 high gets
				// a 15-point font.
				minSize = 0.15 * bounds.width;
			} else {
				minSize = 0.15 * bounds.height;
			}
			Font foundFont = new Font(font.getName(), font.getStyle(), (int) minSize);
			IESELabel label = new IESELabel(vertex+"");

			Font fittingFont = foundFont;

			if (fittingFont!=null) {
				label.setFont(fittingFont);
			} else {
				label.setFont(leafFont);
			}
			label.setLodSize(20);

			label.setLabelOrientation(LabelOrientation.LEFT_TO_RIGHT);
			label.setSwitchLabelOrientation(LabelOrientation.LEFT_TO_RIGHT);

			label.setLabelPosition(LabelPosition.CC);

			label.setTextColor(leafTextColor);
			label.setPickedTextColor(Color.black);

			label.setLabelPosition(LabelPosition.CC);
			renderer.addLabel(label);
		}
				
		return renderer;
	}
	
	/**
	 * The main method.
	 *
	 * @param argv the arguments
	 */
	public static void main(final String[] argv) {
		// Runs demo on the Swing event dispatch thread, where the frame and view are built.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {				
				TestQualityCity test = new TestQualityCity();
				test.demo();
			}		
		});
	}
}
