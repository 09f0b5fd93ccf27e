/*
 * Configuration record holding one named parameter value for an artype and insttype pair, with a
 * deleted flag and a lastmod timestamp. Null strings become empty strings and a null timestamp
 * becomes the epoch instant, in both setters and getters. The key is artype, insttype and param;
 * value belongs to the data but not the key. equalkey checks the key, equaldata adds value and
 * deleted, and equals also compares lastmod. getKeys turns the key fields into a flat string
 * array.
 */
package sygr.pots.app.model.config;

import java.time.Instant;
import java.util.ArrayList;

import sygr.pots.app.util.HelpUtil;

public class ConfigArParams {
    
    private String artype="";
    private String insttype="";
    private String param="";
    private String value="";
    private boolean deleted=false;
    private Instant lastmod=Instant.ofEpochMilli(0L);

    
    public void setArtype(String s){ artype=s==null ? "" : s; }
    public String getArtype(){ return  artype==null ? "" : artype; }
    public void setInsttype(String s){ insttype=s==null ? "" : s; }
    public String getInsttype(){ return  insttype==null ? "" : insttype; }
    public void setParam(String s){ param=s==null ? "" : s; }
    public String getParam(){ return  param==null ? "" : param; }
    public void setValue(String s){ value=s==null ? "" : s; }
    public String getValue(){ return  value==null ? "" : value; }
    public boolean getDeleted(){ return deleted; }
    public void setDeleted(boolean s){  	deleted=s; }
    public Instant getLastmod(){ return  lastmod==null ? Instant.ofEpochMilli(0L) : lastmod; }
    public void setLastmod(Instant s){ 	lastmod=s==null ? Instant.ofEpochMilli(0L) : s; }

    /**
     * Null and other types fail the instanceof test and give false. All six fields must match,
     * including lastmod, so a parameter re-saved with the same value but a new timestamp is
     * unequal.
     */
    public boolean equals(Object o){
    boolean ret;
    if (o==this)
        return true;

        else if (o instanceof ConfigArParams){
        final ConfigArParams that= (ConfigArParams) o;
        ret=true;
        if (!this.getArtype().equals(that.getArtype()))                  ret=false;
        if (!this.getInsttype().equals(that.getInsttype()))             ret=false;
        if (!this.getParam().equals(that.getParam()))                  ret=false;
        if (!this.getValue().equals(that.getValue()))                  ret=false;
        if (this.getDeleted()!=that.getDeleted())                  ret=false;
        if (!this.getLastmod().equals(that.getLastmod()))                  ret=false;
        return ret;
        } else 
        return false;
    }
    /**
     * Ignores lastmod but includes value, so a changed value for the same key shows up as a data
     * difference.
     */
    public boolean equaldata(Object o){
    boolean ret;
    if (o==this)
        return true;

        else if (o instanceof ConfigArParams){
        final ConfigArParams that= (ConfigArParams) o;
        ret=true;
        if (!this.getArtype().equals(that.getArtype()))                  ret=false;
        if (!this.getInsttype().equals(that.getInsttype()))             ret=false;
        if (!this.getParam().equals(that.getParam()))                  ret=false;
        if (!this.getValue().equals(that.getValue()))                  ret=false;
        if (this.getDeleted()!=that.getDeleted())                  ret=false;
        return ret;
        } else 
        return false;
    }
    /**
     * Matches on artype, insttype and param, leaving out value. For example, a record with param P
     * and value 1 and another with param P and value 2 give true here and false in equaldata.
     */
    public boolean equalkey(Object o){
    boolean ret;
    if (o==this)
        return true;

        else if (o instanceof ConfigArParams){
        final ConfigArParams that= (ConfigArParams) o;
        ret=true;
        if (!this.getArtype().equals(that.getArtype()))                  ret=false;
        if (!this.getInsttype().equals(that.getInsttype()))             ret=false;
        if (!this.getParam().equals(that.getParam()))                  ret=false;
        return ret;
        } else 
        return false;
    }
    /**
     * Each value add after a semicolon runs whether forer is set or not. With artype X, insttype Y
     * and param P, forer true gives [configarparams, HelpUtil.entity result, artype, X, insttype,
     * Y, param, P], and forer false gives [X, Y, P]. value is never included.
     */
    public String[] getKeys(boolean forer){
        ArrayList<String> list = new ArrayList<String>();
        if (forer)	list.add("configarparams");
        if (forer)	list.add(HelpUtil.entity("configarparams"));
        if (forer)	list.add("artype");list.add(artype);
        if (forer)	list.add("insttype");list.add(insttype);
        if (forer)	list.add("param");list.add(param);
        String[] ret=list.toArray(new String[0]);
        return ret;
    }

}
