/*
 * Takes incoming REST messages, checks the request and the shared services, authenticates the
 * caller and turns the body and headers into a MemQueueObjectAnyMessage. In async mode the message
 * is pushed onto ident.memqanymsg and the caller gets HTTP 202 at once; in sync mode
 * ident.mpu.processSync runs it and its result becomes the reply. receiveMessage returns a
 * ResponseEntity, while receiveMessageRaw carries the body as bytes and writes its reply straight
 * to the HttpServletResponse through HelpUtil.simpleResponse. headerTest authenticates and then
 * logs the headers and request properties, masking credentials. Every method depends on the Ident
 * given to the constructor, which supplies the logger, queue, processor, authenticator and JSON
 * mapper.
 */
package sygr.pots.app.controller.catcher;

import com.fasterxml.jackson.core.JsonProcessingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import java.time.Instant;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

import sygr.pots.app.model.trans.RestResponse;
import sygr.pots.app.model.trans.RestResponseItem;
import sygr.pots.app.model.trans.SpringSyncResponse;
import sygr.pots.app.util.HelpUtil;
import sygr.pots.app.util.Ident;
import sygr.pots.app.util.LogUtil;
import sygr.pots.app.util.MasterDataPluginUtil;
import sygr.pots.extensions.MemQueueObjectAnyMessage;
import sygr.pots.extensions.Uuid;
import sygr.pots.extensions.WebId;

public class CRestController {

	/**
	 * Source of every shared service used here; it may be null, and each public method then
	 * answers with HTTP 500 or an error text instead of failing.
	 */
	private Ident ident = null;
	/**
	 * Taken from ident.logg once, in the constructor, so a logger set on ident later is not seen
	 * here.
	 */
	private LogUtil logg = null;
	
	/**
	 * A null ident is accepted and leaves logg null as well.
	 */
	public CRestController(Ident ident) {
		this.ident = ident;
		if (this.ident != null) {
			this.logg = ident.logg;
		}
	}
	
	/*
	 * returns "Accepted" (HTTP 202)
	 * or Not Authorized
	 * or Access Denied
	 */	
	public ResponseEntity<String> receiveMessage(String input, MultiValueMap<String, String> headers, String execmode, String plugin, String outplugin, HttpSession session, HttpServletRequest request) {
		
		// CHECK EVERYTHING 
		// ************************************************************************************************************
		HttpHeaders responseheaders = new HttpHeaders();
		String answer = "";
		
		// Order of checks: missing body or headers gives 400, missing services or servlet objects
		// give 500, and only then are null mode or plug-in names rejected with 400, so a null
		// execmode with no queue still gives 500.
		if (input==null) return new ResponseEntity<String>(answer,responseheaders,HttpStatus.BAD_REQUEST);
		if (headers==null) return new ResponseEntity<String>(answer,responseheaders,HttpStatus.BAD_REQUEST);
		if (ident==null) return new ResponseEntity<String>(answer,responseheaders,HttpStatus.INTERNAL_SERVER_ERROR);
		if(ident.memqanymsg==null) return new ResponseEntity<String>(answer,responseheaders,HttpStatus.INTERNAL_SERVER_ERROR);
		if (logg == null) return new ResponseEntity<String>(answer,responseheaders,HttpStatus.INTERNAL_SERVER_ERROR);
		if (session==null) return new ResponseEntity<String>(answer,responseheaders,HttpStatus.INTERNAL_SERVER_ERROR);
		if (request==null) return new ResponseEntity<String>(answer,responseheaders,HttpStatus.INTERNAL_SERVER_ERROR);
		if (ident.mpu==null) return new ResponseEntity<String>(answer,responseheaders,HttpStatus.INTERNAL_SERVER_ERROR);
		
		if (execmode==null) return new ResponseEntity<String>(answer,responseheaders,HttpStatus.BAD_REQUEST);
		if (plugin==null) return new ResponseEntity<String>(answer,responseheaders,HttpStatus.BAD_REQUEST);
		if (outplugin==null) return new ResponseEntity<String>(answer,responseheaders,HttpStatus.BAD_REQUEST);
		
		
		// The match is case-sensitive: "SYNC" or "" both fall back to async, so every later branch
		// sees only "async" or "sync".
		if (!execmode.equals("async") && !execmode.equals("sync")) execmode="async";
		// Null was rejected above, so only the empty name is mapped here; "" becomes "default" for
		// both the input and the output plug-in.
		if(plugin.equals("")) plugin="default";
		if(outplugin.equals("")) outplugin="default";
		
		
		logg.min("REST message arrived, executing "+execmode);
		
		// CHECK USER
		// **************************************************************************************************************
		
		if (ident.au==null)  {
			logg.rest("No AU");
			return new ResponseEntity<String>(answer,responseheaders,HttpStatus.INTERNAL_SERVER_ERROR);
		}
		
		// The returned WebId is read without a null check; on error its text and HTTP status
		// become the reply unchanged.
		WebId webid = ident.au.checkRestFast(session,request);
		if(webid.getResterror()) {
			logg.rest("WebID REST Error");
			return new ResponseEntity<String>(webid.getResterrortext(),responseheaders,webid.getHttpstatus());
		}
		
		
		// CORRECT POST
		// *******************************************************************************************************************
		logg.rest(" ********************************************************************** ");
		logg.rest(" **                     NEW MESSAGE ARRIVED                          ** ");
		logg.rest(" ********************************************************************** ");
		// The whole body goes to the REST log, unlike receiveMessageRaw, which logs only that a
		// message came in.
		logg.rest("MESSAGE = "+input);

		// CONVERT BODY AND HEADERS TO MEMQOBJECT
		// ********************************************************************************************************************
		MemQueueObjectAnyMessage mqo = new MemQueueObjectAnyMessage();

		mqo.setId(Uuid.getUuid());				
		mqo.setContent(input);
		mqo.setSender(request.getRemoteHost()+":"+request.getRemotePort());
        mqo.setTimestamp(Instant.now());
        mqo.setWebid(webid);
        mqo.setPlugin(plugin);
        
        // Headers are stored in the internal form from HelpUtil, and the request itself travels
        // with the message so the processor can still reach it.
        mqo.setHeaders(HelpUtil.convertHeadersToInternal(headers)); 
        mqo.setRequest(request);
       
		// ASYNC EXECUTION
		// *********************************************************************************************************************
        if (execmode.equals("async")) {
        
	        // PUT OBJECT INTO MQ
	        // The request is read after this method has returned, so it is put into asynchronous
	        // mode first: the container then keeps it, instead of recycling it after the response,
	        // until MasterPluginUtil.process completes it once the plug-in has run.
	        request.startAsync().setTimeout(0);
	        ident.memqanymsg.push(mqo);
	        
			// COMPOSE RETURN CODE
		    RestResponse rr = new RestResponse();
		    RestResponseItem rri = new RestResponseItem();
		    rri.setKey("info"); 
		    rri.setValue("Message received");
		    rr.addItem(rri);
		    answer = ConvertRestResponseToJsonString(rr);
		    return new ResponseEntity<String>(answer,responseheaders,HttpStatus.ACCEPTED);
        }
        else if (execmode.equals("sync")) {
        // SYNC EXECUTION	
			SpringSyncResponse sr = HelpUtil.convertToSpring(ident.mpu.processSync(mqo, outplugin, null));
			return new ResponseEntity<String>(sr.getAnswer(),sr.getHeaders(),sr.getStatus());
        }
        else {
	        answer = "Execution method "+execmode+" is invalid";
	        return new ResponseEntity<String>(answer,responseheaders,HttpStatus.BAD_REQUEST);
        }
	}

	
	// RAW POST
	public void receiveMessageRaw(MultiValueMap<String, String> headers, String execmode, String plugin, String outplugin, HttpSession session, HttpServletRequest request, HttpServletResponse response, byte[] bytes) {
		
	    // CHECK EVERYTHING 
		// ***********************************************************************************************************
		
		if (response==null) return;
		// Since && binds tighter than ||, the outplugin tests apply only when execmode is "sync":
		// mode "async" with outplugin "" passes, mode "sync" with outplugin "default" gets 400.
		// Unlike receiveMessage, an empty or "default" input plug-in is rejected here, not mapped.
		if (session==null || request==null || execmode==null || plugin==null || plugin.equals("") || plugin.equals("default") || (outplugin==null || outplugin.equals("") || outplugin.equals("default")) && execmode.equals("sync") || headers==null) {
			HelpUtil.simpleResponse(response,HttpStatus.BAD_REQUEST.value(),"");
			return;
		}
		
		// A missing logger, processor, authenticator or queue is written back as HTTP 500 with an
		// empty body.
		if (logg == null || ident.mpu==null || ident.au==null || ident==null || ident.memqanymsg==null) {
			HelpUtil.simpleResponse(response,HttpStatus.INTERNAL_SERVER_ERROR.value(),"");
			return;
		}
		
		// Check at the start compared the raw value, so a mode such as "other" passes there with
		// any outplugin and is only turned into async here.
		if (!execmode.equals("async") && !execmode.equals("sync")) execmode="async";
		logg.min("REST message arrived, executing "+execmode);
		
		
		// CHECK USER
		// *********************************************************************************************************
		WebId webid = ident.au.checkRestFast(session,request);
		// On an authentication failure the WebId supplies the error text and the HTTP status sent
		// back, as in receiveMessage.
		if(webid.getResterror()) {
			// The raw variant writes the reply itself; nothing is returned to the caller.
			logg.rest("WebId REST error");				      
			HelpUtil.simpleResponse(response,webid.getHttpstatus(),webid.getResterrortext());
			return;
		}
		
		
				
		// CORRECT POST
		// ********************************************************************************************************
		logg.rest(" ********************************************************************** ");
		logg.rest(" **                     NEW MESSAGE ARRIVED                          ** ");
		logg.rest(" ********************************************************************** ");
		logg.rest("MESSAGE RAW arrived");
									
		
		// CONVERT BODY AND HEADERS TO MEMQOBJECT
		// ***********************************************************************************************************
		MemQueueObjectAnyMessage mqo = new MemQueueObjectAnyMessage();
		
		mqo.setId(Uuid.getUuid());				
		// The text content stays empty because the payload travels as the byte array added to the
		// transfer list below.
		mqo.setContent("");
		mqo.setSender(request.getRemoteHost()+":"+request.getRemotePort());
        mqo.setTimestamp(Instant.now());
        mqo.setWebid(webid);
        mqo.setPlugin(plugin);
        
        mqo.setHeaders(HelpUtil.convertHeadersToInternal(headers)); 
        mqo.setRequest(request);
        mqo.getTransfer().add(bytes);
       
		// ASYNC EXECUTION
		// ***********************************************************************************************************
        if (execmode.equals("async")) {
        
	        // PUT OBJECT INTO MQ
	        // kept open for the queue as in receiveMessage
	        request.startAsync().setTimeout(0);
	        ident.memqanymsg.push(mqo);
	        
			// COMPOSE RETURN CODE
		    HelpUtil.simpleResponse(response,HttpStatus.ACCEPTED.value(),"Message received");
        }
        else if (execmode.equals("sync")) {
        // SYNC EXECUTION	
			ident.mpu.processSync(mqo, outplugin, response);
        }
        else {
        	// INVALID MODE
	        HelpUtil.simpleResponse(response,HttpStatus.BAD_REQUEST.value(),"Execution method "+execmode+" is invalid");
	        return;
        }
	}

	
	
	
	/**
	 * Diagnostic endpoint: after authentication it only writes to the log and always answers 200
	 * with a fixed text.
	 */
	public ResponseEntity<String> headerTest(String input, Map<String, String> headers, HttpSession session, HttpServletRequest request) {
		
		// CHECK EVERYTHING 
		// ************************************************************************************************************
		HttpHeaders responseheaders = new HttpHeaders();
		String answer = "";
		
		if (input==null) return new ResponseEntity<String>(answer,responseheaders,HttpStatus.BAD_REQUEST);
		if (headers==null) return new ResponseEntity<String>(answer,responseheaders,HttpStatus.BAD_REQUEST);
		if (ident==null) return new ResponseEntity<String>(answer,responseheaders,HttpStatus.INTERNAL_SERVER_ERROR);
		if (logg == null) return new ResponseEntity<String>(answer,responseheaders,HttpStatus.INTERNAL_SERVER_ERROR);
		if (session==null) return new ResponseEntity<String>(answer,responseheaders,HttpStatus.INTERNAL_SERVER_ERROR);
		if (request==null) return new ResponseEntity<String>(answer,responseheaders,HttpStatus.INTERNAL_SERVER_ERROR);
	
		if (ident.au==null)  {		
			return new ResponseEntity<String>(answer,responseheaders,HttpStatus.INTERNAL_SERVER_ERROR);
		}
		
		// Uses the full check with the "REST_MESSAGE" argument rather than checkRestFast; on
		// failure only the status is sent back and the body stays empty.
		WebId webid = ident.au.check(session,request,"","","REST_MESSAGE","");
		if(webid.getResterror()) {
			return new ResponseEntity<String>(answer,responseheaders,webid.getHttpstatus());
		}
			
		// OUT TO LOG
		// *******************************************************************************************************************
		logg.rest("List of header parameters:");
		// Headers were already checked against null above, so this test does not change which
		// cases reach the loop.
		if (headers != null && headers.entrySet()!= null) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				// Credential headers have their values replaced by asterisks so secrets do not
				// reach the log.
				if (isCredentialHeader(entry.getKey())) logg.rest(entry.getKey()+": ******");
				else logg.rest(entry.getKey()+": "+entry.getValue());
	  	  }
		}
		logg.rest("-----");
		
		if (request != null) {
			logg.rest("Request:");			
			// Returns null when no HTTP Basic credentials can be read; otherwise only the user at
			// index 0 is logged and the password stays masked.
			String[] up = MasterDataPluginUtil.userpasswordpFromHttpBasic(request,this.logg);
			if (up==null) logg.rest("Not found user/pw");
			else {
				logg.rest("User: "+up[0]);
				logg.rest("Password: ******");				
			}
			// Values the servlet API may return as null, such as the query string, are logged as
			// the text "null" through string concatenation.
			logg.rest("AuthType: "+request.getAuthType());
			logg.rest("ContextPath: "+request.getContextPath());
			logg.rest("Method: "+request.getMethod());
			logg.rest("PathInfo: "+request.getPathInfo());
			logg.rest("PathTranslated: "+request.getPathTranslated());
			logg.rest("QueryString: "+request.getQueryString());
			logg.rest("RequestedSessionId: "+request.getRequestedSessionId());
			logg.rest("RequestURI: "+request.getRequestURI());
			logg.rest("ServletPath: "+request.getServletPath());
			
			logg.rest("ContentType: "+request.getContentType());
			logg.rest("LocalAddr: "+request.getLocalAddr());
			logg.rest("LocalName: "+request.getLocalName());
			logg.rest("LocalPort: "+request.getLocalPort());
			logg.rest("Protocol: "+request.getProtocol());
			logg.rest("RemoteAddr: "+request.getRemoteAddr());
			logg.rest("RemoteHost: "+request.getRemoteHost());
			logg.rest("RemotePort: "+request.getRemotePort());
			logg.rest("Scheme: "+request.getScheme());
			logg.rest("ServerName: "+request.getServerName());
			logg.rest("ServerPort: "+request.getServerPort());			
		}
		logg.rest("-----");

		// COMPOSE RETURN
		// ********************************************************************************************************************
	    answer = "OK, see log";
	    return new ResponseEntity<String>(answer,responseheaders,HttpStatus.OK);
	}
	
	
	/**
	 * Case-insensitive match against Authorization, Proxy-Authorization, Cookie and Set-Cookie;
	 * for example "authorization" gives true, and a null name gives false.
	 */
	private static boolean isCredentialHeader(String name) {
		if (name == null) return false;
		return name.equalsIgnoreCase(HttpHeaders.AUTHORIZATION)
				|| name.equalsIgnoreCase(HttpHeaders.PROXY_AUTHORIZATION)
				|| name.equalsIgnoreCase(HttpHeaders.COOKIE)
				|| name.equalsIgnoreCase(HttpHeaders.SET_COOKIE);
	}
	
	
	/* *****************************************************************************************
	 * CONVERT REST RESPONSE TO STRING
	 * ******************************************************************************************
	 */
	public String ConvertRestResponseToJsonString(RestResponse rr) {
		// The "{}" default is always overwritten; errors come back as plain text rather than
		// exceptions, so callers send that text as the body.
		String ret = "{}";
		if (this.ident == null || this.ident.objectMapper == null) {
			ret="ERROR: NO JSON MAPPER AVAILABLE";
			return ret;
		}
		try {
			ret = ident.objectMapper.writeValueAsString(rr);
		} catch (JsonProcessingException e) {
			ret = "ERROR: CONVERTING RETURN TO JSON";
		}
		return ret;
	}
	
}
