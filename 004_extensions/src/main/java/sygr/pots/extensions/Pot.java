/*
 * Holds a pot's storetype and id; setters turn null into an empty string and getters never return
 * null, so callers need no null checks.
 */
package sygr.pots.extensions;

public class Pot {
    private String storetype = "";
    private String potid = "";

    public String getStoretype() { return this.storetype == null ? "" : this.storetype; }
    public void setStoretype(String value) { this.storetype = value == null ? "" : value; }
    public String getPotid() { return this.potid == null ? "" : this.potid; }
    public void setPotid(String value) { this.potid = value == null ? "" : value; }
}
