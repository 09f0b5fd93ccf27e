package sygr.pots.extensions;

/**
 * Selects pots of one storetype whose id matches potid, an SQL LIKE pattern.
 */
public class ReportingPotsSelForm {
    private String storetype = "";
    private String potid = "";

    public String getStoretype() { return this.storetype == null ? "" : this.storetype; }
    public void setStoretype(String value) { this.storetype = value == null ? "" : value; }
    /**
     * In the LIKE pattern, % matches any run of characters and _ exactly one.
     */
    public String getPotid() { return this.potid == null ? "" : this.potid; }
    public void setPotid(String value) { this.potid = value == null ? "" : value; }
}
