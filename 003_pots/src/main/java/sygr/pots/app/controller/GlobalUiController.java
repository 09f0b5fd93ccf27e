/*
 * Maps two GET pages. /bunch/home is handed to a BunchHomeController built once from the Ident
 * given to the constructor. /error returns the view name "error", which is where AuthUtil.check
 * sends a page request whose session check failed.
 */
package sygr.pots.app.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

import sygr.pots.app.controller.bunch.BunchHomeController;
import sygr.pots.app.util.Ident;

/**
 * Entry point for the pages of the UI dispatcher.
 */
@Controller
public class GlobalUiController {

    private BunchHomeController bhc = null;

    public GlobalUiController(Ident ident) {
        bhc = new BunchHomeController(ident);
    }

    @RequestMapping(value = "/bunch/home", method = RequestMethod.GET)
    public ModelAndView bunchHome(HttpSession session, HttpServletRequest request) throws Exception {
        return bhc.bunchHomePage(session, request);
    }

    @RequestMapping(value = "/error")
    public String error() {
        return "error";
    }
}
