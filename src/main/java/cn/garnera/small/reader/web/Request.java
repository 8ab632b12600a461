package cn.garnera.small.reader.web;

import fi.iki.elonen.NanoHTTPD;

import java.io.InputStream;
import java.util.Map;

/**
 * One HTTP request: uri, method, headers (lower-case names), query and form parameters, and the
 * body stream.
 */
public final class Request {

	final NanoHTTPD.IHTTPSession session;

	Request(NanoHTTPD.IHTTPSession session) {
		this.session = session;
	}

	public String getUri() {
		return session.getUri();
	}

	public Method getMethod() {
		// Null for a method this enum lacks. Callers compare with Method.X.equals(...), so a null
		// does not throw.
		return Method.lookup(session.getMethod().name());
	}

	public Map<String, String> getHeaders() {
		return session.getHeaders();
	}

	@SuppressWarnings("deprecation")
	public Map<String, String> getParams() {
		// Only one value is kept per name, so a repeated parameter keeps a single value.
		return session.getParms();
	}

	public InputStream getInputStream() {
		return session.getInputStream();
	}
}
