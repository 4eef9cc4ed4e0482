/*
 * Starts the animator, color animator and scheduler demos and drives them with their Start and
 * Stop buttons. Printed output is copied between capture and printed, and animateTimes pulls every
 * animate(t) value from it in order. The tests then check that the times rise, end at 1 or turn
 * back, and that the button colours move and then freeze.
 */
package iese.inseviz.animation.DEMO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import iese.inseviz.DemoSupport;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Jobs 1-3: the animation demos. */
public class AnimationDemosTest extends DemoSupport {

	private static List<Double> animateTimes(String out) {
		List<Double> times = new ArrayList<Double>();
		// The class of digits, dots, E and minus captures values such as 1.0 or 2.5E-4.
		Matcher m = Pattern.compile("animate\\(([0-9.E-]+)\\)").matcher(out);
		while (m.find())
			times.add(Double.valueOf(m.group(1)));
		return times;
	}

	@Test
	public void animatorRunsFromZeroToOneAndStopCancels() throws Exception {
		show(new Runnable() {
			public void run() {
				AnimatorDemo.main(new String[0]);
			}
		});
		// Stop before any Start has nothing to stop
		final AbstractButton stop = button("Stop");
		// Clicking Stop before any Start must not fail or print.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				stop.doClick();
			}
		});
		capture();
		click(windows.get(0), "Start");
		// 1.6 s lets the animation run to its end, whose last reported time must be exactly 1.
		Thread.sleep(1600);
		String out = printed();
		assertTrue(out.contains("initializeAnimation()"));
		assertTrue(out.contains("finishAnimation()"));
		List<Double> times = animateTimes(out);
		assertTrue(times.size() > 3);
		for (int i = 1; i < times.size(); i++)
			assertTrue(times.get(i) >= times.get(i - 1));
		assertEquals(1.0, times.get(times.size() - 1), 1e-9);

		capture();
		click(windows.get(0), "Start");
		// Stopping 300 ms in cancels mid-run, so a cancel is printed and a finish is not.
		Thread.sleep(300);
		click(windows.get(0), "Stop");
		out = printed();
		assertTrue(out.contains("canceledAnimation("));
		assertFalse(out.contains("finishAnimation()"));
	}

	@Test
	public void colorAnimatorBlendsTheButtonsAndStopFreezesThem() throws Exception {
		show(new Runnable() {
			public void run() {
				ColorAnimatorDemo.main(new String[0]);
			}
		});
		idle();
		AbstractButton color1 = button("Color 1");
		// Before Start, the buttons show the demo's initial colours.
		assertEquals(new Color(0, 255, 0), color1.getBackground());
		assertEquals(new Color(0, 0, 0), button("Color 2").getBackground());
		click(windows.get(0), "Start");
		Thread.sleep(400);
		click(windows.get(0), "Stop");
		Color stopped = color1.getBackground();
		// After 400 ms the colour has left its start, and it must still have zero blue.
		assertFalse(new Color(0, 255, 0).equals(stopped));
		// on the key frame path from green over yellow to red, blue stays 0
		assertEquals(0, stopped.getBlue());
		Thread.sleep(300);
		// Another 300 ms after Stop, the colour is unchanged.
		assertEquals(stopped, color1.getBackground());
	}

	@Test
	public void schedulerRunsForthAndBack() throws Exception {
		show(new Runnable() {
			public void run() {
				SchedulerDemo.main(new String[0]);
			}
		});
		idle();
		capture();
		click(windows.get(0), "Start");
		Thread.sleep(1500);
		click(windows.get(0), "Stop");
		List<Double> times = animateTimes(printed());
		// The first time equal to 1.0 marks the turn; a later time below 1 shows the run going
		// back.
		int top = times.indexOf(1.0);
		assertTrue(top > 0);
		assertTrue(times.size() > top + 1);
		assertTrue(times.get(top + 1) < 1.0);
	}
}
