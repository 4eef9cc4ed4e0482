/*
 * Builds a small five-node data tree by hand, prints it, computes radial positions for it with
 * IESERadialTreeLayout starting at the tree's root vertex, and prints those positions. main
 * schedules demo on the Swing event thread, and demo ends the program with System.exit once the
 * positions are printed, since no window is opened.
 */
package iese.inseviz.graph.layout.tree.DEMO;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.data.IESEDataTree;
import iese.inseviz.data.samplegraphs.IESEPredefinedDataTrees;
import iese.inseviz.graph.layout.tree.IESERadialTreeLayout;

import java.util.Random;

import javax.swing.SwingUtilities;

public class TestRadialTreeLayout {
  
  /**
   * Returns a two-level tree: root has children s1 and s2, and s1 has children s11 and s12. All
   * vertices are added before any edge that joins them, and the root is set last so that
   * getRootVertex in demo returns it.
   */
  private IESEDataTree createTree1() {
    IESEDataTree tree = new IESEDataTree();
    IESEDataNode root = new IESEDataNode("root");
    IESEDataNode s1 = new IESEDataNode("s1");
    IESEDataNode s2 = new IESEDataNode("s2");
    IESEDataNode s11 = new IESEDataNode("s11");    
    IESEDataNode s12 = new IESEDataNode("s12");
    IESEDataNode[] vertices = { root, s1, s11, s12, s2 };
    IESEDataEdge[] edges = {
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

  public void demo() {
    Random random = new Random();
    IESEDataTree tree = null;
    tree = IESEPredefinedDataTrees.createRandomTree(5, 3, 4);
    tree = IESEPredefinedDataTrees.createSimpleTree();
    tree = createTree1();
    tree.printTree("", "Tree:");
    IESERadialTreeLayout<IESEDataNode, IESEDataEdge> layout = new IESERadialTreeLayout<>();
    // The layout starts from the vertex stored by setRootVertex, so the tree passed in must have
    // its root set.
    layout.computeLayout(tree, tree.getRootVertex());
    layout.printPosition("", "Radial Positions:");
    System.exit(0);
  }

  public static void main(String[] argv) {
    // demo runs later on the Swing event dispatch thread, not on the main thread.
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        TestRadialTreeLayout test = new TestRadialTreeLayout();
        test.demo();
      }

    });
  }

}
