/*
 * Checks the tree map computations without any UI. It reads the cascaded map's private area table
 * by reflection, checks that the strip utility tiles a square without overlaps, and checks that
 * the layout gives each subtree space in proportion to its leaves.
 */
package iese.inseviz.treemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.data.IESEDataTree;
import iese.inseviz.data.samplegraphs.IESEPredefinedDataTrees;

import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Jobs 68 and 69, and the tree map layout that job 18 shows. */
public class TreeMapTest {

	/**
	 * Linear search by toString; null if no vertex has that name.
	 */
	private static IESEDataNode node(IESEDataTree tree, String name) {
		for (IESEDataNode v : tree.vertexSet())
			if (name.equals(v.toString()))
				return v;
		return null;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void cascadedTreeMapSumsTheLeafAreas() throws Exception {
		IESEDataTree tree = IESEPredefinedDataTrees.createSimpleTree();
		IESECascadedTreeMap<IESEDataNode, IESEDataEdge> treeMap = new IESECascadedTreeMap<IESEDataNode, IESEDataEdge>();
		treeMap.computeTreeMap(tree, tree.getRootVertex(), new Rectangle2D.Double(0, 0, 100, 100));
		// Reads a private field by name, so renaming vertexAreaMap breaks this test.
		Field field = IESECascadedTreeMap.class.getDeclaredField("vertexAreaMap");
		field.setAccessible(true);
		Map<IESEDataNode, Double> areas = (Map<IESEDataNode, Double>) field.get(treeMap);
		// 8 leaves of weight 0, each 50 x 50
		assertEquals(2500.0, areas.get(node(tree, "s4")), 1e-9);
		// s1 has three leaves below it, so its area is the sum of three leaf areas.
		assertEquals(3 * 2500.0, areas.get(node(tree, "s1")), 1e-9);
		assertEquals(8 * 2500.0, areas.get(tree.getRootVertex()), 1e-9);
	}

	@Test
	public void stripUtilTilesTheSquareByArea() {
		List<String> vertices = new ArrayList<String>(Arrays.asList("v1", "v2", "v3", "v4", "v5"));
		IESETreeMapStripUtil<String> stripUtil = new IESETreeMapStripUtil<String>(vertices);
		// The total area sets the side of a square that exactly fits it.
		double totalArea = stripUtil.getTotalArea(vertices);
		double side = Math.sqrt(totalArea);
		stripUtil.computeStrip(0, 0, side, side);
		double area = 0;
		for (int i = 0; i < vertices.size(); i++) {
			Rectangle2D a = stripUtil.getBounds(vertices.get(i));
			// Every rectangle must lie inside the square 0..side, up to 1e-6.
			assertTrue(a.getMinX() >= -1e-6 && a.getMaxX() <= side + 1e-6 && a.getMaxY() <= side + 1e-6);
			area += a.getWidth() * a.getHeight();
			for (int j = i + 1; j < vertices.size(); j++) {
				Rectangle2D overlap = a.createIntersection(stripUtil.getBounds(vertices.get(j)));
				assertTrue(overlap.getWidth() <= 1e-6 || overlap.getHeight() <= 1e-6);
			}
		}
		// the border of 1 on each rectangle is taken from the area
		assertTrue(area <= totalArea + 1e-6 && area > 0.5 * totalArea);
		int inStrips = 0;
		for (List<String> strip : stripUtil.getStripList())
			inStrips += strip.size();
		// Together the strips hold five entries, one per vertex.
		assertEquals(5, inStrips);
	}

	@Test
	public void layoutSharesTheSpaceByWeight() {
		IESEDataTree tree = new IESEDataTree();
		IESEDataNode root = new IESEDataNode("root"), s1 = new IESEDataNode("s1"), s2 = new IESEDataNode("s2"),
				s11 = new IESEDataNode("s11"), s12 = new IESEDataNode("s12");
		for (IESEDataNode v : new IESEDataNode[] { root, s1, s2, s11, s12 })
			tree.addVertex(v);
		tree.addEdge(root, s1);
		tree.addEdge(root, s2);
		tree.addEdge(s1, s11);
		tree.addEdge(s1, s12);
		tree.setRootVertex(root);
		IESETreeMapLayout<IESEDataNode, IESEDataEdge> layout = new IESETreeMapLayout<IESEDataNode, IESEDataEdge>();
		// Each leaf gets at least 100 x 100, and with no border the areas of the children add up
		// exactly.
		layout.setMinLeafBounds(new Rectangle2D.Double(0, 0, 100, 100));
		layout.setBorderSize(0);
		layout.computeLayout(tree, root);
		Rectangle2D b1 = layout.getBounds(s1), b2 = layout.getBounds(s2);
		double a1 = b1.getWidth() * b1.getHeight(), a2 = b2.getWidth() * b2.getHeight();
		// s1 holds two leaves, s2 one
		assertEquals(2.0 / 3.0, a1 / (a1 + a2), 0.01);
	}
}
