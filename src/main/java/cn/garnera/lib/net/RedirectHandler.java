package cn.garnera.lib.net;

import org.apache.http.impl.client.DefaultRedirectHandler;

/**
 * Follows redirects the way HttpClient does by default.
 */
final class RedirectHandler extends DefaultRedirectHandler {
}
