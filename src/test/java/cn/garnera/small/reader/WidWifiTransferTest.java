package cn.garnera.small.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.garnera.small.reader.manager.NetworkMonitor;
import cn.garnera.small.reader.service.WifiWebServer;
import cn.garnera.small.reader.ui.activity.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Wi-Fi transfer: the shelf's "+" menu opens the panel, which starts the server on port
 * 12345; a browser upload lands in the wifi folder and on the shelf and downloads back; a delete takes
 * it off again.
 */
@RunWith(RobolectricTestRunner.class)
public class WidWifiTransferTest {

    /**
     * Used both in hand-built bodies and in the Content-Type header sent by http(); the two must
     * match for the server to find the parts.
     */
    static final String BOUNDARY = "----WidBoundary7MA4YWxk";

    ActivityController<MainActivity> activity;
    /**
     * Set only by openPanel; tearDown destroys it only when present.
     */
    ServiceController<WifiWebServer> service;

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        if (activity != null) {
            activity.pause().stop().destroy();
        }
        StubServer.stop();
    }

    /** Home's (empty) shelf tab on Wi-Fi; opens "+" → Wi-Fi transfer and runs the service it starts. */
    Dialog openPanel() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network; the broadcast below notifies receivers
        // registered for connectivity changes.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        activity = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ((ViewGroup) activity.get().findViewById(R.id.radio_group)).getChildAt(1).performClick();
        idle();
        activity.get().findViewById(R.id.right_menu).performClick();
        idle();
        // Matches the menu entry by its visible text, not by id.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "WiFi传书");
        // Robolectric records started services instead of running them, so the test creates the
        // service from the recorded intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WifiWebServer.class.getName(), started.getComponent().getClassName());
        // Only create() runs; no start command is delivered.
        service = Robolectric.buildService(WifiWebServer.class, started).create();
        // After the menu click, the latest dialog is the transfer panel.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void uploadLandsOnShelfAndDeleteTakesItOff() throws Exception {
        Dialog panel = openPanel();
        TextView address = (TextView) panel.findViewById(R.id.wifi_ap_address);
        assertEquals("http://" + NetworkMonitor.getLocalIpAddress() + ":12345", address.getText().toString());
        assertTrue(http("GET", "/", null).contains("/wifi_transfer_v1/transfer.js"));
        assertTrue(http("GET", "/wifi_transfer_v1/transfer.js", null).contains("/progress/"));
        assertEquals(0, shelf().getAdapter().getCount());

        // GBK bytes are uploaded; the byte comparison below shows the server stores them
        // unchanged.
        byte[] text = "第一章 开始\r\n正文。\r\n".getBytes("GBK");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Part headers are UTF-8, so the Chinese filename travels as UTF-8 bytes, while the file
        // body stays GBK.
        body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"新书.txt\"\r\n"
                + "Content-Type: text/plain\r\n\r\n").getBytes("UTF-8"));
        body.write(text);
        body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        assertEquals("upload success", http("POST", "/files", body.toByteArray()));

        final File file = new File(WifiDirs.getWifiDir(), "新书.txt");
        assertTrue(java.util.Arrays.equals(text, read(file)));
        assertTrue(http("GET", "/files", null).contains("\"name\":\"新书.txt\""));
        String path = "/files/" + java.net.URLEncoder.encode("新书.txt", "UTF-8");
        // Both sides decode the same GBK bytes as UTF-8, so they are equal exactly when the
        // downloaded bytes match the uploaded ones.
        assertEquals(new String(text, "UTF-8"), http("GET", path, null)); // the download
        // The shelf refreshes asynchronously after the upload, so the count is polled rather than
        // read once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shelf().getAdapter().getCount() == 1;
            }
        });
        // Local books are recorded by the file's absolute path.
        assertTrue(BookDatabase.getInstance().getLocalBookNames().contains(file.getAbsolutePath()));

        // The name goes in the query string, so it is URL-encoded like the download path.
        assertEquals("finish", http("GET", "/delete_file?file_name=" + java.net.URLEncoder.encode("新书.txt", "UTF-8"), null));
        assertFalse(file.exists());
        assertFalse(BookDatabase.getInstance().hasBookName(file.getAbsolutePath()));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shelf().getAdapter().getCount() == 0;
            }
        });

        // Closing the panel stops the server.
        panel.dismiss();
        idle();
        // Robolectric records stopService calls; the panel's dismissal must produce one for
        // WifiWebServer.
        assertEquals(WifiWebServer.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    /** A part header split across reads and a closing boundary whose last read is under 6 bytes. */
    @Test
    public void uploadSurvivesSplitReads() throws Exception {
        openPanel();
        byte[] text = "abcdefghij".getBytes("UTF-8");
        String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"split.txt\"\r\n";
        String rest = "Content-Type: text/plain\r\n\r\n";
        String tail = "\r\n--" + BOUNDARY;
        // Every piece except text is ASCII, so String length equals byte length; the extra 4 is
        // the closing "--\r\n". With text at 10 bytes, Content-Length matches exactly the bytes
        // written.
        int length = head.length() + rest.length() + text.length + tail.length() + 4;
        // A raw socket is used so the test controls where the stream is split between writes.
        Socket socket = new Socket("127.0.0.1", 12345);
        try {
            socket.setSoTimeout(10000);
            OutputStream out = socket.getOutputStream();
            out.write(("POST /files HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Type: multipart/form-data; boundary="
                    + BOUNDARY + "\r\nContent-Length: " + length + "\r\nConnection: close\r\n\r\n" + head).getBytes("UTF-8"));
            // Flushing, then sleeping 300 ms, makes the server likely to read the part header
            // before Content-Type arrives.
            pause(out);
            out.write(rest.getBytes("UTF-8"));
            out.write(text);
            out.write(tail.getBytes("UTF-8"));
            // The final write is only the 4 bytes "--\r\n", the short last read the test targets.
            pause(out);
            out.write("--\r\n".getBytes("UTF-8"));
            out.flush();
            // Connection: close makes the server end the stream, so readAll returns; the reply
            // includes the status line and headers, hence endsWith.
            String reply = new String(readAll(socket.getInputStream()), "UTF-8");
            assertTrue(reply, reply.endsWith("upload success"));
        } finally {
            socket.close();
        }
        assertEquals("abcdefghij", new String(read(new File(WifiDirs.getWifiDir(), "split.txt")), "UTF-8"));
    }

    static void pause(OutputStream out) throws Exception {
        out.flush();
        Thread.sleep(300);
    }

    ListView shelf() {
        return (ListView) activity.get().findViewById(R.id.shelf_book_list);
    }

    /**
     * Opens a new connection per call; on a 4xx or 5xx status, getInputStream throws, so callers
     * see an exception instead of an error body.
     */
    static String http(String method, String path, byte[] body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:12345" + path).openConnection();
        conn.setRequestMethod(method);
        conn.setReadTimeout(10000);
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // Fixed-length mode sends the exact Content-Length instead of chunked encoding.
            conn.setFixedLengthStreamingMode(body.length);
            conn.getOutputStream().write(body);
        }
        try {
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    static byte[] read(File file) throws Exception {
        return readAll(new java.io.FileInputStream(file));
    }

    /**
     * The stream is closed in every case, including when a read throws.
     */
    static byte[] readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static void click(View v, String label) {
        View found = HomeStartTest.find(v, label);
        // The failure message names the label that was not found.
        assertTrue("no " + label, found != null);
        found.performClick();
        idle();
    }

    /** Runs the main looper, animations included. */
    static void idle() {
        // Advances the main looper's clock by 500 ms, so delayed posts due within that window run
        // as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Up to 200 tries with 50 ms of real sleep each, about 10 s in all. Each try first idles the
     * main looper, so UI work posted by background threads runs before the condition is checked.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in 10 s");
    }
}
