package sygr.pots.app.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import sygr.pots.extensions.WebId;

/**
 * Session check: a WebId kept in the session passes; else HTTP Basic credentials that match the
 * users of the settings give one.
 */
public class AuthUtil {

	private Ident ident = null;

	public AuthUtil(Ident ident) {
		this.ident = ident;
	}

	public WebId checkRestFast(HttpSession session, HttpServletRequest request) {
		WebId webid = new WebId();
		Object kept = session == null ? null : session.getAttribute("webid");
		// A WebId found in the session is returned as is, without the credentials being checked
		// again.
		if (kept instanceof WebId) return (WebId) kept;

		String[] up = MasterDataPluginUtil.userpasswordpFromHttpBasic(request, ident.logg);
		// An unknown user maps to null, so equals fails and the request is refused.
		if (up != null && ident.users != null && up[1].equals(ident.users.get(up[0]))) {
			webid.setUser(up[0]);
			// Storing the WebId lets later requests of this session pass at the check above.
			if (session != null) session.setAttribute("webid", webid);
			return webid;
		}
		webid.setResterror(true);
		webid.setResterrortext("Not authorized");
		// Every failure is the same 401 "Not authorized", whatever was missing.
		webid.setHttpstatus(401);
		return webid;
	}

	// the same check for pages: on failure the user is also sent to the error page
	public WebId check(HttpSession session, HttpServletRequest request, String a, String b, String function, String c) {
		ident.logg.rest("Session check for " + function);
		WebId webid = checkRestFast(session, request);
		if (webid.getResterror()) {
			webid.setRedirect(true);
			webid.setGotomodel("redirect:/error");
		}
		return webid;
	}
}
