/*
 * Covers two widgets. The first check pages a TabPagerAdapter to its last tab and back, then
 * checks that the first fragment's view sits in the pager again. The second check makes both
 * JustifyTextView classes wrap an indented sentence at 200 pixels and records every string they
 * draw, to show that no character, not even the indent, is lost.
 */
package cn.garnera.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.garnera.lib.ui.pager.TabPagerAdapter;
import cn.garnera.lib.ui.widget.JustifyTextView;

@RunWith(RobolectricTestRunner.class)
public class LibWidgetTest {

    /**
     * Returns a bare View, so the pager test needs no layout resource.
     */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(getActivity());
        }
    }

    /** Paging to the last tab and back: the first page is detached, then shown again. */
    @Test
    public void tabPager_pagesAwayAndBack_showsTheFirstPageAgain() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // The pager needs an id so that the adapter's containerId can be set to match it below.
        pager.setId(7);
        activity.setContentView(pager);
        String page = Page.class.getName();
        TabPagerAdapter adapter = new TabPagerAdapter(activity.getSupportFragmentManager(), activity,
                new String[] { page, page, page }, new String[] { "1", "2", "3" }, null);
        adapter.containerId = pager.getId();
        pager.setAdapter(adapter);
        // Each idle lets the fragment transactions from the previous step run before the next page
        // change.
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 is two pages away from index 0, which is outside the default offscreen limit of
        // one page, so the first fragment leaves the pager.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        View first = adapter.getFragment(0).getView();
        // A fragment with no view is compared as null, so the check fails as an assertion instead
        // of throwing.
        assertSame(pager, first == null ? null : first.getParent());
    }

    /** A wrapped line that starts with a two-space indent draws every one of its characters. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void justifiedText_drawsEveryCharacterAfterTheIndent() {
        String text = "  The ship left the harbour at dawn and sailed north along the coast for days.";
        // One widget comes from the library and one from the app; the same loop checks both.
        TextView[] views = { new JustifyTextView(RuntimeEnvironment.getApplication(), null),
                new cn.garnera.small.reader.widget.JustifyTextView(RuntimeEnvironment.getApplication()) };
        for (TextView view : views) {
            view.setText(text);
            // The width is exactly 200 pixels and the height is left unspecified, so the text
            // wraps to as many lines as it needs.
            view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, 200, view.getMeasuredHeight());
            final StringBuilder drawn = new StringBuilder();
            // Only this drawText overload is recorded, and the pieces are joined in draw order, so
            // together they must rebuild the text exactly, including the two leading spaces.
            view.draw(new Canvas(Bitmap.createBitmap(200, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String s, float x, float y, Paint paint) {
                    drawn.append(s);
                }
            });
            assertEquals(text, drawn.toString());
        }
    }
}
