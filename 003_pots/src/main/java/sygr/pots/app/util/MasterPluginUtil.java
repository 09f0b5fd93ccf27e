/*
 * Runs each message through a plug-in class looked up by artype in ident.artypes, and acts as the
 * PluginUtilInterface that those plug-ins call back into. processSync runs the named plug-in and,
 * when it succeeds, an out plug-in on the same data, then copies headers, status and answer into
 * the servlet response. process does a single run for a queued message and completes a pending
 * async request. Both call prepare first, so every run starts with a fresh SyncResponse. Plug-in
 * instances are kept in a shared map and are reused by every later call.
 */
package sygr.pots.app.util;

import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpServletResponse;

import sygr.pots.app.model.config.ConfigArTypes;
import sygr.pots.app.model.config.ConfigDatabases;
import sygr.pots.app.service.common.engine.ProcessorTemplate;
import sygr.pots.extensions.DbMs;
import sygr.pots.extensions.HttpHeaderValue;
import sygr.pots.extensions.MemQueueObjectAnyMessage;
import sygr.pots.extensions.PluginData;
import sygr.pots.extensions.PluginInterface;
import sygr.pots.extensions.PluginUtilInterface;
import sygr.pots.extensions.SyncResponse;

/**
 * Runs messages through the plug-ins named in the settings (artypes) and serves the plug-ins'
 * calls back to the core.
 */
public class MasterPluginUtil implements PluginUtilInterface, ProcessorTemplate {

	private Ident ident = null;
	private LogUtil logg = null;
	private ExternalHelperUtil ehu = null;
	// one instance per artype, created on first use
	private HashMap<String, PluginInterface> plugins = new HashMap<String, PluginInterface>();

	public MasterPluginUtil(Ident ident) {
		this.ident = ident;
		this.logg = ident.logg;
		this.ehu = new ExternalHelperUtil(ident);
	}

	// SYNC: the plug-in, then the out plug-in on the same data; the answer goes to the caller
	public SyncResponse processSync(MemQueueObjectAnyMessage mqo, String outplugin, HttpServletResponse servletResponse) {
		prepare(mqo);
		// The out plug-in is skipped when it is null, empty or "default", or when the first
		// plug-in is unknown or threw.
		if (runPlugin(mqo.getPlugin(), mqo) && outplugin != null && !outplugin.equals("") && !outplugin.equals("default")) {
			runPlugin(outplugin, mqo);
		}
		if (servletResponse != null) {
			for (HttpHeaderValue hv : mqo.response.getHeaders()) servletResponse.addHeader(hv.headerName, hv.headerValue);
			// Status and answer are those of the last run, or the 404 or 500 that runPlugin set on
			// failure.
			HelpUtil.simpleResponse(servletResponse, mqo.response.getStatus(), mqo.response.getAnswer());
		}
		return mqo.response;
	}

	// ASYNC: called by the processor thread for each queued message
	public void process(Object element) {
		if (!(element instanceof MemQueueObjectAnyMessage)) return;
		MemQueueObjectAnyMessage mqo = (MemQueueObjectAnyMessage) element;
		prepare(mqo);
		runPlugin(mqo.getPlugin(), mqo);
		// a REST request that was kept open for the queue is released once its plug-in has run
		if (mqo.getRequest() != null && mqo.getRequest().isAsyncStarted()) mqo.getRequest().getAsyncContext().complete();
	}

	private void prepare(MemQueueObjectAnyMessage mqo) {
		mqo.messageIn = mqo;
		((PluginData) mqo).transfer = mqo.getTransfer();
		// A new response per run keeps a status or answer from a previous run of the same message
		// out of this one.
		mqo.response = new SyncResponse();
	}

	// false when the plug-in is unknown or fails
	private boolean runPlugin(String name, PluginData data) {
		PluginInterface plugin = plugin(name);
		if (plugin == null) {
			data.response.setStatus(404);
			data.response.setAnswer("Unknown plugin " + name);
			logg.plugin("Unknown plugin " + name);
			return false;
		}
		logg.plugin("Executing plugin " + name);
		try {
			plugin.execute(data, this);
		} catch (Exception e) {
			// The exception text is logged with the plug-in name as source, and the status becomes
			// 500. The answer stays whatever the plug-in had set before it threw.
			raiseError(name, String.valueOf(e));
			data.response.setStatus(500);
			return false;
		}
		logg.plugin("Plugin " + name + " finished");
		return true;
	}

	/**
	 * Synchronized so that two threads cannot create two instances for one artype. Deleted entries
	 * are skipped and the first match wins. Unknown names and failed creations are not cached, so
	 * an artype added to ident.artypes later, or a class that loads later, is found on the next
	 * call.
	 */
	private synchronized PluginInterface plugin(String name) {
		if (plugins.containsKey(name)) return plugins.get(name);
		for (ConfigArTypes at : ident.artypes) {
			if (at.getDeleted() || !at.getArtype().equals(name)) continue;
			try {
				// The configured class needs a public no-argument constructor and must implement
				// PluginInterface.
				PluginInterface plugin = (PluginInterface) Class.forName(at.getClassname()).getDeclaredConstructor().newInstance();
				plugins.put(name, plugin);
				return plugin;
			} catch (Exception e) {
				raiseError(MasterPluginUtil.class.getName(), "cannot create plugin " + name + ": " + e);
				return null;
			}
		}
		return null;
	}

	// PLUGIN UTIL INTERFACE
	public void log(String text) {
		logg.plugin(text);
	}

	public ArrayList<Object> execCommand(String command, Object... params) {
		// A String switch throws on null, so null is mapped to "" and falls through to the
		// unknown-command branch.
		switch (command == null ? "" : command) {
			case "HTTP": return PlexUtil.execSendHttp(logg, ehu, params);
			case "REST": return PlexUtil.execRest(logg, ehu, params);
			case "PDF": return PlexUtil.execPdf(logg, ehu, params);
			case "AI": return PlexUtil.execAi(logg, ehu, params);
		}
		logg.plugin("Unknown plugin command " + command);
		// An unknown command gives an empty list rather than null, so callers can test isEmpty.
		return new ArrayList<Object>();
	}

	public Object instanceDbMs() {
		HashMap<String, String[]> databases = new HashMap<String, String[]>();
		// The map is rebuilt from sysdb on every call, so each DbMs sees the database list as it
		// stands at that moment.
		for (ConfigDatabases db : ident.sysdb.getDatabases()) {
			databases.put(db.getDbid(), new String[] { db.getUrl(), db.getUser(), db.getPassword() });
		}
		return new DbMs(databases);
	}

	public void raiseError(String source, String text) {
		logg.plugin("ERROR " + source + ": " + text);
	}
}
