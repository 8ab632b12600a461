/*
 * Drives the reader's menu under Robolectric and checks each setting in two places: on the live
 * page controller, read by reflection through field, and in the "config" preferences. Each test
 * starts a fresh stub API server and seeds a long book on it with longBook. It may also preset a
 * preference, then opens the book from the shelf. It then clicks menu views by id and asserts the
 * toast, controller field, preference or window attribute that should follow. tearDown calls
 * ReadingOpenTest.closeAll before it stops the server.
 */
package cn.garnera.small.reader.ui.content;

import static cn.garnera.small.reader.ui.content.ReadingOpenTest.field;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.longBook;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.open;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.openAndWait;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.pageIndex;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.reader;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.shelfBook;
import static cn.garnera.small.reader.ui.content.ReadingOpenTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.garnera.lib.util.SharedPrefs;
import cn.garnera.small.reader.R;
import cn.garnera.small.reader.StubServer;
import cn.garnera.small.reader.reading.widget.ColorPickerView;
import cn.garnera.small.reader.ui.activity.HostActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/**
 * The reader's menu: font size, line spacing, themes with the self-defined colours and night mode,
 * simplified/traditional text, brightness with the screen timeout, and auto-read.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingMenuTest {

    ApiServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        ReadingOpenTest.closeAll();
        StubServer.stop();
    }

    /**
     * Reads the page controller's private backgroundColor by reflection, and the cast expects a
     * boxed Integer there.
     */
    static int background(ReadingFragment reader) {
        return (Integer) field(reader.pageController, "backgroundColor");
    }

    @Test
    public void fontSpacingThemesAndTraditionalTextAreAppliedAndSaved() {
        longBook(server, "2004", 1);
        // The font size is seeded at 50, so the first big-font click is expected to change nothing
        // and only toast that the font is already at its largest. One small-font click then gives
        // 49, both on the controller and in the saved preference.
        SharedPrefs.putInt("config", "reader_font_size", 50);
        ReadingFragment reader = openAndWait(shelfBook("2004"));
        View root = reader.rootView;

        root.findViewById(R.id.BookReading_btnBigFont).performClick();
        assertEquals("字体已经最大了", ShadowToast.getTextOfLatestToast());
        root.findViewById(R.id.BookReading_btnSmallFont).performClick();
        assertEquals(49, reader.pageController.getFontSize());
        assertEquals(49, SharedPrefs.getInt2("config", "reader_font_size", 0));

        // The test does not set the starting line spacing, so the expected 11 after one larger
        // step holds only from the default spacing. The same 11 is expected under
        // pageview_line_space.
        root.findViewById(R.id.BookReading_lineSpaceLarge).performClick();
        assertEquals(11, field(reader.pageController, "lineSpacing"));
        assertEquals(11, SharedPrefs.getInt2("config", "pageview_line_space", 0));

        // The default theme is the second eye-shield colour; another preset replaces it.
        assertEquals(0xFFE7D7BD, background(reader));
        // Clicking the view eyeshield_2 is expected to store the key reader_bg_eyeshield_1, so the
        // view id and the stored key carry different numbers. The colours are exact ARGB values.
        root.findViewById(R.id.eyeshield_2).performClick();
        assertEquals("reader_bg_eyeshield_1", SharedPrefs.getString2("config", "reader_bg", null));
        assertEquals(0xFFBCD5BE, background(reader));

        // Night mode is its own boolean, reader_bg_black, and it is expected to change both the
        // background and the text colour.
        root.findViewById(R.id.BookReading_btnNightMode).performClick();
        assertTrue(SharedPrefs.getBoolean2("config", "reader_bg_black", false));
        assertEquals(0xFF1B202C, background(reader));
        assertEquals(0xFF6C738A, field(reader.pageController, "textColor"));

        // A long click, not a click, on eyeshield_4 selects the self-defined theme. The test
        // expects this to turn night mode back off and to show the colour panel.
        root.findViewById(R.id.eyeshield_4).performLongClick();
        assertEquals("reader_bg_self_define", SharedPrefs.getString2("config", "reader_bg", null));
        assertFalse(SharedPrefs.getBoolean2("config", "reader_bg_black", true));
        assertEquals(View.VISIBLE, reader.selfColorSetLayout.getVisibility());
        ColorPickerView bgPicker = (ColorPickerView) root.findViewById(R.id.bg_color_picker);
        // Calls the panel's listener directly, with the background picker as its source, instead
        // of dragging the picker. Only the colour is asserted, both as applied and as saved under
        // bg_color_self_define.
        reader.selfColorSetLayout.onColorChanged(bgPicker, 0xFF335577, 0.5f);
        assertEquals(0xFF335577, background(reader));
        assertEquals(0xFF335577, SharedPrefs.getInt2("config", "bg_color_self_define", 0));

        // Switching to traditional characters is expected to re-render the current chapter text,
        // so that content then holds a traditional-character phrase, and to relabel the button.
        root.findViewById(R.id.BookReading_btnSwitchChinese).performClick();
        assertTrue(SharedPrefs.getBoolean2("config", "is_traditional_chinese", false));
        assertTrue(((String) field(reader.pageController, "content")).contains("山風吹過長街"));
        assertEquals("繁體", ((TextView) root.findViewById(R.id.BookReading_btnSwitchChinese)).getText().toString());
    }

    @Test
    public void brightnessTimeoutAndAutoReadFollowTheMenu() {
        longBook(server, "2005", 1);
        // Brightness runs on a 0–255 scale, so 120 is expected as a window screenBrightness of 120
        // / 255 ≈ 0.4706 once the reader shows.
        SharedPrefs.putInt("config", "reader_brightness", 120);
        // Uses open plus waitShown rather than openAndWait because the ActivityController is
        // needed later for the window, pause and resume.
        ActivityController<HostActivity> c = open(shelfBook("2005"));
        ReadingFragment reader = reader(c);
        waitShown(reader);
        HostActivity activity = c.get();

        SeekBar seekBar = (SeekBar) reader.rootView.findViewById(R.id.BookReading_seekBarBrightness);
        assertEquals(120, seekBar.getProgress());
        assertEquals(120 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        // After this click the reader should follow the system brightness, and the system
        // screen-off timeout is expected to read 2 × 60 × 1000 = 120000 ms.
        reader.rootView.findViewById(R.id.BookReading_btnBrightness).performClick();
        assertTrue(SharedPrefs.getBoolean2("config", "reader_brightness_system", false));
        assertEquals(2 * 60 * 1000, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));

        // Auto-read is expected to set FLAG_KEEP_SCREEN_ON. Idling the main looper by 16 s of
        // virtual time is then expected to turn exactly one page.
        reader.rootView.findViewById(R.id.BookReading_btnAutoRead).performClick();
        assertTrue(reader.autoReading);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        int before = pageIndex(reader);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(before + 1, pageIndex(reader));

        // An error state covering the page stops it at the next tick.
        reader.readStateView.showErrorState();
        // Showing the error state does not stop auto-read at once. Only after another 16 s idle
        // are the flag, the toast and the cleared keep-screen-on bit expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertFalse(reader.autoReading);
        assertEquals("自动阅读已停止", ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The 30000 ms that pause is expected to put back is written as a fixed number, not read
        // before the reader opened.
        int original = 30000;
        c.pause();
        assertEquals(original, Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0));
        c.resume();
    }
}
