/*
 * Tests the database wrapper and its table viewer. A fresh Derby home is created once per class,
 * so each run starts with no databases. One test builds a table from a hand-filled model and
 * checks table names, SQL types, stored values and nulls. The other follows the demo's steps from
 * a CSV file to the viewer dialog. Both tests end by disconnecting and showing that a new wrapper
 * finds the database again.
 */
package iese.inseviz.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import iese.inseviz.DemoSupport;
import iese.inseviz.database.DEMO.TestDataBase;
import iese.inseviz.table.IESETableModel;
import iese.inseviz.table.io.IESETableModelReader;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 4 and the embedded database behind it, in a temporary derby.system.home. */
public class DataBaseTest {

	@BeforeClass
	public static void derbyHome() throws Exception {
		// Set before Derby starts in this JVM, which is why it runs in BeforeClass; every database
		// name then resolves inside this temporary directory.
		File home = Files.createTempDirectory("derby").toFile();
		System.setProperty("derby.system.home", home.getPath());
	}

	private static Properties user() {
		Properties properties = new Properties();
		properties.put("user", "user1");
		properties.put("password", "<password>");
		return properties;
	}

	@Test
	public void createsFillsAndQueriesATable() throws Exception {
		IESEDataBase database = new IESEDataBase("ModelDataBase", user());
		// The fresh home holds no database, so the connect without create fails.
		assertFalse(database.databaseExists());
		database.createDatabase();

		IESETableModel model = new IESETableModel();
		model.addColumn("ID", Short.class);
		model.addColumn("ParentID", Float.class);
		model.addColumn("Name", String.class);
		model.addColumn("Size", Long.class);
		model.addColumn("Color", Color.class);
		model.setValueAt(7, 0, 0);
		// An Integer in a Float column comes back as REAL 3.0f.
		model.setValueAt(3, 0, 1);
		model.setValueAt("Object_1", 0, 2);
		model.setValueAt(5000L, 0, 3);
		model.setValueAt(new Color(1, 2, 3), 0, 4);
		model.setValueAt(8, 1, 0);
		// A null in the Float column is stored through setNull as REAL.
		model.setValueAt(null, 1, 1);
		model.setValueAt("Object_2", 1, 2);
		database.createDatabaseTable(model, "Objects");

		// Unquoted names are stored upper-case: Objects becomes OBJECTS and ParentID becomes
		// PARENTID.
		assertEquals(Arrays.asList("OBJECTS"), database.getTableNames());
		assertEquals(Arrays.asList("ID", "PARENTID", "NAME", "SIZE", "COLOR"), database.getTableColumnNames("OBJECTS"));
		List<String> types = database.getTableColumnTypes("OBJECTS");
		// Short maps to SMALLINT, Float to REAL, String to VARCHAR, Long to BIGINT and Color to
		// INTEGER.
		assertEquals(Arrays.asList("SMALLINT", "REAL", "VARCHAR", "BIGINT", "INTEGER"), types);

		Statement statement = database.getDatabaseConnection().createStatement();
		ResultSet result = statement.executeQuery("SELECT * FROM OBJECTS ORDER BY ID");
		assertTrue(result.next());
		List<Object> row = new ArrayList<Object>();
		for (int col = 1; col <= 5; col++) {
			row.add(result.getObject(col));
			// the viewer's column classes fit the values the database hands back
			assertTrue(IESEDataBase.getJavaType(types.get(col - 1)).isInstance(result.getObject(col)));
		}
		// SMALLINT comes back as Integer 7, and the colour comes back as its packed RGB int.
		assertEquals(Arrays.<Object>asList(7, 3.0f, "Object_1", 5000L, new Color(1, 2, 3).getRGB()), row);
		assertTrue(result.next());
		// The second row by ID is 8, whose ParentID was set to null.
		assertEquals(null, result.getObject(2));
		assertFalse(result.next());

		database.disconnect();
		// A new wrapper can still connect after the shutdown, so the database persists on disk.
		assertTrue(new IESEDataBase("ModelDataBase", user()).databaseExists());
		assertEquals(Double.class, IESEDataBase.getJavaType("DOUBLE"));
		assertEquals(Object.class, IESEDataBase.getJavaType("BLOB"));
	}

	@Test
	public void demoStoresTheCsvRowsAndShowsThemInTheViewer() throws Exception {
		// the steps of TestDataBase.main
		final IESEDataBase database = new IESEDataBase("TableDataBase", user());
		assertFalse(database.databaseExists());
		database.createDatabase();
		// Reads the CSV resource with ";" as the separator, as the demo does.
		IESETableModel tableModel = new IESETableModelReader(true).read("/csv/mapBosch.csv", ";");
		tableModel.setName("BoschData");
		database.createDatabaseTable(tableModel, "BoschData");

		ResultSet result = database.getDatabaseConnection().createStatement()
				.executeQuery("SELECT NodeTitle,x,y FROM BoschData");
		List<String> titles = new ArrayList<String>();
		while (result.next())
			titles.add(result.getString(1) + "," + result.getString(2) + "," + result.getString(3));
		assertEquals(Arrays.asList("Engine,0.0,0.0", "Brakes,40.0,0.0", "Steering,0.0,30.0", "Sensors,30.0,30.0"), titles);

		// a table of one numeric column
		IESETableModel sizes = new IESETableModel();
		sizes.addColumn("Size", Integer.class);
		sizes.setValueAt(10, 0, 0);
		sizes.setValueAt(9, 1, 0);
		database.createDatabaseTable(sizes, "Sizes");

		// The constructor runs on a thread of its own; the test later expects that thread to end
		// once OK is clicked, so the viewer blocks while its dialog is open.
		Thread viewer = new Thread() {
			public void run() {
				new IESEDataBaseTableViewer(database);
			}
		};
		viewer.start();
		JDialog dialog = null;
		// Polls for up to about 10 s for the showing dialog whose title names this database.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()
						&& ((JDialog) w).getTitle().equals("Tables of DataBase 'TableDataBase'"))
					dialog = (JDialog) w;
		}
		List<JTabbedPane> tabs = new ArrayList<JTabbedPane>();
		DemoSupport.collect(dialog, JTabbedPane.class, tabs);
		// The tabs carry the stored upper-case table names.
		assertEquals("BOSCHDATA", tabs.get(0).getTitleAt(0));
		List<JTable> tables = new ArrayList<JTable>();
		DemoSupport.collect(dialog, JTable.class, tables);
		assertEquals(4, tables.get(0).getRowCount());
		// Column 1 of row 1 holds the second title from the CSV.
		assertEquals("Brakes", tables.get(0).getModel().getValueAt(1, 1));
		// it has its tab too, and sorts by number
		assertEquals("SIZES", tabs.get(0).getTitleAt(1));
		final JTable sizesTable = tables.get(1);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// One toggle sorts in ascending numeric order, so 9 moves ahead of 10; a text sort
				// would keep "10" first.
				sizesTable.getRowSorter().toggleSortOrder(0);
			}
		});
		assertEquals(9, sizesTable.getValueAt(0, 0));
		// The press is posted later so that the modal dialog's event loop handles it, and then the
		// event thread is waited on.
		DemoSupport.click(dialog, "OK");
		viewer.join(5000);
		// Closing the dialog lets the constructor return, so the thread must end within 5 s.
		assertFalse(viewer.isAlive());
		database.disconnect();
		// a later run of the demo finds the database
		assertTrue(new IESEDataBase("TableDataBase", user()).databaseExists());
	}
}
