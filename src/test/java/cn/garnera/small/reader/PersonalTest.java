/*
 * Tests the personal tab from MainActivity, opened through HomeStartTest.startHome, and the
 * HostActivity screens it launches, built with SearchTest.next. Assertions read views by id, the
 * signed-in user from UserSession, the "config" values in SharedPrefs, and what ApiServer recorded
 * (requests, users, feedbacks) or was told to fail through server.failing. No clock ticker runs
 * here, so time moves only in the shared idle helpers, idleFor and pick's one-second wait.
 * tearDown calls HomeStartTest.closeAll, which also destroys the screens next() registered and
 * stops the server.
 */
package cn.garnera.small.reader;

import static cn.garnera.small.reader.HomeStartTest.dialogsWith;
import static cn.garnera.small.reader.HomeStartTest.clickText;
import static cn.garnera.small.reader.HomeStartTest.requested;
import static cn.garnera.small.reader.HomeStartTest.settle;
import static cn.garnera.small.reader.HomeStartTest.string;
import static cn.garnera.small.reader.HomeStartTest.waitFor;
import static cn.garnera.small.reader.SearchTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.small.reader.entity.UserInfo;
import cn.garnera.small.reader.ui.activity.HostActivity;
import cn.garnera.small.reader.ui.activity.MainActivity;
import cn.garnera.small.reader.ui.content.FootprintFragment;
import cn.garnera.small.reader.ui.content.FeedbackFragment;
import cn.garnera.small.reader.util.UserSession;

import com.tencent.tauth.Tencent;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/**
 * Personal tab: sign-in through the stand-ins, my info and logout, settings, feedback
 * and the footprint entry, from MainActivity against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {
    /**
     * A fresh server from setUp for each test.
     */
    ApiServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        HomeStartTest.closeAll();
    }

    /** Home with the personal tab shown. */
    static MainActivity openPersonal(ApiServer server) {
        MainActivity main = HomeStartTest.startHome(server);
        // Tab 2 is the personal page, as HomeStartTest asserts.
        HomeStartTest.tab(main, 2).performClick();
        // A plain idle runs the tab switch that the click posts.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static boolean shown(Activity a, int id) {
        // Both GONE and INVISIBLE count as not shown; an id missing from the current layout throws
        // NullPointerException.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity a, int id) {
        // toString makes equals compare plain strings rather than styled text.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void qqSignInRegistersANewUserAndTheTabShowsIt() {
        final MainActivity main = openPersonal(server);
        assertTrue(shown(main, R.id.personal_login_prompt));
        assertFalse(shown(main, R.id.personal_username));

        // Sign-in runs through the login library and the server; waitFor polls until the username
        // view becomes visible.
        main.findViewById(R.id.personal_login_qq).performClick();
        waitFor(() -> shown(main, R.id.personal_username));
        // The server knew no user for the token, so the app checked the id and then registered a
        // new user.
        assertTrue(requested(server, "a=check_id"));
        assertTrue(requested(server, "a=add_user"));
        assertEquals("本地用户", text(main, R.id.personal_username));
        assertFalse(shown(main, R.id.personal_login_prompt));
        assertTrue(shown(main, R.id.personal_footer));
        UserInfo user = UserSession.getUser();
        assertEquals("本地用户", user.username);
        assertEquals("男", user.sex);
        // Registration left exactly one user on the server.
        assertEquals(1, server.users().size());
    }

    /** The bitmap an image view shows. */
    static Bitmap bitmap(Activity a, int id) {
        // The casts assume the view holds a BitmapDrawable; inside waitFor, a different drawable
        // or null fails the test at once instead of being retried.
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void savedUserShowsAtStartWithARoundAvatar() {
        // Saved before start, so the tab shows this user without a sign-in.
        UserSession.saveUser("20001", "老读者", "http://img.novel.example/cover/1001.png", "女");
        final MainActivity main = openPersonal(server);
        assertEquals("老读者", text(main, R.id.personal_username));
        assertFalse(shown(main, R.id.personal_login_prompt));
        // The 30×40 cover comes back cut to a 30×30 circle.
        waitFor(() -> bitmap(main, R.id.personal_avatar).getWidth() == 30);
        assertEquals(30, bitmap(main, R.id.personal_avatar).getHeight());
    }

    @Test
    public void knownQqUserSignsInAndLogoutReturnsThePrompt() {
        // Preloading a user for the token constant of the login library class makes check_id find
        // them, so add_user is never sent.
        server.addUser(Tencent.STAND_IN_TOKEN, "20001", "老读者", "http://img.novel.example/cover/avatar.png", "女");
        final MainActivity main = openPersonal(server);
        main.findViewById(R.id.personal_login_qq).performClick();
        waitFor(() -> shown(main, R.id.personal_username));
        assertEquals("老读者", text(main, R.id.personal_username));
        assertFalse(requested(server, "a=add_user"));
        // The id comes from the record preloaded on the server.
        assertEquals("20001", UserSession.getUser().itools_id);

        main.findViewById(R.id.personal_user_info).performClick();
        // next builds the HostActivity that the click started.
        HostActivity info = next(main);
        assertEquals("老读者", text(info, R.id.name));
        assertEquals("女", text(info, R.id.sex));
        waitFor(() -> bitmap(info, R.id.avatar).getWidth() == 32); // the user's avatar, not the 64 px default
        info.findViewById(R.id.log_out).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logout finishes the info screen and clears the session; after the idle the main tab is
        // back at the prompt with the footer hidden.
        assertTrue(info.isFinishing());
        assertNull(UserSession.getUser());
        assertTrue(shown(main, R.id.personal_login_prompt));
        assertFalse(shown(main, R.id.personal_username));
        assertFalse(shown(main, R.id.personal_footer));

        // Signed out, my info only asks to sign in.
        main.findViewById(R.id.personal_user_info).performClick();
        assertEquals(string(R.string.toast_login_prompt), ShadowToast.getTextOfLatestToast());
        // No screen was started; getNextStartedActivity gives null when none is queued.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void weiboSignInClosesAndTheFootprintOpens() {
        final MainActivity main = openPersonal(server);
        // This login opens its own HostActivity screen rather than signing in within the tab.
        main.findViewById(R.id.personal_login_weibo).performClick();
        final HostActivity weibo = next(main);
        weibo.findViewById(R.id.weibo_login_button).performClick();
        // The login screen finishes itself once the session holds the user.
        waitFor(() -> weibo.isFinishing());
        assertEquals("微博本地用户", UserSession.getUser().username);
        // Settle lets the main tab's update reach its views before the name is read.
        settle();
        assertEquals("微博本地用户", text(main, R.id.personal_username));

        main.findViewById(R.id.personal_footer).performClick();
        // peek leaves the intent queued, so next(main) can still build the footprint screen;
        // getNextStartedActivity would consume it first.
        Intent footprint = shadowOf(main).peekNextStartedActivity();
        assertEquals(FootprintFragment.class.getName(), footprint.getStringExtra("class_name"));
        next(main);
        // The footprint screen must ask get_footplace with this user's id, so both parts are
        // awaited in the request log.
        final String id = UserSession.getUser().itools_id;
        waitFor(() -> requested(server, "a=get_footplace") && requested(server, "itools_user_id=" + id));
    }

    @Test
    public void settingsWriteWhatTheReaderReads() {
        MainActivity main = openPersonal(server);
        main.findViewById(R.id.personal_settings).performClick();
        HostActivity settings = next(main);
        // The values shown before any change, read from the default settings.
        assertEquals("覆盖翻页", text(settings, R.id.settings_pagemode_value));
        assertEquals("15秒", text(settings, R.id.settings_autoread_value));
        assertEquals("2分钟", text(settings, R.id.settings_screen_time_value));

        settings.findViewById(R.id.settings_pagemode).performClick();
        // Finds the choice dialog by one item it lists, then taps the row given as the label.
        pick("仿真翻页", "平移翻页");
        settings.findViewById(R.id.settings_autoread).performClick();
        pick("30秒", "30秒");
        settings.findViewById(R.id.settings_screen_time).performClick();
        pick("10分钟", "常亮");
        // Each default passed to getInt2 differs from the expected value, so a missing write
        // fails: auto-read expects 30 against the default 15, screen time 0 against 2.
        assertEquals(2, SharedPrefs.getInt2("config", "pageview_animation_mode", 0));
        assertEquals(30, SharedPrefs.getInt2("config", "pageview_autoread_time", 15));
        assertEquals(0, SharedPrefs.getInt2("config", "pageview_screen_time", 2));
        assertEquals("平移翻页", text(settings, R.id.settings_pagemode_value));
        assertEquals("常亮", text(settings, R.id.settings_screen_time_value));

        ((CheckBox) settings.findViewById(R.id.settings_fullscreen)).performClick();
        ((CheckBox) settings.findViewById(R.id.settings_soundkey)).performClick();
        ((CheckBox) settings.findViewById(R.id.settings_push)).performClick();
        // Each default is true, so false proves that the tap wrote the value; the keys are used
        // exactly as stored.
        assertFalse(SharedPrefs.getBoolean2("config", "pageview_fullsrceen_reading", true));
        assertFalse(SharedPrefs.getBoolean2("config", "pageview_soundkey_scroll", true));
        assertFalse(SharedPrefs.getBoolean2("config", "push_open", true));

        settings.findViewById(R.id.settings_clear_cache).performClick();
        assertEquals(string(R.string.settings_cache_cleared), ShadowToast.getTextOfLatestToast());

        // Start already sent one check, so this counts first and then waits for exactly one more.
        int checks = count(server, "a=check_version");
        settings.findViewById(R.id.settings_check_update).performClick();
        waitFor(() -> count(server, "a=check_version") == checks + 1);
        settle();
        assertEquals(string(R.string.update_update_manager_check_current_latest), ShadowToast.getTextOfLatestToast());

        // Counted before the tap because the first start already showed a disclaimer; the tap must
        // add exactly one.
        int disclaimers = dialogsWith(string(R.string.caption_disclaimer)).size();
        settings.findViewById(R.id.settings_disclaimer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(disclaimers + 1, dialogsWith(string(R.string.caption_disclaimer)).size());

        settings.findViewById(R.id.settings_feedback).performClick();
        // The class_name extra names the fragment the next HostActivity would host.
        assertEquals(FeedbackFragment.class.getName(),
                shadowOf(settings).getNextStartedActivity().getStringExtra("class_name"));
    }

    /** Picks a row of the shown choice dialog that lists the given item; it reports after closing. */
    static void pick(String item, String label) {
        // Takes the first shown dialog listing the item; none fails with an
        // IndexOutOfBoundsException. The label is matched exactly and may be another row of the
        // same dialog.
        clickText(dialogsWith(item).get(0), label);
        // Moving the main looper 1 s lets the delayed report after the dialog closes run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static int count(ApiServer server, String part) {
        int n = 0;
        // Iterates a copy like HomeStartTest.requested; each request containing the part counts
        // once.
        for (String r : new java.util.ArrayList<String>(server.requests)) {
            if (r.contains(part)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void feedbackNeedsTextThenPostsAndCloses() {
        MainActivity main = openPersonal(server);
        main.findViewById(R.id.personal_settings).performClick();
        HostActivity settings = next(main);
        settings.findViewById(R.id.settings_feedback).performClick();
        final HostActivity feedback = next(settings);

        // An empty submit only shows a toast; nothing reaches the server.
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        settle();
        assertEquals(string(R.string.input_content_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.feedbacks.size());

        // A server error toasts and keeps the screen; the next send goes through.
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望增加夜间模式");
        ((EditText) feedback.findViewById(R.id.feedback_qq)).setText("123456");
        // Makes the server fail the add_feedback action until the list is cleared.
        server.failing.add("add_feedback");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        waitFor(() -> string(R.string.send_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        server.failing.clear();
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        // A successful send finishes the screen, and then the success toast is the latest.
        waitFor(() -> feedback.isFinishing());
        assertEquals(string(R.string.send_sucess), ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = server.feedbacks.get(0);
        assertEquals("希望增加夜间模式", sent.get("content"));
        assertEquals("123456", sent.get("qq"));
    }
}
