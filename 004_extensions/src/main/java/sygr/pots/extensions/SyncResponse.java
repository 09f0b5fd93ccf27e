/*
 * Holds status, body and headers of a synchronous answer; setAnswer maps null to an empty string.
 */
package sygr.pots.extensions;

import java.util.ArrayList;

/**
 * Answer of a synchronous call: 200 until a plug-in sets another status.
 */
public class SyncResponse {
    private int status = 200;
    private String answer = "";
    private ArrayList<HttpHeaderValue> headers = new ArrayList<HttpHeaderValue>();

    public int getStatus() { return status; }
    public void setStatus(int value) { this.status = value; }

    public String getAnswer() { return this.answer == null ? "" : this.answer; }
    public void setAnswer(String value) { this.answer = value == null ? "" : value; }

    /**
     * Returns the live list, so headers are added to it directly; a null passed to setHeaders is
     * kept and returned.
     */
    public ArrayList<HttpHeaderValue> getHeaders() { return this.headers; }
    public void setHeaders(ArrayList<HttpHeaderValue> value) { this.headers = value; }
}
