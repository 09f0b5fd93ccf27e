/*
 * Holds the user a session check found and how to respond otherwise; string setters map null to an
 * empty string so getters never return null, while flags and status are stored as given.
 */
package sygr.pots.extensions;

/**
 * Result of a session check: who the user is, and where to go or what to answer on failure.
 */
public class WebId {
    /**
     * Starts empty, so a fresh object names no user.
     */
    private String user = "";
    private boolean redirect = false;
    private String gotomodel = "";
    private boolean neednavi = false;
    private boolean resterror = false;
    private String resterrortext = "";
    /**
     * Stays 200 unless set; setting resterror or redirect does not change it, so an error status
     * has to be set separately.
     */
    private int httpstatus = 200;

    public String getUser() { return this.user == null ? "" : this.user; }
    public void setUser(String value) { this.user = value == null ? "" : value; }

    public boolean getRedirect() { return redirect; }
    public void setRedirect(boolean value) { this.redirect = value; }

    public String getGotomodel() { return this.gotomodel == null ? "" : this.gotomodel; }
    public void setGotomodel(String value) { this.gotomodel = value == null ? "" : value; }

    public boolean getNeednavi() { return neednavi; }
    public void setNeednavi(boolean value) { this.neednavi = value; }

    public boolean getResterror() { return resterror; }
    public void setResterror(boolean value) { this.resterror = value; }

    public String getResterrortext() { return this.resterrortext == null ? "" : this.resterrortext; }
    public void setResterrortext(String value) { this.resterrortext = value == null ? "" : value; }

    public int getHttpstatus() { return httpstatus; }
    public void setHttpstatus(int value) { this.httpstatus = value; }
}
