/*
 * Builds a random data tree, lays it out as a stripped treemap with a 50-unit border and
 * cascading, and shows each vertex as a coloured, labelled, pickable rectangle in a Swing view.
 * Each vertex gets a random integer area that drives the layout. It also gets a value in [0,1]:
 * leaves get random values and inner vertices the mean of their children. That value picks its
 * fill colour on a green–yellow–red scale. The layout must be computed before the renderers read
 * their rectangles, and the values must exist before the colours are derived. A slider below the
 * view fades tree levels in and out by changing renderer alpha and visibility, using the same
 * value map and colour interpolator.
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
import iese.inseviz.visualization.renderer.IESELabel.LabelOrientation;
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
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Demonstrates the use of a stripped treemap. It uses the demo graphs from
 * IESEPredefinedDataTrees.
 * 
 * @see IESEPredefinedDataTrees
 */
public class TestTreeMapStripped {

    /**
     * Unseeded, so areas and values differ on every run; shared by area assignment and value
     * generation.
     */
    private Random random = new Random();

    /**
     * Builds a fixed five-node tree: root has children s1 and s2, and s1 has children s11 and s12.
     * All vertices are added first, then the edges, then the root is set.
     */
    private IESEDataTree createTree1() {
        IESEDataTree tree = new IESEDataTree();

        IESEDataNode root = new IESEDataNode("root");
        IESEDataNode s1 = new IESEDataNode("s1");
        IESEDataNode s2 = new IESEDataNode("s2");
        IESEDataNode s11 = new IESEDataNode("s11");
        IESEDataNode s12 = new IESEDataNode("s12");

        IESEDataNode[] vertices = new IESEDataNode[] { root, s1, s11, s12, s2 };
        IESEDataEdge[] edges = new IESEDataEdge[] {
            new IESEDataEdge(root, s1),
            new IESEDataEdge(root, s2),
            new IESEDataEdge(s1, s11),
            new IESEDataEdge(s1, s12),
        };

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
     * Shared by the renderer setup and the slider listener, which recomputes fill colours from it;
     * its colour stops are set in demo before the slider is created.
     */
    private IESEColorInterpolator colorInterpolator = new IESEColorInterpolator();

    /**
     * Post-order recursion: every child is computed before its value is read, so the map lookup
     * never misses. A leaf gets a random value rounded to two decimals, e.g. 0.4567 becomes 0.46.
     * An inner vertex gets the mean of its children, since each child's value is divided by the
     * out-degree: children 0.2 and 0.6 give 0.1 + 0.3 = 0.4. Values therefore stay within [0,1],
     * the interpolator's range.
     */
    private void computeCumulatedVertexValues(IESEDataTree tree, IESEDataNode vertex, Map<IESEDataNode, Double> vertexValueMap) {
        if (tree.outDegreeOf(vertex) == 0) {
            vertexValueMap.put(vertex, Math.round(100.0 * random.nextDouble()) / 100.0);
        } else {
            double value = 0.0;
            for (IESEDataEdge outEdge : tree.outgoingEdgesOf(vertex)) {
                IESEDataNode child = tree.getEdgeTarget(outEdge);
                this.computeCumulatedVertexValues(tree, child, vertexValueMap);
                value += vertexValueMap.get(child) / tree.outDegreeOf(vertex);
            }
            vertexValueMap.put(vertex, value);
        }
    }

    public void demo() {
        IESEDataTree tree = IESEPredefinedDataTrees.createRandomTree(5, 3, 4);
        tree.printTree("", "Tree:");

        Map<IESEDataNode, Double> vertexAreaMap = new HashMap<IESEDataNode, Double>();

        int minArea = 10;
        int maxArea = 30;
        for (IESEDataNode vertex : tree.vertexSet()) {
            // nextInt(21) yields 0..20, so every area is an integer from 10 to 30 inclusive.
            double area = minArea + random.nextInt(maxArea - minArea + 1);
            vertexAreaMap.put(vertex, area);
        }

        double layoutSize = 20000;
        // Trees with more than 1000 vertices get a larger square to lay out in.
        if (tree.vertexSet().size() > 1000) {
            layoutSize = 100000;
        }
        Rectangle2D.Double bounds = new Rectangle2D.Double(0, 0, layoutSize, layoutSize);


        IESETreeMap<IESEDataNode, IESEDataEdge> treeMap = new IESETreeMapStripped<IESEDataNode, IESEDataEdge>();

        treeMap.setBorderSize(50.0);

        // Any layout failure prints the trace and ends the process with status 1.
        try {
            treeMap.computeTreeMap(tree, tree.getRootVertex(), vertexAreaMap, bounds);
        } catch (Exception exc) {
            exc.printStackTrace();
            System.exit(1);
        }

        // Runs on the layout just computed, so it has to follow computeTreeMap.
        treeMap.computeCascadedTreeMap(50.0);


        IESEAbstractView view = new IESEView();

        // Hard-coded to true, so values are cumulated; the other branch would give every vertex an
        // independent random value.
        boolean cumulatedValues = true;
        Map<IESEDataNode, Double> vertexValueMap = new HashMap<IESEDataNode, Double>();
        if (!cumulatedValues) {
            for (IESEDataNode vertex : tree.vertexSet()) {
                vertexValueMap.put(vertex, Math.round(100.0 * random.nextDouble()) / 100.0);
            }
        } else {
            this.computeCumulatedVertexValues(tree, tree.getRootVertex(), vertexValueMap);
        }

        // Value 0.0 maps to green, 0.5 to yellow, 1.0 to red.
        colorInterpolator.setColors(new Color[] { Color.green, Color.yellow, Color.red }, new double[] { 0.0, 0.5, 1.0 });
        IESEBasicStroke outlineStroke = new IESEBasicStroke(1.0f);


        Font font12 = new Font("Arial", Font.PLAIN, 80);
        boolean useLabels = true;
        // Labels are dropped for trees with more than 1500 vertices.
        if (tree.vertexSet().size() > 1500) {
            useLabels = false;
        }
        Map<IESEDataNode, IESERenderer> vertexRendererMap = new HashMap<IESEDataNode, IESERenderer>();
        for (IESEDataNode vertex : tree.vertexSet()) {
            // The treemap rectangle serves as the renderer's shape, and the renderer is placed at
            // its top-left corner.
            Rectangle2D.Double pickShape = treeMap.getBounds(vertex);
            IESEShapeRenderer renderer = new IESEShapeRenderer(vertex, pickShape);
            renderer.setPosition(pickShape.x, pickShape.y);

            renderer.setTooltipText(vertex + "<br>area=" + vertexAreaMap.get(vertex) + "<br>value=" + vertexValueMap.get(vertex));

            // Cleared so that only the four render types added below apply.
            renderer.clearRenderTypes();

            Color color = colorInterpolator.interpolateColor(vertexValueMap.get(vertex));
            renderer.addRenderType(RenderType.FILLED, color);
            renderer.addRenderType(RenderType.HIGHLIGHT_FILLED, Color.cyan);
            renderer.addRenderType(RenderType.OUTLINE, Color.black);
            renderer.addRenderType(RenderType.HIGHLIGHT_OUTLINE, Color.blue);
            renderer.assignStroke(RenderType.OUTLINE, outlineStroke);

            if (useLabels) {
                IESELabel label = new IESELabel("" + vertex);
                label.setFont(font12);

                label.setLabelOrientation(LabelOrientation.LEFT_TO_RIGHT);
                label.setSwitchLabelOrientation(LabelOrientation.LEFT_TO_RIGHT);
                label.setLabelPosition(IESELabel.LabelPosition.CC);
                label.setPickedTextColor(Color.black);

                // Inner vertices get the TBC position; leaves keep the centred CC position.
                if (tree.outDegreeOf(vertex) > 0) {
                    label.setLabelPosition(IESELabel.LabelPosition.TBC);
                }

                renderer.addLabel(label);
            }

            view.addRenderer(renderer);

            // The map ties each vertex to its renderer; the selector and the level slider both
            // look renderers up through it.
            vertexRendererMap.put(vertex, renderer);
        }


        new IESEHighlightHandler(view);
        new IESEDraggingHandler(view);
        IESEPickingHandler pickingHandler = new IESEPickingHandler(view);
        new IESECaptureRequestHandler(view, new IESECaptureUtil());
        IESETooltipHandler tooltipHandler = new IESETooltipHandler(view);


        // The selector reacts to picking changes through the picking handler's property change
        // events.
        IESETreeMapSelector<IESEDataNode, IESEDataEdge> treeMapSelector = new IESETreeMapSelector<IESEDataNode, IESEDataEdge>(view, treeMap, vertexRendererMap);
        pickingHandler.addPropertyChangeListener(treeMapSelector);


        IESETooltipComponent tooltipComponent = new IESETooltipComponent(tooltipHandler);


        JButton viewAllButton = new JButton("ViewAll");

        // A final copy, so the anonymous button listener can reach the view.
        final IESEAbstractView view2 = view;
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(view2, BorderLayout.CENTER);
        mainPanel.add(createLevelBlenderUI(view2, treeMap, vertexRendererMap, vertexValueMap), BorderLayout.SOUTH);

        JFrame frame = new JFrame("Test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setContinuousLayout(true);
        splitPane.setOneTouchExpandable(true);
        splitPane.setRightComponent(tooltipComponent);
        splitPane.setLeftComponent(mainPanel);

        frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
        frame.getContentPane().add(splitPane, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);

        // Called once after the frame is packed and shown; the ViewAll button repeats the call on
        // demand.
        view2.viewAll();

        viewAllButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                view2.viewAll();
            }
        });
    }

    private JComponent createLevelBlenderUI(final IESEAbstractView view2, final IESETreeMap<IESEDataNode, IESEDataEdge> treeMap, final Map<IESEDataNode, IESERenderer> nodeRendererMap, final Map<IESEDataNode, Double> vertexValueMap) {

        // Held in an array, so the values are fixed when the slider is built.
        final int[] minMaxLevel = new int[] { treeMap.getMinLevel(), treeMap.getMaxLevel() };

        final IESETreeLeveling<IESEDataNode, IESEDataEdge> leveling = treeMap.getLeveling();


        // Levels are scaled by 10 so slider steps give fractional levels. With minLevel 0 and
        // maxLevel 3 the range is 10..30, and it starts at 30, where every level is fully shown.
        final JSlider slider = new JSlider(10 * (minMaxLevel[0] + 1), 10 * (minMaxLevel[1]), 10 * minMaxLevel[1]);
        slider.setPaintLabels(true);
        slider.setPaintTicks(true);
        slider.setPaintTrack(true);
        slider.setMajorTickSpacing(10);
        slider.setMinorTickSpacing(2);
        slider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                int value = slider.getValue();

                // integer part selects the fully visible levels, the fraction fades in the next one
                int level = value / 10;
                // The remainder tenths become alpha: value 23 gives level 2 and alpha (int)(255 *
                // 0.3) = 76.
                int alpha = (int) (255.0 * ((value - (level * 10)) / 10.0));

                treeMap.getTree();
                // Levels 0 through level are fully opaque.
                int[] levelAlpha = new int[leveling.getLevelCount()];
                for (int l = 0; l <= level; l++) {
                    levelAlpha[l] = 255;
                }
                // The next level, if it exists, gets the partial alpha from the slider's fraction.
                if (level < leveling.getLastLevel()) {
                    levelAlpha[level + 1] = alpha;
                }
                // Every deeper level is fully transparent.
                for (int l = level + 2; l <= leveling.getLastLevel(); l++) {
                    levelAlpha[l] = 0;
                }

                // Each renderer is first made visible again, so lowering and then raising the
                // slider restores it. It is hidden whenever its level's alpha is 0.
                for (int l = 0; l <= leveling.getLastLevel(); l++) {
                    for (IESEDataNode vertex : leveling.getLevelVertices(l)) {
                        IESERenderer abstractRenderer = nodeRendererMap.get(vertex);
                        abstractRenderer.setVisible(true);

                        if (levelAlpha[l] == 0.0) {
                            abstractRenderer.setVisible(false);
                            continue;
                        }

                        // The fill is rebuilt from the vertex value with the level alpha. The
                        // outline keeps its current RGB and only its alpha is replaced.
                        Color fillColor = colorInterpolator.interpolateColor(vertexValueMap.get(vertex));
                        Color newFillColor = new Color(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), levelAlpha[l]);
                        abstractRenderer.assignColor(RenderType.FILLED, newFillColor);

                        Color outlineColor = abstractRenderer.getColor(RenderType.OUTLINE);
                        Color newOutlineColor = new Color(outlineColor.getRed(), outlineColor.getGreen(), outlineColor.getBlue(), levelAlpha[l]);
                        abstractRenderer.assignColor(RenderType.OUTLINE, newOutlineColor);
                    }
                }

                // Repaints so the new colours and visibility show at once.
                view2.repaint();
            }
        });

        return slider;
    }

    /**
     * Builds and shows the demo on the Swing event dispatch thread.
     */
    public static void main(String[] argv) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                TestTreeMapStripped test = new TestTreeMapStripped();
                test.demo();
            }
        });
    }
}
