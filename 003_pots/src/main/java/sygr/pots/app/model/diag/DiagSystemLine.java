/*
 * Null strings are kept and returned as "", so receiveDiagRequest can compare getSysid() with
 * equals.
 */
package sygr.pots.app.model.diag;

/**
 * State of one system; waiting is the number of messages in its queue.
 */
public class DiagSystemLine {
	private String sysid = "";
	private String sysname = "";
	private String systype = "";
	/**
	 * Filled from memqanymsg.size() at the moment of the request, so it can differ on the next
	 * call.
	 */
	private int waiting = 0;

	public String getSysid(){ return sysid==null ? "" : sysid; }
	public void setSysid(String s){ sysid=s==null ? "" : s; }
	public String getSysname(){ return sysname==null ? "" : sysname; }
	public void setSysname(String s){ sysname=s==null ? "" : s; }
	public String getSystype(){ return systype==null ? "" : systype; }
	public void setSystype(String s){ systype=s==null ? "" : s; }
	public int getWaiting(){ return waiting; }
	public void setWaiting(int s){ waiting=s; }
}
