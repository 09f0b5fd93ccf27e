/*
 * Plugin step that logs the incoming message's content and appends it to the transfer list for a
 * later step.
 */
package aitest;

import java.util.ArrayList;

import sygr.pots.extensions.PluginData;
import sygr.pots.extensions.PluginInterface;
import sygr.pots.extensions.PluginUtilInterface;

public class MsgConv implements PluginInterface {

	public void execute(PluginData data, PluginUtilInterface util) {
		// With no transfer list, nothing is logged or stored. The content is appended, so it is at
		// index 0 only if the list starts empty.
		if(data.transfer != null) {
			util.log("Question received: " + data.messageIn.getContent());
			data.transfer.add(data.messageIn.getContent());
		}
	}

	public void reloadConfig(ArrayList<String> changes, PluginUtilInterface util) {}
}
