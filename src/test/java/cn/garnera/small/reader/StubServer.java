package cn.garnera.small.reader;

import cn.garnera.lib.net.ServerAddress;
import stubserver.ApiServer;

/**
 * Test helper: starts the stand-in server (stubs/server) on a free loopback port with fresh data
 * and points the app's URLs at it through the reader.server property.
 */
public final class StubServer {
    private static ApiServer server;

    private StubServer() {
    }

    /** Stops any earlier server and starts a new one; its data starts from books.json each time. */
    public static synchronized ApiServer start() {
        stop();
        try {
            // Port 0 lets the system pick a free port; the address the app is pointed at is read
            // back from the started server.
            server = new ApiServer(0).start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(ServerAddress.PROPERTY, server.getAddress());
        return server;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        // Cleared even when no server was running, so a later test never inherits the address of a
        // stopped one.
        System.clearProperty(ServerAddress.PROPERTY);
    }
}
