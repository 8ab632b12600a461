package cn.garnera.small.reader.web;

import fi.iki.elonen.NanoHTTPD;

import java.io.InputStream;

/**
 * An HTTP response with a text or stream body; a null mime type is sent as text/html.
 */
public class Response {

	final NanoHTTPD.Response response;

	public Response(Status status, String mimeType, String text) {
		// Fixed length: the whole text is measured and sent with a Content-Length header.
		response = NanoHTTPD.newFixedLengthResponse(status.toNano(), mimeType != null ? mimeType : NanoHTTPD.MIME_HTML, text);
	}

	public Response(Status status, String mimeType, InputStream data) {
		// Chunked: the stream is sent as it is read, for bodies whose length is not known up
		// front.
		response = NanoHTTPD.newChunkedResponse(status.toNano(), mimeType != null ? mimeType : NanoHTTPD.MIME_HTML, data);
	}

	public void addHeader(String name, String value) {
		response.addHeader(name, value);
	}
}
