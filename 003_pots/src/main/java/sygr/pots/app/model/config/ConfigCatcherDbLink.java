/*
 * Configuration record linking a system id to a database id, with a deleted flag and a lastmod
 * timestamp. Null strings are normalised to empty strings and a null timestamp to the epoch
 * instant on both set and get. Comparisons cover three scopes: equalkey on sysid and dbid,
 * equaldata adding deleted, and equals adding lastmod. getKeys flattens the key pair into a string
 * array.
 */
package sygr.pots.app.model.config;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Objects;

import sygr.pots.app.util.HelpUtil;

public class ConfigCatcherDbLink {
    private String sysid  = "";
    private String dbid = "";
    private boolean deleted=false;
    private Instant lastmod=Instant.ofEpochMilli(0L);



    public void setSysid(String s){ sysid = s==null ? "" : s; }
    public String getSysid(){ return  sysid == null ? "" : sysid; }
    public void setDbid(String s){ dbid = s==null ? "" : s; }
    public String getDbid(){ return  dbid == null ? "" : dbid; }
    public boolean getDeleted(){ return deleted; }
    public void setDeleted(boolean s){  	deleted=s; }
    public Instant getLastmod(){ return  lastmod==null ? Instant.ofEpochMilli(0L) : lastmod; }
    public void setLastmod(Instant s){ 	lastmod=s==null ? Instant.ofEpochMilli(0L) : s; }
    /**
     * Full comparison including lastmod; hashCode below uses the same fields.
     */
    public boolean equals(Object o){
	boolean ret;
	if (o==this)
		return true;

        else if (o instanceof ConfigCatcherDbLink){
        final ConfigCatcherDbLink that= (ConfigCatcherDbLink) o;
		ret=true;
		// All four fields are checked before returning, with no early exit, so the result is true
		// only when every comparison matched.
		if (!this.getSysid().equals(that.getSysid()))                  ret=false;
		if (!this.getDbid().equals(that.getDbid()))                  ret=false;
		if (this.getDeleted()!=that.getDeleted())                  ret=false;
		if (!this.getLastmod().equals(that.getLastmod()))                  ret=false;
		return ret;
        } else 
		return false;
    }
    /**
     * Hashes the getter results, the same values equals compares. Two records that are equal only
     * by equaldata or equalkey can still hash differently, so hash-based collections treat them as
     * distinct.
     */
    public int hashCode(){ return Objects.hash(getSysid(), getDbid(), getDeleted(), getLastmod()); }
    /**
     * Leaves out lastmod, so two copies of the same link with different timestamps compare equal
     * when sysid, dbid and deleted agree.
     */
    public boolean equaldata(Object o){
	boolean ret;
	if (o==this)
		return true;

        else if (o instanceof ConfigCatcherDbLink){
        final ConfigCatcherDbLink that= (ConfigCatcherDbLink) o;
		ret=true;
		if (!this.getSysid().equals(that.getSysid()))                  ret=false;
		if (!this.getDbid().equals(that.getDbid()))                  ret=false;
		if (this.getDeleted()!=that.getDeleted())                  ret=false;
		return ret;
        } else 
		return false;
    }
    /**
     * Compares only sysid and dbid. A deleted link and an active link for the same pair are equal
     * here.
     */
    public boolean equalkey(Object o){
	boolean ret;
	if (o==this)
		return true;

        else if (o instanceof ConfigCatcherDbLink){
        final ConfigCatcherDbLink that= (ConfigCatcherDbLink) o;
		ret=true;
		if (!this.getSysid().equals(that.getSysid()))                  ret=false;
		if (!this.getDbid().equals(that.getDbid()))                  ret=false;
		return ret;
        } else 
		return false;
    }
    /**
     * Each value add after a semicolon runs whether forer is set or not. With sysid S and dbid D,
     * forer true gives [configcatcherdblink, HelpUtil.entity result, sysid, S, dbid, D], and forer
     * false gives [S, D].
     */
    public String[] getKeys(boolean forer){
    	ArrayList<String> list = new ArrayList<String>();
		if (forer)	list.add("configcatcherdblink");
		if (forer)	list.add(HelpUtil.entity("configcatcherdblink"));
		if (forer)	list.add("sysid");list.add(sysid);
		if (forer)	list.add("dbid");list.add(dbid);
    	String[] ret=list.toArray(new String[0]);
    	return ret;
    }

}
