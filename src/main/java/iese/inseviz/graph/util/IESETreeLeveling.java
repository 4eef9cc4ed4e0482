/*
 * Assigns each vertex of a directed tree a depth level counted from a chosen root and keeps two
 * views of the result: vertex to level, and level to a list of vertices in visiting order.
 * computeLeveling resets both maps and builds a predecessor index. It puts the root on level 0,
 * then drives a breadth-first traversal whose vertex callback places each vertex that has an
 * incoming edge one level below its first predecessor. The getters only read the maps, so they
 * reflect the most recent computeLeveling call.
 */
package iese.inseviz.graph.util;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.data.IESEDataTree;
import iese.inseviz.data.samplegraphs.IESEPredefinedDataTrees;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.jgrapht.DirectedGraph;
import org.jgrapht.alg.DirectedNeighborIndex;
import org.jgrapht.event.ConnectedComponentTraversalEvent;
import org.jgrapht.event.EdgeTraversalEvent;
import org.jgrapht.event.TraversalListener;
import org.jgrapht.event.VertexTraversalEvent;
import org.jgrapht.traverse.BreadthFirstIterator;

public class IESETreeLeveling<V, E> {
   private Map<Integer, List<V>> levelVertexMap = new Hashtable<Integer, List<V>>();
   private Map<V, Integer> vertexLevelMap = new HashMap<V, Integer>();
   private DirectedNeighborIndex<V, E> neighbors = null;



   /**
    * Must run before any getter; clearing first lets one instance be reused. Example: edges A→B
    * and B→C with root A give A=0, B=1 and C=2.
    */
   public void computeLeveling(final DirectedGraph<V, E> tree, final V rootVertex) {
      levelVertexMap.clear();
      vertexLevelMap.clear();
      neighbors = new DirectedNeighborIndex<V, E>(tree);

      // The root is levelled before the traversal because the callback below only levels vertices
      // with an incoming edge.
      setLevel(rootVertex, 0);
      BreadthFirstIterator<V, E> dfs = new BreadthFirstIterator<V, E>(tree, rootVertex);
      dfs.addTraversalListener(new TraversalListener<V, E>() {
         public void connectedComponentFinished(ConnectedComponentTraversalEvent e) {
         }
         public void connectedComponentStarted(ConnectedComponentTraversalEvent e) {
         }
         public void edgeTraversed(EdgeTraversalEvent<V, E> e) {
         }
         public void vertexTraversed(VertexTraversalEvent<V> e) {
            V vertex = e.getVertex();
            if (tree.inDegreeOf(vertex) > 0) {
               // In a tree each non-root vertex has one predecessor, and breadth-first order
               // reaches it before the child, so its level is already known; an unlevelled parent
               // would yield -1 and put the child on level 0.
               V parent = getParent(vertex);
               int parentLevel = getLevel(parent);
               setLevel(vertex, parentLevel + 1);
            }
         }
         public void vertexFinished(VertexTraversalEvent<V> e) {
         }
      });
      // Iterating is what fires the listener callbacks; the returned vertices themselves are not
      // needed.
      while (dfs.hasNext()) {
         dfs.next();
      }
   }

   /**
    * Updates both maps; the contains check keeps a vertex levelled twice on the same level from
    * appearing twice in its list.
    */
   private void setLevel(V vertex, int level) {
      vertexLevelMap.put(vertex, level);
      List<V> levelVertices = getLevelVertices(level);
      if (levelVertices == null) {
         levelVertexMap.put(level, levelVertices = new ArrayList<V>());
      }
      if (!levelVertices.contains(vertex)) {
         levelVertices.add(vertex);
      }
   }
   private V getParent(V vertex) {
      // Takes the first predecessor; callers only reach this when the in-degree is positive, so
      // the list is not empty.
      V parent = neighbors.predecessorListOf(vertex).get(0);
      return parent;
   }



   /**
    * Returns -1 for a vertex that no leveling has reached.
    */
   public int getLevel(V vertex) {
      if (vertexLevelMap.get(vertex) == null) {
         return -1;
      } else {
         return vertexLevelMap.get(vertex);
      }
   }
   /**
    * Returns the map's own list, or null for a level that does not exist.
    */
   public List<V> getLevelVertices(int level) {
      return levelVertexMap.get(level);
   }
   public int getLevelCount() {
      return levelVertexMap.size();
   }
   /**
    * Levels 0, 1 and 2 give a count of 3 and a last level of 2; an empty leveling gives -1.
    */
   public int getLastLevel() {
      return getLevelCount() - 1;
   }


   public void print(String prefix, String comment) {
      System.out.println(prefix + comment);
      // Walks the level indices 0 to size-1, matching the keys setLevel creates.
      for (int level = 0; level < levelVertexMap.size(); level++) {
         System.out.println(prefix + "[" + level + "]:" + getLevelVertices(level));
      }
   }

   public static void main(String[] argv) {
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            // The random tree is immediately replaced by the simple sample tree, which is the one
            // that gets levelled and printed.
            IESEDataTree tree = IESEPredefinedDataTrees.createRandomTree(5, 3, 3);
            tree = IESEPredefinedDataTrees.createSimpleTree();
            IESEDataTree.printTree(tree, "", "Tree:");
            IESETreeLeveling<IESEDataNode, IESEDataEdge> leveling = new IESETreeLeveling<>();
            leveling.computeLeveling(tree, tree.getRootVertex());
            leveling.print("", "Leveling:");
            System.exit(0);
         }
      });
   }
}
