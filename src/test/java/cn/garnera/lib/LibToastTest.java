/*
 * Checks that a toast requested through ToastUtil from work run by ThreadUtils.runInBackground
 * does not appear until the main looper runs. Once it does, the test checks that the toast carries
 * the requested text and the long duration.
 */
package cn.garnera.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.small.reader.R;

@RunWith(RobolectricTestRunner.class)
public class LibToastTest {

    /** Work handed to the background shows its toast on the main thread. */
    @Test
    public void toastFromBackgroundWork_showsOnMainThread() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        ThreadUtils.runInBackground(new Runnable() {
            public void run() {
                ToastUtil.show(RuntimeEnvironment.getApplication(), R.string.last_update, Toast.LENGTH_LONG);
                done.countDown();
            }
        });
        // The wait is capped at 5 seconds and its result is ignored, so a timeout still falls
        // through to the assertions below.
        done.await(5, TimeUnit.SECONDS);
        // Nothing has shown yet because the show is waiting on the main looper, which this thread
        // has not run.
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.last_update), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
