/*
 * Configuration record linking an artype to an insttype, with a deleted flag and a lastmod
 * timestamp. Setters and getters turn null strings into empty strings and a null timestamp into
 * the epoch instant, so the comparisons can call equals on getter results without null checks.
 * Three comparisons of widening scope are offered: equalkey on the two type names, equaldata
 * adding the deleted flag, and equals adding lastmod. getKeys flattens the key fields into a
 * string array.
 */
package sygr.pots.app.model.config;

import java.time.Instant;
import java.util.ArrayList;

import sygr.pots.app.util.HelpUtil;

public class ConfigArInstTypes {
	
	private String artype="";
	private String insttype="";
	private boolean deleted=false;
	private Instant lastmod=Instant.ofEpochMilli(0L);	

	public void setArtype(String s){ artype=s==null ? "" : s; }
	public String getArtype(){ return  artype==null ? "" : artype; }
	public void setInsttype(String s){ insttype=s==null ? "" : s; }
	public String getInsttype(){ return  insttype==null ? "" : insttype; }
	public Instant getLastmod(){ return  lastmod==null ? Instant.ofEpochMilli(0L) : lastmod; }
	public void setLastmod(Instant s){ 	lastmod=s==null ? Instant.ofEpochMilli(0L) : s; }
	public boolean getDeleted(){ return deleted; }
	public void setDeleted(boolean s){  	deleted=s; }

    /**
     * Null, or an object of another type, fails the instanceof test and yields false; subclasses
     * pass it. All four fields must match, so two records that differ only in lastmod are unequal
     * here.
     */
    public boolean equals(Object o){
	boolean ret;
	if (o==this)
		return true;

        else if (o instanceof ConfigArInstTypes){
        final ConfigArInstTypes that= (ConfigArInstTypes) o;
		ret=true;
		if (!this.getArtype().equals(that.getArtype()))                  ret=false;
		if (!this.getInsttype().equals(that.getInsttype()))             ret=false;
		if (this.getDeleted()!=that.getDeleted())                  ret=false;
		if (!this.getLastmod().equals(that.getLastmod()))                  ret=false;
		return ret;
        } else 
		return false;
    }
    /**
     * Same checks as equals without lastmod, so it tells whether the content differs whatever the
     * modification time.
     */
    public boolean equaldata(Object o){
	boolean ret;
	if (o==this)
		return true;

        else if (o instanceof ConfigArInstTypes){
        final ConfigArInstTypes that= (ConfigArInstTypes) o;
		ret=true;
		if (!this.getArtype().equals(that.getArtype()))                  ret=false;
		if (!this.getInsttype().equals(that.getInsttype()))             ret=false;
		if (this.getDeleted()!=that.getDeleted())                  ret=false;
		return ret;
        } else 
		return false;
    }
    /**
     * Compares only artype and insttype, the same two fields whose values getKeys emits.
     */
    public boolean equalkey(Object o){
	boolean ret;
	if (o==this)
		return true;

        else if (o instanceof ConfigArInstTypes){
        final ConfigArInstTypes that= (ConfigArInstTypes) o;
		ret=true;
		if (!this.getArtype().equals(that.getArtype()))                  ret=false;
		if (!this.getInsttype().equals(that.getInsttype()))             ret=false;
		return ret;
        } else 
		return false;
    }
    /**
     * Only the literals are guarded by forer; each value add after a semicolon runs every time.
     * With artype X and insttype Y, forer true gives [configarinsttypes, HelpUtil.entity result,
     * artype, X, insttype, Y], and forer false gives [X, Y].
     */
    public String[] getKeys(boolean forer){
    	ArrayList<String> list = new ArrayList<String>();
		if (forer)	list.add("configarinsttypes");
		if (forer)	list.add(HelpUtil.entity("configarinsttypes"));
		if (forer)	list.add("artype");list.add(artype);
		if (forer)	list.add("insttype");list.add(insttype);
    	String[] ret=list.toArray(new String[0]);
    	return ret;
    }

}
