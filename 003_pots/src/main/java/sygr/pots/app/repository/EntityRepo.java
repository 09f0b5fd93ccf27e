/*
 * Runs read queries on this system's pots database and maps the rows to Pot and Ball objects.
 * Every public method goes through query, which finds the database with potsDatabase and opens a
 * connection for that one statement. It binds the parameters as strings and returns each row as a
 * String array; pots and balls then read those arrays by column position. Failures are logged and
 * give fewer or no rows instead of an exception.
 */
package sygr.pots.app.repository;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import sygr.pots.app.model.config.ConfigCatcherDbLink;
import sygr.pots.app.model.config.ConfigDatabases;
import sygr.pots.app.util.HelpUtil;
import sygr.pots.app.util.Ident;
import sygr.pots.extensions.Ball;
import sygr.pots.extensions.Pot;

/**
 * JDBC on this system's pots database: the ConfigCatcherDbLink of this sysid names the dbid.
 */
public class EntityRepo {

	private Ident ident = null;

	public EntityRepo(Ident ident) {
		this.ident = ident;
	}

	// a row of the table (e.g. EVENTSACTUAL) with this potid and name
	public boolean exists(String table, String potid, String name) {
		// The table name cannot be a bind parameter, so it is put into the text after
		// HelpUtil.entity uppercases it, e.g. "eventsactual" becomes EVENTSACTUAL.
		return !query("SELECT POTID FROM " + HelpUtil.entity(table) + " WHERE POTID = ? AND NAME = ?", potid, name).isEmpty();
	}

	// the id is an SQL LIKE pattern
	public ArrayList<Pot> searchPots(String storetype, String potid) {
		return pots(query("SELECT STORETYPE, POTID FROM POTS WHERE STORETYPE = ? AND POTID LIKE ? ORDER BY POTID", storetype, potid));
	}

	public ArrayList<Ball> searchBalls(String storetype, String ballid) {
		return balls(query("SELECT STORETYPE, BALLID, CONTENT FROM BALLS WHERE STORETYPE = ? AND BALLID LIKE ? ORDER BY BALLID", storetype, ballid));
	}

	public ArrayList<Pot> getPot(String storetype, String potid) {
		return pots(query("SELECT STORETYPE, POTID FROM POTS WHERE STORETYPE = ? AND POTID = ?", storetype, potid));
	}

	public ArrayList<Ball> getBall(String storetype, String ballid) {
		return balls(query("SELECT STORETYPE, BALLID, CONTENT FROM BALLS WHERE STORETYPE = ? AND BALLID = ?", storetype, ballid));
	}

	public ArrayList<Ball> getBallsOfPot(String storetype, String potid) {
		// POTBALLS links balls to pots; the join matches on both store type and ball id.
		return balls(query("SELECT B.STORETYPE, B.BALLID, B.CONTENT FROM BALLS B JOIN POTBALLS PB ON PB.STORETYPE = B.STORETYPE AND PB.BALLID = B.BALLID"
				+ " WHERE PB.STORETYPE = ? AND PB.POTID = ? ORDER BY B.BALLID", storetype, potid));
	}

	public ArrayList<Pot> getPotsOfBall(String storetype, String ballid) {
		return pots(query("SELECT P.STORETYPE, P.POTID FROM POTS P JOIN POTBALLS PB ON PB.STORETYPE = P.STORETYPE AND PB.POTID = P.POTID"
				+ " WHERE PB.STORETYPE = ? AND PB.BALLID = ? ORDER BY P.POTID", storetype, ballid));
	}

	private ArrayList<Pot> pots(ArrayList<String[]> rows) {
		ArrayList<Pot> ret = new ArrayList<Pot>();
		for (String[] row : rows) {
			Pot pot = new Pot();
			// Columns are read by position: every SELECT passed here lists STORETYPE first and the
			// id second.
			pot.setStoretype(row[0]);
			pot.setPotid(row[1]);
			ret.add(pot);
		}
		return ret;
	}

	private ArrayList<Ball> balls(ArrayList<String[]> rows) {
		ArrayList<Ball> ret = new ArrayList<Ball>();
		for (String[] row : rows) {
			Ball ball = new Ball();
			ball.setStoretype(row[0]);
			ball.setBallid(row[1]);
			// The third column is CONTENT in each ball query.
			ball.setContent(row[2]);
			ret.add(ball);
		}
		return ret;
	}

	// the rows of a query as strings; an error is logged and gives no rows
	private ArrayList<String[]> query(String sql, String... params) {
		ArrayList<String[]> ret = new ArrayList<String[]>();
		ConfigDatabases db = potsDatabase();
		if (db == null) {
			ident.logg.min("EntityRepo: no pots database for system " + ident.sysident.getSysid());
			return ret;
		}
		try (Connection con = DriverManager.getConnection(db.getUrl(), db.getUser(), db.getPassword());
				PreparedStatement ps = con.prepareStatement(sql)) {
			// JDBC parameters count from 1, so params[0] fills the first ?.
			for (int i = 0; i < params.length; i++) ps.setString(i + 1, params[i]);
			try (ResultSet rs = ps.executeQuery()) {
				int columns = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					String[] row = new String[columns];
					// A SQL NULL column gives a null entry in the array.
					for (int c = 0; c < columns; c++) row[c] = rs.getString(c + 1);
					ret.add(row);
				}
			}
		} catch (SQLException e) {
			// Rows read before the failure stay in ret and are returned.
			ident.logg.min("EntityRepo: ERROR " + e.getMessage());
		}
		return ret;
	}

	/**
	 * Takes the first link that is not deleted, names this sysid and has a dbid matching a
	 * configured database. A link whose dbid matches none is passed over and the next one tried.
	 * Returns null when nothing matches, which query logs.
	 */
	private ConfigDatabases potsDatabase() {
		for (ConfigCatcherDbLink link : ident.catcherdblinks) {
			if (link.getDeleted() || !link.getSysid().equals(ident.sysident.getSysid())) continue;
			for (ConfigDatabases db : ident.sysdb.getDatabases()) {
				if (db.getDbid().equals(link.getDbid())) return db;
			}
		}
		return null;
	}
}
