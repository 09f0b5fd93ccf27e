/*
 * Drives the REST dispatcher through MockMvc: sync and async plug-in runs, sign-in, failures,
 * uploads and raw bodies, internal messages, diagnosis and the reporting searches. An async run
 * finishes on the processor thread after the 202 reply, so its result is checked in the log
 * through awaitLog. Shared settings changed by a test are restored in a finally block or reset by
 * wire().
 */
package sygr.pots.app;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;

import sygr.pots.app.model.config.ConfigArTypes;
import sygr.pots.app.model.config.ConfigDatabases;
import sygr.pots.extensions.MemQueueObjectAnyMessage;

class RestJobsTest extends PotsTestBase {

	@Test
	void syncChatAnswersWithTheAiReplyAndCorsHeaders() throws Exception {
		// The path gives the body type, the mode, the plug-in and the out plug-in, so processSync
		// runs chatin and then chatout. The three CORS headers match the count that REST ADDCORS
		// adds.
		mvc.perform(post("/txt/sync/chatin/chatout").header("Authorization", BASIC).contentType(MediaType.TEXT_PLAIN).content("What is a Fibonacci number?"))
			.andExpect(status().isOk())
			.andExpect(content().string("Stand-in answer to: What is a Fibonacci number?"))
			.andExpect(header().string("Access-Control-Allow-Origin", "*"))
			.andExpect(header().string("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS"))
			.andExpect(header().string("Access-Control-Max-Age", "3600"));
	}

	@Test
	void credentialsAreNeededOnceASession() throws Exception {
		// A request with no credentials and no signed-in session gets 401 and the text "Not
		// authorized".
		mvc.perform(post("/txt/sync/chatin/chatout").contentType(MediaType.TEXT_PLAIN).content("Q"))
			.andExpect(status().isUnauthorized()).andExpect(content().string("Not authorized"));
		// A Basic header different from BASIC is refused too.
		mvc.perform(post("/txt/sync/chatin/chatout").header("Authorization", "Basic YWRtaW46d3Jvbmc=").contentType(MediaType.TEXT_PLAIN).content("Q"))
			.andExpect(status().isUnauthorized());
		// The raw async path is guarded the same way.
		mvc.perform(post("/raw/async/erpreceive/default").content("DOC"))
			.andExpect(status().isUnauthorized()).andExpect(content().string("Not authorized"));

		MockHttpSession session = new MockHttpSession();
		// Both calls share one session: after the first signs in with BASIC, the second succeeds
		// with no header.
		mvc.perform(post("/txt/sync/chatin/chatout").session(session).header("Authorization", BASIC).contentType(MediaType.TEXT_PLAIN).content("Q")).andExpect(status().isOk());
		mvc.perform(post("/txt/sync/chatin/chatout").session(session).contentType(MediaType.TEXT_PLAIN).content("Q")).andExpect(status().isOk());
	}

	@Test
	void unknownPluginIs404() throws Exception {
		// The 404 status and text are the ones that runPlugin sets for a name not in the artypes.
		mvc.perform(post("/txt/sync/nosuch/chatout").header("Authorization", BASIC).contentType(MediaType.TEXT_PLAIN).content("Q"))
			.andExpect(status().isNotFound()).andExpect(content().string("Unknown plugin nosuch"));
	}

	@Test
	void outConvAnswers406WhenTheAiGivesNothing() throws Exception {
		// With a blank key the AI gives nothing, and the answer is 406, yet the CORS headers are
		// still set. wire() restores the key for the next test.
		setAiParam("key", "");
		mvc.perform(post("/txt/sync/chatin/chatout").header("Authorization", BASIC).contentType(MediaType.TEXT_PLAIN).content("Q"))
			.andExpect(status().isNotAcceptable()).andExpect(header().string("Access-Control-Max-Age", "3600"));
	}

	@Test
	void asyncChatIsQueuedAndRunByTheProcessor() throws Exception {
		int mark = LOG.length();
		mvc.perform(post("/txt/async/chatin").header("Authorization", BASIC).contentType(MediaType.TEXT_PLAIN).content("Queued question"))
			.andExpect(status().isAccepted())
			.andExpect(content().string("{\"items\":[{\"key\":\"info\",\"value\":\"Message received\"}]}"));
		// Waits for the line that chatin logs on the processor thread after the 202 reply.
		awaitLog(mark, "Question received: Queued question");
	}

	@Test
	void erpDocumentIsReceivedIntoItsDatabase() throws Exception {
		int mark = LOG.length();
		mvc.perform(post("/raw/async/erpreceive/default").header("Authorization", BASIC).contentType(MediaType.APPLICATION_OCTET_STREAM).content("DOC"))
			.andExpect(status().isAccepted()).andExpect(content().string("Message received"));
		// Only the log written between the mark and runPlugin's "finished" line is checked for
		// errors.
		assertFalse(awaitLog(mark, "Plugin erpreceive finished").contains("ERROR"));
	}

	@Test
	void erpDocumentWithoutItsDatabaseRaisesAnError() throws Exception {
		ConfigDatabases atomrel = ident.sysdb.getDatabases().stream().filter(db -> db.getDbid().equals("rc_atomrel")).findFirst().get();
		// With rc_atomrel gone, instanceDbMs builds a DbMs without it, so opening that database
		// fails with "Unknown database rc_atomrel".
		ident.sysdb.getDatabases().remove(atomrel);
		try {
			MemQueueObjectAnyMessage mqo = new MemQueueObjectAnyMessage();
			mqo.setPlugin("erpreceive");
			// A mock request has not started async processing, so process skips complete().
			mqo.setRequest(new MockHttpServletRequest());
			int mark = LOG.length();
			// Called directly on the test thread, so the log is complete when process returns and
			// no waiting is needed.
			ident.mpu.process(mqo);
			assertTrue(LOG.substring(mark).contains("ERROR manufacturing.ErpReceiveDocument: Unknown database rc_atomrel"));
		} finally {
			// Put back so that later tests find the database.
			ident.sysdb.getDatabases().add(atomrel);
		}
	}

	@Test
	void rawSyncNeedsAnOutPlugin() throws Exception {
		// With the out plug-in "default", a raw sync request is expected to be refused with 400.
		mvc.perform(post("/raw/sync/erpreceive/default").header("Authorization", BASIC).content("DOC")).andExpect(status().isBadRequest());
	}

	@Test
	void uploadedFileAndRawBodyReachThePluginAsFirstTransferElement() throws Exception {
		ConfigArTypes echo = new ConfigArTypes();
		echo.setArtype("transferecho");
		echo.setClassname(TransferEchoPlugin.class.getName());
		// Added at run time; plugin() finds it because unknown names are not cached. It serves as
		// both plug-in and out plug-in, and each run sets the answer from the same first transfer
		// element.
		ident.artypes.add(echo);
		// The multipart part must be named "file" for the upload to reach the plug-in.
		MockMultipartFile file = new MockMultipartFile("file", "doc.txt", "text/plain", "file bytes".getBytes(StandardCharsets.UTF_8));
		mvc.perform(multipart("/file/sync/transferecho/transferecho").file(file).header("Authorization", BASIC))
			.andExpect(status().isOk()).andExpect(content().string("file bytes"));
		mvc.perform(post("/raw/sync/transferecho/transferecho").header("Authorization", BASIC).content("raw bytes"))
			.andExpect(status().isOk()).andExpect(content().string("raw bytes"));
	}

	@Test
	void headerTestLogsHeadersWithCredentialsMasked() throws Exception {
		int mark = LOG.length();
		mvc.perform(get("/headertest").header("Authorization", BASIC).header("X-Probe", "seen").contentType(MediaType.TEXT_PLAIN).content("x"))
			.andExpect(status().isOk()).andExpect(content().string("OK, see log"));
		String log = LOG.substring(mark);
		// Header names and values appear in the log, the Authorization value is masked, and the
		// user is named.
		assertTrue(log.contains("X-Probe: seen") && log.contains("Authorization: ******") && log.contains("User: admin"));
		// The Base64 credentials after "Basic " must never reach the log.
		assertFalse(log.contains(BASIC.substring(6)));
	}

	@Test
	void internalMessageIsQueuedForItsPlugin() throws Exception {
		int mark = LOG.length();
		// A JSON message naming sysid, plugin and content is accepted with 202 and queued for
		// chatin.
		mvc.perform(post("/imsg").header("Authorization", BASIC).contentType(MediaType.APPLICATION_JSON).content("{\"sysid\":\"OTHER\",\"plugin\":\"chatin\",\"content\":\"internal q\"}"))
			.andExpect(status().isAccepted()).andExpect(jsonPath("$.items[0].value").value("Message received"));
		awaitLog(mark, "Question received: internal q");
		// Without a plugin field the message is refused with 400.
		mvc.perform(post("/imsg").header("Authorization", BASIC).contentType(MediaType.APPLICATION_JSON).content("{\"sysid\":\"OTHER\",\"content\":\"q\"}"))
			.andExpect(status().isBadRequest());
	}

	@Test
	void diagnosisAnswersForThisSystemOnly() throws Exception {
		// Only this system's own sysid, POTS01, gets a diagnosis line; another sysid gets 404 and
		// an empty lines list.
		mvc.perform(post("/imsgdiag").header("Authorization", BASIC).contentType(MediaType.APPLICATION_JSON).content("{\"sysid\":\"POTS01\"}"))
			.andExpect(status().isOk()).andExpect(jsonPath("$.lines[0].sysid").value("POTS01")).andExpect(jsonPath("$.lines[0].systype").value("POTS"));
		mvc.perform(post("/imsgdiag").header("Authorization", BASIC).contentType(MediaType.APPLICATION_JSON).content("{\"sysid\":\"OTHER\"}"))
			.andExpect(status().isNotFound()).andExpect(jsonPath("$.lines").isEmpty());
	}

	@Test
	void reportingReadsPotsAndBalls() throws Exception {
		ConfigDatabases pots = ident.sysdb.getDatabases().stream().filter(db -> db.getDbid().equals("pots")).findFirst().get();
		try (Connection con = DriverManager.getConnection(pots.getUrl(), pots.getUser(), pots.getPassword()); Statement st = con.createStatement()) {
			// Rows are cleared first so the counts and order below depend only on these inserts;
			// POTBALLS goes first because it links the other two tables.
			st.execute("DELETE FROM POTBALLS; DELETE FROM POTS; DELETE FROM BALLS");
			// ORDER-3 is under another store type and STOCK-1 does not match "ORDER-%", so neither
			// may show up in the MAIN searches.
			st.execute("INSERT INTO POTS VALUES ('MAIN','ORDER-1'),('MAIN','ORDER-2'),('MAIN','STOCK-1'),('OTHER','ORDER-3')");
			st.execute("INSERT INTO BALLS VALUES ('MAIN','B1','steel'),('MAIN','B2','wood'),('MAIN','X1','glass')");
			st.execute("INSERT INTO POTBALLS VALUES ('MAIN','ORDER-1','B1'),('MAIN','ORDER-1','B2'),('MAIN','ORDER-2','B1')");
		}
		// "%" acts as a LIKE wildcard: "ORDER-%" in MAIN gives ORDER-1 and then ORDER-2, in that
		// order.
		mvc.perform(post("/searchpots").header("Authorization", BASIC).contentType(MediaType.APPLICATION_JSON).content("{\"storetype\":\"MAIN\",\"potid\":\"ORDER-%\"}"))
			.andExpect(status().isOk()).andExpect(jsonPath("$.pots[*].potid").value(contains("ORDER-1", "ORDER-2")));
		mvc.perform(post("/searchballs").header("Authorization", BASIC).contentType(MediaType.APPLICATION_JSON).content("{\"storetype\":\"MAIN\",\"ballid\":\"B%\"}"))
			.andExpect(jsonPath("$.balls[*].ballid").value(contains("B1", "B2")));
		mvc.perform(post("/getpot/MAIN/ORDER-1").header("Authorization", BASIC)).andExpect(status().isOk()).andExpect(jsonPath("$.potid").value("ORDER-1"));
		// A pot that exists only under another store type gives 404 with an empty potid.
		mvc.perform(post("/getpot/MAIN/ORDER-3").header("Authorization", BASIC)).andExpect(status().isNotFound()).andExpect(jsonPath("$.potid").value(""));
		mvc.perform(post("/getball/MAIN/B2").header("Authorization", BASIC)).andExpect(status().isOk()).andExpect(jsonPath("$.content").value("wood"));
		mvc.perform(post("/getballsofpot/MAIN/ORDER-1").header("Authorization", BASIC))
			.andExpect(jsonPath("$.balls[*].ballid").value(contains("B1", "B2")));
		// B1 lies in ORDER-1 and ORDER-2 but not in STOCK-1, so STOCK-1 must be absent from the
		// body.
		mvc.perform(post("/getpotsofball/MAIN/B1").header("Authorization", BASIC))
			.andExpect(jsonPath("$.pots[*].potid").value(contains("ORDER-1", "ORDER-2")))
			.andExpect(content().string(not(containsString("STOCK-1"))));
	}
}
