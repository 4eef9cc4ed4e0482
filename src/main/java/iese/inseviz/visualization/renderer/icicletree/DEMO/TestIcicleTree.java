/*
 * Builds a small desktop demo that lays out a predefined data tree as an icicle tree and shows it
 * in a Swing window. demo() runs in a fixed order: it fills and computes the layout properties,
 * builds the renderer from them, and registers the renderer and its group members with the view.
 * It then attaches interaction handlers to the view and places the view beside a tooltip panel in
 * a frame. main() runs demo() on the Swing event thread.
 */
package iese.inseviz.visualization.renderer.icicletree.DEMO;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.data.IESEDataTree;
import iese.inseviz.data.samplegraphs.IESEPredefinedDataTrees;
import iese.inseviz.graph.layout.IESELayoutDirection;
import iese.inseviz.util.ui.IESETooltipComponent;
import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.IESEView;
import iese.inseviz.visualization.interaction.IESECaptureRequestHandler;
import iese.inseviz.visualization.interaction.IESEDraggingHandler;
import iese.inseviz.visualization.interaction.IESEHighlightHandler;
import iese.inseviz.visualization.interaction.IESETooltipHandler;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.icicletree.IESEIcicleTreeProperties;
import iese.inseviz.visualization.renderer.icicletree.IESEIcicleTreeRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class TestIcicleTree {

    public TestIcicleTree() {

    }

    public void demo() {

        IESEAbstractView view = new IESEView();
        IESEDataTree tree = IESEPredefinedDataTrees.createRandomTree(5, 3, 3);
        tree = IESEPredefinedDataTrees.createSimpleTree();
        IESEDataTree.printTree(tree, "", "Tree:");

        // Leaf size, spacing and direction must be set before computeProperties runs, since that
        // call derives the layout from these values and the tree's root.
        IESEIcicleTreeProperties<IESEDataNode, IESEDataEdge> icicleTreeProperties = new IESEIcicleTreeProperties<>();
        icicleTreeProperties.setLayoutDirection(IESELayoutDirection.RIGHT);
        icicleTreeProperties.setLeafWidth(40);
        icicleTreeProperties.setLeafHeight(100);
        icicleTreeProperties.setHorizontalSpacing(15);
        icicleTreeProperties.setVerticalSpacing(15);
        icicleTreeProperties.computeProperties(tree, tree.getRootVertex());

        Font defaultLabelFont = new Font("Arial", Font.BOLD, 8);
        IESEIcicleTreeRenderer icicleTree = new IESEIcicleTreeRenderer("Sunburst", tree);
        icicleTree.setDefaultLabelFont(defaultLabelFont);
        // Consumes the properties computed above, so it must run after computeProperties.
        icicleTree.computeIcicleTree(icicleTreeProperties);
        System.out.println("#icicle tree vertices:" + icicleTree.getIcicleTreeVertexCount());

        // The renderer and each of its group members are added to the view separately, after the
        // icicle tree has been computed.
        icicleTree.clearRenderTypes();
        view.addRenderer(icicleTree);
        for (IESERenderer renderer : icicleTree.getGroupMembers())
            view.addRenderer(renderer);

        icicleTree.setPosition(100., 100.);

        // Only the tooltip handler is kept in a variable, because the tooltip component below is
        // built from it.
        new IESEHighlightHandler(view);
        new IESEDraggingHandler(view);
        new IESECaptureRequestHandler(view, new IESECaptureUtil());
        IESETooltipHandler tooltipHandler = new IESETooltipHandler(view);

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
        // A proportional divider location depends on the pane's current size, so it is set only
        // after pack and setVisible have sized the frame; 0.75 gives the view about three quarters
        // of the width.
        splitPane.setDividerLocation(0.75);

        // Fits the view once the frame is showing; the ViewAll button repeats this on demand.
        view.viewAll();

        viewAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                view.viewAll();
            }
        });
    }

    public static void main(String[] argv) {
        // Swing components should be created on the event dispatch thread, so the whole demo is
        // queued there instead of running on the main thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                TestIcicleTree test = new TestIcicleTree();
                test.demo();
            }
        });
    }

}
