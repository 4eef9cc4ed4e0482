/*
 * Loads a demo graph, gives it a single root, derives a breadth-first spanning tree from that root
 * and shows the tree, laid out top-down, in an interactive window. If the graph has several root
 * candidates, an extra vertex is linked to each of them so that one traversal reaches every
 * candidate. The spanning tree is wrapped in an IESETree, laid out with IESETreeLayout, and its
 * vertex and edge renderers are added to an IESEView. Highlight, dragging, tooltip, picking and
 * capture handlers, a layout animator and a collapse handler are each built around that view. The
 * window pairs the view with a tooltip panel and has a ViewAll button.
 */
package iese.inseviz.graph.layout.tree.DEMO;

import iese.inseviz.animation.graph.IESETreeLayoutAnimation;
import iese.inseviz.graph.IESEGraph;
import iese.inseviz.graph.IESETree;
import iese.inseviz.graph.alg.IESESpanningTreeBFS;
import iese.inseviz.graph.layout.IESELayoutDirection;
import iese.inseviz.graph.layout.samplegraphs.IESEPredefinedVisualGraphs;
import iese.inseviz.graph.layout.tree.IESETreeLayout;
import iese.inseviz.graph.layout.tree.interaction.IESETreeCollapseHandler;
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
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESEShapeRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.jgrapht.DirectedGraph;

/** Test class for creating a spanning tree out of a graph. */
public class TestVisualSpanningTree {

  public void demo() {
    IESEGraph graph = null;
    graph = IESEPredefinedVisualGraphs.createDemoGraph();
    IESEGraph.printGraph(graph, "", "Graph:");

    // With no root candidate there is no vertex to start the spanning tree from, so the program
    // exits with status 1.
    List<IESERenderer> roots = IESEGraphUtil.getRoots(graph);
    if (roots.size() == 0) {
      System.out.println("no root candidates found for graph.");
      System.exit(1);
    }
    
    IESERenderer rootVertex = null;

    // Several candidates are joined under a new 5 by 5 rectangle vertex named CommonRoot, with one
    // edge to each candidate; with candidates A and B the graph gains CommonRoot->A and
    // CommonRoot->B, and the traversal starts at CommonRoot. With exactly one candidate, that
    // vertex is used as it is.
    if (roots.size() > 1) {
      rootVertex = new IESEShapeRenderer("CommonRoot", new Rectangle2D.Double(0, 0, 5, 5));
      graph.addVertex(rootVertex);
      for (IESERenderer candidate : roots) {
        graph.addEdge(rootVertex, candidate);
      }
      System.out.println("root candidates:" + roots);
      System.out.println("added new common root");
      IESEGraph.printGraph(graph, "", "Connected Graph:");
    } else {
      rootVertex = roots.get(0);
    }
    
    IESESpanningTreeBFS<IESERenderer, IESEEdgeRenderer> spanningTreeComp = new IESESpanningTreeBFS<>();
    spanningTreeComp.getSpanningTreeBFS(graph, rootVertex);
    // The spanning tree is a directed graph built from rootVertex, and the IESETree below is given
    // that same vertex as its root.
    DirectedGraph<IESERenderer, IESEEdgeRenderer> spanningTree = spanningTreeComp.getSpanningTreeBFS(graph, rootVertex);
    IESETree.printTree(spanningTree, "", "Spanning Tree:");
    IESETree visualTree = new IESETree(spanningTree, rootVertex);
 
    
    // Child ranks go downward, with spacing of 50 set for both x and y; the layout is computed
    // before the view is filled with renderers.
    IESETreeLayout treeLayout = new IESETreeLayout();
    treeLayout.setLayoutDirection(IESELayoutDirection.DOWN);
    treeLayout.setDistX(50);
    treeLayout.setDistY(50);
    treeLayout.computeLayout(visualTree, visualTree.getRootVertex());

    IESEAbstractView view = new IESEView();
    view.setPreferredSize(new Dimension(1000, 800));
    // Every vertex renderer is added to the view, then every edge renderer.
    for (IESERenderer vertexRenderer : visualTree.vertexSet()) {
      view.addRenderer(vertexRenderer);
    }
    for (IESEEdgeRenderer edgeRenderer : visualTree.edgeSet()) {
      view.addRenderer(edgeRenderer);
    }
    // create mouse interaction handlers
    IESEHighlightHandler hl = new IESEHighlightHandler(view);
    IESEDraggingHandler draggingHandler = new IESEDraggingHandler(view);
    IESETooltipHandler tooltipHandler = new IESETooltipHandler(view);
    IESEPickingHandler pickingHandler = new IESEPickingHandler(view);
    IESECaptureRequestHandler captureRequestHandler = new IESECaptureRequestHandler(view, new IESECaptureUtil());

    // The animator runs for 500 with no delay, and the collapse handler gets the same tree, layout
    // and animator, plus a blending duration of 500.
    IESETreeLayoutAnimation treeLayoutAnimator = new IESETreeLayoutAnimation(view, visualTree, treeLayout);
    treeLayoutAnimator.setDuration(500);
    treeLayoutAnimator.setDelay(0);

    IESETreeCollapseHandler collapseHandler = new IESETreeCollapseHandler(view, visualTree, treeLayout, treeLayoutAnimator);
    collapseHandler.setBlendingDuration(500);
    
    JButton viewAllButton = new JButton("ViewAll");
    // Pressing ViewAll calls viewAll on the view.
    viewAllButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        view.viewAll();
      }

    });
    
    IESETooltipComponent tooltipComponent = new IESETooltipComponent(tooltipHandler);
    JFrame frame = new JFrame(view.getName());
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setPreferredSize(new Dimension(1200, 800));
    // The view sits on the left and the tooltip panel on the right, with the layout updated
    // continuously while the divider is dragged.
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    splitPane.setContinuousLayout(true);
    splitPane.setOneTouchExpandable(true);
    splitPane.setRightComponent(tooltipComponent);
    splitPane.setLeftComponent(view);
    frame.getContentPane().add(viewAllButton, BorderLayout.NORTH);
    frame.getContentPane().add(splitPane, BorderLayout.CENTER);
    frame.pack();
    frame.setVisible(true);
    // A proportional divider location has no effect until the split pane is realized on screen, so
    // it is set after pack and setVisible; 0.75 gives the view three quarters of the width.
    splitPane.setDividerLocation(0.75);
  }

  public static void main(String[] argv) {
    // demo builds Swing components, so it is run on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        TestVisualSpanningTree test = new TestVisualSpanningTree();
        test.demo();
      }

    });
  }

}
