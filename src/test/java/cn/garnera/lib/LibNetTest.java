/*
 * Exercises the lib's network stack against loopback servers: async sends deliver to a
 * RequestCallback on the main thread, while sendSync and addBlocking return a Response directly.
 * It covers string, JSON, Gson and byte parsing, POST bodies, gzip and tiny bodies, the charset in
 * Content-Type, a retry after a dropped connection, cancelling by tag before and after the reply
 * arrives, and requests running side by side. Async results are awaited by idling the Robolectric
 * main looper in a loop.
 */
package cn.garnera.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.garnera.lib.net.ByteArrayRequest;
import cn.garnera.lib.net.GsonRequest;
import cn.garnera.lib.net.HttpMethod;
import cn.garnera.lib.net.JsonObjectRequest;
import cn.garnera.lib.net.RequestCallback;
import cn.garnera.lib.net.RequestQueue;
import cn.garnera.lib.net.Response;
import cn.garnera.lib.net.StringRequest;

@RunWith(RobolectricTestRunner.class)
public class LibNetTest {
    private LibHttpServer server;

    /**
     * Gson fills name and count from the JSON keys of the same names.
     */
    public static class Item {
        String name;
        int count;
    }

    /** Records what the request delivers and on which thread. */
    static final class Recorder<T> implements RequestCallback<T> {
        /**
         * Volatile fields, since the callback may write them on one thread while the test reads
         * them on another.
         */
        volatile int status = -1;
        volatile T value;
        volatile boolean failed;
        volatile boolean onMain;
        /**
         * Counts every callback, success or failure, so a test can assert that none came at all.
         */
        final AtomicInteger calls = new AtomicInteger();

        public void onSuccess(int status, T result) {
            this.status = status;
            this.value = result;
            // True only when the callback ran on the main looper's thread.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            calls.incrementAndGet();
        }

        public void onFailure() {
            failed = true;
            onMain = Looper.myLooper() == Looper.getMainLooper();
            calls.incrementAndGet();
        }
    }

    @Before
    public void setUp() throws IOException {
        // Each test starts with the reader.server system property unset.
        System.clearProperty("reader.server");
        server = new LibHttpServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper first, so posted deliveries run, then checks done; it polls every 20
     * ms and returns quietly after maxMs, leaving the asserts to fail.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done, long maxMs) throws Exception {
        long end = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /**
     * Registers a handler that answers every request on the path with status 200 and the given
     * body as UTF-8.
     */
    private void text(String path, final String contentType, final String body) {
        server.handle(path, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                LibHttpServer.reply(ex, 200, contentType, body.getBytes("UTF-8"));
            }
        });
    }

    @Test
    public void asyncStringRequest_deliversOnMainThread() throws Exception {
        text("/hello", "text/plain", "hello");
        final Recorder<String> r = new Recorder<String>();
        StringRequest request = new StringRequest();
        request.setUrl(server.url("/hello"));
        request.setListener(r);
        request.send();
        // Without idling, a callback posted to the main thread would never run in this test.
        idleUntil(() -> r.calls.get() > 0, 10000);

        assertEquals(200, r.status);
        assertEquals("hello", r.value);
        assertTrue(r.onMain);
    }

    @Test
    public void blockingSend_parsesJsonGsonBytesAndPosts() throws Exception {
        text("/item", "application/json", "{\"name\":\"a\",\"count\":3}");
        text("/items", "application/json", "[{\"name\":\"a\",\"count\":1},{\"name\":\"b\",\"count\":2}]");
        server.handle("/echo", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                byte[] body = LibHttpServer.readBody(ex);
                // Answers with the method and body joined by a colon, so the test sees both as the
                // client sent them.
                LibHttpServer.reply(ex, 200, "text/plain", (ex.getRequestMethod() + ":" + new String(body, "UTF-8")).getBytes("UTF-8"));
            }
        });

        GsonRequest<Item> byClass = new GsonRequest<Item>(Item.class);
        byClass.setUrl(server.url("/item"));
        Response<Item> item = byClass.sendSync();
        assertTrue(item.isSuccess());
        assertEquals("a", item.value.name);
        assertEquals(3, item.value.count);

        // A TypeToken subclass carries List<Item>, which Item.class cannot.
        GsonRequest<List<Item>> byType = new GsonRequest<List<Item>>(new TypeToken<List<Item>>() { }.getType());
        byType.setUrl(server.url("/items"));
        // addBlocking on the shared queue returns the Response like sendSync.
        Response<List<Item>> items = RequestQueue.getInstance().addBlocking(byType);
        assertEquals(2, items.value.size());
        assertEquals("b", items.value.get(1).name);

        JsonObjectRequest json = new JsonObjectRequest();
        json.setUrl(server.url("/item"));
        Response<JSONObject> obj = json.sendSync();
        assertEquals(3, obj.value.getInt("count"));

        ByteArrayRequest bytes = new ByteArrayRequest();
        bytes.setUrl(server.url("/item"));
        // The raw body bytes match the JSON text exactly, unparsed.
        assertArrayEquals("{\"name\":\"a\",\"count\":3}".getBytes("UTF-8"), bytes.sendSync().value);

        StringRequest post = new StringRequest();
        post.setUrl(server.url("/echo"));
        post.setMethod(HttpMethod.POST);
        post.setEntity(new StringEntity("x=1"));
        assertEquals("POST:x=1", ((Response<String>) post.sendSync()).value);

        GsonRequest<Item> broken = new GsonRequest<Item>(Item.class);
        // No context matches this path, so HttpServer answers 404 and the request must report
        // failure.
        broken.setUrl(server.url("/hello-missing"));
        assertFalse(broken.sendSync().isSuccess());
    }

    @Test
    public void gzipBody_isUnzipped() throws Exception {
        final AtomicReference<String> acceptEncoding = new AtomicReference<String>();
        server.handle("/gz", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // Captures the request's Accept-Encoding so the test can check that gzip was asked
                // for.
                acceptEncoding.set(ex.getRequestHeaders().getFirst("Accept-Encoding"));
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                GZIPOutputStream gz = new GZIPOutputStream(zipped);
                gz.write("zipped text".getBytes("UTF-8"));
                gz.close();
                // Set before reply, because reply sends the headers.
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
                LibHttpServer.reply(ex, 200, "text/plain", zipped.toByteArray());
            }
        });
        StringRequest request = new StringRequest();
        request.setUrl(server.url("/gz"));
        assertEquals("zipped text", request.sendSync().value);
        // The request asked for gzip in its Accept-Encoding header.
        assertEquals("gzip", acceptEncoding.get());
    }

    /** GzipResponseEntity peeks two bytes: shorter plain bodies must come back unchanged. */
    @Test
    public void gzipCheck_keepsEmptyAndOneByteBodies() throws Exception {
        // An empty body goes out with length -1, meaning no body; A is one byte.
        text("/empty", "text/plain", "");
        text("/one", "text/plain", "A");
        StringRequest empty = new StringRequest();
        empty.setUrl(server.url("/empty"));
        String emptyBody = empty.sendSync().value;
        // Either null or an empty string passes for the empty body.
        assertTrue("got " + emptyBody, emptyBody == null || emptyBody.isEmpty());
        StringRequest one = new StringRequest();
        one.setUrl(server.url("/one"));
        assertEquals("A", one.sendSync().value);
    }

    /** Servers send the header as Content-Type or Content-type; the charset must be found either way. */
    @Test
    public void charset_isReadFromContentTypeHeader() throws Exception {
        // The header value carries a lower-case charset parameter after the media type.
        text("/zh", "application/json; charset=utf-8", "{\"name\":\"斗破苍穹\",\"count\":1}");
        GsonRequest<Item> request = new GsonRequest<Item>(Item.class);
        request.setUrl(server.url("/zh"));
        // A wrong charset would garble the Chinese name and fail this equality.
        assertEquals("斗破苍穹", request.sendSync().value.name);
    }

    @Test
    public void droppedConnection_isRetried() throws Exception {
        // A raw socket gives full control: the first connection can be closed without sending a
        // byte.
        final ServerSocket socket = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
        final AtomicInteger connections = new AtomicInteger();
        Thread t = new Thread() {
            public void run() {
                try {
                    while (true) {
                        Socket s = socket.accept();
                        InputStream in = s.getInputStream();
                        byte[] buf = new byte[4096];
                        // One read takes in the request before the socket is answered or dropped.
                        in.read(buf);
                        // The first connection is dropped; from the second on, the server answers.
                        if (connections.incrementAndGet() == 1) {
                            s.close(); // no response at all
                            continue;
                        }
                        OutputStream out = s.getOutputStream();
                        // A minimal HTTP/1.1 reply whose Content-Length of 2 matches the body ok.
                        out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok".getBytes("UTF-8"));
                        out.flush();
                        s.close();
                    }
                } catch (IOException e) {
                    // socket closed: test over
                }
            }
        };
        t.start();
        try {
            StringRequest request = new StringRequest();
            request.setUrl("http://127.0.0.1:" + socket.getLocalPort() + "/retry");
            Response<String> response = request.sendSync();
            assertTrue(response.isSuccess());
            assertEquals("ok", response.value);
            // Two connections: the dropped first attempt and one retry that succeeded.
            assertEquals(2, connections.get());
        } finally {
            // Closing the socket makes accept throw, which ends the server thread's loop.
            socket.close();
        }
    }

    @Test
    public void cancelByTag_stopsTheCallback() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        server.handle("/slow", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // reply now
                }
                LibHttpServer.reply(ex, 200, "text/plain", "late".getBytes("UTF-8"));
            }
        });
        Object tag = new Object();
        Recorder<String> r = new Recorder<String>();
        StringRequest request = new StringRequest();
        request.setUrl(server.url("/slow"));
        request.setTag(tag);
        request.setListener(r);
        request.send();
        // Gives the request 200 ms to reach the server, where the handler waits on release.
        Thread.sleep(200);
        // Cancelled before the handler replies, so any reply arrives after cancel.
        RequestQueue.getInstance().cancel(tag);
        release.countDown();
        // Idles the looper for the full 1.5 s, as the condition is never true, so a late delivery
        // would have run and been counted.
        idleUntil(() -> false, 1500);
        assertEquals(0, r.calls.get());
    }

    /**
     * A fragment cancels its requests in onDestroy, on the main thread: a reply that has already
     * arrived and waits for delivery must not reach it afterwards.
     */
    @Test
    public void cancelByTag_onMainThread_dropsAReplyWaitingForDelivery() throws Exception {
        text("/fast", "text/plain", "done");
        Object tag = new Object();
        Recorder<String> r = new Recorder<String>();
        StringRequest request = new StringRequest();
        request.setUrl(server.url("/fast"));
        request.setTag(tag);
        request.setListener(r);
        request.send();
        // Let the reply arrive without running the main looper, so its delivery stays queued.
        long end = System.currentTimeMillis() + 10000;
        // The test thread is the main thread, so the looper only runs when idled; this waits until
        // the reply's delivery is queued on it, for at most 10 s.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Cancelling now, with the delivery queued but not yet run, must stop it.
        RequestQueue.getInstance().cancel(tag);
        // Runs the queued delivery, which must not reach the recorder.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, r.calls.get());
    }

    /** A slow request must not hold back the others: the queue runs several at once. */
    @Test
    public void slowRequest_doesNotBlockTheNext() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        server.handle("/hold", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // reply now
                }
                LibHttpServer.reply(ex, 200, "text/plain", "held".getBytes("UTF-8"));
            }
        });
        text("/quick", "text/plain", "quick");
        Recorder<String> slow = new Recorder<String>();
        StringRequest first = new StringRequest();
        first.setUrl(server.url("/hold"));
        first.setListener(slow);
        // The first request waits on the server until release is counted down.
        first.send();
        final Recorder<String> fast = new Recorder<String>();
        StringRequest second = new StringRequest();
        second.setUrl(server.url("/quick"));
        second.setListener(fast);
        second.send();
        try {
            // The quick request must be delivered within 3 s while the first still waits on the
            // server.
            idleUntil(() -> fast.calls.get() > 0, 3000);
            assertEquals("quick", fast.value);
            // The held request has delivered nothing yet.
            assertEquals(0, slow.calls.get());
        } finally {
            // Released in finally so the held handler thread can reply even when an assert fails.
            release.countDown();
        }
    }
}
