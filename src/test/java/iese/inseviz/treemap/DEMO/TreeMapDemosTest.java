/*
 * Opens each tree map demo through DemoSupport and checks the renderers' world rectangles. A
 * nested map must stay inside its root with non-overlapping leaves, while a cascaded map must only
 * start at or below and right of the root's corner. Some tests also drag the level slider or
 * double-click a rectangle with the robot to zoom in and back out. The largest rectangle is
 * treated as the root by every check.
 */
package iese.inseviz.treemap.DEMO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import iese.inseviz.DemoSupport;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESERenderer.RenderType;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Jobs 17-20: the tree map demos. */
public class TreeMapDemosTest extends DemoSupport {

	private static double area(Rectangle2D r) {
		return r.getWidth() * r.getHeight();
	}

	/**
	 * Largest world area wins; on a tie the earlier renderer in the list stays.
	 */
	private static IESERenderer largest(IESEAbstractView view) {
		IESERenderer root = view.getRendererList().get(0);
		for (IESERenderer r : view.getRendererList())
			if (area(world(r)) > area(world(root)))
				root = r;
		return root;
	}

	/**
	 * A nested map: every rectangle lies in the root's and the leaves (containing no other) do not
	 * overlap. A cascaded map: the root is the top left one, each level shifted down and right.
	 */
	private static void assertTreeMap(IESEAbstractView view, boolean nested) {
		Rectangle2D root = world(largest(view));
		List<Rectangle2D> rects = new ArrayList<Rectangle2D>();
		for (IESERenderer r : view.getRendererList()) {
			Rectangle2D w = world(r);
			// A tolerance of 1e-6 absorbs rounding in the world bounds.
			assertTrue(root.getMinX() <= w.getMinX() + 1e-6 && root.getMinY() <= w.getMinY() + 1e-6);
			if (nested)
				assertTrue(w.getMaxX() <= root.getMaxX() + 1e-6 && w.getMaxY() <= root.getMaxY() + 1e-6);
			rects.add(w);
		}
		if (!nested)
			return;
		List<Rectangle2D> leaves = new ArrayList<Rectangle2D>();
		// A leaf is a rectangle that contains no strictly smaller one; equal duplicates do not
		// rule each other out.
		for (Rectangle2D a : rects) {
			boolean leaf = true;
			for (Rectangle2D b : rects)
				if (a != b && a.contains(b) && area(b) < area(a))
					leaf = false;
			if (leaf)
				leaves.add(a);
		}
		for (int i = 0; i < leaves.size(); i++)
			for (int j = i + 1; j < leaves.size(); j++) {
				Rectangle2D overlap = leaves.get(i).createIntersection(leaves.get(j));
				// Shared edges are allowed: the intersection only needs zero width or zero height.
				assertTrue(overlap.getWidth() <= 1e-6 || overlap.getHeight() <= 1e-6);
			}
	}

	/** A double-click on the smallest rectangle zooms into it, a second one restores the map. */
	private void assertPickZoomsIn(IESEAbstractView view) throws Exception {
		// the smallest rectangle at least 15 pixels wide, and the topmost one at its centre
		double scale = view.getCameraTransform().getScaleX();
		// Starting from the largest, any visible rectangle that is smaller but still at least 15
		// screen pixels wide replaces it.
		IESERenderer small = largest(view);
		for (IESERenderer r : view.getRendererList())
			if (r.isVisible() && world(r).getWidth() * scale >= 15 && area(world(r)) < area(world(small)))
				small = r;
		IESERenderer leaf = small;
		// The last visible renderer in list order whose rectangle holds the centre is the one
		// clicked.
		for (IESERenderer r : view.getRendererList())
			if (r.isVisible() && world(r).contains(world(small).getCenterX(), world(small).getCenterY()))
				leaf = r;
		Rectangle2D before = world(leaf);
		int visible = 0;
		for (IESERenderer r : view.getRendererList())
			if (r.isVisible())
				visible++;
		robotClick(screenPoint(view, leaf), 2);
		// The two-second sleep and idle() let the zoom finish before the bounds are read again.
		Thread.sleep(2000);
		idle();
		assertTrue(world(leaf).getWidth() > before.getWidth());
		int visibleZoomed = 0;
		for (IESERenderer r : view.getRendererList())
			if (r.isVisible())
				visibleZoomed++;
		// Zooming in must hide some renderers.
		assertTrue(visibleZoomed < visible);
		robotClick(screenPoint(view, leaf), 2);
		Thread.sleep(2000);
		idle();
		// The second double-click must give back the exact pre-zoom width and x position.
		assertEquals(before.getWidth(), world(leaf).getWidth(), 1e-6);
		assertEquals(before.getX(), world(leaf).getX(), 1e-6);
	}

	private static List<Color> fills(IESEAbstractView view) {
		List<Color> colors = new ArrayList<Color>();
		for (IESERenderer r : view.getRendererList())
			colors.add(r.getColor(RenderType.FILLED));
		return colors;
	}

	@Test
	public void cascadedMapKeepsItsColoursOnTheLevelSliderAndZooms() throws Exception {
		final IESEAbstractView view = show(new Runnable() {
			public void run() {
				new TestTreeMapCascaded().demo();
			}
		}).get(0);
		assertTreeMap(view, false);
		List<Color> before = fills(view);
		final JSlider slider = find(JSlider.class).get(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Five steps below the top level.
				slider.setValue(slider.getMaximum() - 5);
			}
		});
		List<Color> after = fills(view);
		boolean faded = false;
		for (int i = 0; i < before.size(); i++) {
			// the fill keeps its colour, only its alpha follows the level
			assertEquals(before.get(i).getRGB() & 0xFFFFFF, after.get(i).getRGB() & 0xFFFFFF);
			// A renderer counts as faded if its alpha dropped or it was hidden; at least one of
			// them must.
			faded |= after.get(i).getAlpha() < 255 || !view.getRendererList().get(i).isVisible();
		}
		assertTrue(faded);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The slider is set back to its maximum before the zoom check.
				slider.setValue(slider.getMaximum());
			}
		});
		assertPickZoomsIn(view);
	}

	@Test
	public void layoutMapCascadesAndZooms() throws Exception {
		IESEAbstractView view = show(new Runnable() {
			public void run() {
				new TestTreeMapLayout().demo();
			}
		}).get(0);
		assertTreeMap(view, false);
		assertPickZoomsIn(view);
	}

	@Test
	public void sliceAndDiceMapPartitionsTheRoot() throws Exception {
		IESEAbstractView view = show(new Runnable() {
			public void run() {
				new TestTreeMapSliceAndDice().demo();
			}
		}).get(0);
		// largest() reads element 0, so an empty list would throw there instead of failing an
		// assertion.
		assertFalse(view.getRendererList().isEmpty());
		assertTreeMap(view, true);
	}

	@Test
	public void strippedMapCascadesAndZooms() throws Exception {
		IESEAbstractView view = show(new Runnable() {
			public void run() {
				new TestTreeMapStripped().demo();
			}
		}).get(0);
		assertTreeMap(view, false);
		assertPickZoomsIn(view);
	}
}
