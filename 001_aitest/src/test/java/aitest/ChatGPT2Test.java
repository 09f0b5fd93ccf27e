/*
 * Runs ChatGPT2.chatGPT against a local HTTP server started fresh for each test. OPENAI_URL points
 * at that server through a system property, which chatGPT reads before the environment.
 */
package aitest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.ChatCompletionsStandIn;

class ChatGPT2Test {

	private HttpServer standIn;

	@BeforeEach
	void startStandIn() throws IOException {
		standIn = ChatCompletionsStandIn.start(0);
		// The port is read back from the running server's address, so the URL matches wherever the
		// server listens.
		System.setProperty("OPENAI_URL", "http://localhost:" + standIn.getAddress().getPort() + "/v1/chat/completions");
	}

	@AfterEach
	void stopStandIn() {
		standIn.stop(0);
		System.clearProperty("OPENAI_URL");
		System.clearProperty("OPENAI_API_KEY");
	}

	@Test
	void answersTheQuestion() throws Exception {
		System.setProperty("OPENAI_API_KEY", "test-key");
		assertEquals("Stand-in answer to: What is 2+2?", ChatGPT2.chatGPT("What is 2+2?"));
	}

	@Test
	void withoutKeyTheRefusalIsAnErrorNotAnAnswer() {
		// An empty property still shadows any OPENAI_API_KEY in the environment. getProperty
		// returns "" instead of its default, and setting() maps "" to the fallback "", so only
		// "Bearer " is sent.
		System.setProperty("OPENAI_API_KEY", "");
		IOException e = assertThrows(IOException.class, () -> ChatGPT2.chatGPT("What is 2+2?"));
		assertTrue(e.getMessage().contains("401"));
	}
}
