/*
 * Runs each view demo through the inherited show helper and checks what appears: renderer bounds,
 * paints, label positions, and how the view reacts to sliders, mouse moves, keys and buttons. Most
 * tests go through showOne, which also requires that the demo opened exactly one view. coords
 * turns a shape's outline into a flat number array, so two outlines can be compared by length
 * (segment count) or element by element. slide changes a slider on the event thread and returns
 * only after that change has run, so the checks that follow see its result.
 */
package iese.inseviz.visualization.DEMO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import iese.inseviz.DemoSupport;
import iese.inseviz.attribute.IESEPredefinedAttributes;
import iese.inseviz.visualization.IESEAbstractView;
import iese.inseviz.visualization.geometry.IESEPieGeometry;
import iese.inseviz.visualization.renderer.IESEAxisRenderer;
import iese.inseviz.visualization.renderer.IESELabel;
import iese.inseviz.visualization.renderer.IESERenderer;
import iese.inseviz.visualization.renderer.IESERenderer.RenderType;
import iese.inseviz.visualization.renderer.IESERollingCylinderRenderer;

import java.awt.RadialGradientPaint;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JSlider;

import org.junit.Test;

/** Jobs 24-38: the view demos. */
public class VisualizationDemosTest extends DemoSupport {

	/**
	 * Fails the test unless the demo opened exactly one view, then returns that view.
	 */
	private IESEAbstractView showOne(Runnable demo) throws Exception {
		List<IESEAbstractView> views = show(demo);
		assertEquals(1, views.size());
		return views.get(0);
	}

	/**
	 * Each path segment adds seven numbers: its segment type, then the six coordinate slots times
	 * 1000 and rounded with rint. Points that agree to a thousandth therefore compare equal, and
	 * equal array lengths mean equal segment counts. For example, a move, a line and a close give
	 * 21 values.
	 */
	private static double[] coords(Shape shape) {
		List<Double> values = new ArrayList<Double>();
		// Six slots hold the largest segment, a cubic with three points; currentSegment fills only
		// as many as the segment type needs.
		double[] c = new double[6];
		for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
			int n = it.currentSegment(c);
			values.add((double) n);
			for (int i = 0; i < 6; i++)
				values.add(Math.rint(c[i] * 1000));
		}
		double[] result = new double[values.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = values.get(i);
		return result;
	}

	/**
	 * invokeAndWait runs setValue and the change listeners it fires on the event thread, and
	 * blocks until they finish.
	 */
	private void slide(final JSlider slider, final int value) throws Exception {
		javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				slider.setValue(value);
			}
		});
	}

	@Test
	public void axisRendererDrawsEightAxesAroundTheOrigin() throws Exception {
		IESEAbstractView view = showOne(new Runnable() {
			public void run() {
				new TestAxisRenderer().demo();
			}
		});
		// The origin marker must be centred on 0, 0 in scene coordinates.
		Rectangle2D origin = renderer(view, "Origin").getBoundingBox();
		assertEquals(0.0, origin.getCenterX(), 1e-9);
		assertEquals(0.0, origin.getCenterY(), 1e-9);
		assertEquals(800.0, renderer(view, "AxisLengthCircle").getBoundingBox().getWidth(), 1e-9);
		// the axes reach the circle of the axis length in every direction
		Rectangle2D scene = view.getSceneBounds();
		assertTrue(scene.getWidth() >= 800 && scene.getHeight() >= 800);
		// a second create() without the four graduation labels replaces the members
		IESEAxisRenderer x = (IESEAxisRenderer) renderer(view, "X").getAttribute(IESEPredefinedAttributes.RENDERER_IS_GROUP_MEMBER);
		int members = x.getGroupMembers().size();
		x.setRenderGraduationLabels(false);
		x.create();
		// Exactly four fewer members shows that create rebuilds the group from scratch rather than
		// adding to the old members.
		assertEquals(members - 4, x.getGroupMembers().size());
	}

	@Test
	public void biFocalDisplayMagnifiesTheItemsUnderTheMouse() throws Exception {
		IESEAbstractView view = showOne(new Runnable() {
			public void run() {
				new TestBiFocalDisplay().demo();
			}
		});
		// 21 renderers: the 20 items r_0 to r_19 plus one other.
		assertEquals(21, view.getRendererList().size());
		// unfocused, the 20 items share the 500 high layout evenly
		assertEquals(new Rectangle2D.Double(0, 475, 100, 25), renderer(view, "r_19").getBoundingBox());
		// Moving the mouse to the middle of the view puts the focus on the items there.
		mouse(view, MouseEvent.MOUSE_MOVED, view.getWidth() / 2, view.getHeight() / 2, 0, 0);
		// min starts at the largest double so the first height replaces it; max starts at 0
		// because heights are never negative.
		double min = Double.MAX_VALUE, max = 0;
		for (int i = 0; i < 20; i++) {
			double h = renderer(view, "r_" + i).getBoundingBox().getHeight();
			min = Math.min(min, h);
			max = Math.max(max, h);
		}
		// items near the focus grow, the others shrink
		assertTrue(max > 25.0 && min < 25.0);
	}

	@Test
	public void curvedTextFollowsTheArcAndTheSlider() throws Exception {
		IESEAbstractView view = showOne(new Runnable() {
			public void run() {
				new TestCurvedText().demo();
			}
		});
		// Because the loop keeps overwriting, the last FILLED renderer in the list is taken as the
		// text.
		IESERenderer label = null;
		for (IESERenderer r : view.getRendererList())
			if (r.getRenderTypes().contains(RenderType.FILLED))
				label = r;
		// A copy keeps the starting box fixed for the comparison after the slider has moved.
		Rectangle2D start = (Rectangle2D) label.getBoundingBox().clone();
		// the text lies near the arc of radius 150
		assertTrue(Math.hypot(start.getCenterX(), start.getCenterY()) > 100);
		// Only the number of outline segments is kept, because the glyph positions change with the
		// slider but their count must not.
		int fitted = coords(label.getPickShape()).length;
		slide(find(JSlider.class).get(0), 100);
		assertFalse(start.equals(label.getBoundingBox()));
		// at the straight end every fitted character is still placed
		assertEquals(fitted, coords(label.getPickShape()).length);
	}

	@Test
	public void gradientPaintFillsThePieRadially() throws Exception {
		IESEAbstractView view = showOne(new Runnable() {
			public void run() {
				new TestGradientPaint().demo();
			}
		});
		RadialGradientPaint paint = (RadialGradientPaint) renderer(view, "Shape").getPaint(RenderType.FILLED);
		// The expected radius is the sum 225 + 380 = 605, with a tolerance of 0.001.
		assertEquals(225 + 380, paint.getRadius(), 1e-3);
	}

	@Test
	public void viewShowsTheCirclesAndRKeyViewsAll() throws Exception {
		IESEAbstractView view = showOne(new Runnable() {
			public void run() {
				new TestIESEView().demo();
			}
		});
		assertEquals(2500, view.getRendererList().size());
		double scale = view.getScale();
		double tx = view.getTranslateX();
		// Scale, translation and rotation are all changed, so the R key has something to undo in
		// each.
		view.setScale(scale * 4);
		view.setTranslateX(tx + 100);
		view.setRotate(30);
		key(view, KeyEvent.VK_R, 0);
		// R must restore the captured scale and translation, and must set the rotation back to
		// exactly 0 rather than to an earlier value.
		assertEquals(scale, view.getScale(), 1e-9);
		assertEquals(tx, view.getTranslateX(), 1e-9);
		assertEquals(0.0, view.getRotate(), 1e-9);
	}

	@Test
	public void labelDemoLabelsTheShape() throws Exception {
		IESEAbstractView view = showOne(new Runnable() {
			public void run() {
				new TestLabel().demo();
			}
		});
		IESERenderer shape = renderer(view, "Shape");
		assertEquals(IESELabel.LabelPosition.CC, shape.getLabels().get(0).getLabelPosition());
		assertTrue(shape.getBoundingBox().getHeight() > 0);
	}

	@Test
	public void labelLODDemoLabelsTheBar() throws Exception {
		IESEAbstractView view = showOne(new Runnable() {
			public void run() {
				new TestLabelLOD().demo();
			}
		});
		IESERenderer shape = renderer(view, "Shape");
		// The bar is a 200 by 20 box at the origin.
		assertEquals(new Rectangle2D.Double(0, 0, 200, 20), shape.getBoundingBox());
		assertEquals("Dies ist ein Label Text", shape.getLabels().get(0).getText());
	}

	@Test
	public void labelPositionsPutOneBoxPerPositionInARow() throws Exception {
		IESEAbstractView view = showOne(new Runnable() {
			public void run() {
				new TestLabelPositions().demo();
			}
		});
		// One renderer per LabelPosition constant, in enum order, placed 100 apart: the third
		// constant's box is at x = 200.
		IESELabel.LabelPosition[] positions = IESELabel.LabelPosition.values();
		assertEquals(positions.length, view.getRendererList().size());
		for (int i = 0; i < positions.length; i++) {
			IESERenderer r = view.getRendererList().get(i);
			assertEquals(100.0 * i, r.getPositionX(), 1e-9);
			assertEquals(positions[i], r.getLabels().get(0).getLabelPosition());
		}
	}

	@Test
	public void listDistortionKeepsItemSizesInItsRange() throws Exception {
		IESEAbstractView view = showOne(new Runnable() {
			public void run() {
				new TestListDistortion().demo();
			}
		});
		// 121 renderers: the items r_0 to r_119 plus one other.
		assertEquals(121, view.getRendererList().size());
		mouse(view, MouseEvent.MOUSE_MOVED, view.getWidth() / 2, view.getHeight() / 2, 0, 0);
		double min = Double.MAX_VALUE, max = 0;
		for (int i = 0; i < 120; i++) {
			double h = renderer(view, "r_" + i).getBoundingBox().getHeight();
			min = Math.min(min, h);
			max = Math.max(max, h);
		}
		// the item under the mouse gets the largest size, items far away shrink
		assertEquals(30.0, max, 1e-6);
		assertTrue(min < 10.0);
	}

	@Test
	public void multiLineCurvedTextKeepsItsCharacterOrder() throws Exception {
		IESEAbstractView view = showOne(new Runnable() {
			public void run() {
				new TestMultiLineCurvedText().demo();
			}
		});
		// The curved text renderers are the FILLED ones whose data is a Shape; that shape is
		// compared with the pick shape further down.
		List<IESERenderer> labels = new ArrayList<IESERenderer>();
		for (IESERenderer r : view.getRendererList())
			if (r.getRenderTypes().contains(RenderType.FILLED) && r.getData() instanceof Shape)
				labels.add(r);
		assertFalse(labels.isEmpty());
		JSlider slider = find(JSlider.class).get(0);
		int[] fitted = new int[labels.size()];
		for (int i = 0; i < fitted.length; i++)
			fitted[i] = coords(labels.get(i).getPickShape()).length;
		// At the straight end of the slider each text renderer must keep the same number of
		// outline segments.
		slide(slider, 100);
		for (int i = 0; i < fitted.length; i++)
			assertEquals(fitted[i], coords(labels.get(i).getPickShape()).length);
		// Stepping through 10 before returning to 0 makes the final shape the result of a real
		// re-layout rather than the untouched first one.
		slide(slider, 10);
		slide(slider, 0);
		// the shape built first (the renderer's data) and the one after two slider steps agree
		for (IESERenderer r : labels)
			assertTrue(Arrays.equals(coords((Shape) r.getData()), coords(r.getPickShape())));
	}

	@Test
	public void radialPaintPieHasTheSizeOfItsSliders() throws Exception {
		// A one-element array lets the anonymous runnable pass the demo instance it creates back
		// to the test.
		final TestRadialPaint[] test = new TestRadialPaint[1];
		show(new Runnable() {
			public void run() {
				test[0] = new TestRadialPaint();
				test[0].demo();
			}
		});
		// setAccessible allows the field to be read whatever its declared access.
		Field field = TestRadialPaint.class.getDeclaredField("geometry");
		field.setAccessible(true);
		Rectangle2D pie = ((IESEPieGeometry) field.get(test[0])).getShape().getBounds2D();
		// distance 150, size 100, from 30 to 120 degrees: the outer radius is 250
		assertEquals(new IESEPieGeometry(150, 30, 90, 100).getShape().getBounds2D(), pie);
		assertEquals(250 * (Math.cos(Math.toRadians(30)) + 0.5), pie.getWidth(), 1e-6);
	}

	@Test
	public void renderTypesStackSixEllipses() throws Exception {
		IESEAbstractView view = showOne(new Runnable() {
			public void run() {
				new TestRenderTypes().demo();
			}
		});
		// Six ellipses spaced 80 apart vertically, so the sixth sits at y = 400 and is drawn only
		// as bounds, without a fill.
		assertEquals(6, view.getRendererList().size());
		IESERenderer last = view.getRendererList().get(5);
		assertEquals(5 * 80.0, last.getPositionY(), 1e-9);
		assertTrue(last.getRenderTypes().contains(RenderType.BOUNDS));
		assertFalse(last.getRenderTypes().contains(RenderType.FILLED));
	}

	@Test
	public void rollingCylinderShowsItsValues() throws Exception {
		IESEAbstractView view = showOne(new Runnable() {
			public void run() {
				new TestRollingCylinder().demo();
			}
		});
		IESERollingCylinderRenderer cylinder = (IESERollingCylinderRenderer) view.getRendererList().get(0);
		// The cylinder holds 10 values, and the one at index 2 is current.
		assertEquals(10, cylinder.getValues().size());
		assertEquals(2, cylinder.getActValueIndex());
		assertTrue(cylinder.getBoundingBox().getWidth() > 0);
	}

	@Test
	public void textUtilLaysOutFourHundredLabelledBoxes() throws Exception {
		IESEAbstractView view = showOne(new Runnable() {
			public void run() {
				new TestTextUtil().demo();
			}
		});
		// a box and its label shape for each of the 20 x 20 cells
		List<IESERenderer> renderers = view.getRendererList();
		// 400 cells with two renderers each: even indices are the boxes, whose data is "Shape",
		// and each following index is that box's label.
		assertEquals(800, renderers.size());
		for (int i = 0; i < 800; i += 2) {
			assertEquals("Shape", renderers.get(i).getData());
			// Each label must be no wider than its box, apart from a small rounding tolerance.
			assertTrue(renderers.get(i + 1).getBoundingBox().getWidth() <= renderers.get(i).getBoundingBox().getWidth() + 1e-6);
		}
	}

	@Test
	public void viewTextInfoHasAWorkingViewAllButton() throws Exception {
		IESEAbstractView view = showOne(new Runnable() {
			public void run() {
				new TestViewTextInfo().demo();
			}
		});
		assertNotNull(button("ViewAll"));
		double scale = view.getScale();
		// Shrinking the scale fivefold gives ViewAll something to undo.
		view.setScale(scale / 5);
		button("ViewAll").doClick();
		// idle lets the click's effects finish before the scale is read.
		idle();
		assertEquals(scale, view.getScale(), 1e-9);
	}
}
