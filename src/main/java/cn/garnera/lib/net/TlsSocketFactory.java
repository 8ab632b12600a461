/*
 * Supplies the TLS socket factory for https requests. Sockets come from its own SSLContext rather
 * than the parent's, and layered sockets have their host names checked. createSocketFactory builds
 * it with an empty keystore and falls back to the library's stock factory when construction fails.
 */
package cn.garnera.lib.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {
    SSLContext sslContext = SSLContext.getInstance("TLS");

    private TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        // The parent constructor needs a truststore, so an empty one is passed; the sockets this
        // class hands out come from sslContext instead.
        super(truststore);

        // null trust managers: the platform's default certificate checks apply
        sslContext.init(null, null, null);
    }

    public static SSLSocketFactory createSocketFactory() {
        SSLSocketFactory ssf;
        try {
            KeyStore trustStore = createKeyStore();
            ssf = new TlsSocketFactory(trustStore);
            // Uses browser-compatible matching, which accepts wildcard certificate names.
            ssf.setHostnameVerifier(BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Throwable th) {
            th.printStackTrace();
            // Any failure, even an Error, yields the stock factory instead of propagating.
            ssf = SSLSocketFactory.getSocketFactory();
        }
        return ssf;
    }

    private static KeyStore createKeyStore() {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading null creates an empty store; if a step fails, the method returns whatever it
            // had, possibly null.
            keyStore.load(null, null);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return keyStore;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String s, int port, boolean flag) throws IOException {
        // The host name is verified as in the parent's layered socket.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, s, port, flag);
        // A host-name mismatch throws here, so the socket is not returned.
        getHostnameVerifier().verify(s, sslSocket);
        return sslSocket;
    }

}
