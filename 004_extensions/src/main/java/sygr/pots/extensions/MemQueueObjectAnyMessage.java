/*
 * Holds one message's data as a PluginData subclass: id, content, sender, time, a web id, a plugin
 * name, HTTP headers, a servlet request and a list of arbitrary transfer objects. Every setter but
 * setRequest turns null into an empty default, and the getters do the same on read, so those
 * values come back non-null. The request is the exception and may be null.
 */
package sygr.pots.extensions;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

public class MemQueueObjectAnyMessage extends PluginData {
    
    private String id = "";
    private String content = "";
    private String sender = "";
    /**
     * The default is the epoch, zero seconds, which is also used whenever null is passed to
     * setTimestamp.
     */
    private java.time.Instant timestamp = java.time.Instant.ofEpochSecond(0);
    private WebId webid = new WebId();
    private String plugin = "";
    private ArrayList<HttpHeaderValue> headers = new ArrayList<HttpHeaderValue>();
    /**
     * This is the only field with no non-null default, so getRequest returns null until setRequest
     * is given a request.
     */
    private HttpServletRequest request = null;
    private ArrayList<Object> transfer = new ArrayList<Object>();
    
    public void setId(String value) {
        this.id = value == null ? "" : value;
    }

    public String getId() {
        return this.id == null ? "" : this.id;
    }

    public void setContent(String value) {
        this.content = value == null ? "" : value;
    }

    public String getContent() {
        return this.content == null ? "" : this.content;
    }

    public void setSender(String value) {
        this.sender = value == null ? "" : value;
    }

    public String getSender() {
        return this.sender == null ? "" : this.sender;
    }

    public void setTimestamp(java.time.Instant value) {
        this.timestamp = value == null ? java.time.Instant.ofEpochSecond(0) : value;
    }

    public java.time.Instant getTimestamp() {
        return this.timestamp == null ? java.time.Instant.ofEpochSecond(0) : this.timestamp;
    }

    public void setWebid(WebId value) {
        this.webid = value == null ? new WebId() : value;
    }

    public WebId getWebid() {
        return this.webid == null ? new WebId() : this.webid;
    }

    public void setPlugin(String value) {
        this.plugin = value == null ? "" : value;
    }

    public String getPlugin() {
        return this.plugin == null ? "" : this.plugin;
    }
    public void setRequest(HttpServletRequest value)
    {
        this.request = value;
    }
    
    public HttpServletRequest getRequest()
    {
        return this.request;
    }

    /**
     * The stored list itself is returned, not a copy, so adding to it changes this message's
     * headers.
     */
    public ArrayList<HttpHeaderValue> getHeaders()
    {
        return this.headers == null ? new ArrayList<HttpHeaderValue>() : this.headers;
    }
    
    
    public void setHeaders(ArrayList<HttpHeaderValue> value)
    {
        this.headers = value == null ? new ArrayList<HttpHeaderValue>() : value;
    }
    
    /**
     * As with getHeaders, the live list is returned, so callers can append transfer objects in
     * place.
     */
    public ArrayList<Object> getTransfer()
    {
        return this.transfer == null ? new ArrayList<Object>() : this.transfer;
    }
    
    /**
     * Passing null installs a new empty list and leaves the old one untouched, so references taken
     * earlier from getTransfer keep their contents.
     */
    public void setTransfer(ArrayList<Object> value)
    {
        this.transfer = value == null ? new ArrayList<Object>() : value;
    }
    
    
    
}
