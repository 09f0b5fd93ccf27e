package sygr.pots.app.util;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpHeaders;
import org.springframework.util.MultiValueMap;

import sygr.pots.app.model.trans.SpringSyncResponse;
import sygr.pots.extensions.HttpHeaderValue;
import sygr.pots.extensions.SyncResponse;
import sygr.pots.extensions.ValueObject;

public class HelpUtil {

	private static final DateTimeFormatter DTM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	// database entity (table) name of a config table
	public static String entity(String table) {
		if (table == null) return "";
		return table.toUpperCase();
	}

	// answer a servlet response with a status and a text; with its length set, the answer is
	// complete once written, also for a request kept open for the queue
	public static void simpleResponse(HttpServletResponse response, int status, String text) {
		if (response == null) return;
		// The length is counted in bytes, not chars: "é" is one char but two UTF-8 bytes, so
		// setContentLength needs body.length.
		byte[] body = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
		response.setStatus(status);
		response.setContentType("text/plain;charset=UTF-8");
		response.setContentLength(body.length);
		try {
			// A failed write is dropped, so this method never throws.
			response.getOutputStream().write(body);
		} catch (IOException e) {
			// the client is gone, nothing to answer
		}
	}

	// one HttpHeaderValue per header value
	public static ArrayList<HttpHeaderValue> convertHeadersToInternal(MultiValueMap<String, String> headers) {
		ArrayList<HttpHeaderValue> ret = new ArrayList<HttpHeaderValue>();
		if (headers == null) return ret;
		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			// A header with several values gives one entry each, all with the same name, e.g.
			// Accept [a, b] gives two entries.
			for (String value : entry.getValue()) {
				HttpHeaderValue hv = new HttpHeaderValue();
				hv.headerName = entry.getKey();
				hv.headerValue = value;
				ret.add(hv);
			}
		}
		return ret;
	}

	public static SpringSyncResponse convertToSpring(SyncResponse sr) {
		SpringSyncResponse ret = new SpringSyncResponse();
		if (sr == null) return ret;
		ret.setAnswer(sr.getAnswer());
		ret.setStatus(sr.getStatus());
		HttpHeaders headers = new HttpHeaders();
		if (sr.getHeaders() != null) {
			// add() appends, so repeated names keep every value; this is the reverse of
			// convertHeadersToInternal.
			for (HttpHeaderValue hv : sr.getHeaders()) headers.add(hv.headerName, hv.headerValue);
		}
		ret.setHeaders(headers);
		return ret;
	}

	// null EMP, integer INT, decimal DBL, true/false BLN, yyyy-MM-dd HH:mm:ss DTM (UTC), else TXT
	public static ValueObject convertStringToValueObject(String s) {
		ValueObject ret = new ValueObject();
		if (s == null) {
			ret.setType("EMP");
			return ret;
		}
		// attrstring keeps the input for every type except EMP.
		ret.setAttrstring(s);
		try {
			// Order matters: "12" is INT, not DBL; "12.5" and "1e3" are DBL; "3000000000"
			// overflows int and falls through to DBL.
			ret.setIntegerval(Integer.parseInt(s));
			ret.setType("INT");
			return ret;
		} catch (NumberFormatException e) {
			// not an integer
		}
		try {
			ret.setDoubleval(new BigDecimal(s).doubleValue());
			ret.setType("DBL");
			return ret;
		} catch (NumberFormatException e) {
			// not a decimal
		}
		// Case-sensitive: "True" is TXT.
		if (s.equals("true") || s.equals("false")) {
			ret.setBooleanval(s.equals("true"));
			ret.setType("BLN");
			return ret;
		}
		try {
			// A space must separate date and time, with seconds included; the value is read as
			// UTC.
			ret.setInstantval(LocalDateTime.parse(s, DTM).toInstant(ZoneOffset.UTC));
			ret.setType("DTM");
			return ret;
		} catch (Exception e) {
			// not a date and time
		}
		ret.setTextval(s);
		ret.setType("TXT");
		return ret;
	}
}
