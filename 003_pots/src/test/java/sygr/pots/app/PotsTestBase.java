/*
 * Sets up, once per JVM, a copy of standard output into LOG and a local HTTP server. Before each
 * test it builds MockMvc and points the aigpt url and key settings at that server. Subclasses note
 * LOG.length() before an action and call awaitLog to wait for lines that other threads write after
 * it.
 */
package sygr.pots.app;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import com.sun.net.httpserver.HttpServer;

import stubs.ChatCompletionsStandIn;
import sygr.pots.app.model.config.ConfigArParams;
import sygr.pots.app.util.Ident;
import sygr.pots.bootconfig.RestContext;
import sygr.pots.bootconfig.RootContext;

/**
 * The program's contexts on the shipped pots.json, with the aigpt settings pointed at the
 * chat-completions stand-in, and the log (standard output) readable by the tests.
 */
@SpringJUnitWebConfig(classes = { RootContext.class, RestContext.class })
public abstract class PotsTestBase {

	// The Basic header for admin:admin, which the tests use to sign in.
	static final String BASIC = "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8));
	// StringBuffer is synchronized, so log lines appended from processor threads and reads by the
	// test do not interfere.
	static final StringBuffer LOG = new StringBuffer();
	static final HttpServer STAND_IN;

	static {
		PrintStream original = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				original.write(b);
				// Each byte is appended as one char, so ASCII log text reads back as written,
				// while a multi-byte UTF-8 character would show as several chars.
				LOG.append((char) b);
			}
		}, true));
		try {
			// Port 0 picks a free port, which standInUrl reads back from the server's address.
			STAND_IN = ChatCompletionsStandIn.start(0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Autowired
	Ident ident;
	@Autowired
	WebApplicationContext wac;
	MockMvc mvc;

	@BeforeEach
	void wire() {
		mvc = MockMvcBuilders.webAppContextSetup(wac).build();
		// Set again before each test because some tests change these settings, for example by
		// blanking the key.
		setAiParam("url", standInUrl());
		setAiParam("key", "test-key");
	}

	static String standInUrl() {
		return "http://localhost:" + STAND_IN.getAddress().getPort() + "/v1/chat/completions";
	}

	void setAiParam(String param, String value) {
		for (ConfigArParams p : ident.arparams) {
			if (p.getArtype().equals("aigpt") && p.getParam().equals(param)) p.setValue(value);
		}
	}

	// waits until the log, from the mark on, holds the text; returns that part of the log
	static String awaitLog(int mark, String text) throws InterruptedException {
		// 100 tries, 100 ms apart, wait about ten seconds at most before the test fails.
		for (int i = 0; i < 100; i++) {
			String since = LOG.substring(mark);
			if (since.contains(text)) return since;
			Thread.sleep(100);
		}
		fail("log never showed: " + text);
		return "";
	}
}
