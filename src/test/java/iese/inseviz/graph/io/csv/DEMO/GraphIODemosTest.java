/*
 * Runs two CSV demos in the background, answers their file chooser with a file under export/ and
 * then checks both the written file and the printed re-import. Each test deletes the target first,
 * starts capturing output, starts the demo, selects the file, waits for exit code 0 and only then
 * reads the file and the captured output.
 */
package iese.inseviz.graph.io.csv.DEMO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import iese.inseviz.DemoSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.jgrapht.EdgeFactory;
import org.jgrapht.VertexFactory;
import org.junit.Test;

/** Jobs 5 and 6: a graph written to export/ and the chosen file read back. */
public class GraphIODemosTest extends DemoSupport {

	/**
	 * Resolved against the working directory, where the demos write their files.
	 */
	private static final File EXPORT = new File(System.getProperty("user.dir"), "export");

	/**
	 * Waits until the demo's chooser exists, then selects and approves on the event thread;
	 * invokeAndWait makes sure the approval has run before the test goes on.
	 */
	private void choose(final File file) throws Exception {
		final JFileChooser chooser = waitFor(JFileChooser.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	@Test
	public void generalTreeIsWrittenAndReadBack() throws Exception {
		final File file = new File(EXPORT, "treeGeneral.csv");
		// Deleting first makes sure the lines read below come from this run.
		file.delete();
		capture();
		startUntilExit(new Runnable() {
			public void run() {
				// Export and import each have their own counter from 10, so the re-imported
				// vertices are numbered 10 to 14 whatever the export used.
				VertexFactory<Integer> vertexFactory = new VertexFactory<Integer>() {
					int start = 10;

					public Integer createVertex() {
						return start++;
					}
				};
				VertexFactory<Integer> importFactory = new VertexFactory<Integer>() {
					int start = 10;

					public Integer createVertex() {
						return start++;
					}
				};
				EdgeFactory<Integer, Double> edgeFactory = new EdgeFactory<Integer, Double>() {
					public Double createEdge(Integer source, Integer target) {
						// Each edge value encodes its ends, for example 10 to 11 gives 10011.0.
						return source * 1000.0 + target;
					}
				};
				new TestGraphIOGeneral<Integer, Double>().demo(vertexFactory, importFactory, edgeFactory);
			}
		});
		choose(file);
		assertEquals(0, waitForExit());
		String out = printed();
		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals("#vertices:;5;", lines.get(0));
		assertEquals("treeroot:;v0;", lines.get(lines.size() - 1));
		// read back as a tree of 5 new vertices from 10, rooted at 10 with two children
		String imported = out.substring(out.indexOf("Imported graph:"));
		assertTrue(imported, imported.contains("#node:5:[10, 11, 12, 13, 14]"));
		assertTrue(imported, imported.contains("as a tree, rootVertex:10"));
	}

	@Test
	public void dataTreeIsWrittenAndReadBack() throws Exception {
		final File file = new File(EXPORT, "graph.csv");
		file.delete();
		capture();
		startUntilExit(new Runnable() {
			public void run() {
				new TestGraphIO_CSV().demo();
			}
		});
		choose(file);
		assertEquals(0, waitForExit());
		String out = printed();
		List<String> lines = Files.readAllLines(file.toPath());
		assertEquals("#vertices:;15;", lines.get(0));
		assertTrue(lines.contains("#edges:;14;"));
		assertTrue(out.contains("Imported graph:"));
		String imported = out.substring(out.indexOf("Imported graph:"));
		// "#node:15:" ties the 15 vertices written in the first line of the file to the count that
		// was read back.
		assertTrue(imported, imported.contains("#node:15:"));
	}
}
