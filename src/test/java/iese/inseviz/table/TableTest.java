/*
 * Covers the table model's column handling, typed getters and primary-key lookups, then the CSV
 * reader with and without a title row, on a quoted temp file and on a missing resource, and last a
 * write-then-read round trip. The reader and writer tests depend on CSV resources on the
 * classpath.
 */
package iese.inseviz.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import iese.inseviz.table.io.IESETableModelReader;
import iese.inseviz.table.io.IESETableModelWriter;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/** Jobs 65-67: the table model and its reader and writer. */
public class TableTest {

	@Test
	public void tableModelKeepsColumnTypesAndFindsRowsByPrimaryKey() {
		IESETableModel table = new IESETableModel();
		table.addColumn("ID", Integer.class);
		table.addColumn("ParentID", Integer.class);
		table.addColumn("Name", String.class);
		table.addColumn("Color", Color.class);
		// Renames column 2 and sets its type; every later lookup must use the new name.
		table.changeColumn(2, "MainName", String.class);
		for (int i = 0; i < 3; i++) {
			// Rows 0 to 2 are written past the current end, so the row count of 3 depends on
			// setValueAt growing the table.
			table.setValueAt(100 + i, i, table.getColumnIndex("ID"));
			table.setValueAt("Object_" + i, i, table.getColumnIndex("MainName"));
			table.setValueAt(100, i, table.getColumnIndex("ParentID"));
		}
		assertEquals(3, table.getRowCount());
		assertEquals(Arrays.asList("ID", "ParentID", "MainName", "Color"), table.getColumnNames());
		assertEquals(String.class, table.getColumnClass(2));
		assertEquals(101, table.getNumberValueAt(1, 0));
		assertEquals("Object_2", table.getStringValueAt(2, 2));
		// a String cell is no number for the instance getter, but is parsed by the static one
		table.setValueAt("12.5", 0, 3);
		// The instance getter returns null rather than parsing text.
		assertNull(table.getNumberValueAt(0, 3));
		// The static getter parses "12.5" and returns it as a float.
		assertEquals(12.5f, IESETableModel.getNumberValueAt(table, 0, 3));
		// Text that is not a boolean reads as FALSE, not null.
		assertEquals(Boolean.FALSE, IESETableModel.getBooleanValueAt(table, 0, 3));
		table.setPrimaryKeyName("ID");
		assertEquals(0, table.getPrimaryKeyColumn());
		// IDs are 100 + row, so 102 is in row 2.
		assertEquals(2, table.getPrimaryRow(102));
		// Traced: cell (1, 1) is ParentID 100, the primary row of 100 is 0, and its column 2 is
		// "Object_0".
		assertEquals("Object_0", table.getRowData(table.getPrimaryRow(table.getValueAt(1, 1))).get(2));
	}

	@Test
	public void readerReadsWithAndWithoutTitleRow() throws Exception {
		// Without a title row the reader names the columns Col0, Col1 and so on.
		IESETableModel graph = new IESETableModelReader(false).read("/csv/createCSVGraph.csv", ";");
		assertEquals(Arrays.asList("Col0", "Col1", "Col2"), graph.getColumnNames());
		assertEquals(5, graph.getRowCount());
		assertEquals("v0", graph.getValueAt(0, 0));
		assertEquals("e4", graph.getValueAt(4, 2));

		IESETableModel map = new IESETableModelReader(true).read("/csv/mapSample.csv", ";");
		assertEquals("isLeaf", map.getColumnName(0));
		assertEquals(5, map.getRowCount());
		assertEquals("ClassD", map.getValueAt(4, map.getColumnIndex("NodeTitle")));
		// quoted fields keep their separators
		File file = File.createTempFile("quoted", ".csv");
		java.nio.file.Files.write(file.toPath(), Arrays.asList("a;b", "\"x;y\";z"));
		IESETableModel quoted = new IESETableModelReader(true).readFromFile(file.getPath(), ";");
		// The field is split correctly, but its quotes are kept in the value.
		assertEquals("\"x;y\"", quoted.getValueAt(0, 0));
		assertEquals("z", quoted.getValueAt(0, 1));
		file.delete();
		// A resource that cannot be found gives null, not an exception.
		assertNull(new IESETableModelReader(true).read("/csv/missing.csv", ";"));
	}

	@Test
	public void writerExportsWhatTheReaderReadsBack() throws Exception {
		IESETableModelReader reader = new IESETableModelReader(true);
		IESETableModel table = reader.read("/csv/mapSample.csv", ";");
		String exportFileName = System.getProperty("user.dir") + "/export/export.csv";
		IESETableModelWriter writer = new IESETableModelWriter(exportFileName);
		writer.write(table, ";", true);
		writer.close();
		// Read with the same title-row reader because the writer was told to write the header
		// line.
		IESETableModel back = reader.readFromFile(exportFileName, ";");
		assertEquals(table.getColumnNames(), back.getColumnNames());
		assertEquals(table.getRowCount(), back.getRowCount());
		for (int row = 0; row < table.getRowCount(); row++)
			for (int col = 0; col < table.getColumnCount(); col++)
				assertEquals(table.getValueAt(row, col), back.getValueAt(row, col));
	}
}
