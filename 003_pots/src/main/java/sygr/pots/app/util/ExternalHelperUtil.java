package sygr.pots.app.util;

import sygr.pots.app.model.config.ConfigArParams;

/**
 * Settings of external services (arparams) for the plug-in commands.
 */
public class ExternalHelperUtil {

	private Ident ident = null;

	public ExternalHelperUtil(Ident ident) {
		this.ident = ident;
	}

	// the value of a parameter of an artype, "" when there is none
	public String param(String artype, String param) {
		if (ident == null || ident.arparams == null) return "";
		for (ConfigArParams p : ident.arparams) {
			// The first non-deleted match wins; later duplicates are ignored.
			if (!p.getDeleted() && p.getArtype().equals(artype) && p.getParam().equals(param)) return p.getValue();
		}
		return "";
	}
}
