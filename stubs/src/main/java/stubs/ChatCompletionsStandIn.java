/*
 * STAND-IN, NOT THE REAL SERVICE: a small local replacement for the chat-completions service,
 * which cannot be reached here. POST /v1/chat/completions without a "Bearer" key answers 401;
 * otherwise it answers in the chat-completions JSON shape with a content computed from the last
 * user message, the requested model echoed and usage counted in words.
 * Start: java stubs.ChatCompletionsStandIn PORT (or mvn -pl stubs exec:java -Dexec.args=PORT).
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ChatCompletionsStandIn {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Chat-completions stand-in on http://localhost:" + server.getAddress().getPort() + "/v1/chat/completions");
    }

    /** Starts the stand-in on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/chat/completions", ChatCompletionsStandIn::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, error("method not allowed"));
                return;
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any non-blank Bearer value is accepted here; the real service rejects keys it does
            // not recognise with 401.
            if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).isBlank()) {
                send(exchange, 401, error("missing API key"));
                return;
            }
            JsonNode request;
            try {
                request = MAPPER.readTree(exchange.getRequestBody());
            } catch (IOException e) {
                request = null;
            }
            if (request == null || !request.path("messages").isArray()) {
                send(exchange, 400, error("messages missing"));
                return;
            }
            String question = "";
            int promptWords = 0;
            for (JsonNode message : request.get("messages")) {
                String content = message.path("content").asText("");
                promptWords += words(content);
                if ("user".equals(message.path("role").asText())) question = content;
            }
            // The reply only echoes the last user message; no model runs, and any model name is
            // accepted and echoed.
            String answer = "Stand-in answer to: " + question;

            ObjectNode reply = MAPPER.createObjectNode();
            reply.put("id", "chatcmpl-standin-" + System.nanoTime());
            reply.put("object", "chat.completion");
            reply.put("created", System.currentTimeMillis() / 1000);
            reply.put("model", request.path("model").asText(""));
            ObjectNode choice = reply.putArray("choices").addObject();
            choice.put("index", 0);
            choice.putObject("message").put("role", "assistant").put("content", answer);
            choice.putNull("logprobs");
            choice.put("finish_reason", "stop");
            ObjectNode usage = reply.putObject("usage");
            // Counts are whitespace-separated words, not tokens as the real service reports.
            usage.put("prompt_tokens", promptWords);
            usage.put("completion_tokens", words(answer));
            usage.put("total_tokens", promptWords + words(answer));
            send(exchange, 200, reply);
        }
    }

    private static int words(String text) {
        return text.isBlank() ? 0 : text.trim().split("\\s+").length;
    }

    private static ObjectNode error(String message) {
        ObjectNode node = MAPPER.createObjectNode();
        // Error bodies carry only a message, whereas the real service also gives type and code
        // fields.
        node.putObject("error").put("message", message);
        return node;
    }

    private static void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
        byte[] bytes = MAPPER.writeValueAsString(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
