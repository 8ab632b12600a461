/*
 * Checks Home's self-update against the ApiServer from StubServer, set up to announce version 2
 * with a fixed release note. confirmUpdate builds MainActivity, polls every shown dialog until one
 * holds the note text, runs a hook, then taps confirm. The hook lets a test change the server's
 * package after the update check has run but before the download begins. Each test then polls for
 * the outcome: an ACTION_VIEW install intent in the started-activity queue, or the state of the
 * download notification read by its id.
 */
package cn.garnera.small.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.garnera.small.reader.ui.activity.MainActivity;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

/**
 * Self-update: Home's start check finds a newer version on the stand-in server; the
 * dialog's confirm downloads the package, checks its md5 and fires the install intent.
 */
@RunWith(RobolectricTestRunner.class)
public class WidSelfUpdateTest {

    ApiServer server;
    ActivityController<MainActivity> activity;
    Intent install;

    @Before
    public void setUp() {
        server = StubServer.start();
        // The note text is also how confirmUpdate tells the update dialog apart from other shown
        // dialogs.
        server.latestVersion = 2;
        server.versionContent = "修复了若干问题。";
    }

    @After
    public void tearDown() {
        // Each test calls confirmUpdate, which assigns activity as its first step.
        activity.pause().stop().destroy();
        StubServer.stop();
    }

    /** Starts Home and taps the update dialog's confirm button. */
    void confirmUpdate(Runnable beforeConfirm) throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        // A one-element array, because the anonymous Callable cannot assign a captured local
        // variable.
        final Dialog[] update = new Dialog[1];
        WidWifiTransferTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Every shown dialog is searched on each poll; if more than one holds the note,
                // the last match is kept.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (HomeStartTest.find(d.getWindow().getDecorView(), "修复了若干问题。") != null) {
                        update[0] = d;
                    }
                }
                return update[0] != null;
            }
        });
        // At this point the dialog is shown, so the check has already run, but nothing has been
        // downloaded yet.
        beforeConfirm.run();
        WidWifiTransferTest.click(update[0].getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.update_update_manager_confirm));
    }

    Notification notification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Null when no notification with this id is currently posted.
        return shadowOf(nm).getNotification(R.id.download_progress_notification_id);
    }

    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        confirmUpdate(new Runnable() {
            public void run() {
            }
        });
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        WidWifiTransferTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll drains the whole started-activity queue, so intents checked here are
                // gone afterwards; the last ACTION_VIEW seen is kept.
                for (Intent i; (i = app.getNextStartedActivity()) != null;) {
                    if (Intent.ACTION_VIEW.equals(i.getAction())) {
                        install = i;
                    }
                }
                return install != null;
            }
        });
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The saved package file is named after the md5 of the package bytes.
        assertEquals(server.packageMd5(), apk.getName());
        assertTrue(Arrays.equals(server.updatePackage, WidWifiTransferTest.read(apk)));
        // After a successful install handoff, the progress notification is expected to be removed.
        assertNull(notification());
    }

    /** A package whose md5 differs from the announced one is dropped and not installed. */
    @Test
    public void md5MismatchInstallsNothing() throws Exception {
        confirmUpdate(new Runnable() {
            public void run() {
                // The bytes are replaced after the check, so the download returns content other
                // than what the check described.
                server.updatePackage = "tampered".getBytes();
            }
        });
        // The failed download leaves a notification that is no longer ongoing.
        WidWifiTransferTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The notification stays posted, but its ongoing flag is cleared; notification()
                // is read twice, and each read is a fresh lookup.
                return notification() != null && (notification().flags & Notification.FLAG_ONGOING_EVENT) == 0;
            }
        });
        // Drains every started activity; none of them may carry the install action.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
            assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
        }
    }
}
