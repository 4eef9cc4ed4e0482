/*
 * Builds a random tree, gives each vertex a random area and a color value in [0,1], lays the tree
 * out as a stripped treemap with cascaded levels, and shows one shape renderer per vertex in an
 * interactive view. demo runs the whole flow in order: layout, then values, then renderers. The
 * renderers are collected in a vertex-to-renderer map that the treemap selector and the level
 * slider both receive. The slider built by createLevelBlenderUI later re-colors and hides those
 * same renderers by level. It reads the same value map and the two interpolator fields, so demo
 * sets the interpolators' colors before the slider is built. main starts demo on the Swing event
 * dispatch thread.
 */
package iese.inseviz.treemap.DEMO;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.data.IESEDataTree;
import iese.inseviz.data.samplegraphs.IESEPredefinedDataTrees;
import iese.inseviz.graph.util.IESETreeLeveling;
import iese.inseviz.treemap.IESETreeMap;
import iese.inseviz.treemap.IESETreeMapStripped;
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
import iese.inseviz.visualization.renderer.IESERenderer;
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
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Test Treemap visualization.
 *
 * Demonstrates:<br>
 *
 * <ul>
 * <li>-How to use the class IESETreeMap</li>
 * <li> - Then coupling of IESEView and IESETreeMap through class IESETreeMapSelector</li>
 * </ul>
 *
 */
public class TestTreeMapCascaded {

    /**
     * Unseeded, so each run draws different areas and leaf values; it is shared by the area loop
     * and leaf values in demo and by computeCumulatedVertexValues.
     */
    private Random random = new Random();

    /**
     * Color interpolator for inner vertices.
     */
    IESEColorInterpolator colorInterpolator = new IESEColorInterpolator();
    /**
     * Maps leaf values from green through yellow to red once demo sets its stops; the slider
     * listener reuses it, with colorInterpolator, to rebuild fill colors with a new alpha.
     */
    private IESEColorInterpolator leafColorInterpolator = new IESEColorInterpolator();

    /**
     * Builds a fixed five-vertex tree: root has children s1 and s2, and s1 has children s11 and
     * s12, so s2, s11 and s12 are the leaves.
     */
    private IESEDataTree createTree1() {
        IESEDataTree tree = new IESEDataTree();

        IESEDataNode root = new IESEDataNode("root");
        IESEDataNode s1 = new IESEDataNode("s1");
        IESEDataNode s2 = new IESEDataNode("s2");
        IESEDataNode s11 = new IESEDataNode("s11");
        IESEDataNode s12 = new IESEDataNode("s12");

        IESEDataNode vertices[] =
         {root, s1, s11, s12, s2};

        IESEDataEdge edges[] =
         {
            new IESEDataEdge(root, s1),
            new IESEDataEdge(root, s2),
            new IESEDataEdge(s1, s11),
            new IESEDataEdge(s1, s12),};

        for (IESEDataNode vertex : vertices) {
            tree.addVertex(vertex);
        }

        for (IESEDataEdge edge : edges) {
            tree.addEdge(edge);
        }

        tree.setRootVertex(root);


        return tree;
    }

    /**
     * Computes cumulated values for vertices.
     */
    private void computeCumulatedVertexValues(IESEDataTree tree, IESEDataNode vertex, Map<IESEDataNode, Double> vertexValueMap) {
        // Post-order recursion: a leaf gets a random value rounded to two decimals, e.g. 0.537
        // becomes 0.54; an inner vertex gets the mean of its children's values, taken only after
        // each child has been filled in.
        if (tree.outDegreeOf(vertex) == 0) {
            // compute vertex values for leaf nodes
            vertexValueMap.put(vertex, Math.round(100.0 * random.nextDouble()) / 100.);
        } else {

            double value = 0;
            for (IESEDataEdge outEdge : tree.outgoingEdgesOf(vertex)) {
                IESEDataNode child = tree.getEdgeTarget(outEdge);
                computeCumulatedVertexValues(tree, child, vertexValueMap);
                // Each child adds its value divided by the out-degree, so the sum is the mean:
                // children 0.2 and 0.6 give 0.1 + 0.3 = 0.4, and every value stays within [0,1],
                // the range of both interpolators.
                value += vertexValueMap.get(child) / (double) tree.outDegreeOf(vertex);
            }
            vertexValueMap.put(vertex, value);
        }
    }

    public void demo() {

        IESEDataTree tree = IESEPredefinedDataTrees.createRandomTree(6, 1, 4);
        tree.printTree("", "Tree:");

        /**
         * Compute areas.
         */
        Map<IESEDataNode, Double> vertexAreaMap = new HashMap<IESEDataNode, Double>();
        // Each vertex gets a whole-number area from 10 to 30 inclusive: nextInt(21) yields 0..20,
        // which is then offset by minArea.
        int minArea = 10;
        int maxArea = 30;
        for (IESEDataNode vertex : tree.vertexSet()) {
            double area = minArea + random.nextInt((maxArea - minArea) + 1);
            vertexAreaMap.put(vertex, area);
        }
        // Square layout bounds, enlarged for trees with more than 1000 vertices.
        double layoutSize = 20000;
        if (tree.vertexSet().size() > 1000) {
            layoutSize = 100000;
        }
        Rectangle2D.Double bounds = new Rectangle2D.Double(0, 0, layoutSize, layoutSize);

        IESETreeMap<IESEDataNode, IESEDataEdge> treeMap = new IESETreeMapStripped<IESEDataNode, IESEDataEdge>();
        // The stripped layout insets every inner rectangle by this border on each side and also
        // uses it as the gap between siblings.
        treeMap.setBorderSize(50);

        /**
         * this setting defines wether the area is scalign with width/height or
         * whether a minimum area size os given by the given width and height!
         */
        boolean useMinArea = false;

        // With useMinArea fixed to false, only the area-map call in the else branch runs; the
        // weight map, base sizes and reset bounds feed only the other computeTreeMap overload.
        Map<IESEDataNode, Double> vertexWeightMap = null;
        double baseSize = 50;
        double baseWidth = baseSize;
        double baseHeight = baseSize;

        if (useMinArea) {

            layoutSize = 20000;
            bounds.setFrame(0, 0, layoutSize, layoutSize);
            vertexWeightMap = new HashMap<IESEDataNode, Double>();
            for (IESEDataNode vertex : tree.vertexSet()) {
                if (tree.outDegreeOf(vertex) == 0) {
                    vertexWeightMap.put(vertex, (double) 0.0);
                }

            }
        }

        if (useMinArea) {
            treeMap.computeTreeMap(tree,
             tree.getRootVertex(),
             vertexWeightMap,
             baseWidth,
             baseHeight,
             bounds);
        } else {
            treeMap.computeTreeMap(tree,
             tree.getRootVertex(),
             vertexAreaMap,
             bounds);

        }

        /**
         * Compute cascading treemap levels!
         */
        treeMap.computeCascadedTreeMap(80);

        IESEAbstractView view = new IESEView();

        /**
         * Setup different color mapping aproaches for inner and leaf vertices!
         */
        boolean cumulatedValues = false;
        // One value per vertex in [0,1]; it drives the fill colors here, the tooltip text and the
        // slider's color rebuild.
        Map<IESEDataNode, Double> vertexValueMap = new HashMap<IESEDataNode, Double>();



        if (cumulatedValues == false) {
            // non cumulated values that reflect the distance from root node
            for (IESEDataNode vertex : tree.vertexSet()) {
                double level = treeMap.getLeveling().getLevel(vertex);
                // Leaves get a random value. Inner vertices get their level divided by the last
                // level, e.g. level 1 of 4 gives 0.25, which the inner interpolator maps to its
                // (20,20,255) stop, while the root at level 0 maps to black.
                if (tree.outDegreeOf(vertex) == 0) {
                    // compute vertex values for leaf nodes
                    vertexValueMap.put(vertex, Math.round(100.0 * random.nextDouble()) / 100.);
                }
                else
                    vertexValueMap.put(vertex, (double)level/(double)treeMap.getLeveling().getLastLevel());
            }
        } else {
            // compute cumulated vertex values, values come from the leafs cumulated from top node to leafs!
            computeCumulatedVertexValues(tree, tree.getRootVertex(), vertexValueMap);
        }
        // setup color interpolators

        leafColorInterpolator.setColors(
         new Color[] {Color.green, Color.yellow, Color.red},
         new double[] {0.0, 0.5, 1.0});

        // Four stops for inner vertices, running from black at 0 to light blue at 1.
        colorInterpolator.setColors(

         new Color[] {Color.black, new Color(20, 20, 255), new Color(100, 100, 255), new Color(200, 200, 255) },
         new double[] {0.0, 0.25, 0.5, 1});

        /**
         * Setup vertex rendering!
         */
        IESEBasicStroke outlineStroke = new IESEBasicStroke(1);

        Font font12 = new Font("Arial", Font.PLAIN, 80);
        boolean useLabels = true;

        // Labels are dropped for trees with more than 1500 vertices; otherwise every renderer gets
        // one using this font.
        if (tree.vertexSet().size() > 1500) {
            useLabels = false;
        }

        /**
         * Loop over all levels from the first to the last level and create
         * renderers for the treemap vertices in the given level.
         */
        Map<IESEDataNode, IESERenderer> vertexRendererMap = new HashMap<IESEDataNode, IESERenderer>();
        // Levels are walked from 0 to the last one, so renderers enter the view and the map with
        // parents before their children.
        for (int level = 0; level <= treeMap.getLeveling().getLastLevel(); level++) {
            for (IESEDataNode vertex : treeMap.getLeveling().getLevelVertices(level)) {
                // The pick shape is the rectangle the layout computed for the vertex, and the
                // renderer is placed at its top-left corner.
                Rectangle2D.Double pickShape = treeMap.getBounds(vertex);
                /**
                 * Create renderer for the vertex
                 */
                IESEShapeRenderer renderer = new IESEShapeRenderer(vertex, pickShape);
                renderer.setPosition(pickShape.x, pickShape.y);

                // The tooltip shows the vertex, its random area from vertexAreaMap and its color
                // value.
                renderer.setTooltipText(vertex + "<br>area=" + vertexAreaMap.get(vertex) + "<br>" + "value=" + vertexValueMap.get(vertex));

                /**
                 * Clear all visibility attributes
                 */
                renderer.clearRenderTypes();

                /**
                 * Assign colors for different vertex states : filled, outlined
                 * and highlighted
                 */
                Color color = null;
                // Leaves and inner vertices use different color scales; the slider listener
                // repeats this same choice when it rebuilds fill colors.
                if (tree.outDegreeOf(vertex) == 0) {
                    // compute vertex values for leaf nodes
                    color = leafColorInterpolator.interpolateColor(vertexValueMap.get(vertex));
                } else {
                    color = colorInterpolator.interpolateColor(vertexValueMap.get(vertex));
                }


                /**
                 * Assign colors to the vertex
                 */

                renderer.addRenderType(IESERenderer.RenderType.FILLED, color);
                // Highlight colors are fixed here; the slider rewrites only the FILLED and OUTLINE
                // colors.
                renderer.addRenderType(IESERenderer.RenderType.HIGHLIGHT_FILLED, Color.cyan);

                renderer.addRenderType(IESERenderer.RenderType.OUTLINE, Color.black);
                renderer.addRenderType(IESERenderer.RenderType.HIGHLIGHT_OUTLINE, Color.blue);

                /**
                 * Assign strokes to the vertex
                 */
                renderer.assignStroke(IESERenderer.RenderType.OUTLINE, outlineStroke);

                if (useLabels) {

                    IESELabel label = new IESELabel(vertex + "");
                    label.setFont(font12);
                    label.setLabelOrientation(IESELabel.LabelOrientation.LEFT_TO_RIGHT);
                    label.setSwitchLabelOrientation(IESELabel.LabelOrientation.LEFT_TO_RIGHT);
                    label.setLabelPosition(IESELabel.LabelPosition.CC);
                    label.setPickedTextColor(Color.black);


                    // Leaf labels keep the centered CC position, while vertices with children
                    // switch to TBLR.
                    if (tree.outDegreeOf(vertex) > 0) {
                        label.setLabelPosition(IESELabel.LabelPosition.TBLR);
                    }

                    renderer.addLabel(label);
                }
                /**
                 * Add renderer to the view !
                 */
                view.addRenderer(renderer);

                /**
                 * Store renderer in a map for lookup by vertex.
                 */
                vertexRendererMap.put(vertex, renderer);
            }
        }

        /**
         * Add highlighting, dragging and picking handlers!
         */
        new IESEHighlightHandler(view);
        new IESEDraggingHandler(view);
        // The highlight, dragging and capture handlers are only constructed with the view; the
        // picking handler is kept because the selector subscribes to it below.
        IESEPickingHandler pickingHandler = new IESEPickingHandler(view);

        /**
         * Support screen image capture!
         */
        IESECaptureUtil captureUtil = new IESECaptureUtil();
        new IESECaptureRequestHandler(view, captureUtil);


        /**
         * Setup a tooltip component.
         */
        IESETooltipHandler tooltipHandler = new IESETooltipHandler(view);

        /**
         * Treemap specific selection, coupling of IESEView and IESETreeMap!
         */
        IESETreeMapSelector<IESEDataNode, IESEDataEdge> treeMapSelector = new IESETreeMapSelector<IESEDataNode, IESEDataEdge>(view, treeMap,vertexRendererMap);
        // Picking events reach the selector as property changes; the selector holds the view, the
        // tree map and the renderer map to act on picked vertices.
        pickingHandler.addPropertyChangeListener(treeMapSelector);


        // The tooltip panel is built from the view's tooltip handler and sits on the right of the
        // split pane.
        IESETooltipComponent tooltipComponent = new IESETooltipComponent(tooltipHandler);

        /**
         * Setup some basic buttons
         */
        final JButton viewAllButton = new JButton("ViewAll");


        /**
         * Assemble basic user interface
         */
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(view, BorderLayout.CENTER);

        /**
         * Blending user interface for leveled treemaps!
         */
        JComponent levelBlenderUI = createLevelBlenderUI(view, treeMap, vertexRendererMap,vertexValueMap);
        // The slider sits under the view in the left half of the split pane.
        mainPanel.add(levelBlenderUI, BorderLayout.SOUTH);

        JFrame frame = new JFrame("Test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setContinuousLayout(true);
        splitPane.setOneTouchExpandable(true);
        splitPane.setRightComponent(tooltipComponent);
        splitPane.setLeftComponent(mainPanel);
        // The ViewAll button spans the top of the frame, above the split pane.
        frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
        frame.getContentPane().add(splitPane, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);


        /**
         * Show the whole treemap
         */
        view.viewAll();

        /**
         * Setup the action for the view all button!
         */
        viewAllButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Re-fits the view to the whole treemap, as is done once right after the frame is
                // shown.
                view.viewAll();
            }
        });
    }

    /**
     * Simple level blending UI
     */
    private  JComponent createLevelBlenderUI(final IESEAbstractView view, final IESETreeMap<IESEDataNode, IESEDataEdge> treeMap,final Map<IESEDataNode, IESERenderer> nodeRendererMap,final Map<IESEDataNode, Double> vertexValueMap) {
        final int[] minMaxLevel =  {treeMap.getMinLevel(),treeMap.getMaxLevel()}; 
        final IESETreeLeveling<IESEDataNode, IESEDataEdge> leveling = treeMap.getLeveling();

        // Slider values are levels times ten: the range runs from (minLevel + 1) * 10 to maxLevel
        // * 10 and starts at the maximum, so every level is fully shown at first; min 0 and max 4
        // give 10..40, starting at 40.
        final JSlider slider = new JSlider((minMaxLevel[0] + 1) * 10, 10 * minMaxLevel[1], 10 * minMaxLevel[1]);


        slider.setPaintLabels(true);
        slider.setPaintTicks(true);
        slider.setPaintTrack(true);

        // Major ticks every 10 mark whole levels; minor ticks every 2 mark fifths of a level's
        // fade.
        slider.setMajorTickSpacing(10);
        slider.setMinorTickSpacing(2);

        slider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                int value = slider.getValue();
                // The tens digit is the deepest fully opaque level, and the remainder sets the
                // opacity of the next one: value 23 gives level 2 and alpha (int)(255 * 0.3) = 76.
                int level = value / 10;
                int alpha = (int) (255 * ((value - level * 10) / 10.0));

                treeMap.getTree();

                // One alpha per level: levels 0..level get 255, level + 1 gets the partial alpha
                // when it exists, and deeper levels get 0. At value 20 the remainder is 0, so
                // level 3 is hidden too.
                int[] levelAlpha = new int[leveling.getLevelCount()];
                for (int l = 0; l <= level; l++) {
                    levelAlpha[l] = 255;
                }

                if (level < leveling.getLastLevel()) {
                    levelAlpha[level + 1] = alpha;
                }

                for (int l = level + 2; l <= leveling.getLastLevel(); l++) {
                    levelAlpha[l] = 0;
                }

                // Each renderer is made visible first and then hidden if its level's alpha is 0;
                // otherwise both its fill and its outline take that alpha.
                for (int l = 0; l <= leveling.getLastLevel(); l++) {
                    for (IESEDataNode vertex : leveling.getLevelVertices(l)) {

                        IESERenderer renderer = nodeRendererMap.get(vertex);
                        renderer.setVisible(true);
                        if (levelAlpha[l] == 0) {
                            renderer.setVisible(false);
                        } else {
                            // The fill is rebuilt from the vertex value through the same
                            // interpolator choice as in demo, not from the current fill, so alpha
                            // from earlier slider moves never carries over.
                            IESEColorInterpolator interpolator = treeMap.getTree().outDegreeOf(vertex) == 0 ? leafColorInterpolator : colorInterpolator;
                            Color fillColor = interpolator.interpolateColor(vertexValueMap.get(vertex));

                            Color newFillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), levelAlpha[l]);
                            renderer.assignColor(IESERenderer.RenderType.FILLED, newFillColor);


                            // The outline keeps its current RGB, black as set in demo, and only
                            // its alpha is replaced.
                            Color outlineColor = renderer.getColor(IESERenderer.RenderType.OUTLINE);
                            Color newOutlineColor = new Color(outlineColor.getRed(), outlineColor.getGreen(), outlineColor.getBlue(), levelAlpha[l]);
                            renderer.assignColor(IESERenderer.RenderType.OUTLINE, newOutlineColor);
                        }

                    }
                }

                // One repaint after all renderers are updated.
                view.repaint();

            }
        });

        return slider;
    }

    public static void main(String[] argv) {

        // Builds and shows the UI on the Swing event dispatch thread.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                TestTreeMapCascaded test = new TestTreeMapCascaded();
                test.demo();

            }
        });

    }
}
