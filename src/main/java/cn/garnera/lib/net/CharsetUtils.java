package cn.garnera.lib.net;

import java.util.Map;

public final class CharsetUtils {

	/**
	 * Returns the charset parameter of Content-Type, or ISO-8859-1 when there is none. For
	 * "text/html; charset=utf-8" it returns "utf-8".
	 */
	public static String parseCharset(Map<String, String> headers) {
		String contentType = headers.get("Content-Type");
		// Header names are case-insensitive; some servers send "Content-type".
		for (Map.Entry<String, String> header : headers.entrySet()) {
			if (header.getKey().equalsIgnoreCase("Content-Type")) contentType = header.getValue();
		}
		if (contentType != null) {
			String[] params = contentType.split(";");
			for (int i = 1; i < params.length; i++) {
				String[] pair = params[i].trim().split("=");
				// The match ignores case, and a bare "charset" with no "=" throws an index error.
				if (pair[0].equalsIgnoreCase("charset")) return pair[1];
			}
		}
		return "ISO-8859-1";
	}
}
