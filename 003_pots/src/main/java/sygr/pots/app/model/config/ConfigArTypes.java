/*
 * Configuration record for one artype, holding a classname, an instances count, a deleted flag and
 * a lastmod timestamp. Null strings are stored and returned as empty strings, and a null timestamp
 * as the epoch instant. instances is a plain int with no range check. Comparison comes in three
 * scopes: equalkey on artype alone, equaldata on all fields except lastmod, and equals on every
 * field. getKeys emits the artype key, optionally with names.
 */
package sygr.pots.app.model.config;

import java.time.Instant;
import java.util.ArrayList;

import sygr.pots.app.util.HelpUtil;

public class ConfigArTypes{

    private String artype="";
    private String classname="";
    private int instances=0;
    private boolean deleted=false;
    private Instant lastmod=Instant.ofEpochMilli(0L);	 

    public void setArtype(String s){ artype=s==null ? "" : s; }
    public String getArtype(){ return  artype==null ? "" : artype; }
    public void setClassname(String s){ classname=s==null ? "" : s; }
    public String getClassname(){ return  classname==null ? "" : classname; }
    public void setInstances(int s){  	instances=s; }
    public int getInstances(){ return instances; }
    public boolean getDeleted(){ return deleted; }
    public void setDeleted(boolean s){  	deleted=s; }
    public Instant getLastmod(){ return  lastmod==null ? Instant.ofEpochMilli(0L) : lastmod; }
    public void setLastmod(Instant s){ 	lastmod=s==null ? Instant.ofEpochMilli(0L) : s; }

    /**
     * Null and other types fail the instanceof test and give false. classname, instances and
     * deleted must match as well as artype and lastmod.
     */
    public boolean equals(Object o){
    boolean ret;
    if (o==this)
        return true;

        else if (o instanceof ConfigArTypes){
        final ConfigArTypes that= (ConfigArTypes) o;
        ret=true;
        if (!this.getArtype().equals(that.getArtype()))                  ret=false;
        if (!this.getClassname().equals(that.getClassname()))                  ret=false;
        if (this.getInstances()!=that.getInstances())                  ret=false;
        if (this.getDeleted()!=that.getDeleted())                  ret=false;
        if (!this.getLastmod().equals(that.getLastmod()))                  ret=false;
        return ret;
        } else 
        return false;
    }
    /**
     * Omits lastmod only. A change of classname or of instances, say from 2 to 3, makes this
     * return false.
     */
    public boolean equaldata(Object o){
    boolean ret;
    if (o==this)
        return true;

        else if (o instanceof ConfigArTypes){
        final ConfigArTypes that= (ConfigArTypes) o;
        ret=true;
        if (!this.getArtype().equals(that.getArtype()))                  ret=false;
        if (!this.getClassname().equals(that.getClassname()))                  ret=false;
        if (this.getInstances()!=that.getInstances())                  ret=false;
        if (this.getDeleted()!=that.getDeleted())                  ret=false;
        return ret;
        } else 
        return false;
    }
    /**
     * artype alone forms the key, so two records with the same artype but different classnames or
     * instance counts are equal here.
     */
    public boolean equalkey(Object o){
    boolean ret;
    if (o==this)
        return true;

        else if (o instanceof ConfigArTypes){
        final ConfigArTypes that= (ConfigArTypes) o;
        ret=true;
        if (!this.getArtype().equals(that.getArtype()))                  ret=false;
        return ret;
        } else 
        return false;
    }
    /**
     * The artype value is added whatever forer is. With artype X, forer true gives [configartypes,
     * HelpUtil.entity result, artype, X], and forer false gives [X].
     */
    public String[] getKeys(boolean forer){
        ArrayList<String> list = new ArrayList<String>();
        if (forer)	list.add("configartypes");
        if (forer)	list.add(HelpUtil.entity("configartypes"));
        if (forer)	list.add("artype");list.add(artype);
        String[] ret=list.toArray(new String[0]);
        return ret;
    }

}
