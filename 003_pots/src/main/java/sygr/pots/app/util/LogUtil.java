package sygr.pots.app.util;

import java.time.Instant;

/**
 * Writes one line "time LEVEL text" to standard output per call.
 */
public class LogUtil {

	/**
	 * Every level prints; none is filtered out, and all calls share the "time LEVEL text" format
	 * of write.
	 */
	public void min(String text) { write("MIN", text); }
	public void rest(String text) { write("REST", text); }
	public void init(String text) { write("INIT", text); }
	public void plugin(String text) { write("PLUGIN", text); }
	public void tmp(String text) { write("TMP", text); }

	private void write(String level, String text) {
		System.out.println(Instant.now() + " " + level + " " + text);
	}
}
