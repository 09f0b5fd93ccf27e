/*
 * Holds one ball record (store type, id and content), with getters and setters that turn null into
 * an empty string, so a getter never returns null.
 */
package sygr.pots.extensions;

public class Ball {
    private String storetype = "";
    private String ballid = "";
    private String content = "";

    public String getStoretype() { return this.storetype == null ? "" : this.storetype; }
    public void setStoretype(String value) { this.storetype = value == null ? "" : value; }
    public String getBallid() { return this.ballid == null ? "" : this.ballid; }
    public void setBallid(String value) { this.ballid = value == null ? "" : value; }
    public String getContent() { return this.content == null ? "" : this.content; }
    public void setContent(String value) { this.content = value == null ? "" : value; }
}
