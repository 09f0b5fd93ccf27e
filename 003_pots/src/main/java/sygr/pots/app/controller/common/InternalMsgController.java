/*
 * Takes messages and diagnosis requests from other systems after the same session check the REST
 * calls use. receive turns an InternalMessage into a MemQueueObjectAnyMessage on ident.memqanymsg
 * and answers 202 at once; the processor thread started by Ident handles it later.
 * receiveDiagRequest reports this system's identity and how many messages still wait in that
 * deque.
 */
package sygr.pots.app.controller.common;

import java.time.Instant;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import sygr.pots.app.controller.catcher.CRestController;
import sygr.pots.app.model.diag.DiagReport;
import sygr.pots.app.model.diag.DiagSystemLine;
import sygr.pots.app.model.trans.InternalMessage;
import sygr.pots.app.model.trans.RestResponse;
import sygr.pots.app.model.trans.RestResponseItem;
import sygr.pots.app.util.Ident;
import sygr.pots.extensions.MemQueueObjectAnyMessage;
import sygr.pots.extensions.Uuid;
import sygr.pots.extensions.WebId;

/**
 * Messages and diagnosis requests from other systems.
 */
public class InternalMsgController {

	private Ident ident = null;

	public InternalMsgController(Ident ident) {
		this.ident = ident;
	}

	// queues the message for its plug-in: 202 as for an async REST message
	public ResponseEntity<String> receive(InternalMessage msg, HttpSession session, HttpServletRequest request) {
		HttpHeaders responseheaders = new HttpHeaders();
		// The getters never return null, so equals is enough to catch an absent sysid or plugin.
		if (msg == null || msg.getSysid().equals("") || msg.getPlugin().equals("")) return new ResponseEntity<String>("", responseheaders, HttpStatus.BAD_REQUEST);
		if (ident == null || ident.au == null || ident.memqanymsg == null || session == null || request == null) return new ResponseEntity<String>("", responseheaders, HttpStatus.INTERNAL_SERVER_ERROR);

		WebId webid = ident.au.checkRestFast(session, request);
		// Unlike the diagnosis call, the body carries the check's error text, e.g. "Not
		// authorized" with 401.
		if (webid.getResterror()) return new ResponseEntity<String>(webid.getResterrortext(), responseheaders, webid.getHttpstatus());

		ident.logg.rest("INTERNAL MESSAGE from " + msg.getSysid() + " for plugin " + msg.getPlugin());
		MemQueueObjectAnyMessage mqo = new MemQueueObjectAnyMessage();
		// Each message gets a fresh id, so two identical messages stay separate entries.
		mqo.setId(Uuid.getUuid());
		mqo.setContent(msg.getContent());
		mqo.setSender(msg.getSysid());
		mqo.setPlugin(msg.getPlugin());
		mqo.setTimestamp(Instant.now());
		mqo.setWebid(webid);
		// push adds at the head and the processor takes from the tail, so messages are worked off
		// in arrival order.
		ident.memqanymsg.push(mqo);

		RestResponse rr = new RestResponse();
		RestResponseItem rri = new RestResponseItem();
		rri.setKey("info");
		rri.setValue("Message received");
		rr.addItem(rri);
		// The body is the JSON of rr, with one item info = "Message received"; the status is 202
		// because only queueing has happened, not processing.
		return new ResponseEntity<String>(new CRestController(ident).ConvertRestResponseToJsonString(rr), responseheaders, HttpStatus.ACCEPTED);
	}

	// one line for this system; a request for another system gives 404 with an empty report
	public ResponseEntity<DiagReport> receiveDiagRequest(DiagSystemLine dsl, HttpSession session, HttpServletRequest request) {
		HttpHeaders responseheaders = new HttpHeaders();
		if (dsl == null) return new ResponseEntity<DiagReport>(new DiagReport(), responseheaders, HttpStatus.BAD_REQUEST);
		if (ident == null || ident.au == null || ident.memqanymsg == null || session == null || request == null) return new ResponseEntity<DiagReport>(new DiagReport(), responseheaders, HttpStatus.INTERNAL_SERVER_ERROR);

		WebId webid = ident.au.checkRestFast(session, request);
		if (webid.getResterror()) return new ResponseEntity<DiagReport>(new DiagReport(), responseheaders, webid.getHttpstatus());

		// A request naming another sysid is not forwarded; it gets 404.
		if (!dsl.getSysid().equals(ident.sysident.getSysid())) return new ResponseEntity<DiagReport>(new DiagReport(), responseheaders, HttpStatus.NOT_FOUND);

		DiagSystemLine line = new DiagSystemLine();
		line.setSysid(ident.sysident.getSysid());
		line.setSysname(ident.sysident.getSysname());
		line.setSystype(ident.sysident.getSystype());
		// Counts only messages still in the deque; one the processor has already taken is not
		// included.
		line.setWaiting(ident.memqanymsg.size());
		DiagReport report = new DiagReport();
		report.getLines().add(line);
		return new ResponseEntity<DiagReport>(report, responseheaders, HttpStatus.OK);
	}
}
