package sygr.pots.extensions;

/**
 * One HTTP header, name and value.
 */
public class HttpHeaderValue {
    /**
     * Both fields start empty rather than null, and nothing checks what is assigned.
     */
    public String headerName = "";
    public String headerValue = "";
}
