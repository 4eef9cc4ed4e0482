/*
 * Builds sample trees of IESEDataNode vertices joined by IESEDataEdge edges. One tree is grown at
 * random from a root up to a depth limit, and the other is a fixed tree with hand-wired edges.
 * Both return a new IESEDataTree whose root is set explicitly, and the random builder draws from
 * the shared static generator.
 */
package iese.inseviz.data.samplegraphs;

import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.data.IESEDataTree;

import java.util.Hashtable;
import java.util.Random;
import java.util.Stack;

public class IESEPredefinedDataTrees {
	
	/**
	 * Every call of createRandomTree shares this generator; seeding it with setSeed makes the
	 * generated trees repeatable.
	 */
	public static Random random = new Random();
	
	
	/**
	 * Grows the tree depth-first from a stack, expanding each popped vertex unless its level,
	 * looked up in vertexLevelMap, already equals maxLevel, so maxLevel 0 yields the root alone.
	 * Each child gets the parent's toString() with its index appended, and level parent+1. The
	 * clamp keeps the nextInt bound at least 1; with min 1 and max 3 the bound is 3, giving 1 to 3
	 * children.
	 */
	public static IESEDataTree createRandomTree(int maxLevel, int minChildCount, int maxChildCount) {
		if(minChildCount > maxChildCount)minChildCount = maxChildCount;
		
		IESEDataTree tree = new IESEDataTree();
		IESEDataNode rootVertex = new IESEDataNode("v0");
		tree.addVertex(rootVertex);
		tree.setRootVertex(rootVertex);

		Hashtable<IESEDataNode,Integer> vertexLevelMap = new Hashtable<IESEDataNode, Integer>();
		vertexLevelMap.put(rootVertex, 0);
		
		Stack<IESEDataNode> vertexStack = new Stack<IESEDataNode>();
		vertexStack.push(rootVertex);

		int vertexId = 0;
		while (!vertexStack.isEmpty()) {
			IESEDataNode vertex = vertexStack.pop();
			int vertexLevel = vertexLevelMap.get(vertex).intValue();
			
			if (vertexLevel == maxLevel)continue;
			
			// create minChildCount to maxChildCount childs:
			int childCount = minChildCount + random.nextInt(maxChildCount - minChildCount +1);
			
			// never create an empty tree (when root is the only node...):
			while(vertex == rootVertex && childCount == 0) {
				// Only the root is redrawn here, and the loop ends only on a nonzero draw, so it
				// needs maxChildCount above 0.
				childCount = minChildCount + random.nextInt(maxChildCount - minChildCount +1);			
			}
			String parentID = vertex.toString();

			for (int i = 0; i < childCount; i++) {
				IESEDataNode child = new IESEDataNode(parentID + String.valueOf(i));
				tree.addVertex(child);
				IESEDataEdge edge = new IESEDataEdge(vertex,child);
				tree.addEdge(vertex,child,edge);				
				
				vertexLevelMap.put(child, vertexLevel+1);
				vertexStack.push(child);
			}
		}
		return tree;
	}

	
	/**
	 * Wires a fixed 15-vertex tree: root has children s1 to s4, s4 stays a leaf, and the deepest
	 * path root, s1, s11, s111 reaches level 3.
	 */
	public static IESEDataTree createSimpleTree() {
		IESEDataTree tree = new IESEDataTree();
		
		IESEDataNode root = new IESEDataNode("root");
		
		IESEDataNode s1 = new IESEDataNode("s1");
		IESEDataNode s2 = new IESEDataNode("s2");
		IESEDataNode s3 = new IESEDataNode("s3");
		IESEDataNode s4 = new IESEDataNode("s4");
		
		IESEDataNode s11 = new IESEDataNode("s11");
		IESEDataNode s12 = new IESEDataNode("s12");
		
		IESEDataNode s111 = new IESEDataNode("s111");
		IESEDataNode s112 = new IESEDataNode("s112");
		
		IESEDataNode s21 = new IESEDataNode("s21");
		IESEDataNode s22 = new IESEDataNode("s22");
		IESEDataNode s23 = new IESEDataNode("s23");
		
		IESEDataNode s221 = new IESEDataNode("s221");
		
		IESEDataNode s31 = new IESEDataNode("s31");
		
		IESEDataNode s311 = new IESEDataNode("s311");
		
		tree.setRootVertex(root);
		
		tree.addVertex(root);
		tree.addVertex(s1);
		tree.addVertex(s2);
		tree.addVertex(s3);
		tree.addVertex(s4);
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
	
		tree.addEdge(root,s1);
		tree.addEdge(root,s2);
		tree.addEdge(root,s3);
		tree.addEdge(root,s4);

		tree.addEdge(s1,s11);
		tree.addEdge(s1,s12);

		tree.addEdge(s11,s111);
		tree.addEdge(s11,s112);
		
		tree.addEdge(s2,s21);
		tree.addEdge(s2,s22);
		tree.addEdge(s2,s23);

		tree.addEdge(s22,s221);
		
		tree.addEdge(s3,s31);

		tree.addEdge(s31,s311);
		
		return tree;
	}
	
}
