/*
 * Runs the curve, overlay, render loop, icicle tree, kiviat, matrix and sunburst demos and checks
 * their layouts and interaction. Several tests move the real pointer with java.awt.Robot or
 * capture the screen, so they need a visible display. Screen positions come from screenPoint for
 * renderers and from pieScreenPoint for sunburst segments. assertSunburst checks ring nesting and
 * is run again after interactions that change the layout. Some tests use reflection to reach demo
 * fields and then drive the edge bundling and pie objects directly.
 */
package iese.inseviz.visualization.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import iese.inseviz.DemoSupport;
import iese.inseviz.data.IESEDataEdge;
import iese.inseviz.data.IESEDataGraph;
import iese.inseviz.data.IESEDataNode;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.geometry.DEMO.TestCurveRendering;
import iese.inseviz.visualization.interaction.DEMO.TestOverlayImages;
import iese.inseviz.visualization.loop.IESERenderLoopView;
import iese.inseviz.visualization.loop.DEMO.TestRenderLoop;
import iese.inseviz.visualization.renderer.IESERenderer.RenderType;
import iese.inseviz.visualization.renderer.icicletree.IESEIcicleTreeRenderer;
import iese.inseviz.visualization.renderer.icicletree.DEMO.TestIcicleTree;
import iese.inseviz.visualization.renderer.kiviat.IESEKiviatRenderer;
import iese.inseviz.visualization.renderer.kiviat.DEMO.TestKiviat;
import iese.inseviz.visualization.renderer.matrix.TestCollapsableCylindricalTree;
import iese.inseviz.visualization.renderer.sunburst.IESEEdgeBundlingProperties;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstProperties;
import iese.inseviz.visualization.renderer.sunburst.IESESunburstRenderer;
import iese.inseviz.visualization.renderer.sunburst.DEMO.TestDoubleSunburstInteraction;
import iese.inseviz.visualization.renderer.sunburst.DEMO.TestEdgeBundling;
import iese.inseviz.visualization.renderer.sunburst.DEMO.TestSunburst;
import iese.inseviz.visualization.renderer.sunburst.DEMO.TestSunburstDummies;
import iese.inseviz.visualization.renderer.sunburst.DEMO.TestSunburstFocusHandler;

import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.jgrapht.DirectedGraph;
import org.jgrapht.Graphs;
import org.junit.Test;

/** Jobs 39-49: curve, overlay, render loop, icicle, kiviat, matrix and sunburst demos. */
public class RendererDemosTest extends DemoSupport {

	/**
	 * Returns the first renderer of the given type in list order, or null if none matches.
	 */
	private static <T> T first(IESEAbstractView view, Class<T> type) {
		for (IESERenderer r : view.getRendererList())
			if (type.isInstance(r))
				return type.cast(r);
		return null;
	}

	/** Children lie within their parent's angles and outside its ring. */
	private static void assertSunburst(IESESunburstRenderer sunburst) {
		// Edges leaving the root, and edges to children that are not sunburst vertices, are
		// skipped. Every other parent and child pair must nest, and the final check requires at
		// least one pair to have been tested.
		IESESunburstProperties<IESEDataNode, IESEDataEdge> p = sunburst.getSunburstProperties();
		DirectedGraph<IESEDataNode, IESEDataEdge> tree = p.getDataTree();
		int checked = 0;
		for (IESEDataEdge edge : tree.edgeSet()) {
			IESEDataNode parent = tree.getEdgeSource(edge), child = tree.getEdgeTarget(edge);
			if (parent == p.getDataTreeRootVertex() || !p.getSunburstVertices().contains(child))
				continue;
			// angles count modulo 360: a segment may run past 0
			double offset = ((p.getStartAngle(child) - p.getStartAngle(parent)) % 360 + 360) % 360;
			assertTrue(offset + p.getAngleExtent(child) <= p.getAngleExtent(parent) + 1e-6);
			// An inverse sunburst grows inwards, so the child's outer edge must lie inside the
			// parent's inner radius; otherwise the child must start at or beyond the parent's
			// outer edge.
			if (p.isInverseSunburst())
				assertTrue(p.getRadius(child) + p.getSize(child) <= p.getRadius(parent) + 1e-6);
			else
				assertTrue(p.getRadius(child) >= p.getRadius(parent) + p.getSize(parent) - 1e-6);
			assertNotNull(sunburst.getPieRenderer(child));
			checked++;
		}
		assertTrue(checked > 0);
	}

	/** Where the vertex's pie is shown on the screen: the middle of its ring segment. */
	private static Point pieScreenPoint(IESEAbstractView view, IESESunburstRenderer sunburst, IESEDataNode v) {
		IESESunburstProperties<IESEDataNode, IESEDataEdge> p = sunburst.getSunburstProperties();
		// The midpoint of the segment: half its angle extent past its start angle, halfway through
		// its ring thickness.
		double angle = Math.toRadians(p.getStartAngle(v) + p.getAngleExtent(v) / 2);
		double radius = p.getRadius(v) + p.getSize(v) / 2;
		Point2D.Double c = sunburst.getCenterPoint();
		// y is subtracted so that angles run counter-clockwise on a y-down screen.
		Point2D point = new Point2D.Double(c.x + radius * Math.cos(angle), c.y - radius * Math.sin(angle));
		// The camera transform maps scene coordinates to view pixels, writing the result back into
		// the same point.
		view.getCameraTransform().transform(point, point);
		Point onScreen = view.getLocationOnScreen();
		// The view's screen location is added, and the pixel coordinates are truncated to int.
		return new Point(onScreen.x + (int) point.getX(), onScreen.y + (int) point.getY());
	}

	/** The root's child with the widest angle. */
	private static IESEDataNode widestChild(IESESunburstRenderer sunburst) {
		// Returns null when the root has no children; on equal extents the first child found is
		// kept.
		IESESunburstProperties<IESEDataNode, IESEDataEdge> p = sunburst.getSunburstProperties();
		IESEDataNode widest = null;
		for (IESEDataNode v : Graphs.successorListOf(p.getDataTree(), p.getDataTreeRootVertex()))
			if (widest == null || p.getAngleExtent(v) > p.getAngleExtent(widest))
				widest = v;
		return widest;
	}

	@Test
	public void curveRunsBetweenSourceAndTarget() throws Exception {
		IESEAbstractView view = show(new Runnable() {
			public void run() {
				new TestCurveRendering().demo();
			}
		}).get(0);
		IESECurveRenderer curve = first(view, IESECurveRenderer.class);
		Rectangle2D bounds = curve.getPickShape().getBounds2D();
		// the B-spline runs from its first to its last control point: x from 100 to 600
		assertEquals(100.0, bounds.getMinX(), 10.0);
		assertEquals(600.0, bounds.getMaxX(), 10.0);
		Rectangle2D label = renderer(view, "Label").getBoundingBox();
		// The label's box must overlap the curve's bounds.
		assertTrue(bounds.intersects(label));
	}

	@Test
	public void overlaysShowOverTheirBase() throws Exception {
		final IESEAbstractView view = show(new Runnable() {
			public void run() {
				new TestOverlayImages().demo();
			}
		}).get(0);
		IESERenderer base = renderer(view, "0_0"), red = renderer(view, "ov1:ampel-rot"),
				green = renderer(view, "ov2:ampel-gruen");
		// 25 base renderers plus three others.
		assertEquals(25 + 3, view.getRendererList().size());
		assertTrue(green.isVisible());
		assertFalse(red.isVisible());
		Robot robot = new Robot();
		Point p = screenPoint(view, base);
		// The pointer first goes two pixels off the target, so moving onto the base is a real
		// movement even if the pointer was already there.
		robot.mouseMove(p.x - 2, p.y - 2);
		robot.mouseMove(p.x, p.y);
		robot.waitForIdle();
		idle();
		assertTrue(red.isVisible());
		// the red light sits at 0.2, 0.2 of its base
		Rectangle2D b = base.getBoundingBox(), r = red.getBoundingBox();
		// The red light's centre sits at 0.2 of the base's width. For a base at x = 0 that is 100
		// wide and a light 20 wide, its position is 20 - 10 = 10, within one pixel.
		assertEquals(base.getPositionX() + 0.2 * b.getWidth() - 0.5 * r.getWidth(), red.getPositionX(), 1.0);
		// Moving over another cell, 4_4, must hide the red light again and leave the green one
		// showing.
		Point away = screenPoint(view, renderer(view, "4_4"));
		robot.mouseMove(away.x, away.y);
		robot.waitForIdle();
		idle();
		assertFalse(red.isVisible());
		assertTrue(green.isVisible());
	}

	@Test
	public void renderLoopDrawsTheShapesAndRViewsAll() throws Exception {
		// A snapshot of the views that already exist; removing them later leaves only the views
		// this demo opened.
		List<IESERenderLoopView> before = new java.util.ArrayList<IESERenderLoopView>(IESERenderLoopView.getAllViews());
		show(new Runnable() {
			public void run() {
				new TestRenderLoop().demo();
			}
		});
		List<IESERenderLoopView> views = new java.util.ArrayList<IESERenderLoopView>(IESERenderLoopView.getAllViews());
		views.removeAll(before);
		IESERenderLoopView view = views.get(0);
		assertEquals(2500, view.getRendererList().size());
		// The pause gives the render loop time to draw before the screen is captured.
		Thread.sleep(1000);
		// the loop draws the blue shapes without any repaint request
		Point at = view.getLocationOnScreen();
		BufferedImage shot = new Robot().createScreenCapture(new java.awt.Rectangle(at.x, at.y, view.getWidth(), view.getHeight()));
		int blue = 0;
		// Only every fourth pixel in each direction is sampled, one in sixteen; more than 100 of
		// those samples must be blue (blue above 150, red below 100).
		for (int x = 0; x < shot.getWidth(); x += 4)
			for (int y = 0; y < shot.getHeight(); y += 4) {
				Color c = new Color(shot.getRGB(x, y));
				if (c.getBlue() > 150 && c.getRed() < 100)
					blue++;
			}
		assertTrue(blue > 100);
		double scale = view.getScale();
		view.setScale(scale * 3);
		// R must bring the tripled scale back to its original value.
		key(view, KeyEvent.VK_R, 0);
		assertEquals(scale, view.getScale(), 1e-9);
	}

	@Test
	public void icicleTreeStacksLevelsToTheRight() throws Exception {
		IESEAbstractView view = show(new Runnable() {
			public void run() {
				new TestIcicleTree().demo();
			}
		}).get(0);
		IESEIcicleTreeRenderer icicle = first(view, IESEIcicleTreeRenderer.class);
		// the 15 nodes of the simple tree
		assertEquals(15, icicle.getIcicleTreeVertexCount());
		// Nodes are found by the text of their data; String.valueOf turns null data into "null"
		// instead of throwing.
		IESERenderer root = null, s1 = null, s11 = null;
		for (IESERenderer r : icicle.getGroupMembers()) {
			String data = String.valueOf(r.getData());
			if (data.equals("root"))
				root = r;
			else if (data.equals("s1"))
				s1 = r;
			else if (data.equals("s11"))
				s11 = r;
		}
		// layout RIGHT: each level to the right of its parent, children no longer than their parent
		assertTrue(root.getPositionX() < s1.getPositionX() && s1.getPositionX() < s11.getPositionX());
		assertTrue(s1.getBoundingBox().getHeight() <= root.getBoundingBox().getHeight());
		assertTrue(s11.getBoundingBox().getHeight() <= s1.getBoundingBox().getHeight());
	}

	@Test
	public void kiviatHighlightsTheProductUnderTheMouse() throws Exception {
		IESEAbstractView view = show(new Runnable() {
			public void run() {
				new TestKiviat().demo();
			}
		}).get(0);
		IESEKiviatRenderer kiviat = first(view, IESEKiviatRenderer.class);
		// Five categories and three products; category C2's axis must be filled red.
		assertEquals(5, kiviat.getCategories().size());
		assertEquals(3, kiviat.getProducts().size());
		List<IESERenderer> p1 = kiviat.getProductRenderers("P1");
		assertFalse(p1.isEmpty());
		assertEquals(Color.red, kiviat.getCategoryRenderer("C2").getAxisRenderer().getColor(RenderType.FILLED));
		// The last renderer of product P1 is the one clicked.
		IESERenderer marker = p1.get(p1.size() - 1);
		robotClick(screenPoint(view, marker), 0);
		boolean highlighted = false;
		// The OR over every renderer passes if any one of them is highlighted.
		for (IESERenderer r : view.getRendererList())
			highlighted |= r.isHighlighted();
		assertTrue(highlighted);
	}

	@Test
	public void matrixHighlightsTheRowOfAMeasure() throws Exception {
		IESEAbstractView view = show(new Runnable() {
			public void run() {
				new TestCollapsableCylindricalTree().demo();
			}
		}).get(0);
		// The last renderer is the focus box, which stays hidden until a measure is clicked.
		IESERenderer focus = view.getRendererList().get(view.getRendererList().size() - 1);
		assertFalse(focus.isVisible());
		IESERenderer m3 = null;
		int cells = 0;
		for (IESERenderer r : view.getRendererList()) {
			if ("m3".equals(r.getData()))
				m3 = r;
			Color fill = r.getColor(RenderType.FILLED);
			// A value cell is taken to be a renderer whose data starts with "p" and that has a
			// fill and exactly one label starting with "0.".
			if (String.valueOf(r.getData()).startsWith("p") && fill != null && r.getLabels().size() == 1
					&& r.getLabels().get(0).getText().startsWith("0.")) {
				cells++;
				// values from 0 to 1 run from green over yellow to red
				double value = Double.parseDouble(r.getLabels().get(0).getText());
				assertEquals(0, fill.getBlue());
				// Green stays at 255 up to 0.5 and then falls linearly: 0.75 gives round(255 *
				// 0.25 * 2) = 128, within 2. Blue is always 0.
				assertEquals(value <= 0.5 ? 255 : (int) Math.round(255 * (1 - value) * 2), fill.getGreen(), 2);
			}
		}
		assertEquals(15, cells);
		robotClick(screenPoint(view, m3), 0);
		assertTrue(focus.isVisible());
		// The focus box must be centred on m3's row: with a focus 30 high and m3 20 high, m3 lies
		// 5 below the focus, within 5 pixels.
		assertEquals(m3.getPositionY(), focus.getPositionY() + focus.getBoundingBox().getHeight() / 2
				- m3.getBoundingBox().getHeight() / 2, 5.0);
	}

	@Test
	public void sunburstNestsTheRings() throws Exception {
		IESEAbstractView view = show(new Runnable() {
			public void run() {
				new TestSunburst().demo();
			}
		}).get(0);
		assertSunburst(first(view, IESESunburstRenderer.class));
	}

	@Test
	public void sunburstDummiesOpenALevelOfDetailFan() throws Exception {
		IESEAbstractView view = show(new Runnable() {
			public void run() {
				new TestSunburstDummies().demo();
			}
		}).get(0);
		IESESunburstRenderer sunburst = first(view, IESESunburstRenderer.class);
		assertSunburst(sunburst);
		int count = view.getRendererList().size();
		IESEDataNode widest = widestChild(sunburst);
		// A double-click on the middle of the widest root child must add renderers for the fan.
		robotClick(pieScreenPoint(view, sunburst, widest), 2);
		assertTrue(view.getRendererList().size() > count);
		// a double-click on empty space unpicks it and the fan goes
		Point corner = view.getLocationOnScreen();
		// A double-click three pixels inside the view's corner must bring the renderer count back
		// to exactly its first value.
		robotClick(new Point(corner.x + 3, corner.y + 3), 2);
		assertEquals(count, view.getRendererList().size());
	}

	@Test
	public void sunburstFocusWidensThePickedSegment() throws Exception {
		IESEAbstractView view = show(new Runnable() {
			public void run() {
				new TestSunburstFocusHandler().demo();
			}
		}).get(0);
		IESESunburstRenderer sunburst = first(view, IESESunburstRenderer.class);
		assertSunburst(sunburst);
		IESESunburstProperties<IESEDataNode, IESEDataEdge> p = sunburst.getSunburstProperties();
		IESEDataNode widest = widestChild(sunburst);
		IESEDataNode narrow = null;
		// narrow ends up as the last root child other than the widest; it is null when the root
		// has only one child.
		for (IESEDataNode v : Graphs.successorListOf(p.getDataTree(), p.getDataTreeRootVertex()))
			if (v != widest)
				narrow = v;
		robotClick(pieScreenPoint(view, sunburst, narrow), 2);
		// The pause and idle give the focus change time to settle before the angles are read.
		Thread.sleep(2000);
		idle();
		double all = 0;
		for (IESEDataNode v : Graphs.successorListOf(p.getDataTree(), p.getDataTreeRootVertex()))
			all += p.getAngleExtent(v);
		// After the focus, the clicked child takes about 90 percent, within 5 percent, of the
		// combined extent of all root children.
		assertEquals(0.9, p.getAngleExtent(narrow) / all, 0.05);
		assertSunburst(sunburst);
	}

	@Test
	public void edgeBundlingJoinsTheTwoHalves() throws Exception {
		// The demo is kept in a final local so that its edgeBundling field can be read after show
		// returns.
		final TestEdgeBundling demo = new TestEdgeBundling();
		IESEAbstractView view = show(new Runnable() {
			public void run() {
				demo.demo();
			}
		}).get(0);
		IESESunburstRenderer sunburst = first(view, IESESunburstRenderer.class);
		assertSunburst(sunburst);
		int edges = 0;
		for (IESERenderer r : view.getRendererList())
			if (r instanceof IESECurveRenderer)
				edges++;
		// There must be between 1 and 150 curve renderers.
		assertTrue(edges > 0 && edges <= 150);
		// the factor slider at 0 puts the blended control points evenly on one line
		List<JSlider> sliders = new ArrayList<JSlider>();
		collect(SwingUtilities.getWindowAncestor(view), JSlider.class, sliders);
		final JSlider slider = sliders.get(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				slider.setValue(0);
			}
		});
		Field field = TestEdgeBundling.class.getDeclaredField("edgeBundling");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		IESEEdgeBundlingProperties<IESEDataNode, IESEDataEdge> bundling = (IESEEdgeBundlingProperties<IESEDataNode, IESEDataEdge>) field.get(demo);
		DirectedGraph<IESEDataNode, IESEDataEdge> graph = bundling.getEdgeBundlingGraph();
		int checked = 0;
		for (IESEDataEdge edge : graph.edgeSet()) {
			// Curves with fewer than seven control points are skipped; at least one curve must be
			// checked.
			Point2D.Double[] p = bundling.getEdgeRenderer(edge).getCurve().getControlPoints();
			if (p.length < 7)
				continue;
			// With the factor at 0, p[4] must be p[2] reflected through p[3]. For example, p[2] =
			// (0, 0) and p[3] = (5, 5) require p[4] = (10, 10), so the three points lie evenly on
			// one line.
			assertEquals(0.0, p[4].distance(2 * p[3].x - p[2].x, 2 * p[3].y - p[2].y), 1e-6);
			checked++;
		}
		assertTrue(checked > 0);
		// a new graph gets curves for its own edges
		IESEDataEdge edge = graph.edgeSet().iterator().next();
		IESEDataGraph reversed = new IESEDataGraph();
		reversed.addVertex(graph.getEdgeSource(edge));
		reversed.addVertex(graph.getEdgeTarget(edge));
		IESEDataEdge back = reversed.addEdge(graph.getEdgeTarget(edge), graph.getEdgeSource(edge));
		bundling.setEdgeBundlingGraph(reversed);
		bundling.updateEdgeBundling();
		assertEquals(1, bundling.getEdgeRenderers().size());
		assertNotNull(bundling.getEdgeRenderer(back));
	}

	@Test
	public void doubleSunburstShowsBothViewsSideBySide() throws Exception {
		List<IESEAbstractView> views = show(new Runnable() {
			public void run() {
				new TestDoubleSunburstInteraction().demo();
			}
		});
		idle();
		assertEquals(2, views.size());
		// The frame width comes from the first view's window, and each view must be wider than a
		// third of it, so both views share that frame.
		int frameWidth = SwingUtilities.getWindowAncestor(views.get(0)).getWidth();
		for (IESEAbstractView view : views) {
			assertTrue(view.getWidth() > frameWidth / 3);
			assertSunburst(first(view, IESESunburstRenderer.class));
		}
	}
}
