/*
 * Setters store null as "" and getters also return "" for null. EntityRepo can therefore compare
 * getDbid() and pass url, user and password to DriverManager without null checks.
 */
package sygr.pots.app.model.config;

/**
 * A database this system reaches: its id and the JDBC url, user and password.
 */
public class ConfigDatabases {
    /**
     * Matched against the dbid of a ConfigCatcherDbLink to find the pots database.
     */
    private String dbid = "";
    private String url = "";
    private String user = "";
    private String password = "";

    public void setDbid(String s){ dbid=s==null ? "" : s; }
    public String getDbid(){ return dbid==null ? "" : dbid; }
    public void setUrl(String s){ url=s==null ? "" : s; }
    public String getUrl(){ return url==null ? "" : url; }
    public void setUser(String s){ user=s==null ? "" : s; }
    public String getUser(){ return user==null ? "" : user; }
    public void setPassword(String s){ password=s==null ? "" : s; }
    public String getPassword(){ return password==null ? "" : password; }
}
