/*
 * Shows every table of an IESEDataBase in a modal dialog with one tab per table. The constructor
 * switches to the Nimbus look and feel. createGUI then asks the database for table names, column
 * names and column types, copies each table's rows via SELECT * into an IESETableModel typed by
 * getJavaType, and wraps it in a sortable JTable. Any exception while building ends with a printed
 * stack trace and no dialog.
 */
package iese.inseviz.database;

import iese.inseviz.table.IESETableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableRowSorter;

public class IESEDataBaseTableViewer {
	
	private IESEDataBase dataBase = null;
	
	/**
	 * Blocks until the user closes the dialog, because showMessageDialog is modal; all the work
	 * happens inside the constructor.
	 */
	public IESEDataBaseTableViewer(IESEDataBase dataBase) {
		this.dataBase = dataBase;
		setNimbusLF();
		
		try {
			JComponent message = new JScrollPane(createGUI());
			message.setPreferredSize(new Dimension(600, 400));
			String title = "Tables of DataBase '" + dataBase.getDatabaseName()+"'";
			JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE);
		} catch(Exception exc) {
			System.out.println("Exception loading table:"+exc.getMessage());
			exc.printStackTrace();
		}
	}

	/**
	 * When no installed look and feel is named Nimbus, the loop simply changes nothing; the catch
	 * runs only when setLookAndFeel itself fails.
	 */
	protected void setNimbusLF() {
	    try {
	        for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
	            if ("Nimbus".equals(info.getName())) {
	                UIManager.setLookAndFeel(info.getClassName());
	            }
	        }
	    }
	    catch (Exception e) {
	    	// ignore, if not installed:
	        System.out.println("No Java Nimbus Look&Feel found. " +
	        		"To use this Look&Feel you need to update your Java Runtime.");
	    }
	}

	
	/**
	 * Builds one tab per name from getTableNames, in that order; an empty list gives an empty
	 * tabbed pane.
	 */
	protected JComponent createGUI() throws Exception {
		ArrayList<String> tableNames = dataBase.getTableNames();

		JTabbedPane tabbedPane = new JTabbedPane();
		
		for(int i=0;i<tableNames.size();i++) {
			String tableName = tableNames.get(i);
			
			if(tableName.equals("Context")) {
				int x = 0;
			}
			
			ArrayList<String> columnNames = dataBase.getTableColumnNames(tableName);
			ArrayList<String> columnTypes = dataBase.getTableColumnTypes(tableName);
			
			IESETableModel tableModel = new IESETableModel(); 
			tableModel.setName(tableName);
			
			// Column names and types are paired by index, so both lists must come in the same
			// column order.
			for(int col=0;col<columnTypes.size();col++) {
				String columnName = columnNames.get(col);
				String columnType = columnTypes.get(col);
				Class<?> javaType = IESEDataBase.getJavaType(columnType); 
				tableModel.addColumn(columnName,javaType);
			}
			
			// row counts result rows and is the model row each one is written to, starting at 0
			// for every table.
			int row = 0;
			Connection connection = dataBase.getDatabaseConnection();
			Statement statement = connection.createStatement();
			ResultSet result = statement.executeQuery("SELECT * FROM "+tableName);
			while(result.next()) {
				// get each column:
				for(int col=0;col<columnTypes.size();col++) {
					// JDBC columns are 1-based while model columns are 0-based. The casts give
					// each value a static type, so a matching setValueAt overload is used where
					// the model has one; any other value, null included, goes through the last
					// branch.
					Object value = result.getObject(col+1);
					if(value instanceof Short) {
						tableModel.setValueAt((Short)value,row,col);
					} else if(value instanceof Integer) {
						tableModel.setValueAt((Integer)value,row,col);
					} else if(value instanceof Long) {
						tableModel.setValueAt((Long)value,row,col);
					} else if(value instanceof Float) {
						tableModel.setValueAt((Float)value,row,col);
					} else if(value instanceof Double) {
						tableModel.setValueAt((Double)value,row,col);
					} else if(value instanceof String) {
						tableModel.setValueAt((String)value,row,col);
					} else {
						tableModel.setValueAt(value,row,col);
					}
				}
				row++;
			}
			result.close();
			statement.close();


			JTable table = new JTable(tableModel);
		    table.setOpaque(true);
		    table.setFillsViewportHeight(true);
		    table.setAutoCreateRowSorter(true);
		    
		    // Orders shorter strings first and compares equal lengths lexicographically, so "9"
		    // sorts before "10" and "abc" before "abd".
		    Comparator<String> rowComparator = new Comparator<String>(){
				@Override
				public int compare(String arg0, String arg1) {
					if(arg0.length() < arg1.length()) return -1;
					if(arg0.length() > arg1.length()) return 1;
					return arg0.compareTo(arg1);
				}};
		    
		    // Replaces the sorter created by setAutoCreateRowSorter and sets the length-first
		    // comparator on every text column.
		    TableRowSorter<IESETableModel> rowSorter = new TableRowSorter<IESETableModel>(tableModel);
		    for(int col=0;col<columnTypes.size();col++) {
		    	// Only columns whose mapped Java type is String get it; other columns keep the
		    	// sorter's default comparison.
		    	if(tableModel.getColumnClass(col) == String.class)
		    		rowSorter.setComparator(col, rowComparator);		    	
		    }
		    table.setRowSorter(rowSorter);
		    
		    table.setGridColor(Color.red);
		    // The second column is widened only when the table has one.
		    table.getColumnModel().getColumn(0).setPreferredWidth(100); 
		    if(table.getColumnModel().getColumnCount() > 1)
		    	table.getColumnModel().getColumn(1).setPreferredWidth(1000);
		   
		    JTableHeader tableHeader = table.getTableHeader();
		    Font f = tableHeader.getFont().deriveFont(Font.BOLD, 12);
		    tableHeader.setFont(f);
		    tableHeader.setOpaque(true);
		    DefaultTableCellRenderer tableHeaderRenderer = new DefaultTableCellRenderer();
		    tableHeaderRenderer.setBackground(table.getSelectionBackground());
		    tableHeaderRenderer.setForeground(Color.orange);
		    
			// The table sits in a Box rather than directly in the JScrollPane, which would not
			// show its header by itself, so the header is added above it by hand.
			Box tableBox = Box.createVerticalBox();
			tableBox.add(tableHeader);
			tableBox.add(table);
			tableBox.setPreferredSize(new Dimension(900,400));

			tabbedPane.addTab(tableName, new JScrollPane(tableBox));
		}
		
		return tabbedPane;
	}

}
