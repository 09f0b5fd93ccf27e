package sygr.pots.app.model.trans;

/**
 * A message from another system: who sends it, the plug-in to run and the content.
 */
public class InternalMessage {
	private String sysid = "";
	private String plugin = "";
	private String content = "";

	/**
	 * A null sysid or plugin reads as "", which receive() refuses with 400; null content passes on
	 * as "".
	 */
	public String getSysid(){ return sysid==null ? "" : sysid; }
	public void setSysid(String s){ sysid=s==null ? "" : s; }
	public String getPlugin(){ return plugin==null ? "" : plugin; }
	public void setPlugin(String s){ plugin=s==null ? "" : s; }
	public String getContent(){ return content==null ? "" : content; }
	public void setContent(String s){ content=s==null ? "" : s; }
}
