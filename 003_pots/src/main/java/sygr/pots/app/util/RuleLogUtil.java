package sygr.pots.app.util;

/**
 * Log of the rule evaluation.
 */
public class RuleLogUtil {

	private LogUtil logg = null;

	public RuleLogUtil(LogUtil logg) {
		this.logg = logg;
	}

	public void write(String text) {
		// A null log makes the rule log silent instead of failing.
		if (logg == null) return;
		logg.min(text);
	}
}
