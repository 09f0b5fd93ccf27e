package sygr.pots.extensions;

import java.util.ArrayList;

/**
 * What a plug-in works on: the incoming message, a transfer list that plug-ins of one run pass on
 * to each other, and the response of a synchronous call.
 */
public class PluginData {
    /**
     * All three start null, so code reading them must check before dereferencing.
     */
    public MemQueueObjectAnyMessage messageIn = null;
    public ArrayList<Object> transfer = null;
    public SyncResponse response = null;
}
