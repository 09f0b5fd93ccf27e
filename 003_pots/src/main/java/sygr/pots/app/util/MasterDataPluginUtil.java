/*
 * Reads the user and password from an HTTP Basic Authorization header so that callers can check
 * them, and gives null for anything it cannot read.
 */
package sygr.pots.app.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

public class MasterDataPluginUtil {

	// {user, password} from an "Authorization: Basic" header; null when absent or malformed
	public static String[] userpasswordpFromHttpBasic(HttpServletRequest request, LogUtil logg) {
		if (request == null) return null;
		String auth = request.getHeader("Authorization");
		// The scheme is matched case-insensitively over its six characters, trailing space
		// included, so "basic x" is accepted but "Basicx" is not.
		if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) return null;
		try {
			// An invalid Base64 payload makes decode throw IllegalArgumentException, which the
			// catch below turns into null.
			String decoded = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
			int colon = decoded.indexOf(':');
			if (colon < 0) return null;
			// The split is at the first colon only, so "a:b:c" gives user "a" and password "b:c".
			return new String[] { decoded.substring(0, colon), decoded.substring(colon + 1) };
		} catch (IllegalArgumentException e) {
			if (logg != null) logg.rest("HTTP Basic credentials are malformed");
			return null;
		}
	}
}
