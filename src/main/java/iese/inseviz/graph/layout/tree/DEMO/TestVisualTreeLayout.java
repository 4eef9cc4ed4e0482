/*
 * Generates a random visual tree, gives each vertex a random rectangular pick shape and each edge
 * a random width and a red highlight arrow color, and then prints the tree. The tree is laid out
 * top-down with IESETreeLayout and its renderers are shown in an IESEView next to a tooltip panel.
 * Highlight, dragging, tooltip, picking and capture handlers, a layout animator and a collapse
 * handler are each built around that view, and a ViewAll button sits above it.
 */
package iese.inseviz.graph.layout.tree.DEMO;

import iese.inseviz.animation.graph.IESETreeLayoutAnimation;
import iese.inseviz.graph.IESETree;
import iese.inseviz.graph.layout.IESELayoutDirection;
import iese.inseviz.graph.layout.samplegraphs.IESEPredefinedVisualTrees;
import iese.inseviz.graph.layout.tree.IESETreeLayout;
import iese.inseviz.graph.layout.tree.interaction.IESETreeCollapseHandler;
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
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/** test class for tree layout. */
public class TestVisualTreeLayout {

  public void demo() {
    Random random = new Random();
    IESETree tree = null;
    tree = IESEPredefinedVisualTrees.createRandomTree(3, 1, 5);
    // Scales the random part of each vertex size; with 1 the random offsets below are used
    // unchanged.
    double randomSizeInc = 1; // increment of randomly generated shape sizes.
    for (Object o : tree.vertexSet()) {
      IESERenderer vertex = (IESERenderer) o;
      // nextInt(151) returns 0 to 150, so widths range from 150 to 300 and heights, from
      // nextInt(200), from 110 to 309; a draw of 40 gives a width of 190.
      double w = 150 + randomSizeInc * random.nextInt(151);
      double h = 110 + randomSizeInc * random.nextInt(200);
      Rectangle2D.Double shape = new Rectangle2D.Double(0, 0, w, h);
      // Each shape is anchored at 0,0 and only its width and height vary.
      vertex.setPickShape(shape);
    }
    
    for (Object o : tree.edgeSet()) {
      IESEEdgeRenderer edge = (IESEEdgeRenderer) o;
      // nextInt(11) returns 0 to 10, so edge widths range from 10 to 20.
      edge.setEdgeWidth(10 + random.nextInt(11));
      edge.setArrowColorHL(Color.red);
    }
    
    
    tree.printTree("", "VisualTree:");

    IESETreeLayout treeLayout = new IESETreeLayout();
    treeLayout.setLayoutDirection(IESELayoutDirection.DOWN);
    treeLayout.setDistX(50);
    treeLayout.setDistY(50);
    // The layout runs only after every vertex has received its random pick shape, with child ranks
    // going downward and spacing of 50 in x and y.
    treeLayout.computeLayout(tree, tree.getRootVertex());

    IESEAbstractView view = new IESEView();
    view.setPreferredSize(new Dimension(1000, 800));
    // Every vertex renderer is added to the view, then every edge renderer.
    for (IESERenderer vertexRenderer : tree.vertexSet()) {
      view.addRenderer(vertexRenderer);
    }
    for (IESEEdgeRenderer edgeRenderer : tree.edgeSet()) {
      view.addRenderer(edgeRenderer);
    }

    // create mouse interaction handlers
    IESEHighlightHandler hl = new IESEHighlightHandler(view);
    IESEDraggingHandler draggingHandler = new IESEDraggingHandler(view);
    IESETooltipHandler tooltipHandler = new IESETooltipHandler(view);
    IESEPickingHandler pickingHandler = new IESEPickingHandler(view);
    IESECaptureRequestHandler captureRequestHandler = new IESECaptureRequestHandler(view, new IESECaptureUtil());
    // The animator and the collapse handler share the view, the tree and the layout; no duration,
    // delay or blending time is set here.
    IESETreeLayoutAnimation treeLayoutAnimator = new IESETreeLayoutAnimation(view, tree, treeLayout);
    IESETreeCollapseHandler collapseHandler = new IESETreeCollapseHandler(view, tree, treeLayout, treeLayoutAnimator);

    JButton viewAllButton = new JButton("ViewAll");
    viewAllButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        // Pressing ViewAll calls viewAll on the view.
        view.viewAll();
      }

    });
    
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
    // The proportional divider location works only once the split pane is on screen, so it is set
    // after pack and setVisible; 0.75 gives the view three quarters of the width.
    splitPane.setDividerLocation(0.75);
  }

  public static void main(String[] argv) {
    // demo creates Swing components, so it is run later on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        TestVisualTreeLayout test = new TestVisualTreeLayout();
        test.demo();
      }

    });
  }

}
