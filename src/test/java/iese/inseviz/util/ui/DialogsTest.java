/*
 * Runs the main methods of the util.ui dialogs on a separate thread and drives them from the test.
 * DemoSupport captures standard output, waits for components, clicks buttons and returns the exit
 * code. Each test checks the dialog's contents, presses OK and looks for the printed result. The
 * last test calls the capture utility on a panel directly and checks the shape of the image it
 * writes.
 */
package iese.inseviz.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import iese.inseviz.DemoSupport;
import iese.inseviz.util.ui.image.IESECaptureUtil;
import iese.inseviz.util.ui.image.IESEImageFileFilter;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Jobs 21-23: the dialogs of util.ui. */
public class DialogsTest extends DemoSupport {

	/**
	 * Waits for a component of the given type and returns the window that holds it.
	 */
	private Window dialogOf(Class<?> type) throws Exception {
		return SwingUtilities.getWindowAncestor((java.awt.Component) waitFor(type));
	}

	@Test
	public void labeledFormShowsItsGroupsAndOkEnds() throws Exception {
		// Output capture must start before the demo runs, or printed() misses its lines.
		capture();
		startUntilExit(new Runnable() {
			public void run() {
				IESELabeledComponent.main(new String[0]);
			}
		});
		Window dialog = dialogOf(JOptionPane.class);
		assertEquals("Initialization of your CoBRA Project", ((JDialog) dialog).getTitle());
		List<String> texts = texts(dialog);
		for (String t : new String[] { "CoBRA Project", "Project Size Metric", "Project Cost Metric",
				"Expert Experience Metric", "Name", "Context", "Unit", "Definition" })
			assertTrue(t, texts.contains(t));
		// The form repeats its fields per group, so Unit and Name together occur four times.
		assertEquals(4, count(texts, "Unit") + count(texts, "Name"));
		click(dialog, "OK");
		assertEquals(0, waitForExit());
		assertTrue(printed().contains("OK pressed"));
	}

	private static int count(List<String> texts, String text) {
		int n = 0;
		for (String t : texts)
			if (text.equals(t))
				n++;
		return n;
	}

	@Test
	public void listSelectionMovesTheChosenItems() throws Exception {
		capture();
		startUntilExit(new Runnable() {
			public void run() {
				IESEListSelectionDialog.main(new String[0]);
			}
		});
		Window dialog = dialogOf(IESEListSelectionDialog.class);
		List<JList> lists = new ArrayList<JList>();
		collect(dialog, JList.class, lists);
		// The first JList found is taken as the source list.
		final JList left = lists.get(0);
		assertEquals(10, left.getModel().getSize());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				left.setSelectedIndices(new int[] { 2, 5 });
			}
		});
		// Moving the selected items 2 and 5 leaves 8 of the 10 in the source list.
		click(dialog, ">");
		assertEquals(8, left.getModel().getSize());
		click(dialog, "OK");
		assertEquals(0, waitForExit());
		String out = printed();
		assertTrue(out, out.contains("selected:[Item 2, Item 5]"));
	}

	@Test
	public void captureSettingsBrowseImagesAndOkCaptures() throws Exception {
		capture();
		startUntilExit(new Runnable() {
			public void run() {
				IESECaptureUtil.main(new String[0]);
			}
		});
		Window dialog = dialogOf(JOptionPane.class);
		assertEquals("Select Capturing Properties", ((JDialog) dialog).getTitle());
		click(dialog, "Browse ...");
		JFileChooser chooser = waitFor(JFileChooser.class);
		assertTrue(chooser.getFileFilter() instanceof IESEImageFileFilter);
		assertTrue(chooser.getFileFilter().accept(new File("a.png")));
		final JFileChooser c = chooser;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Cancelling the chooser leaves the capture settings unchanged before OK.
				c.cancelSelection();
			}
		});
		click(dialog, "OK");
		assertEquals(0, waitForExit());
		assertTrue(printed().contains("do capturing"));
	}

	@Test
	public void captureWritesTheComponentAsImage() throws Exception {
		final File file = File.createTempFile("capture", ".png");
		// Only the unique name is kept; deleting the file lets file.exists() signal that the
		// capture was written.
		file.delete();
		final JPanel panel = new JPanel();
		show(new Runnable() {
			public void run() {
				javax.swing.JFrame frame = new javax.swing.JFrame();
				panel.setPreferredSize(new java.awt.Dimension(400, 200));
				frame.add(panel);
				frame.pack();
				frame.setVisible(true);
			}
		});
		// invokeLater, not invokeAndWait, because capture opens a dialog that this thread must
		// then drive.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new IESECaptureUtil().capture(panel);
			}
		});
		Window dialog = dialogOf(JOptionPane.class);
		List<JTextField> fields = new ArrayList<JTextField>();
		collect(dialog, JTextField.class, fields);
		for (final JTextField f : fields)
			if (f.getColumns() == 30)
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						f.setText(file.getPath());
					}
				});
		click(dialog, "OK");
		// Polls for up to 100 × 50 ms, then waits another 300 ms so the image can be written
		// completely.
		for (int i = 0; i < 100 && !file.exists(); i++)
			Thread.sleep(50);
		Thread.sleep(300);
		BufferedImage image = ImageIO.read(file);
		// the component's 2:1 shape at the chosen resolution
		assertEquals(2.0, (double) image.getWidth() / image.getHeight(), 0.01);
		file.delete();
	}
}
