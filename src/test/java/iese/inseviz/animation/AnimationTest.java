/*
 * Unit tests of the animation parts behind the tree demos. They check a cubic pacer's easing
 * curve, a timer's tick rate, a tree layout animation's finish callback, and the registry that
 * finds data interpolators by type name. The timer and animation tests sleep in real time, so
 * their bounds leave slack.
 */
package iese.inseviz.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import iese.inseviz.animation.graph.IESETreeLayoutAnimation;
import iese.inseviz.animation.interpolator.IESEDataInterpolator;
import iese.inseviz.animation.pacer.IESECubicPacer;
import iese.inseviz.animation.time.IESETimer;
import iese.inseviz.animation.time.IESETimerListener;
import iese.inseviz.graph.IESETree;
import iese.inseviz.graph.layout.samplegraphs.IESEPredefinedVisualTrees;
import iese.inseviz.graph.layout.tree.IESETreeLayout;
import iese.inseviz.visualization.IESEView;

import java.awt.Color;
import java.awt.geom.Point2D;

import org.junit.Test;

/** Jobs 50 and 51, and the animation parts the tree demos rest on. */
public class AnimationTest {

	@Test
	public void cubicPacerEasesFromZeroToOne() {
		// The control points run from (0, 0) to (0.8, 1); the curve must map 0 to exactly 0 and 1
		// to exactly 1.
		IESECubicPacer pacer = new IESECubicPacer(new Point2D.Double[] { new Point2D.Double(0, 0),
				new Point2D.Double(0.25, 0.8), new Point2D.Double(0.8, 1) });
		assertEquals(0.0, pacer.pace(0), 0.0);
		assertEquals(1.0, pacer.pace(1), 0.0);
		double previous = 0;
		// Samples 1/20 to 19/20, and each must be above the previous sample and below 1, so the
		// pace rises strictly inside the interval.
		for (int i = 1; i < 20; i++) {
			double s = pacer.pace(i / 20.0);
			assertTrue(s > previous && s < 1);
			previous = s;
		}
		// eases in fast: half way the pace is well past one half
		assertTrue(pacer.pace(0.5) > 0.6);
	}

	@Test
	public void timerTicksTwiceASecond() throws Exception {
		final int[] steps = new int[1];
		// At two ticks a second, the 2.1 s sleep gives about four ticks; the range 3 to 5 absorbs
		// jitter at start and stop.
		IESETimer timer = new IESETimer(2);
		timer.addTimerListener(new IESETimerListener() {
			public void timeStep() {
				steps[0]++;
			}
		});
		timer.start();
		Thread.sleep(2100);
		timer.stop();
		assertTrue(steps[0] >= 3 && steps[0] <= 5);
	}

	@Test
	public void treeLayoutAnimationFinishesOncePerStart() throws Exception {
		IESETree tree = IESEPredefinedVisualTrees.createRandomTree(2, 1, 2);
		IESETreeLayout layout = new IESETreeLayout();
		layout.computeLayout(tree, tree.getRootVertex());
		// drawn once, as in a view, the edges have their arrows
		java.awt.Graphics2D g = new java.awt.image.BufferedImage(10, 10, java.awt.image.BufferedImage.TYPE_INT_ARGB).createGraphics();
		for (iese.inseviz.visualization.renderer.IESEEdgeRenderer edge : tree.edgeSet())
			edge.render(g);
		final int[] finished = new int[1];
		// The subclass counts finishAnimation calls; setDuration(200) is well inside the 1000 ms
		// sleep, so exactly one call is expected.
		IESETreeLayoutAnimation animation = new IESETreeLayoutAnimation(new IESEView(), tree, layout) {
			public void finishAnimation(double time) {
				super.finishAnimation(time);
				finished[0]++;
			}
		};
		animation.setDuration(200);
		animation.start(tree, tree.getRootVertex());
		Thread.sleep(1000);
		assertEquals(1, finished[0]);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void interpolatorsRegisterAndDeregisterByType() {
		assertTrue(IESEDataInterpolator.isRegisteredType("Color"));
		IESEDataInterpolator<Color> color = IESEDataInterpolator.create("Color");
		// Black to white at 0.5 must be a grey, so red equals blue and red lies near the midpoint
		// 127.5.
		Color half = color.interpolate(Color.black, Color.white, null, 0.5);
		assertEquals(half.getRed(), half.getBlue());
		assertTrue(half.getRed() > 100 && half.getRed() < 155);
		// Deregistering by class removes the "Color" name; registering the instance's own class
		// again restores it for later tests.
		IESEDataInterpolator.deregister(Color.class);
		assertFalse(IESEDataInterpolator.isRegisteredType("Color"));
		IESEDataInterpolator.register("Color", (Class<? extends IESEDataInterpolator<?>>) color.getClass());
		assertTrue(IESEDataInterpolator.isRegisteredType("Color"));
	}
}
