/*
 * Per-database upgrade outcome in public fields: an error flag, the database id and the new
 * version, defaulting to false, empty and zero.
 */
package sygr.pots.app.model;

public class UpgradeResultDb {
	public boolean dbupgradeerror=false;
	public String dbid = "";
	public int newdbversion = 0;
}
