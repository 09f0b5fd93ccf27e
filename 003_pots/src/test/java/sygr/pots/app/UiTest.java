/*
 * Loads the root and UI contexts without the REST one and checks the access rule of the bunch home
 * page. With PotsTestBase.BASIC it renders the view bunch/Home with its model attributes; without
 * it the request is redirected to /error, whose view is "error".
 */
package sygr.pots.app;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.web.SpringJUnitWebConfig;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import sygr.pots.bootconfig.RootContext;
import sygr.pots.bootconfig.WebUiContext;

/**
 * Unlike the REST tests, it does not extend PotsTestBase, so there is no log capture and no local
 * server; only the BASIC header is reused.
 */
@SpringJUnitWebConfig(classes = { RootContext.class, WebUiContext.class })
class UiTest {

	@Autowired
	WebApplicationContext wac;

	@Test
	void bunchHomeShowsForASignedInUser() throws Exception {
		// A new MockMvc per test, so no session carries a sign-in from one test to another.
		MockMvc mvc = MockMvcBuilders.webAppContextSetup(wac).build();
		mvc.perform(get("/bunch/home").header("Authorization", PotsTestBase.BASIC))
			.andExpect(status().isOk())
			.andExpect(view().name("bunch/Home"))
			.andExpect(model().attribute("currentpage", "Bunch Home"))
			.andExpect(model().attributeExists("webid", "ident"));
	}

	@Test
	void bunchHomeSendsOthersToTheErrorPage() throws Exception {
		MockMvc mvc = MockMvcBuilders.webAppContextSetup(wac).build();
		// No credentials and no session, so the redirect is expected.
		mvc.perform(get("/bunch/home")).andExpect(redirectedUrl("/error"));
		mvc.perform(get("/error")).andExpect(view().name("error"));
	}
}
