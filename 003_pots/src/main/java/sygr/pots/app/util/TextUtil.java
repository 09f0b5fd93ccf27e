package sygr.pots.app.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Texts of the pages, from texts.properties; an unknown key gives the key itself.
 */
public class TextUtil {

	/**
	 * Loaded once when the class is first used; later edits to the file are not seen.
	 */
	private static final Properties TEXTS = new Properties();

	static {
		try (InputStream in = TextUtil.class.getResourceAsStream("/texts.properties")) {
			// A missing file is not an error; every key then stands for itself.
			if (in != null) TEXTS.load(in);
		} catch (IOException e) {
			// no texts: every key stands for itself
		}
	}

	public static String text(String key) {
		// text("x") gives "x" when the key is absent.
		return TEXTS.getProperty(key, key);
	}
}
