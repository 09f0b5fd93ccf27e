package aitest;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Asks the chat-completions service one question. Settings OPENAI_URL, OPENAI_API_KEY and
 * OPENAI_MODEL come from a system property of that name, else from the environment.
 */
public class ChatGPT2 {

	/**
	 * One mapper serves every call; it holds no per-request state.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public static String chatGPT(String question) throws IOException, InterruptedException {
		String url = setting("OPENAI_URL", "https://api.openai.com/v1/chat/completions");
		String key = setting("OPENAI_API_KEY", "");
		String model = setting("OPENAI_MODEL", "gpt-4o-mini");

		ObjectNode body = MAPPER.createObjectNode();
		body.put("model", model);
		// The body is {"model": model, "messages": [{"role": "user", "content": question}]}.
		body.putArray("messages").addObject().put("role", "user").put("content", question);

		HttpRequest request = HttpRequest.newBuilder(URI.create(url))
				.header("Authorization", "Bearer " + key)
				.header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(MAPPER.writeValueAsString(body)))
				.build();
		HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
		// Anything but 200 is an error, so no text is taken from an error reply.
		if (response.statusCode() != 200) {
			throw new IOException("Chat completion failed with HTTP " + response.statusCode() + ": " + response.body());
		}
		JsonNode reply = MAPPER.readTree(response.body());
		// path() never throws on a missing node, so a 200 reply without choices gives "" rather
		// than an exception.
		return reply.path("choices").path(0).path("message").path("content").asText();
	}

	private static String setting(String name, String fallback) {
		// A system property wins over the environment variable, and an empty value counts as unset
		// and gives the fallback.
		String value = System.getProperty(name, System.getenv(name));
		return value == null || value.isEmpty() ? fallback : value;
	}
}
