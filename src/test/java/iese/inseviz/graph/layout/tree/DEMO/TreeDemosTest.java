/*
 * Drives the tree layout demos (city, group tree, quality city, radial, spanning tree and visual
 * tree) through their windows, mouse and keys, and checks the resulting renderer positions, counts
 * and visibility. The helpers find renderers by data text and check that the orange leaf
 * rectangles of a city never overlap; the radial test calls the layout directly on a tree built by
 * the demo.
 */
package iese.inseviz.graph.layout.tree.DEMO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import iese.inseviz.DemoSupport;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.data.IESEDataTree;
import iese.inseviz.graph.layout.tree.IESERadialTreeLayout;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESEGroupRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESERenderer.RenderType;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Jobs 8-13: the tree layout demos. */
public class TreeDemosTest extends DemoSupport {

	/**
	 * Compares String.valueOf of the data, so a renderer without data matches only the name
	 * "null".
	 */
	private static List<IESERenderer> named(IESEAbstractView view, String name) {
		List<IESERenderer> found = new ArrayList<IESERenderer>();
		for (IESERenderer r : view.getRendererList())
			if (name.equals(String.valueOf(r.getData())))
				found.add(r);
		return found;
	}

	/** The houses of the city (its leaves, orange) do not overlap. */
	private static void assertCity(IESEAbstractView view) {
		List<Rectangle2D> houses = new ArrayList<Rectangle2D>();
		for (IESERenderer r : view.getRendererList())
			if (Color.orange.equals(r.getColor(RenderType.FILLED)))
				houses.add(world(r));
		assertTrue(houses.size() > 1);
		for (int i = 0; i < houses.size(); i++)
			for (int j = i + 1; j < houses.size(); j++) {
				Rectangle2D overlap = houses.get(i).createIntersection(houses.get(j));
				// Touching houses give a zero-width or zero-height intersection, and separate ones
				// a negative size, so both pass; only a positive area fails.
				assertTrue(overlap.getWidth() <= 1e-6 || overlap.getHeight() <= 1e-6);
			}
	}

	@Test
	public void cityImportsTheQualityModelAfterAPick() throws Exception {
		// Exceptions thrown on other threads, such as the event thread, would not fail the test,
		// so they are stored here and the previous handler is put back in finally.
		final Throwable[] uncaught = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				uncaught[0] = e;
			}
		});
		try {
			final IESEAbstractView view = show(new Runnable() {
				public void run() {
					new TestCityLayout().demo();
				}
			}).get(0);
			assertCity(view);
			// double-click a house: it is picked
			IESERenderer house = null;
			// Picks the widest house, which offers the largest target for the double-click.
			for (IESERenderer r : view.getRendererList())
				if (Color.orange.equals(r.getColor(RenderType.FILLED))
						&& (house == null || world(r).getWidth() > world(house).getWidth()))
					house = r;
			robotClick(screenPoint(view, house), 2);
			assertEquals(1, view.getPickedRenderers().size());

			// File > Import Graph, choose export/QualityCity.csv
			JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(view);
			JMenu file = frame.getJMenuBar().getMenu(0);
			JMenuItem importItem = null;
			for (int i = 0; i < file.getItemCount(); i++)
				if ("Import Graph".equals(file.getItem(i).getText()))
					importItem = file.getItem(i);
			final JMenuItem item = importItem;
			// The click runs later because the menu action opens a modal chooser, and the test
			// thread has to stay free to wait for it.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					item.doClick();
				}
			});
			final JFileChooser chooser = waitFor(JFileChooser.class);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					chooser.setSelectedFile(new File(System.getProperty("user.dir"), "export/QualityCity.csv"));
					chooser.approveSelection();
				}
			});
			Thread.sleep(500);
			idle();
			// Importing the new graph leaves nothing picked.
			assertEquals(0, view.getPickedRenderers().size());
			// the seven named vertices are split into a street of their name and its dummies
			assertEquals(7, named(view, "Functional Correctness").size());
			assertEquals(5, named(view, "Testability").size());
			assertCity(view);

			// double-click outside the city: nothing is left to unpick
			Point onScreen = view.getLocationOnScreen();
			// Double-clicks just inside the bottom-left corner of the view, where no house is
			// expected.
			robotClick(new Point(onScreen.x + 2, onScreen.y + view.getHeight() - 3), 2);
			Thread.sleep(200);
			// A failure in the unpick handling would have been stored by the handler above.
			assertNull(uncaught[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void groupTreePlacesThreeGroupsOfNine() throws Exception {
		IESEAbstractView view = show(new Runnable() {
			public void run() {
				new TestGroupTreeLayout().demo();
			}
		}).get(0);
		List<IESEGroupRenderer> groups = new ArrayList<IESEGroupRenderer>();
		for (IESERenderer r : view.getRendererList())
			if (r instanceof IESEGroupRenderer)
				groups.add((IESEGroupRenderer) r);
		// Three groups of nine members each.
		assertEquals(3, groups.size());
		for (IESEGroupRenderer g : groups)
			assertEquals(9, g.getGroupMembers().size());
		IESERenderer root = null, s1 = null, s2 = null;
		for (IESEGroupRenderer g : groups) {
			String data = String.valueOf(g.getData());
			if (data.equals("root"))
				root = g;
			else if (data.equals("s1"))
				s1 = g;
			else
				s2 = g;
		}
		// The two child groups share one layer below the root but sit at different x positions.
		assertEquals(s1.getPositionY(), s2.getPositionY(), 1e-6);
		assertTrue(root.getPositionY() < s1.getPositionY());
		assertTrue(s1.getPositionX() != s2.getPositionX());
	}

	@Test
	public void qualityCitySplitsTheNamedStreets() throws Exception {
		IESEAbstractView view = show(new Runnable() {
			public void run() {
				new TestQualityCity().demo();
			}
		}).get(0);
		int[] splits = { 6, 6, 4, 4, 4, 3, 4 };
		String[] names = { "Functional Correctness", "Analyzability", "Resource Utilization", "Time Behavior",
				"Reliability", "Modifiability", "Testability" };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], 1 + splits[i], named(view, names[i]).size());
		// 39 vertices, each split adds a street and its dummies in place of the vertex
		assertEquals(39 + 6 + 6 + 4 + 4 + 4 + 3 + 4, view.getRendererList().size());
		assertCity(view);
	}

	@Test
	public void radialLayoutPlacesTheFiveNodes() throws Exception {
		TestRadialTreeLayout demo = new TestRadialTreeLayout();
		// createTree1 is not public, so reflection is needed to reuse the demo's five-node tree.
		Method createTree = TestRadialTreeLayout.class.getDeclaredMethod("createTree1");
		createTree.setAccessible(true);
		IESEDataTree tree = (IESEDataTree) createTree.invoke(demo);
		IESERadialTreeLayout<IESEDataNode, iese.inseviz.data.IESEDataEdge> layout = new IESERadialTreeLayout<>();
		layout.computeLayout(tree, tree.getRootVertex());
		List<Point2D.Double> positions = new ArrayList<Point2D.Double>();
		for (String name : new String[] { "root", "s1", "s2", "s11", "s12" })
			for (IESEDataNode v : tree.vertexSet())
				if (name.equals(v.toString()))
					positions.add(layout.getPosition(v));
		// The root sits at the origin, s1 at (-100, 0) and s2 at (100, 0).
		assertEquals(0.0, positions.get(0).distance(0, 0), 1e-9);
		assertEquals(0.0, positions.get(1).distance(-100, 0), 1e-9);
		assertEquals(0.0, positions.get(2).distance(100, 0), 1e-9);
		// the children of s1 fan out centred on 180 degrees, 5 degrees apart
		double a11 = Math.toDegrees(Math.atan2(positions.get(3).y, -positions.get(3).x));
		double a12 = Math.toDegrees(Math.atan2(positions.get(4).y, -positions.get(4).x));
		assertEquals(-2.5, a11, 1e-6);
		assertEquals(2.5, a12, 1e-6);
		// children of s2 fan out around s2 at 0 degrees, not onto the points of s1's children
		IESEDataNode s2 = null;
		for (IESEDataNode v : tree.vertexSet())
			if ("s2".equals(v.toString()))
				s2 = v;
		IESEDataNode s21 = new IESEDataNode("s21");
		tree.addVertex(s21);
		tree.addEdge(new iese.inseviz.data.IESEDataEdge(s2, s21));
		// Recomputing on the same layout object must use the new edge.
		layout.computeLayout(tree, tree.getRootVertex());
		assertEquals(0.0, layout.getPosition(s21).distance(100, 0), 1e-9);
	}

	@Test
	public void spanningTreeCollapsesAndExpandsOnClick() throws Exception {
		final IESEAbstractView view = show(new Runnable() {
			public void run() {
				new TestVisualSpanningTree().demo();
			}
		}).get(0);
		// Every renderer that is not an edge counts as a vertex.
		int vertices = 0, edges = 0;
		for (IESERenderer r : view.getRendererList())
			if (r instanceof IESEEdgeRenderer)
				edges++;
			else
				vertices++;
		// BFS spanning tree of the 17 vertex demo graph
		assertEquals(17, vertices);
		assertEquals(16, edges);
		IESERenderer v0 = renderer(view, "v0"), v1 = renderer(view, "v1"), v3 = renderer(view, "v3");
		assertTrue(v0.getPositionY() < v1.getPositionY() && v1.getPositionY() < v3.getPositionY());

		// One click on v1 collapses its subtree, hiding v3 but not v1; a second click expands it
		// again, and each step waits for the animation.
		robotClick(screenPoint(view, v1), 1);
		Thread.sleep(1200);
		idle();
		assertFalse(v3.isVisible());
		assertTrue(v1.isVisible());
		robotClick(screenPoint(view, v1), 1);
		Thread.sleep(1200);
		idle();
		assertTrue(v3.isVisible());
	}

	@Test
	public void visualTreeLaysOutDownAndF3TurnsItRight() throws Exception {
		final IESEAbstractView view = show(new Runnable() {
			public void run() {
				new TestVisualTreeLayout().demo();
			}
		}).get(0);
		List<IESEEdgeRenderer> edges = new ArrayList<IESEEdgeRenderer>();
		for (IESERenderer r : view.getRendererList())
			if (r instanceof IESEEdgeRenderer)
				edges.add((IESEEdgeRenderer) r);
		assertFalse(edges.isEmpty());
		for (IESEEdgeRenderer e : edges)
			assertTrue(world(e.getSource()).getMaxY() < world(e.getTarget()).getMinY());
		key(view, KeyEvent.VK_F3, 0);
		Thread.sleep(1800);
		idle();
		for (IESEEdgeRenderer e : edges)
			assertTrue(world(e.getSource()).getMaxX() < world(e.getTarget()).getMinX());
	}
}
