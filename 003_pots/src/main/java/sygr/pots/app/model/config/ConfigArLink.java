/*
 * Configuration record linking a catcherid to an artype, with a deleted flag and a lastmod
 * timestamp. Getters and setters store and return empty strings instead of null, and the epoch
 * instant instead of a null timestamp. Records can be compared at three levels: equalkey on artype
 * and catcherid, equaldata adding deleted, and equals adding lastmod. getKeys emits the key
 * values, optionally preceded by names.
 */
package sygr.pots.app.model.config;

import java.time.Instant;
import java.util.ArrayList;

import sygr.pots.app.util.HelpUtil;

public class ConfigArLink{

	private String catcherid = "";
	private String artype="";
	private boolean deleted=false;
	private Instant lastmod=Instant.ofEpochMilli(0L);	

	public void setCatcherid(String s){ catcherid=s==null ? "" : s; }
	public String getCatcherid(){ return  catcherid==null ? "" : catcherid; }
	public void setArtype(String s){ artype=s==null ? "" : s; }
	public String getArtype(){ return  artype==null ? "" : artype; }
	public boolean getDeleted(){ return deleted; }
	public void setDeleted(boolean s){  	deleted=s; }
	public Instant getLastmod(){ return  lastmod==null ? Instant.ofEpochMilli(0L) : lastmod; }
	public void setLastmod(Instant s){ 	lastmod=s==null ? Instant.ofEpochMilli(0L) : s; }

    /**
     * An instanceof test rejects null and other types. Every field, lastmod included, must match;
     * a record whose only change is a newer lastmod is therefore unequal.
     */
    public boolean equals(Object o){
	boolean ret;
	if (o==this)
		return true;

        else if (o instanceof ConfigArLink){
        final ConfigArLink that= (ConfigArLink) o;
		ret=true;
		if (!this.getArtype().equals(that.getArtype()))                  ret=false;
		if (!this.getCatcherid().equals(that.getCatcherid()))                  ret=false;
		if (this.getDeleted()!=that.getDeleted())                  ret=false;
		if (!this.getLastmod().equals(that.getLastmod()))                  ret=false;
		return ret;
        } else 
		return false;
    }
    /**
     * Ignores lastmod, so two copies of the same link saved at different times still match when
     * their artype, catcherid and deleted flag agree.
     */
    public boolean equaldata(Object o){
	boolean ret;
	if (o==this)
		return true;

        else if (o instanceof ConfigArLink){
        final ConfigArLink that= (ConfigArLink) o;
		ret=true;
		if (!this.getArtype().equals(that.getArtype()))                  ret=false;
		if (!this.getCatcherid().equals(that.getCatcherid()))                  ret=false;
		if (this.getDeleted()!=that.getDeleted())                  ret=false;
		return ret;
        } else 
		return false;
    }
    /**
     * Matches on the pair artype and catcherid only, so a deleted and an undeleted record with the
     * same pair are equal here.
     */
    public boolean equalkey(Object o){
	boolean ret;
	if (o==this)
		return true;

        else if (o instanceof ConfigArLink){
        final ConfigArLink that= (ConfigArLink) o;
		ret=true;
		if (!this.getArtype().equals(that.getArtype()))                  ret=false;
		if (!this.getCatcherid().equals(that.getCatcherid()))                  ret=false;
		return ret;
        } else 
		return false;
    }
    /**
     * The value adds follow a semicolon, so they run whatever forer is. For example, artype X and
     * catcherid C give [configarlink, HelpUtil.entity result, artype, X, catcherid, C] when forer
     * is true, and [X, C] when it is false.
     */
    public String[] getKeys(boolean forer){
    	ArrayList<String> list = new ArrayList<String>();
		if (forer)	list.add("configarlink");
		if (forer)	list.add(HelpUtil.entity("configarlink"));
		if (forer)	list.add("artype");list.add(artype);
		if (forer)	list.add("catcherid");list.add(catcherid);
    	String[] ret=list.toArray(new String[0]);
    	return ret;
    }

}
