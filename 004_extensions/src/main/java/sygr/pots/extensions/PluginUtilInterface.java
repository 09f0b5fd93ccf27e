/*
 * Declares the four callbacks passed to each plug-in's execute and reloadConfig; execCommand takes
 * variable arguments and returns a list.
 */
package sygr.pots.extensions;

import java.util.ArrayList;

/**
 * Services the core offers to plug-ins.
 */
public interface PluginUtilInterface {
    public void log(String text);

    public ArrayList<Object> execCommand(String command, Object... params);

    public Object instanceDbMs();

    public void raiseError(String source, String text);
}
