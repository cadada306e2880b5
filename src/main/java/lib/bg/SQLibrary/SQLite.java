package lib.bg.SQLibrary;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * The SQLite file <location>/<name>.db; a connection is opened by the first statement after
 * close().
 */
public class SQLite {
	
	public Logger log;
	public String prefix;
	public String url;
	private Connection connection;
	
	public SQLite(Logger log, String prefix, String name, String location) {
		this.log = log;
		this.prefix = prefix;
		// With name Payments and location plugins/AutoPayments this is
		// jdbc:sqlite:plugins/AutoPayments/Payments.db, the file the tests open.
		this.url = "jdbc:sqlite:" + location + "/" + name + ".db";
	}
	
	public void createTable(String query) {
		insertToTable(query);
	}
	
	// runs an INSERT, UPDATE, DELETE or CREATE with its values as parameters; returns the rows changed
	public int insertToTable(String query, Object... values) {
		// Closing the statement leaves the shared connection open for the next call.
		try (PreparedStatement statement = prepare(query, values)) {
			return statement.executeUpdate();
		} catch (SQLException e) {
			log.severe(prefix + " Failed to run " + query + ": " + e.getMessage());
			// A failure returns 0, the same as a statement that changed no row.
			return 0;
		}
	}
	
	// returns a copy of the result that stands on its first row and stays readable after close();
	// with no row, its reads throw SQLException
	public ResultSet query(String query) {
		try (PreparedStatement statement = prepare(query)) {
			// The rows are copied out because closing the statement also closes its ResultSet.
			CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
			rows.populate(statement.executeQuery());
			if (!rows.next()) {
				rows.moveToInsertRow();
			}
			return rows;
		} catch (SQLException e) {
			log.severe(prefix + " Failed to query " + query + ": " + e.getMessage());
			// Callers get null on failure, not an empty result.
			return null;
		}
	}
	
	public void close() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			log.severe(prefix + " Failed to close the database: " + e.getMessage());
		}
		// This is cleared even when close failed, so the next statement opens a new connection.
		connection = null;
	}
	
	private PreparedStatement prepare(String query, Object... values) throws SQLException {
		if (connection == null) {
			connection = DriverManager.getConnection(url);
		}
		PreparedStatement statement = connection.prepareStatement(query);
		for (int i = 0; i < values.length; i++) {
			// JDBC numbers parameters from 1, so values[0] fills the first ?.
			statement.setObject(i + 1, values[i]);
		}
		return statement;
	}
}
