package sygr.pots.extensions;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * JDBC access for plug-ins to the databases the core hands over: dbid to {url, user, password}.
 */
public class DbMs {

    private HashMap<String, String[]> databases = null;
    /**
     * open must come before begin, commit and close; they use this field without a null check.
     */
    private Connection connection = null;

    /**
     * The map is kept as handed over; null becomes an empty map, so every open then fails.
     */
    public DbMs(HashMap<String, String[]> databases) {
        this.databases = databases == null ? new HashMap<String, String[]>() : databases;
    }

    public void open(String dbid) throws SQLException {
        String[] db = databases.get(dbid);
        if (db == null) throw new SQLException("Unknown database " + dbid);
        // Array order is url, user, password, as instanceDbMs builds it.
        connection = DriverManager.getConnection(db[0], db[1], db[2]);
    }

    public void begin() throws SQLException {
        // Until commit, changes can still be undone by rollback.
        connection.setAutoCommit(false);
    }

    public void commit() throws SQLException {
        connection.commit();
    }

    public void close() throws SQLException {
        connection.close();
        // Cleared so a later rollback does nothing.
        connection = null;
    }

    /**
     * Called inside a catch, so it throws nothing: a missing connection or a failure is ignored.
     * The connection is closed even when the rollback itself fails.
     */
    public void rollback() {
        if (connection == null) return;
        try (Connection failed = connection) {
            failed.rollback();
        } catch (SQLException e) {
            // nothing left to undo
        }
        connection = null;
    }
}
