package cn.garnera.lib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * A loopback HTTP server for the lib tests; handlers are added per path.
 */
final class LibHttpServer {
    final HttpServer server;

    LibHttpServer() throws IOException {
        // Port 0 lets the system pick a free port; url() reads it back after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool runs each exchange on its own thread, so a handler blocked on a latch does
        // not hold up other requests.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    void handle(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    void stop() {
        server.stop(0);
    }

    static void reply(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            ex.getResponseHeaders().set("Content-Type", contentType);
        }
        // For HttpExchange a length of -1 means no body and 0 would mean chunked, so an empty body
        // is sent as -1.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
