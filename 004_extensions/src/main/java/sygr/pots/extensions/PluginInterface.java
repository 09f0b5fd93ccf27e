package sygr.pots.extensions;

import java.util.ArrayList;

/**
 * A plug-in; the core creates it by class name and calls execute for each message.
 */
public interface PluginInterface {
    public void execute(PluginData data, PluginUtilInterface util);

    /**
     * Gets the list of changes and the same util services that execute receives.
     */
    public void reloadConfig(ArrayList<String> changes, PluginUtilInterface util);
}
