/*
 * Keeps one value as a type code, a text form and one slot per kind. The setters neither check nor
 * convert, so setting a slot leaves type and attrstring unchanged, and callers must keep the three
 * consistent.
 */
package sygr.pots.extensions;

import java.time.Instant;

/**
 * A typed value: type is INT, DBL, BLN, TXT, DTM or EMP, and attrstring its text form.
 */
public class ValueObject {
    private String type = "EMP";
    private String attrstring = "";
    private int integerval = 0;
    private double doubleval = 0;
    private boolean booleanval = false;
    /**
     * Null until set; unlike most beans in this package, the setters here keep a null as given.
     */
    private Instant instantval = null;
    private String textval = "";

    public String getType() { return type; }
    public void setType(String value) { this.type = value; }
    public String getAttrstring() { return attrstring; }
    public void setAttrstring(String value) { this.attrstring = value; }
    public int getIntegerval() { return integerval; }
    public void setIntegerval(int value) { this.integerval = value; }
    public double getDoubleval() { return doubleval; }
    public void setDoubleval(double value) { this.doubleval = value; }
    public boolean getBooleanval() { return booleanval; }
    public void setBooleanval(boolean value) { this.booleanval = value; }
    public Instant getInstantval() { return instantval; }
    public void setInstantval(Instant value) { this.instantval = value; }
    public String getTextval() { return textval; }
    public void setTextval(String value) { this.textval = value; }
}
