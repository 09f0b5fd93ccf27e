/*
 * Identifies a system by id, name, type and store type, each kept as a string that is never null.
 * Setters turn null into an empty string, and getters repeat that guard. Identity rests on the id
 * alone: two instances with the same sysid but different names are equal and share a hash code, so
 * they are interchangeable as map keys or set entries.
 */
package sygr.pots.app.model;

import java.io.Serializable;
import java.util.Objects;

public class SysIdent implements Serializable {
	
	private String sysid ="";					// zu ermittelnde id des system
	private String sysname="";					// zu ermittelndedr name des systems
	private String systype = "";
	private String storetype="";

	public String getSysid(){return sysid==null ? "" : sysid;}
	public void setSysid(String s){sysid=s==null ? "" : s;}
	
	public String getSysname(){return sysname==null ? "" : sysname;}
	public void setSysname(String s){sysname=s==null ? "" : s;}
	
	public String getSystype(){return systype==null ? "" : systype;}
	public void setSystype(String s){systype=s==null ? "" : s;}
	
	public String getStoretype(){return storetype==null ? "" : storetype;}
	public void setStoretype(String s){storetype=s==null ? "" : s;}
    /**
     * Prints all four fields. For example, with only id and name set it gives Sysident { id = A1,
     * name = Main, type = , storetype =  }.
     */
    public String toString(){
    	String ret="Sysident { " +
    			   "id = "+(sysid==null ? "" : sysid)+", " +
    			   "name = "+(sysname==null ? "" : sysname)+", " +
    			   "type = "+(systype==null ? "" : systype)+", " +
    			   "storetype = "+(storetype==null ? "" : storetype)+ " }";
    	return ret;
    }
        /**
         * Compares only sysid and requires exactly the same class, so a subclass instance never
         * equals a SysIdent. hashCode hashes the same single field to stay consistent.
         */
        public boolean equals(Object o){
        if (o==null)return false;
        if(this==o) return true;
        if(o==null || getClass() != o.getClass()) return false;
        SysIdent si = (SysIdent)o;
        return Objects.equals(sysid,si.sysid);
    }

    public int hashCode(){
        return Objects.hash(sysid);
    }

}
