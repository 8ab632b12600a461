package cn.garnera.small.reader.web;

import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.HashMap;

/**
 * A small HTTP server on port 12345 (NanoHTTPD underneath). Subclasses answer in serve; the
 * default one reads a POST or PUT form body into the request's parameters and answers 404.
 */
public class HttpHandler {

	public static final int PORT = 12345;

	private final NanoHTTPD server;

	public HttpHandler() {
		server = new NanoHTTPD(PORT) {
			@Override
			public NanoHTTPD.Response serve(IHTTPSession session) {
				// Every request goes through the overridable serve below. The NanoHTTPD response
				// inside the wrapper is what gets sent.
				return HttpHandler.this.serve(new Request(session)).response;
			}
		};
	}

	public void start() throws IOException {
		server.start();
	}

	public void stop() {
		server.stop();
	}

	public Response serve(Request request) {
		Method method = request.getMethod();
		if (Method.POST.equals(method) || Method.PUT.equals(method)) {
			try {
				// Parsing merges the form fields into the session's parameters, which getParams
				// then returns.
				request.session.parseBody(new HashMap<String, String>());
			} catch (IOException e) {
				return new Response(Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, e.getMessage());
			} catch (NanoHTTPD.ResponseException e) {
				// A malformed body is answered with 400, and an I/O failure while reading it with
				// 500.
				return new Response(Status.BAD_REQUEST, NanoHTTPD.MIME_PLAINTEXT, e.getMessage());
			}
		}
		return new Response(Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not Found");
	}
}
