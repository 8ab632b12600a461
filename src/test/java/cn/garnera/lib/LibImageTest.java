/*
 * Drives ImageLoader end to end under Robolectric: a loopback server serves a 64 by 64 solid red
 * PNG and counts its downloads, and each test resets the loader's singleton on a new temporary
 * folder, calls display on an ImageView, then runs the main looper until the bitmap appears. The
 * tests cover downloading on a miss, memory and disk hits, a custom displayer, a body that will
 * not decode, and display called before the loader's caches exist.
 */
package cn.garnera.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.lib.image.BitmapDisplayer;
import cn.garnera.lib.image.ImageLoader;
import cn.garnera.lib.image.ImageRequest;
import cn.garnera.lib.util.BitmapUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibImageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LibHttpServer server;
    /**
     * Counted on server threads and read on the test thread, hence atomic.
     */
    private final AtomicInteger downloads = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        System.clearProperty("reader.server");
        server = new LibHttpServer();
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                // 0xff0000 is pure red; Color.RED is the same colour with full alpha.
                image.setRGB(x, y, 0xff0000);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] bytes = png.toByteArray();
        server.handle("/cover.png", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                downloads.incrementAndGet();
                LibHttpServer.reply(ex, 200, "image/png", bytes);
            }
        });
    }

    /**
     * The loader is a process-wide singleton: start it afresh on this test's folder. Its caches
     * are built on the background thread; with ready set, this waits until they are.
     */
    private void initLoader(boolean ready) throws Exception {
        Field instance = ImageLoader.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the private static singleton field before init runs again.
        instance.set(null, null);
        ImageLoader.init(RuntimeEnvironment.getApplication(), folder.newFolder("images").getAbsolutePath());
        if (ready) {
            final CountDownLatch built = new CountDownLatch(1);
            // The latch falls when the background executor gets to this job; await returns after
            // at most five seconds either way.
            ThreadUtils.runInBackground(new Runnable() {
                public void run() {
                    built.countDown();
                }
            });
            built.await(5, TimeUnit.SECONDS);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idleUntilDrawn(ImageView view) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Runs the main looper's queued tasks every 20 ms, so work posted to the main thread gets
        // done, until the view has a drawable or 10 s pass; a timeout returns quietly and the
        // later asserts fail.
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void display_downloadsOnMiss_thenServesFromMemory() throws Exception {
        initLoader(true);
        String url = server.url("/cover.png");
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // Requests the 64-pixel image at 32 by 32.
        ImageLoader.display(ImageRequest.obtain(url, 32, 32), view);
        idleUntilDrawn(view);

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(32, shown.getWidth()); // downsampled from 64 to the requested size
        // (16, 16) is the centre of the 32-pixel bitmap.
        assertEquals(Color.RED, shown.getPixel(16, 16));
        // The first display downloaded the PNG exactly once.
        assertEquals(1, downloads.get());

        ImageView again = new ImageView(RuntimeEnvironment.getApplication());
        // No looper idling follows, so the drawable must be set inside display itself.
        ImageLoader.display(ImageRequest.obtain(url, 32, 32), again);
        assertSame(shown, ((BitmapDrawable) again.getDrawable()).getBitmap()); // memory hit, at once
        assertEquals(1, downloads.get());

        // another size misses memory but is decoded from the disk copy, not downloaded again
        ImageView full = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.display(ImageRequest.obtain(url, 64, 64), full);
        idleUntilDrawn(full);
        assertEquals(64, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
        assertEquals(1, downloads.get());
    }

    @Test
    public void displayer_showsRoundBitmap() throws Exception {
        initLoader(true);
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageRequest request = ImageRequest.obtain(server.url("/cover.png"), 64, 64);
        // The custom displayer replaces the default way of putting the bitmap on the view.
        request.setDisplayer(new BitmapDisplayer() {
            public void display(ImageView imageView, Bitmap bitmap) {
                imageView.setImageBitmap(BitmapUtils.toRoundBitmap(bitmap));
            }
        });
        ImageLoader.display(request, view);
        idleUntilDrawn(view);

        Bitmap round = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertNotNull(round);
        assertEquals(Color.RED, round.getPixel(32, 32));
        // For a circle of radius 32 about (32, 32), pixel (1, 1) lies about 43.8 away, outside it,
        // and (32, 2) lies 30 away, inside.
        assertEquals(0, Color.alpha(round.getPixel(1, 1))); // corner cut away
        assertTrue(Color.alpha(round.getPixel(32, 2)) > 0); // edge of the circle kept
    }

    /** A body that is no image leaves the placeholder in place. */
    @Test
    public void undecodableImage_keepsPlaceholder() throws Exception {
        initLoader(true);
        server.handle("/broken.png", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                LibHttpServer.reply(ex, 200, "image/png", "<html>not found</html>".getBytes("UTF-8"));
            }
        });
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The placeholder is set before display, and the same Drawable object must still be shown
        // at the end.
        view.setImageResource(android.R.drawable.ic_menu_report_image);
        android.graphics.drawable.Drawable placeholder = view.getDrawable();
        ImageLoader.display(ImageRequest.obtain(server.url("/broken.png"), 32, 32), view);
        long end = System.currentTimeMillis() + 10000;
        // Waits until the view's ImageLoader.tagKey tag is null or 10 s pass, running the main
        // looper meanwhile.
        while (view.getTag(ImageLoader.tagKey) != null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertSame(placeholder, view.getDrawable());
    }

    /** The app displays images as soon as its first screen is up, which can be before the caches are built. */
    @Test
    public void displayBeforeCachesAreBuilt_showsImageOnceReady() throws Exception {
        // This job holds a background thread for up to five seconds until busy is counted down.
        final CountDownLatch busy = new CountDownLatch(1);
        ThreadUtils.runInBackground(new Runnable() {
            public void run() {
                try {
                    busy.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // go on
                }
            }
        });
        initLoader(false); // cache building waits behind the busy job
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        try {
            // display runs while the loader's caches are still unbuilt.
            ImageLoader.display(ImageRequest.obtain(server.url("/cover.png"), 64, 64), view);
        } finally {
            // Released in finally so the background thread is freed even if display throws.
            busy.countDown();
        }
        idleUntilDrawn(view);
        // The drawable appears once the caches are ready and the request goes through.
        assertNotNull(view.getDrawable());
    }
}
