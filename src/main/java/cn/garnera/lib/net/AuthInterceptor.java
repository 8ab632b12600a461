/*
 * Fills in HTTP Basic credentials for the target host before a request is sent, when HttpClient
 * has not chosen a scheme for it yet. It reads the target AuthState, the credentials provider and
 * the target host from the standard HttpClient 4 context attributes.
 */
package cn.garnera.lib.net;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HttpContext;

final class AuthInterceptor implements HttpRequestInterceptor {
	public final void process(HttpRequest httpRequest, HttpContext context) {
		AuthState authState = (AuthState) context.getAttribute("http.auth.target-scope");
		CredentialsProvider credsProvider = (CredentialsProvider) context.getAttribute("http.auth.credentials-provider");

		HttpHost targetHost = (HttpHost) context.getAttribute("http.target_host");
		// Acts only when no scheme is set, so a scheme already on the state is kept.
		if (authState.getAuthScheme() == null) {
			// getPort() is -1 when the URL names no port, and AuthScope treats -1 as any port.
			AuthScope authScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());
			Credentials creds = credsProvider.getCredentials(authScope);
			if (creds != null) {
				authState.setAuthScheme(new BasicScheme());
				authState.setCredentials(creds);
			}
		}
	}
}
