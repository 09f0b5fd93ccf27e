/*
 * Answers the reporting REST calls on pots and balls. Each public method first runs refuse, which
 * gives 400, 500 or the status of a failed session check, each with an empty body. Only then does
 * it ask EntityRepo, wrapping the rows in a ReportingList or taking the first row for a single pot
 * or ball. Database errors reach this class only as empty results, so a failed lookup looks like
 * no match.
 */
package sygr.pots.app.controller.catcher;

import java.util.ArrayList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import sygr.pots.app.repository.EntityRepo;
import sygr.pots.app.util.Ident;
import sygr.pots.extensions.Ball;
import sygr.pots.extensions.Pot;
import sygr.pots.extensions.ReportingBallsSelForm;
import sygr.pots.extensions.ReportingList;
import sygr.pots.extensions.ReportingPotsSelForm;
import sygr.pots.extensions.WebId;

/**
 * Reads the pots and balls of this system's pots database.
 */
public class CReportingController {

	private Ident ident = null;
	/**
	 * Created only when there is an Ident; when ident is null it stays null and every call ends in
	 * 500 from refuse.
	 */
	private EntityRepo er = null;

	public CReportingController(Ident ident) {
		this.ident = ident;
		if (this.ident != null) {
			this.er = new EntityRepo(ident);
		}
	}

	public ResponseEntity<ReportingList> searchPots(ReportingPotsSelForm form, Map<String, String> headers, HttpSession session, HttpServletRequest request) {
		ResponseEntity<ReportingList> refused = refuse(new ReportingList(), form, session, request);
		if (refused != null) return refused;

		ReportingList list = new ReportingList();
		// The potid is an SQL LIKE pattern, so "P%" lists every pot of the store type whose id
		// starts with P, in POTID order.
		list.setPots(er.searchPots(form.getStoretype(), form.getPotid()));
		return new ResponseEntity<ReportingList>(list, new HttpHeaders(), HttpStatus.OK);
	}

	public ResponseEntity<ReportingList> searchBalls(ReportingBallsSelForm form, Map<String, String> headers, HttpSession session, HttpServletRequest request) {
		ResponseEntity<ReportingList> refused = refuse(new ReportingList(), form, session, request);
		if (refused != null) return refused;

		ReportingList list = new ReportingList();
		list.setBalls(er.searchBalls(form.getStoretype(), form.getBallid()));
		return new ResponseEntity<ReportingList>(list, new HttpHeaders(), HttpStatus.OK);
	}

	// 200 with the pot, or 404 with an empty one
	public ResponseEntity<Pot> getPot(String storetype, String potid, Map<String, String> headers, HttpSession session, HttpServletRequest request) {
		ResponseEntity<Pot> refused = refuse(new Pot(), potid, session, request);
		if (refused != null) return refused;

		// EntityRepo also returns an empty list on a database error, so that case is answered with
		// 404 as well.
		ArrayList<Pot> pots = er.getPot(storetype, potid);
		if (pots.isEmpty()) return new ResponseEntity<Pot>(new Pot(), new HttpHeaders(), HttpStatus.NOT_FOUND);
		// Only the first row is used if several match.
		return new ResponseEntity<Pot>(pots.get(0), new HttpHeaders(), HttpStatus.OK);
	}

	// 200 with the ball, or 404 with an empty one
	public ResponseEntity<Ball> getBall(String storetype, String ballid, Map<String, String> headers, HttpSession session, HttpServletRequest request) {
		ResponseEntity<Ball> refused = refuse(new Ball(), ballid, session, request);
		if (refused != null) return refused;

		ArrayList<Ball> balls = er.getBall(storetype, ballid);
		if (balls.isEmpty()) return new ResponseEntity<Ball>(new Ball(), new HttpHeaders(), HttpStatus.NOT_FOUND);
		return new ResponseEntity<Ball>(balls.get(0), new HttpHeaders(), HttpStatus.OK);
	}

	public ResponseEntity<ReportingList> getBallsOfPot(String storetype, String potid, Map<String, String> headers, HttpSession session, HttpServletRequest request) {
		ResponseEntity<ReportingList> refused = refuse(new ReportingList(), potid, session, request);
		if (refused != null) return refused;

		ReportingList list = new ReportingList();
		// A pot with no balls, or an unknown pot, gives 200 with an empty ball list, not 404.
		list.setBalls(er.getBallsOfPot(storetype, potid));
		return new ResponseEntity<ReportingList>(list, new HttpHeaders(), HttpStatus.OK);
	}

	public ResponseEntity<ReportingList> getPotsOfBall(String storetype, String ballid, Map<String, String> headers, HttpSession session, HttpServletRequest request) {
		ResponseEntity<ReportingList> refused = refuse(new ReportingList(), ballid, session, request);
		if (refused != null) return refused;

		ReportingList list = new ReportingList();
		list.setPots(er.getPotsOfBall(storetype, ballid));
		return new ResponseEntity<ReportingList>(list, new HttpHeaders(), HttpStatus.OK);
	}

	// missing caller input gives 400, missing server-side wiring 500, a failed session check its
	// status, each with the empty body; null when the request may go on
	private <T> ResponseEntity<T> refuse(T empty, Object input, HttpSession session, HttpServletRequest request) {
		// The input is checked before the wiring, so a null form or id gives 400 even when the
		// server side is also incomplete.
		if (input == null) return new ResponseEntity<T>(empty, new HttpHeaders(), HttpStatus.BAD_REQUEST);
		if (ident == null || ident.au == null || er == null || session == null || request == null) return new ResponseEntity<T>(empty, new HttpHeaders(), HttpStatus.INTERNAL_SERVER_ERROR);
		// Runs last because it needs ident.au; AuthUtil answers e.g. 401 with resterror set, and
		// that status is passed on unchanged.
		WebId webid = ident.au.checkRestFast(session, request);
		if (webid.getResterror()) return new ResponseEntity<T>(empty, new HttpHeaders(), webid.getHttpstatus());
		return null;
	}
}
