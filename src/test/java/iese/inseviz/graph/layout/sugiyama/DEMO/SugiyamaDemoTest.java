/*
 * Opens the layered layout demo, checks that the chain v0, v1, v3 runs top to bottom, then presses
 * F2 and checks that the order reverses with the same number of vertex renderers. It finally gives
 * the first non-reverted edge an east source port and a north target port, and checks that the
 * arrow shape covers a point on the straight route just before the target.
 */
package iese.inseviz.graph.layout.sugiyama.DEMO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import iese.inseviz.DemoSupport;
import iese.inseviz.graph.layout.IESEEdgePortSide;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.renderer.IESEEdgeRenderer;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.util.IESEEdgeArrow;

import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;

import org.junit.Test;

/** Job 7: the layered layout of the demo graph, re-laid out by F1-F4. */
public class SugiyamaDemoTest extends DemoSupport {

	@Test
	public void layersTheDemoGraphAndF2TurnsItUpsideDown() throws Exception {
		// show returns the views that the demo opened; the first one holds the layout.
		final IESEAbstractView view = show(new Runnable() {
			public void run() {
				new TestSugiyamaLayout().demo();
			}
		}).get(0);
		int vertices = 0;
		for (IESERenderer r : view.getRendererList())
			if (!(r instanceof IESEEdgeRenderer))
				vertices++;
		// At least the 17 demo vertices must be present; the layout may add more vertex renderers.
		assertTrue(vertices >= 17);
		IESERenderer v0 = renderer(view, "v0"), v1 = renderer(view, "v1"), v3 = renderer(view, "v3");
		// layout DOWN: v0 -> v1 -> v3 lie on successive layers from the top
		assertTrue(v0.getPositionY() < v1.getPositionY());
		assertTrue(v1.getPositionY() < v3.getPositionY());

		key(view, KeyEvent.VK_F2, 0);
		// The pause lets the animated re-layout finish before positions are read.
		Thread.sleep(1800);
		idle();
		assertTrue(v0.getPositionY() > v1.getPositionY());
		assertTrue(v1.getPositionY() > v3.getPositionY());
		// Renderers minus edges must equal the earlier vertex count, so the re-layout neither adds
		// nor drops vertex renderers.
		assertEquals(vertices, view.getRendererList().size() - countEdges(view));
		// from an east port to a north port the route is straight, and the arrow points along it
		for (IESERenderer r : view.getRendererList())
			if (r instanceof IESEEdgeRenderer && !((IESEEdgeRenderer) r).isReverted()) {
				IESEEdgeRenderer edge = (IESEEdgeRenderer) r;
				edge.setSourcePortSide(IESEEdgePortSide.EAST);
				edge.setTargetPortSide(IESEEdgePortSide.NORTH);
				Point2D.Double src = edge.getSourcePortPosition(), dst = edge.getTargetPortPosition();
				double length = src.distance(dst);
				Shape arrow = IESEEdgeArrow.computeOrthoArrow(edge);
				// The point lies 2 units back from the target port along the line from the source
				// port, for example (dst.x, dst.y - 2) when the source is straight above.
				assertTrue(arrow.contains(dst.x - 2 * (dst.x - src.x) / length, dst.y - 2 * (dst.y - src.y) / length));
				// Checking only the first suitable edge is enough, since the same computation
				// applies to every edge.
				return;
			}
	}

	private static int countEdges(IESEAbstractView view) {
		int edges = 0;
		for (IESERenderer r : view.getRendererList())
			if (r instanceof IESEEdgeRenderer)
				edges++;
		return edges;
	}
}
