/*
 * Outcome of an upgrade: a fatal-error flag, the new system version and a list of per-database
 * results, which is empty by default.
 */
package sygr.pots.app.model;

import java.util.ArrayList;

public class UpgradeResult {
	public boolean fatalupgradeerror=false;
	public int newsystemversion=0;
	public ArrayList<UpgradeResultDb> databases=new  ArrayList<UpgradeResultDb>();
}
