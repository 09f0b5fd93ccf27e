/*
 * Checks each command family that MasterPluginUtil.execCommand dispatches (HTTP, REST, PDF and
 * AI), plus an unknown command, through ident.mpu on the contexts from PotsTestBase. Replies come
 * from the local chat-completions server that PotsTestBase starts, or from a raw socket that the
 * test opens itself. PDF input is built in memory with PDFBox.
 */
package sygr.pots.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.Test;

import sygr.pots.extensions.HttpHeaderValue;
import sygr.pots.extensions.SyncResponse;

/** The commands plug-ins call through MasterPluginUtil.execCommand. */
class PluginCommandsTest extends PotsTestBase {

	@Test
	void httpPostsBinaryAndReturnsTheTextReply() {
		HttpHeaderValue auth = new HttpHeaderValue();
		auth.headerName = "Authorization";
		auth.headerValue = "Bearer k";
		byte[] body = "{\"model\":\"m\",\"messages\":[{\"role\":\"user\",\"content\":\"ping\"}]}".getBytes(StandardCharsets.UTF_8);

		// After the command come, in order, the two type names, the URL, the header list and the
		// body bytes. The first element of the reply is the answer text.
		ArrayList<Object> reply = ident.mpu.execCommand("HTTP", "BINARY", "TEXT", standInUrl(), new ArrayList<>(List.of(auth)), body);
		// The server's answer carries the user message "ping" from the body.
		assertTrue(((String) reply.get(0)).contains("Stand-in answer to: ping"));
		// a status outside 2xx gives no result
		assertTrue(ident.mpu.execCommand("HTTP", "BINARY", "TEXT", standInUrl(), null, body).isEmpty());
	}

	@Test
	void httpClosesItsConnectionWhenTheStatusIsNotGood() throws Exception {
		// Port 0 lets the operating system choose a free port, which is read back through
		// getLocalPort.
		try (ServerSocket server = new ServerSocket(0)) {
			CompletableFuture<Boolean> closedByClient = CompletableFuture.supplyAsync(() -> {
				try (Socket s = server.accept()) {
					// If the client never closes, the read fails after five seconds, the future
					// yields false and the assertion fails instead of hanging.
					s.setSoTimeout(5000);
					s.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
					s.getInputStream().readAllBytes(); // ends when the client closes the connection
					return true;
				} catch (IOException e) {
					return false;
				}
			});
			// A 404 reply must give an empty result.
			assertTrue(ident.mpu.execCommand("HTTP", "BINARY", "TEXT", "http://localhost:" + server.getLocalPort() + "/", null, new byte[1]).isEmpty());
			assertTrue(closedByClient.get());
		}
	}

	@Test
	void restAddCorsAddsTheThreeHeaders() {
		SyncResponse sr = new SyncResponse();
		// The SyncResponse is changed in place; three headers are expected, with the origin header
		// first.
		ident.mpu.execCommand("REST", "ADDCORS", sr);
		assertEquals(3, sr.getHeaders().size());
		assertEquals("Access-Control-Allow-Origin", sr.getHeaders().get(0).headerName);
	}

	@Test
	void pdfToTextSimpleExtractsTheText() throws Exception {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		try (PDDocument doc = new PDDocument()) {
			PDPage page = new PDPage();
			doc.addPage(page);
			try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
				cs.beginText();
				// A Standard 14 font needs no embedded font file, so the document builds with no
				// outside resources.
				cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
				cs.newLineAtOffset(50, 700);
				cs.showText("Invoice 4711");
				cs.endText();
			}
			doc.save(pdf);
		}
		assertEquals("Invoice 4711", ((String) ident.mpu.execCommand("PDF", "TOTEXTSIMPLE", pdf.toByteArray()).get(0)).trim());
		// Bytes that are not a PDF give an empty list instead of an exception.
		assertTrue(ident.mpu.execCommand("PDF", "TOTEXTSIMPLE", "no pdf".getBytes()).isEmpty());
	}

	@Test
	void aiAnswersAndUnknownInputsGiveNothing() {
		// "aigpt" is the artype whose url and key wire() points at the local server; another
		// settings name gives nothing, and so does an unknown command.
		assertEquals("Stand-in answer to: Why?", ident.mpu.execCommand("AI", "CHATGPT", "SIMPLE", "aigpt", "Why?").get(0));
		assertTrue(ident.mpu.execCommand("AI", "CHATGPT", "SIMPLE", "nosettings", "Why?").isEmpty());
		assertTrue(ident.mpu.execCommand("NOSUCH", "x").isEmpty());
	}
}
