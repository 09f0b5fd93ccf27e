/*
 * Builds the bunch home view. It redirects to the error page when the identity, its logger, its
 * session checker, the session or the request is missing. Otherwise it asks the session checker
 * for a WebId and honours any redirect that WebId asks for. If there is none, it fills the model
 * with the WebId, page title and ident.
 */
package sygr.pots.app.controller.bunch;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.ModelAndView;

import sygr.pots.app.util.Ident;
import sygr.pots.app.util.LogUtil;
import sygr.pots.app.util.TextUtil;
import sygr.pots.extensions.WebId;

public class BunchHomeController {

	private Ident ident     = null;
	private LogUtil logg    = null;

	/**
	 * The logger is copied from ident once, here, so it stays null whenever ident is null.
	 */
	public BunchHomeController(Ident ident) {
		this.ident = ident;
		if (this.ident != null) { this.logg = this.ident.logg; };
	}

	public ModelAndView bunchHomePage(HttpSession session, HttpServletRequest request) throws Exception {
		// Built before the checks; every early return discards it.
		ModelAndView model = new ModelAndView("bunch/Home");
		if (this.ident == null) { 
			return new ModelAndView("redirect:/error"); };
		if (this.logg == null) { 
			return new ModelAndView("redirect:/error"); };
		if (session == null) { 
			return new ModelAndView("redirect:/error"); };
		if (request == null) { 
			return new ModelAndView("redirect:/error"); };
		if (this.ident.au == null) { 
			return new ModelAndView("redirect:/error"); };

		// Check Session
		WebId webid = this.ident.au.check(session, request, "", "", "BUNCH_HOME", "");
		// When the check asks for a redirect, the returned view name comes from the WebId itself.
		if (webid.getRedirect() == true) {
			return new ModelAndView(webid.getGotomodel());
		};
		// Set before the WebId is added, so the view receives the navigation flag.
		webid.setNeednavi(true);

		model.addObject("webid", webid);

		String currentpage = TextUtil.text("HOMEBUNCH");
		model.addObject("currentpage", currentpage);

		this.logg.init("configDbList: Opening JSP Bunch Home");

		model.addObject("ident", this.ident);

		return model;
	}

};
