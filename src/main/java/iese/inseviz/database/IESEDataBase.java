/*
 * Wraps one embedded Derby database reached through DriverManager, with one connection field that
 * every other method shares through getDatabaseConnection. createDatabase opens that connection
 * with create=true. getDatabaseConnection opens it without create whenever it is null or closed,
 * so databaseExists works as a plain connect attempt. createDatabaseTable maps a table model's
 * column classes to SQL types, builds a CREATE TABLE and a parameterized INSERT from them, and
 * inserts the rows. The metadata getters read table and column names back, and disconnect closes
 * the connection and shuts the database down.
 */
package iese.inseviz.database;

import iese.inseviz.table.IESETableModel;

import java.awt.Color;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Properties;

/**
 * An embedded Apache Derby database, stored in the folder of its name under derby.system.home (the
 * working directory by default).
 */
public class IESEDataBase {

	/**
	 * Prefix of every URL built here; the database name and any ;create=true or ;shutdown=true
	 * attribute are appended to it.
	 */
	private static final String PROTOCOL = "jdbc:derby:";

	private String databaseName = null;
	private Properties properties = null;
	/**
	 * Null until the first connect and again after disconnect; every method reaches it through
	 * getDatabaseConnection so that it is opened lazily.
	 */
	private Connection connection = null;

	public IESEDataBase(String databaseName, Properties properties) {
		this.databaseName = databaseName;
		this.properties = properties;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	/** True when a connect without create succeeds; the connection is kept. */
	public boolean databaseExists() {
		try {
			// Connects without create, so a missing database raises SQLException; any other
			// SQLException also makes this method return false.
			getDatabaseConnection();
			return true;
		} catch (SQLException exc) {
			return false;
		}
	}

	public void createDatabase() throws SQLException {
		connection = DriverManager.getConnection(PROTOCOL + databaseName + ";create=true", properties);
	}

	public Connection getDatabaseConnection() throws SQLException {
		// Checking isClosed lets a connection that was closed elsewhere be replaced instead of
		// handed out.
		if (connection == null || connection.isClosed()) {
			connection = DriverManager.getConnection(PROTOCOL + databaseName, properties);
		}
		return connection;
	}

	/** Closes the connection and shuts the database down. */
	public void disconnect() {
		try {
			if (connection != null) {
				connection.close();
				// Cleared so that the next getDatabaseConnection opens a new connection after the
				// shutdown below.
				connection = null;
			}
			// Runs even when no connection was held, so the database is shut down after any
			// earlier use.
			DriverManager.getConnection(PROTOCOL + databaseName + ";shutdown=true", properties);
		} catch (SQLException exc) {
			// a successful shutdown is reported by SQLState 08006
			if (!"08006".equals(exc.getSQLState())) {
				// Any other failure, including one from close, is printed with its chain and is
				// not rethrown.
				printSQLException(exc);
			}
		}
	}

	/** Creates the table with a column for each column of the model and inserts every row. */
	public void createDatabaseTable(IESETableModel tableModel, String tableName) throws SQLException {
		Connection connection = getDatabaseConnection();
		int columnCount = tableModel.getColumnCount();
		// Kept per column so that the insert loop binds each value with the same type its column
		// was created with.
		int[] sqlTypes = new int[columnCount];

		StringBuilder create = new StringBuilder("CREATE TABLE ").append(tableName).append(" (");
		StringBuilder insert = new StringBuilder("INSERT INTO ").append(tableName).append(" VALUES (");
		for (int col = 0; col < columnCount; col++) {
			Class<?> columnClass = tableModel.getColumnClass(col);
			if (columnClass == Short.class) {
				sqlTypes[col] = Types.SMALLINT;
			} else if (columnClass == Integer.class || columnClass == Color.class) {
				sqlTypes[col] = Types.INTEGER;
			} else if (columnClass == Long.class) {
				sqlTypes[col] = Types.BIGINT;
			} else if (columnClass == Float.class) {
				sqlTypes[col] = Types.REAL;
			} else if (columnClass == Double.class) {
				sqlTypes[col] = Types.DOUBLE;
			} else if (columnClass == Boolean.class) {
				sqlTypes[col] = Types.BOOLEAN;
			} else {
				// Every other class, String included, becomes a text column.
				sqlTypes[col] = Types.VARCHAR;
			}
			// VARCHAR needs a length, and 32672 is Derby's largest VARCHAR length. For example, a
			// Short column ID adds "ID SMALLINT" and a String column Name adds "Name
			// VARCHAR(32672)".
			String sqlTypeName = JDBCType.valueOf(sqlTypes[col]).getName() + (sqlTypes[col] == Types.VARCHAR ? "(32672)" : "");
			// Column and table names go into the SQL unquoted, so Derby stores them upper-case:
			// ParentID becomes PARENTID.
			create.append(col == 0 ? "" : ", ").append(tableModel.getColumnName(col)).append(' ').append(sqlTypeName);
			// One placeholder per column, so three columns give INSERT INTO T VALUES (?, ?, ?).
			insert.append(col == 0 ? "?" : ", ?");
		}
		create.append(")");
		insert.append(")");

		// The table must exist before the insert is prepared, because Derby checks a prepared
		// statement against its table.
		Statement statement = connection.createStatement();
		try {
			statement.execute(create.toString());
		} finally {
			statement.close();
		}

		PreparedStatement preparedStatement = connection.prepareStatement(insert.toString());
		try {
			// Every row is one executeUpdate on the same prepared statement; a model with no rows
			// leaves the table empty.
			for (int row = 0; row < tableModel.getRowCount(); row++) {
				for (int col = 0; col < columnCount; col++) {
					Object value = tableModel.getValueAt(row, col);
					if (value == null) {
						// Null needs the column's SQL type; JDBC parameters are 1-based, hence col
						// + 1.
						preparedStatement.setNull(col + 1, sqlTypes[col]);
					} else if (value instanceof Color) {
						// Tested before the type branches, so a Color goes in as its getRGB int
						// with alpha included; an opaque Color(1, 2, 3) is stored as a negative
						// int.
						preparedStatement.setInt(col + 1, ((Color) value).getRGB());
					} else if (sqlTypes[col] == Types.VARCHAR) {
						// A value in a text column is stored as its toString, whatever its class.
						preparedStatement.setString(col + 1, value.toString());
					} else {
						// Passing the target type lets the driver convert: an Integer 3 in a Float
						// column is stored as REAL 3.0.
						preparedStatement.setObject(col + 1, value, sqlTypes[col]);
					}
				}
				preparedStatement.executeUpdate();
			}
		} finally {
			preparedStatement.close();
		}
	}

	/** The names of the user's tables. */
	public ArrayList<String> getTableNames() throws SQLException {
		ArrayList<String> tableNames = new ArrayList<String>();
		// Asks only for TABLE entries in any schema, so system tables and views are left out;
		// unquoted names come back upper-case.
		ResultSet result = getDatabaseConnection().getMetaData().getTables(null, null, "%", new String[] { "TABLE" });
		while (result.next()) {
			tableNames.add(result.getString("TABLE_NAME"));
		}
		result.close();
		return tableNames;
	}

	public ArrayList<String> getTableColumnNames(String tableName) throws SQLException {
		return getTableColumnInfo(tableName, "COLUMN_NAME");
	}

	/** The SQL type names of the table's columns. */
	public ArrayList<String> getTableColumnTypes(String tableName) throws SQLException {
		return getTableColumnInfo(tableName, "TYPE_NAME");
	}

	private ArrayList<String> getTableColumnInfo(String tableName, String info) throws SQLException {
		ArrayList<String> values = new ArrayList<String>();
		// tableName is matched as a case-sensitive pattern against the stored names, so an
		// unquoted name must be passed upper-case.
		ResultSet result = getDatabaseConnection().getMetaData().getColumns(null, null, tableName, "%");
		while (result.next()) {
			values.add(result.getString(info));
		}
		result.close();
		return values;
	}

	/** The Java class that ResultSet.getObject returns for the SQL type. */
	public static Class<?> getJavaType(String sqlTypeName) {
		// Upper-casing makes "varchar" and "VARCHAR" map alike.
		String type = sqlTypeName.toUpperCase();
		// SMALLINT maps to Integer, because JDBC getObject returns Integer for SMALLINT.
		if (type.equals("SMALLINT") || type.equals("INTEGER") || type.equals("INT")) {
			return Integer.class;
		} else if (type.equals("BIGINT")) {
			return Long.class;
		} else if (type.equals("REAL")) {
			return Float.class;
		} else if (type.equals("DOUBLE") || type.equals("FLOAT") || type.equals("DOUBLE PRECISION")) {
			return Double.class;
		} else if (type.equals("DECIMAL") || type.equals("NUMERIC")) {
			return java.math.BigDecimal.class;
		} else if (type.equals("BOOLEAN")) {
			return Boolean.class;
		} else if (type.equals("DATE")) {
			return java.sql.Date.class;
		} else if (type.equals("TIME")) {
			return java.sql.Time.class;
		} else if (type.equals("TIMESTAMP")) {
			return java.sql.Timestamp.class;
		} else if (type.contains("CHAR")) {
			return String.class;
		}
		return Object.class;
	}

	public void printMetaData() throws SQLException {
		DatabaseMetaData metaData = getDatabaseConnection().getMetaData();
		System.out.println("database: " + databaseName);
		System.out.println("product: " + metaData.getDatabaseProductName() + " " + metaData.getDatabaseProductVersion());
		System.out.println("url: " + metaData.getURL() + ", user: " + metaData.getUserName());
		// Runs two column metadata queries for each table.
		for (String tableName : getTableNames()) {
			System.out.println("table " + tableName + ": columns " + getTableColumnNames(tableName) + ", types "
					+ getTableColumnTypes(tableName));
		}
	}

	/** Prints the exception and every exception chained to it. */
	public static void printSQLException(SQLException exc) {
		while (exc != null) {
			System.err.println("SQLException: SQLState=" + exc.getSQLState() + ", ErrorCode=" + exc.getErrorCode()
					+ ", Message=" + exc.getMessage());
			// Follows getNextException, not getCause, to the end of the chain.
			exc = exc.getNextException();
		}
	}

}
