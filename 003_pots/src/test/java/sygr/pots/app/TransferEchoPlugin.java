package sygr.pots.app;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import sygr.pots.extensions.PluginData;
import sygr.pots.extensions.PluginInterface;
import sygr.pots.extensions.PluginUtilInterface;

/**
 * Test plug-in: answers with the first transfer element, read as UTF-8 bytes.
 */
public class TransferEchoPlugin implements PluginInterface {

	public void execute(PluginData data, PluginUtilInterface util) {
		// Element 0 must be a byte array; anything else throws, and runPlugin turns that into
		// status 500.
		data.response.setAnswer(new String((byte[]) data.transfer.get(0), StandardCharsets.UTF_8));
	}

	/**
	 * Settings changes need no action here.
	 */
	public void reloadConfig(ArrayList<String> changes, PluginUtilInterface util) {}
}
