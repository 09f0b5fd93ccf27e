/*
 * Builds this system's shared state once per instance. readConfig loads the settings JSON, and
 * each top-level key present fills its field. Then the helpers that get this Ident back are
 * created, and a single thread is started that takes messages from memqanymsg and passes them to
 * mpu. Controllers and EntityRepo read the public fields directly, and InternalMsgController
 * pushes onto memqanymsg while that thread takes from its tail.
 */
package sygr.pots.app.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import sygr.pots.app.model.SysDb;
import sygr.pots.app.model.SysIdent;
import sygr.pots.app.model.ThreadElement;
import sygr.pots.app.model.config.ConfigArParams;
import sygr.pots.app.model.config.ConfigArTypes;
import sygr.pots.app.model.config.ConfigCatcherDbLink;
import sygr.pots.app.service.common.engine.ProcessorRunnable;
import sygr.pots.extensions.MemQueueObjectAnyMessage;

/**
 * Identity of this system: its settings and the shared helpers. The settings are read from the
 * JSON file named by the system property pots.config, else from the resource pots.json.
 */
public class Ident {

	public ObjectMapper objectMapper = null;
	public LogUtil logg = null;
	public AuthUtil au = null;
	public MasterPluginUtil mpu = null;
	// messages waiting for the processor thread: pushed at the head, taken from the tail
	public LinkedBlockingDeque<MemQueueObjectAnyMessage> memqanymsg = new LinkedBlockingDeque<MemQueueObjectAnyMessage>();
	/**
	 * Keeps the processor, runnable, executor and the Future of the queue thread together.
	 */
	private ThreadElement processor = new ThreadElement();

	// settings
	public SysIdent sysident = new SysIdent();
	/**
	 * Maps user name to password; AuthUtil compares these with HTTP Basic credentials.
	 */
	public HashMap<String, String> users = new HashMap<String, String>();
	public ArrayList<ConfigArTypes> artypes = new ArrayList<ConfigArTypes>();
	public ArrayList<ConfigArParams> arparams = new ArrayList<ConfigArParams>();
	public SysDb sysdb = new SysDb();
	public ArrayList<ConfigCatcherDbLink> catcherdblinks = new ArrayList<ConfigCatcherDbLink>();

	public Ident(ObjectMapper om) {
		objectMapper = om;
		logg = new LogUtil();

		// A key that is absent or JSON null keeps the default set above, e.g. no "users" leaves
		// the map empty so no Basic login passes.
		JsonNode config = readConfig();
		if (config.hasNonNull("sysident")) sysident = om.convertValue(config.get("sysident"), SysIdent.class);
		if (config.hasNonNull("users")) users = om.convertValue(config.get("users"), new TypeReference<HashMap<String, String>>() {});
		if (config.hasNonNull("artypes")) artypes = om.convertValue(config.get("artypes"), new TypeReference<ArrayList<ConfigArTypes>>() {});
		if (config.hasNonNull("arparams")) arparams = om.convertValue(config.get("arparams"), new TypeReference<ArrayList<ConfigArParams>>() {});
		if (config.hasNonNull("sysdb")) sysdb = om.convertValue(config.get("sysdb"), SysDb.class);
		if (config.hasNonNull("catcherdblinks")) catcherdblinks = om.convertValue(config.get("catcherdblinks"), new TypeReference<ArrayList<ConfigCatcherDbLink>>() {});
		logg.init("Identity: " + sysident);

		au = new AuthUtil(this);
		// mpu must exist before the runnable below, which hands it each message it takes.
		mpu = new MasterPluginUtil(this);

		// one processor thread works off the message queue
		ExecutorService service = Executors.newSingleThreadExecutor();
		ProcessorRunnable<MemQueueObjectAnyMessage> runnable = new ProcessorRunnable<MemQueueObjectAnyMessage>(memqanymsg, mpu);
		processor.setProcessor(mpu);
		processor.setRunnable(runnable);
		processor.setService(service);
		// The thread starts when submitted here, inside the constructor, and then waits on the
		// deque until a message arrives.
		processor.setFuture(service.submit(runnable));
	}

	private JsonNode readConfig() {
		String file = System.getProperty("pots.config");
		try {
			if (file != null && !file.isEmpty()) {
				logg.init("Reading settings from " + file);
				return objectMapper.readTree(new File(file));
			}
			// Used only when pots.config is unset or empty; the stream is closed after parsing.
			try (InputStream in = Ident.class.getResourceAsStream("/pots.json")) {
				return objectMapper.readTree(in);
			}
		} catch (IOException e) {
			// Any read or parse failure stops the constructor, so no Ident exists with missing
			// settings.
			throw new IllegalStateException("Cannot read the settings: " + e.getMessage(), e);
		}
	}
}
