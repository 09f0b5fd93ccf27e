/*
 * One key/value pair of a RestResponse; null is stored and read back as "".
 */
package sygr.pots.app.model.trans;

public class RestResponseItem {
	private String key = "";
	private String value = "";

	public String getKey(){ return key==null ? "" : key; }
	public void setKey(String s){ key=s==null ? "" : s; }
	public String getValue(){ return value==null ? "" : value; }
	public void setValue(String s){ value=s==null ? "" : s; }
}
