/*
 * Maps the service's HTTP routes, all POST except one GET test route, and hands each request to
 * one of three sub-controllers that are built around one shared Ident. The constructor decides
 * once whether the controller can work. With a null Ident it sets the error flag and builds no
 * sub-controllers, and every handler checks that flag first and answers 500 instead of delegating.
 * Reporting routes go to crp, string and byte plugin routes go to crc, and internal message routes
 * go to imc. The byte routes return void and write their reply through the servlet response, so
 * their failures are also written there through HelpUtil.simpleResponse.
 */
package sygr.pots.app.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.io.IOException;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.multipart.MultipartFile;

import sygr.pots.app.controller.catcher.CReportingController;
import sygr.pots.app.controller.catcher.CRestController;
import sygr.pots.app.controller.common.InternalMsgController;
import sygr.pots.app.model.diag.DiagReport;
import sygr.pots.app.model.diag.DiagSystemLine;
import sygr.pots.app.model.trans.InternalMessage;
import sygr.pots.app.util.HelpUtil;
import sygr.pots.app.util.Ident;
import sygr.pots.bootconfig.annotation.RestEndpoint;
import sygr.pots.extensions.Ball;
import sygr.pots.extensions.Pot;
import sygr.pots.extensions.ReportingBallsSelForm;
import sygr.pots.extensions.ReportingList;
import sygr.pots.extensions.ReportingPotsSelForm;

@RestEndpoint
public class GlobalRestController {

    // identity for system
    private Ident ident = null;

    /**
     * Set only in the constructor, and only when the Ident is null; in that case crp, crc and imc
     * stay null, so each handler must test this flag before delegating or the call would throw a
     * NullPointerException.
     */
    private boolean error = false;

    // response helper
    HttpHeaders responseheaders = new HttpHeaders();
    /**
     * These default objects and the empty answer string serve as the bodies of the 500 replies;
     * they are created once per controller instance and shared by all requests, not built per
     * call.
     */
    ReportingList list = new ReportingList();
    Pot pot = new Pot();
    Ball ball = new Ball();
    String answer = "";

    // sub controller
    private CReportingController crp = null;
    private CRestController crc = null;
    private InternalMsgController imc = null;

    // CONSTRUCTOR
    public GlobalRestController(Ident i) {

        ident = i;

        // A null Ident does not fail construction; it marks the controller unusable so that every
        // route answers 500.
        if (ident == null) {
            error = true;
            return;
        }

        // All three sub-controllers receive the same Ident instance, so whatever state it carries
        // is common to them.
        crp = new CReportingController(ident);
        crc = new CRestController(ident);
        imc = new InternalMsgController(ident);
    }

    //////////////////////////////////////////////////////////////////////
    // INTERNAL MESSAGES ENDPOINT
    //////////////////////////////////////////////////////////////////////

    @RequestMapping(value = { "/imsg", "/imsg/" }, method = RequestMethod.POST)
    public ResponseEntity<String> receive(@RequestBody InternalMessage msg, HttpSession session, HttpServletRequest request) {

        // Internal messages are passed on with the session and request, and imc decides the reply
        // status and body.
        if (error) return new ResponseEntity<String>(answer, responseheaders, HttpStatus.INTERNAL_SERVER_ERROR);

        return imc.receive(msg, session, request);
    }

    @RequestMapping(value = { "/imsgdiag", "/imsgdiag/" }, method = RequestMethod.POST)
    public ResponseEntity<DiagReport> receiveDiagRequest(@RequestBody DiagSystemLine dsl, HttpSession session, HttpServletRequest request) {

        // On failure this route returns a freshly created empty DiagReport rather than one of the
        // shared default fields.
        if (error) return new ResponseEntity<DiagReport>(new DiagReport(), responseheaders, HttpStatus.INTERNAL_SERVER_ERROR);

        return imc.receiveDiagRequest(dsl, session, request);
    }

    //////////////////////////////////////////////////////////////////////
    // REPORTING CONTROLLER ENDPOINTS
    //////////////////////////////////////////////////////////////////////

    @RequestMapping(value = "/searchpots", method = RequestMethod.POST)
    public ResponseEntity<ReportingList> searchPots(@RequestBody ReportingPotsSelForm form, @RequestHeader Map<String, String> headers, HttpSession session, HttpServletRequest request){

        // Reporting routes receive the request headers as a flat map, which keeps only one value
        // per header name, and forward it with the session and request.
        if (error) return new ResponseEntity<ReportingList>(list, responseheaders, HttpStatus.INTERNAL_SERVER_ERROR);

        return crp.searchPots(form, headers, session, request);
    }

    @RequestMapping(value = "/searchballs", method = RequestMethod.POST)
    public ResponseEntity<ReportingList> searchBalls(@RequestBody ReportingBallsSelForm form, @RequestHeader Map<String, String> headers, HttpSession session, HttpServletRequest request){

        if (error) return new ResponseEntity<ReportingList>(list, responseheaders, HttpStatus.INTERNAL_SERVER_ERROR);

        return crp.searchBalls(form, headers, session, request);
    }

    /**
     * Store type and pot id are taken from the path and passed on as raw strings; crp does any
     * checking of them.
     */
    @RequestMapping(value = "/getpot/{storetype}/{potid}", method = RequestMethod.POST)
    public ResponseEntity<Pot> getPot(@PathVariable("storetype") String storetype, @PathVariable("potid") String potid,
        @RequestHeader Map<String, String> headers, HttpSession session, HttpServletRequest request){

        if (error) return new ResponseEntity<Pot>(pot, responseheaders, HttpStatus.INTERNAL_SERVER_ERROR);

        return crp.getPot(storetype, potid, headers, session, request);
    }

    /**
     * Same pattern as getPot, with the ball id as the second path segment.
     */
    @RequestMapping(value = "/getball/{storetype}/{ballid}", method = RequestMethod.POST)
    public ResponseEntity<Ball> getBall(@PathVariable("storetype") String storetype, @PathVariable("ballid") String ballid,
        @RequestHeader Map<String, String> headers, HttpSession session, HttpServletRequest request){

        if (error) return new ResponseEntity<Ball>(ball, responseheaders, HttpStatus.INTERNAL_SERVER_ERROR);

        return crp.getBall(storetype, ballid, headers, session, request);
    }

    /**
     * Lists the balls linked to one pot; the failure body is the shared empty ReportingList.
     */
    @RequestMapping(value = "/getballsofpot/{storetype}/{potid}", method = RequestMethod.POST)
    public ResponseEntity<ReportingList> getBallsOfPot(@PathVariable("storetype") String storetype, @PathVariable("potid") String potid,
        @RequestHeader Map<String, String> headers, HttpSession session, HttpServletRequest request){

        if (error) return new ResponseEntity<ReportingList>(list, responseheaders, HttpStatus.INTERNAL_SERVER_ERROR);

        return crp.getBallsOfPot(storetype, potid, headers, session, request);
    }

    /**
     * Reverse lookup of getBallsOfPot: it lists the pots linked to one ball.
     */
    @RequestMapping(value = "/getpotsofball/{storetype}/{ballid}", method = RequestMethod.POST)
    public ResponseEntity<ReportingList> getPotsOfBall(@PathVariable("storetype") String storetype, @PathVariable("ballid") String ballid,
        @RequestHeader Map<String, String> headers, HttpSession session, HttpServletRequest request){

        if (error) return new ResponseEntity<ReportingList>(list, responseheaders, HttpStatus.INTERNAL_SERVER_ERROR);

        return crp.getPotsOfBall(storetype, ballid, headers, session, request);
    }

    //////////////////////////////////////////////////////////////////////
    // SYGR PLUGIN ENDPOINTS (STRING MESSAGES)
    //////////////////////////////////////////////////////////////////////

    // APPLICATION

    @RequestMapping(value = { "/txt/{execmode}/{plugin}", "/txt/{execmode}/{plugin}/" }, method = RequestMethod.POST, consumes="*/*")
    public ResponseEntity<String> receiveMessage(@RequestBody String input, @RequestHeader MultiValueMap<String,String> headers,
        @PathVariable("execmode") String execmode, @PathVariable("plugin") String plugin, HttpSession session, HttpServletRequest request) {

        // This route has no outplugin segment, so an empty string is passed in its place and both
        // string routes reach the same crc method; for example, a POST to /txt/m/p arrives there
        // with execmode "m", plugin "p" and outplugin "".
        if (error) return new ResponseEntity<String>(answer, responseheaders, HttpStatus.INTERNAL_SERVER_ERROR);

        return crc.receiveMessage(input, headers, execmode, plugin, "", session, request);
    }

    /**
     * String routes take the headers as a MultiValueMap, so repeated header values are kept,
     * unlike on the reporting routes.
     */
    @RequestMapping(value = { "/txt/{execmode}/{plugin}/{outplugin}", "/txt/{execmode}/{plugin}/{outplugin}/" }, method = RequestMethod.POST, consumes="*/*")
    public ResponseEntity<String> receiveMessage(@RequestBody String input, @RequestHeader MultiValueMap<String,String> headers,
        @PathVariable("execmode") String execmode, @PathVariable("plugin") String plugin, @PathVariable("outplugin") String outplugin,
        HttpSession session, HttpServletRequest request) {

        if (error) return new ResponseEntity<String>(answer, responseheaders, HttpStatus.INTERNAL_SERVER_ERROR);

        return crc.receiveMessage(input, headers, execmode, plugin, outplugin, session, request);
    }

    //////////////////////////////////////////////////////////////////////
    // SYGR PLUGIN ENDPOINTS (RAW BYTES AS MESSAGE INCL MULTIPARTFILE)
    //////////////////////////////////////////////////////////////////////

    // APPLICATION

    @RequestMapping(value = { "/raw/{execmode}/{plugin}/{outplugin}", "/raw/{execmode}/{plugin}/{outplugin}/" }, method = RequestMethod.POST, consumes="*/*")
    public void receiveMessage(
        @RequestHeader MultiValueMap<String,String> headers,
        @PathVariable("execmode") String execmode, @PathVariable("plugin") String plugin,
        @PathVariable("outplugin") String outplugin,
        HttpSession session, HttpServletRequest request,
        HttpServletResponse response) {

        // Because this route returns void, the error reply is written directly to the servlet
        // response as a 500 with an empty body.
        if (error) {

            HelpUtil.simpleResponse(response, HttpStatus.INTERNAL_SERVER_ERROR.value(), "");
            return;
        }

        // call request for raw bytes
        byte[] bytes = new byte[0];
        // The raw route passes the whole request body, as the file route passes the uploaded
        // bytes. A read failure ends the request with a 500 and an empty body.
        try {
            // readAllBytes loads the entire body into memory; an empty body yields a zero-length
            // array, which is still passed on.
            bytes = request.getInputStream().readAllBytes();
        } catch (IOException e) {

            HelpUtil.simpleResponse(response, HttpStatus.INTERNAL_SERVER_ERROR.value(), "");
            return;
        }
        // crc writes the reply to the response itself, so nothing is returned here.
        crc.receiveMessageRaw(headers, execmode, plugin, outplugin, session, request, response, bytes);
    }

    //////////////////////////////////////////////////////////////////////

    @RequestMapping(value = { "/file/{execmode}/{plugin}/{outplugin}", "/file/{execmode}/{plugin}/{outplugin}/" }, method = RequestMethod.POST, consumes="*/*")
    public void receiveMessageMulti(
        @RequestHeader MultiValueMap<String,String> headers,
        @PathVariable("execmode") String execmode, @PathVariable("plugin") String plugin,
        @PathVariable("outplugin") String outplugin,
        HttpSession session, HttpServletRequest request,
        HttpServletResponse response,
        @RequestPart("file") MultipartFile file) {

        // Same flag check as the raw route, with the same empty 500 reply.
        if (error) {

            HelpUtil.simpleResponse(response, HttpStatus.INTERNAL_SERVER_ERROR.value(), "");
            return;
        }

        // try to get bytes from multipart
        byte[] bytes = null;
        try {
            // Only the multipart part named file is read, and its whole content is held in memory
            // before delegation.
            bytes = file.getBytes();

        } catch (IOException e) {

            // A failed read gives the same empty 500 as the raw route, so a client sees no
            // difference between the two failure points.
            HelpUtil.simpleResponse(response, HttpStatus.INTERNAL_SERVER_ERROR.value(), "");
            return;
        }

        // call request for raw bytes
        crc.receiveMessageRaw(headers, execmode, plugin, outplugin, session, request, response, bytes);
    }

    //////////////////////////////////////////////////////////////////////
    // TEST ENDPOINTS
    //////////////////////////////////////////////////////////////////////

    @RequestMapping(value = "/headertest", method = RequestMethod.GET)
    public ResponseEntity<String> headerTest(@RequestBody String input, @RequestHeader Map<String, String> headers, HttpSession session, HttpServletRequest request) {

        // The GET test route binds the body and a flat header map and passes both to
        // crc.headerTest.
        if (error) return new ResponseEntity<String>(answer, responseheaders, HttpStatus.INTERNAL_SERVER_ERROR);

        return crc.headerTest(input, headers, session, request);
    }
}
