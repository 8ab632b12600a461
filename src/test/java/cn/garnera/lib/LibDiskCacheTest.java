/*
 * Checks DiskCache against a loopback LibHttpServer: objects are stored as JSON under URL keys and
 * read back by Class or generic Type, a download from the server becomes an entry, clear empties
 * the cache yet leaves it usable, and a failed download writes nothing. Each test gets a fresh
 * server and a new temporary cache folder.
 */
package cn.garnera.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.garnera.lib.appbase.BufferPools;
import cn.garnera.lib.util.DiskCache;

@RunWith(RobolectricTestRunner.class)
public class LibDiskCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LibHttpServer server;

    /**
     * Gson fills these fields by name from the title and content keys of the served JSON.
     */
    public static class Chapter {
        String title;
        String content;
    }

    @Before
    public void setUp() throws IOException {
        // Each test starts with the reader.server system property unset.
        System.clearProperty("reader.server");
        server = new LibHttpServer();
    }

    @After
    public void tearDown() {
        // Stopping per test frees the port and the server threads.
        server.stop();
    }

    /** Keys are URLs, as the app uses them: DiskLruCache only takes [a-z0-9_-], so they are hashed. */
    @Test
    public void storesJson_downloads_andClears() throws Exception {
        server.handle("/chapter", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                LibHttpServer.reply(ex, 200, "application/json",
                        "{\"title\":\"第一章\",\"content\":\"正文\"}".getBytes("UTF-8"));
            }
        });
        File dir = folder.newFolder("cache");
        // The second argument is the size limit in bytes, here 1 MB.
        DiskCache cache = new DiskCache(dir.getAbsolutePath(), 1024 * 1024);

        String listKey = "http://api.example.com/book?m=list&id=A1";
        assertTrue(cache.put(listKey, new ArrayList<String>(Arrays.asList("a", "b"))));
        // A TypeToken subclass carries the generic type ArrayList<String>, which a Class object
        // cannot express.
        List<String> list = cache.get(listKey, new TypeToken<ArrayList<String>>() { }.getType());
        assertEquals(Arrays.asList("a", "b"), list);
        // A key never stored reads back as null.
        assertNull(cache.get("http://api.example.com/none", Chapter.class));

        String chapterKey = "http://api.example.com/chapter?id=7";
        assertFalse(cache.isCached(chapterKey));
        // A 200 reply is written to the cache under chapterKey, not under the server URL.
        assertTrue(cache.download(chapterKey, server.url("/chapter"), null));
        assertTrue(cache.contains(chapterKey));
        assertEquals("第一章", cache.get(chapterKey, Chapter.class).title);
        // the download gave its 4 KB buffer back to the shared pool: a smaller request reuses it
        assertEquals(4096, BufferPools.shared.get(100).length);

        cache.clear();
        // clear drops every entry: the downloaded chapter and the stored list alike.
        assertFalse(cache.exists(chapterKey));
        assertNull(cache.get(listKey, new TypeToken<ArrayList<String>>() { }.getType()));
        // still usable after clearing
        assertTrue(cache.put(chapterKey, new Chapter()));
        assertTrue(cache.exists(chapterKey));
    }

    @Test
    public void failedDownload_leavesNoEntry() throws Exception {
        server.handle("/missing", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                LibHttpServer.reply(ex, 404, "text/plain", "no".getBytes("UTF-8"));
            }
        });
        DiskCache cache = new DiskCache(folder.newFolder("cache").getAbsolutePath(), 1024 * 1024);
        // A 404 reply makes download return false.
        assertFalse(cache.download("k", server.url("/missing"), null));
        assertFalse(cache.exists("k"));
        // the same url can be tried again afterwards
        assertFalse(cache.download("k", server.url("/missing"), null));
    }
}
