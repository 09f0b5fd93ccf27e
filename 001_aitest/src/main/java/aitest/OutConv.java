/*
 * Plugin step that builds the HTTP response. It adds CORS headers and logs them, then forwards the
 * first transfer entry as a prompt to the AI command and sets the reply as the answer. Missing or
 * non-string input or output ends with status 406, and success sets 200.
 */
package aitest;

import java.util.ArrayList;

import sygr.pots.extensions.HttpHeaderValue;
import sygr.pots.extensions.PluginData;
import sygr.pots.extensions.PluginInterface;
import sygr.pots.extensions.PluginUtilInterface;

public class OutConv implements PluginInterface{

	public void execute(PluginData data, PluginUtilInterface util) {
		// CORS headers are added first, so they are present on the 406 responses below as well.
		util.execCommand("REST", "ADDCORS",data.response);
		
		util.log("ChatGPT Out CORS headers:");
		for(HttpHeaderValue hv : data.response.getHeaders()) {
			util.log(hv.headerName + " = " + hv.headerValue);
		}
		
		if(data.transfer == null || data.transfer.size() <= 0) {
			data.response.setStatus(406);
			return;
		}
		
		if(!(data.transfer.get(0) instanceof String)) {
			data.response.setStatus(406);
			return;
		}
		
		// Only the first transfer entry becomes the prompt; any later entries are ignored.
		ArrayList<Object> results = util.execCommand("AI", "CHATGPT","SIMPLE","aigpt",data.transfer.get(0));
		
		// Only the first result is used, and it must be a String.
		if(results == null || results.size() <= 0 || !(results.get(0) instanceof String)) {
			data.response.setStatus(406);
			return;
		}
		
		String answer = (String) results.get(0);
		util.log("Answer: " + answer);
		
		data.response.setAnswer(answer);
		data.response.setStatus(200);
	}

	public void reloadConfig(ArrayList<String> changes, PluginUtilInterface util) {}
}
