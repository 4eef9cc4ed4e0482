/*
 * Demo program that opens a database named TableDataBase with fixed credentials and fills it from
 * a CSV resource on first run. It then prints three columns of its BoschData table and shows every
 * table in a viewer dialog. A separate helper builds a small random table model.
 */
package iese.inseviz.database.DEMO;

import iese.inseviz.database.IESEDataBase;
import iese.inseviz.database.IESEDataBaseTableViewer;
import iese.inseviz.table.IESETableModel;
import iese.inseviz.table.io.IESETableModelReader;

import java.awt.Color;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Random;

public class TestDataBase {

	/**
	 * Fills ten rows with random values, placing each cell through getColumnIndex, so the order of
	 * the setValueAt calls need not follow the column order. IDs and ParentIDs fall in 0 to 1999,
	 * sizes in 0 to 4999, and names run from Object_0 to Object_999.
	 */
	public static IESETableModel createDemoTableModel() {
		Random random = new Random();

		IESETableModel tableModel = new IESETableModel();
		tableModel.addColumn("ID",Short.class);
		tableModel.addColumn("ParentID",Float.class);
		tableModel.addColumn("Name",String.class);
		tableModel.addColumn("Size",Integer.class);
		tableModel.addColumn("Color",Color.class);

		
		for(int row=0;row<10;row++) {
			tableModel.setValueAt(random.nextInt(2000), row, tableModel.getColumnIndex("ID"));
			tableModel.setValueAt(random.nextInt(2000), row, tableModel.getColumnIndex("ParentID"));
			tableModel.setValueAt(new Color(random.nextInt(256),random.nextInt(256),random.nextInt(256)), row, tableModel.getColumnIndex("Color"));
			tableModel.setValueAt(random.nextInt(5000), row, tableModel.getColumnIndex("Size"));
			tableModel.setValueAt("Object_"+random.nextInt(1000), row, tableModel.getColumnIndex("Name"));
		}
		
		return tableModel;
	}
	
	public static void main(String[] args) {
		
		Properties properties = new Properties();
		properties.put("user", "user1");
		properties.put("password", "<password>");
		
		IESEDataBase database = new IESEDataBase("TableDataBase",properties);
		// The CSV import runs only when the database is missing, so a database that already exists
		// must already hold the BoschData table queried below; a failed creation or import exits
		// with status 1.
		if(!database.databaseExists()) {
			System.out.println("database 'TableDataBase' does not exist, create it.");
			try {
				database.createDatabase();
			} catch (SQLException exc) {
				IESEDataBase.printSQLException(exc);
				System.exit(1);
			}
			
			try {
				IESETableModelReader tableModelReader = new IESETableModelReader(true);
				IESETableModel tableModel = tableModelReader.read("/csv/mapBosch.csv", ";");
				tableModel.setName("BoschData");
				database.createDatabaseTable(tableModel, "BoschData");
			} catch(Exception exc) {
				System.out.println("Cannot read file");
				exc.printStackTrace();
				System.exit(1);
			}

		}
		
		
		boolean doQuery = true;
		if(doQuery) {
			try {
				System.out.println("access database for query:");
				Connection connection = database.getDatabaseConnection();
				Statement statement = connection.createStatement();
				// Every column is read with getString using 1-based JDBC indices, so x and y print
				// as text whatever their SQL type.
				ResultSet result = statement.executeQuery("SELECT NodeTitle,x,y FROM BoschData");
				while(result.next()) {
					String nodeTitle = result.getString(1);
					String x = result.getString(2);
					String y = result.getString(3);
					System.out.println("nodeTitle="+nodeTitle+",x='"+x+"',y="+y);
				}
				database.printMetaData();
			} catch (SQLException exc) {
				IESEDataBase.printSQLException(exc);
			}
		}
		
		// showMessageDialog inside the constructor is modal, so disconnect and exit run only after
		// the dialog is closed.
		new IESEDataBaseTableViewer(database);
		
		database.disconnect();
		System.exit(0);
	}
	
}
