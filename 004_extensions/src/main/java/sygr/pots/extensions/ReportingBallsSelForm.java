package sygr.pots.extensions;

/**
 * Selects balls of one storetype whose id matches ballid, an SQL LIKE pattern.
 */
public class ReportingBallsSelForm {
    private String storetype = "";
    private String ballid = "";

    public String getStoretype() { return this.storetype == null ? "" : this.storetype; }
    public void setStoretype(String value) { this.storetype = value == null ? "" : value; }
    /**
     * As a LIKE pattern, % matches any run of characters and _ exactly one; null becomes "".
     */
    public String getBallid() { return this.ballid == null ? "" : this.ballid; }
    public void setBallid(String value) { this.ballid = value == null ? "" : value; }
}
