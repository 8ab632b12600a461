/*
 * Static helpers for the reading screen. They map a touch to one of three screen zones, show the
 * disclaimer dialog from an asset, add or remove a shelf book with a centered toast and an
 * event-bus notice, and queue a push-tag refresh on a worker thread. zoneOf and openBook only
 * forward to getZone and setFavorite.
 */
package cn.garnera.small.reader;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import cn.garnera.lib.appbase.ThreadUtils;
import cn.garnera.lib.ui.toast.ToastUtil;
import cn.garnera.lib.util.IoUtil;
import cn.garnera.small.reader.entity.BookInfoEntity;
import cn.garnera.small.reader.event.BookEventType;
import cn.garnera.small.reader.event.BookItem;
import cn.garnera.small.reader.widget.dialog.UpdateDialog;

import java.util.ArrayList;

public final class TouchZoneHelper {
    /**
     * Compares the event's raw screen coordinates, not view-local ones, with the given size.
     * Example for 1080x1920: (500, 900) lies within x 360..720 and y 640..1280 and gives 1; (100,
     * 100) gives 0; (900, 300) fails x < 720 and gives 2.
     */
    public static int getZone(MotionEvent motionEvent, int width, int height) {
        int rawX = (int) motionEvent.getRawX();
        int rawY = (int) motionEvent.getRawY();

        // center
        if (rawX >= width / 3 && rawX <= width * 2 / 3
                && rawY >= height / 3 && rawY <= height * 2 / 3) {
            return 1;
        }

        // top-left
        if (rawX < width * 2 / 3 && rawY < height * 2 / 3) {
            return 0;
        }

        // bottom right
        return 2;
    }

    public static void showDisclaimer(Context context) {
        UpdateDialog updateDialog = new UpdateDialog(context);

        updateDialog.setTitle(R.string.caption_disclaimer);

        String disclaimer = IoUtil.readAsset(context, "disclaimer.dat");

        if (disclaimer != null) {
            // Puts two ideographic spaces (U+3000) before the first line and after every newline,
            // so each paragraph is indented. A null from readAsset reaches setMessage unchanged.
            disclaimer = "\u3000\u3000" + disclaimer.replace("\n", "\n\u3000\u3000");
        }

        updateDialog.setMessage(disclaimer);

        updateDialog.setPositiveButton(R.string.action_ok, null);
        updateDialog.show();
    }

    public static void setFavorite(Context context, BookInfoEntity book, boolean addToShelf) {
        View toastView = View.inflate(context, R.layout.toast_message, null);

        Toast toast = ToastUtil.create(context);

        toast.setGravity(Gravity.CENTER, 0, 0);

        // Adding shows the inflated toast layout as it is; only removal replaces its caption and
        // image.
        if (addToShelf) {
            BookDatabase.getInstance().insert(book);

            EventBus.getDefault().post(new BookItem(BookEventType.ADD, book));
        } else {

            BookDatabase.getInstance().deleteByBookId(book.bookid);

            EventBus.getDefault().post(new BookItem(BookEventType.DELETE, book));

            TextView captionView = (TextView) toastView.findViewById(R.id.caption);
            captionView.setText(R.string.progress_message_remove_succeed);

            ImageView imgView = (ImageView) toastView.findViewById(R.id.banner_graphics);
            imgView.setImageResource(R.drawable.ic_menu_remove);
        }

        toast.setView(toastView);
        toast.show();
    }

    public static void updatePushTags(ArrayList<BookInfoEntity> books) {
        // The list is passed by reference and read later on the ThreadUtils worker, not at this
        // call.
        ThreadUtils.execute(new TagUpdateTask(books));
    }

    public static int zoneOf(MotionEvent motionEvent, int width, int height) {
        return getZone(motionEvent, width, height);
    }

    public static void openBook(Context context, BookInfoEntity book, boolean addToShelf) {
        setFavorite(context, book, addToShelf);
    }
}
