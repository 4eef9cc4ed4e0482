/*
 * Covers the weighted list sorter, the bifocal and list distortions that resize a column of
 * rectangles around a focus point, classpath resource lookup, and the static logger writing to a
 * file.
 */
package iese.inseviz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import iese.inseviz.util.distortion.IESEBiFocalDisplay;
import iese.inseviz.util.distortion.IESEListDistortion;
import iese.inseviz.util.log.IESELogger;
import iese.inseviz.util.resource.IESEResourceUtil;
import iese.inseviz.visualization.IESEView;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Jobs 70-73 and 75: sorter, distortions, resources and the logger. */
public class UtilTest {

	@Test
	public void listSorterSortsValuesByTheirOwnWeights() {
		List<String> values = new ArrayList<String>(Arrays.asList("String 1", "String 2", "String 3", "String 4"));
		List<Double> weights = new ArrayList<Double>(Arrays.asList(1d, 2d, 2d, 1d));
		IESEListSorter<String> sorter = new IESEListSorter<String>();
		// setData binds the caller's lists, and sort reorders both in place, as the next
		// assertions read them directly.
		sorter.setData(values, weights);
		sorter.sort();
		// Weights 1, 2, 2, 1 sorted upward give items 1 and 4 first; each tie keeps its original
		// order.
		assertEquals(Arrays.asList("String 1", "String 4", "String 2", "String 3"), values);
		assertEquals(Arrays.asList(1d, 1d, 2d, 2d), weights);

		values = new ArrayList<String>(Arrays.asList("String 1", "String 2", "String 3", "String 4"));
		weights = new ArrayList<Double>(Arrays.asList(1d, 2d, 2d, 1d));
		sorter.setIncrease(false);
		sorter.setData(values, weights);
		sorter.sort();
		// Sorting downward keeps the tie order too: 2 before 3, then 1 before 4.
		assertEquals(Arrays.asList("String 2", "String 3", "String 1", "String 4"), values);
		assertEquals(Arrays.asList(2d, 2d, 1d, 1d), weights);
	}

	private static List<Rectangle2D.Double> items(int n) {
		List<Rectangle2D.Double> items = new ArrayList<Rectangle2D.Double>();
		for (int i = 0; i < n; i++)
			items.add(new Rectangle2D.Double());
		return items;
	}

	@Test
	public void biFocalDisplayMagnifiesAroundTheFocus() {
		List<Rectangle2D.Double> items = items(9);
		Rectangle2D.Double bounds = new Rectangle2D.Double(0, 100, 100, 200);
		IESEBiFocalDisplay display = new IESEBiFocalDisplay(items, bounds);
		// Before any focus, each of the 9 items gets an equal share: 200 / 9.
		assertEquals(200.0 / 9, items.get(4).height, 1e-9);
		// The focus y is 100 + 0.6 × 200 = 220, that is 120 into the bounds, or 5.4 item heights
		// down.
		display.computeFocusedDisplay(new IESEView(), 50, bounds.y + 0.6 * bounds.height);
		// the focus at 0.6 falls into item 5: it grows most, its neighbours alike
		for (int i = 0; i < 9; i++)
			assertTrue(items.get(5).height >= items.get(i).height);
		// The items on either side of the focus are sized alike.
		assertEquals(items.get(4).height, items.get(6).height, 1e-9);
		assertEquals(100.0, items.get(0).y, 1e-9);
		for (int i = 0; i < 8; i++)
			assertEquals(items.get(i).getMaxY(), items.get(i + 1).y, 1e-9);
		// the items fill the bounds: the last one ends at the bottom
		assertEquals(bounds.getMaxY(), items.get(8).getMaxY(), 1e-9);
	}

	@Test
	public void listDistortionGivesTheFocusItemTheMaximumSize() {
		List<Rectangle2D.Double> items = items(21);
		IESEListDistortion distortion = new IESEListDistortion(items, new Rectangle2D.Double(0, 0, 100, 200));
		// Each of the 21 items starts at 200 / 21, about 9.52.
		assertEquals(200.0 / 21, items.get(10).height, 1e-9);
		// y = 100 is the middle of 0..200, which falls into item 10 (about 95.2 to 104.8).
		distortion.computeDistoredDisplay(0, 100);
		// The focused item grows to 20, about twice its even share.
		assertEquals(20.0, items.get(10).height, 1e-9);
		assertEquals(items.get(9).getMaxY(), items.get(10).y, 1e-9);
		assertTrue(items.get(0).height < items.get(10).height);
	}

	@Test
	public void resourceUtilFindsTheFileOfAResource() {
		// Resolves a classpath resource to a File, so the file has to exist on disk.
		File file = IESEResourceUtil.loadFile("/resources/css/GQMPTooltipStyle.css");
		assertTrue(file.exists());
		assertTrue(file.getPath().endsWith("GQMPTooltipStyle.css"));
	}

	@Test
	public void loggerWritesToItsFileWhenAsked() throws Exception {
		File log = File.createTempFile("iese", ".log");
		IESELogger.setLoggingFile(log.getPath());
		IESELogger.setUseFileLogging(true);
		IESELogger.setLevel(IESELogger.IESELogLevel.INFO);
		// incPrefix adds the tab that appears after the level tag in the output.
		IESELogger.incPrefix();
		IESELogger.info("to the file");
		// DEBUG is below the INFO level, so this line must not reach the file.
		IESELogger.debug("below the level");
		IESELogger.resetPrefix();
		// The logger's settings are static, so file logging is switched off before the file is
		// read and deleted.
		IESELogger.setUseFileLogging(false);
		List<String> lines = Files.readAllLines(log.toPath());
		// Exactly one line: the level tag, the prefix tab and the message.
		assertEquals(Arrays.asList("INFO  : \tto the file"), lines);
		log.delete();
	}
}
