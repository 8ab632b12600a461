/*
 * Methods the web server knows; lookup matches an exact upper-case name and returns null
 * otherwise.
 */
package cn.garnera.small.reader.web;

/**
 * HTTP request methods.
 */
public enum Method {
	GET, PUT, POST, DELETE, HEAD, OPTIONS;

	static Method lookup(String name) {
		for (Method method : values()) {
			if (method.name().equals(name)) {
				return method;
			}
		}
		return null;
	}
}
