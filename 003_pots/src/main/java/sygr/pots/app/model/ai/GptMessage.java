/*
 * Role and content of one message. Both default to empty strings, and the setters store null
 * unchanged.
 */
package sygr.pots.app.model.ai;

public class GptMessage{
	private String role   =  "";
	private String content=  "";
	
	public String getRole(){ return role; }
	public void setRole(String s){ role = s; }
	public String getContent(){ return content; }
	public void setContent(String s){ content = s; }

}
