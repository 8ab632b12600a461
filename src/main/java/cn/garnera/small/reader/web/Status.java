/*
 * Response statuses; toNano needs each name to match a NanoHTTPD status constant, or valueOf
 * throws.
 */
package cn.garnera.small.reader.web;

import fi.iki.elonen.NanoHTTPD;

/**
 * HTTP response status codes.
 */
public enum Status {
	OK, BAD_REQUEST, FORBIDDEN, NOT_FOUND, INTERNAL_ERROR;

	NanoHTTPD.Response.Status toNano() {
		return NanoHTTPD.Response.Status.valueOf(name());
	}
}
