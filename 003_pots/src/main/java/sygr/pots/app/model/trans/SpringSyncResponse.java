/*
 * HelpUtil.convertToSpring fills answer, status and headers from a SyncResponse. Given null, it
 * returns this object with its defaults: empty answer, no headers, status 200.
 */
package sygr.pots.app.model.trans;

import org.springframework.http.HttpHeaders;

/**
 * A plug-in's SyncResponse in the form a Spring ResponseEntity takes.
 */
public class SpringSyncResponse {
	private String answer = "";
	private HttpHeaders headers = new HttpHeaders();
	/**
	 * Not checked here, so any int a plug-in sets is carried as is.
	 */
	private int status = 200;

	public String getAnswer(){ return answer==null ? "" : answer; }
	public void setAnswer(String s){ answer=s==null ? "" : s; }
	public HttpHeaders getHeaders(){ return headers==null ? new HttpHeaders() : headers; }
	public void setHeaders(HttpHeaders s){ headers=s==null ? new HttpHeaders() : s; }
	public int getStatus(){ return status; }
	public void setStatus(int s){ status=s; }
}
