package iese.inseviz.graph.layout.samplegraphs;

import iese.inseviz.graph.IESETree;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.factory.IESEDefaultEdgeRendererFactory;
import iese.inseviz.visualization.renderer.factory.IESEDefaultRendererFactory;
import iese.inseviz.visualization.renderer.factory.IESEEdgeRendererFactory;
import iese.inseviz.visualization.renderer.factory.IESERendererFactory;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Random;
import java.util.Stack;

/**
 * Contains samples for trees and graphs for testing. <br>
 * 
 */
public class IESEPredefinedVisualTrees {
	/**
	 * Contains a random generator.
	 */
	public static Random random = new Random();
	/**
	 * Contains a default vertex shape for testing.
	 */
	public static Shape vertexShape = new Rectangle2D.Double(0,0,200,100);
	/**
	 * Contains a default label font system.
	 */
	public static Font labelFont = new Font("Arial", Font.PLAIN, 12);
	/**
	 * Generates a random tree based on the given parameters. <br>
	 * 
	 * @param maxLevel
	 *            The maximum tree depth. <br>
	 * @param minChildCount
	 *            The minimal number of child vertices in each level. <br>
	 * @param maxChildCount
	 *            The maximal number of child vertices in each level. <br>
	 * @return The generated random tree. <br>
	 */
	public static IESETree createRandomTree(int maxLevel, int minChildCount,
			int maxChildCount) {
		IESERendererFactory vertexFactory = new IESEDefaultRendererFactory(
				vertexShape, labelFont);
		IESEEdgeRendererFactory edgeFactory = new IESEDefaultEdgeRendererFactory();

		// This clamp keeps the bound passed to nextInt at least 1. For example, min 5 and max 2
		// become min 2, and nextInt(1) always returns 0, so every inner vertex gets exactly 2
		// children.
		if (minChildCount > maxChildCount)
			minChildCount = maxChildCount;

		IESETree tree = new IESETree();
		IESERenderer rootVertex = vertexFactory.createVertex("v0");

		tree.addVertex(rootVertex);
		tree.setRootVertex(rootVertex);

		Hashtable<IESERenderer, Integer> vertexLevelMap = new Hashtable<IESERenderer, Integer>();

		vertexLevelMap.put(rootVertex, 0);

		Stack<IESERenderer> vertexStack = new Stack<IESERenderer>();

		vertexStack.push(rootVertex);

		int vertexId = 0;

		// Vertices are expanded depth first from the stack. Each vertex is pushed once and popped
		// once, so the loop ends when every vertex below maxLevel has been given its children.
		while (!vertexStack.isEmpty()) {
			IESERenderer vertex = vertexStack.pop();

			// Unboxing the map value throws NullPointerException for any vertex that was never
			// stored in vertexLevelMap.
			int vertexLevel = vertexLevelMap.get(vertex);

			if (vertexLevel == maxLevel)
				continue; // it's a leaf

			// The result lies in the inclusive range [minChildCount, maxChildCount]. For example,
			// min 1 and max 3 give nextInt(3), which is 0 to 2, so 1 to 3 children.
			int childCount = minChildCount
					+ random.nextInt(maxChildCount - minChildCount + 1);

			// A child's name is its parent's toString() followed by the child's index. If the
			// parent prints as "v0", its children are "v00", "v01", and so on.
			String parentID = vertex.toString();

			for (int i = 0; i < childCount; ++i) {
				IESERenderer child = vertexFactory.createVertex(parentID + i);

				tree.addVertex(child);

				IESEEdgeRenderer edge = (IESEEdgeRenderer) edgeFactory
						.createEdge(vertex, child);

				tree.addEdge(vertex, child, edge);

				// The level must be recorded before the push, because the pop above looks it up.
				vertexLevelMap.put(child, vertexLevel + 1);
				vertexStack.push(child);
			}
		}

		return tree;
	}

	/**
	 * Creates a sample tree for testing. <br>
	 * @return
	 * The simple tree. <br>
	 */
	public static IESETree createSimpleTree() {
		IESERendererFactory vertexFactory = new IESEDefaultRendererFactory(
				vertexShape, labelFont);
		IESEEdgeRendererFactory edgeFactory = new IESEDefaultEdgeRendererFactory();

		IESETree tree = new IESETree();

		IESERenderer root = vertexFactory.createVertex("root");

		IESERenderer s1 = vertexFactory.createVertex("s1");
		IESERenderer s2 = vertexFactory.createVertex("s2");
		IESERenderer s3 = vertexFactory.createVertex("s3");

		IESERenderer s11 = vertexFactory.createVertex("s11");
		IESERenderer s12 = vertexFactory.createVertex("s12");

		IESERenderer s111 = vertexFactory.createVertex("s111");
		IESERenderer s112 = vertexFactory.createVertex("s112");

		IESERenderer s21 = vertexFactory.createVertex("s21");
		IESERenderer s22 = vertexFactory.createVertex("s22");
		IESERenderer s23 = vertexFactory.createVertex("s23");

		IESERenderer s221 = vertexFactory.createVertex("s221");

		IESERenderer s31 = vertexFactory.createVertex("s31");

		IESERenderer s311 = vertexFactory.createVertex("s311");

		tree.setRootVertex(root);

		tree.addVertex(root);
		tree.addVertex(s1);
		tree.addVertex(s2);
		tree.addVertex(s3);
		tree.addVertex(s11);
		tree.addVertex(s12);
		tree.addVertex(s111);
		tree.addVertex(s112);
		tree.addVertex(s21);
		tree.addVertex(s22);
		tree.addVertex(s23);
		tree.addVertex(s221);
		tree.addVertex(s31);
		tree.addVertex(s311);

		// Fourteen vertices and thirteen edges. The root has three children, and the longest
		// paths, such as root-s1-s11-s111, are three edges deep.
		tree.addEdge(root, s1);
		tree.addEdge(root, s2);
		tree.addEdge(root, s3);
		tree.addEdge(s1, s11);
		tree.addEdge(s1, s12);
		tree.addEdge(s11, s111);
		tree.addEdge(s11, s112);
		tree.addEdge(s2, s21);
		tree.addEdge(s2, s22);
		tree.addEdge(s2, s23);
		tree.addEdge(s22, s221);
		tree.addEdge(s3, s31);
		tree.addEdge(s31, s311);

		return tree;
	}
}
