/*
 * Toggles a local book's selection when its row is clicked. It flips the entity's select flag and
 * swaps the checkbox image to match, using the same two drawables that LocalBookAdapter picks from
 * at bind time.
 */
package cn.garnera.small.reader.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.garnera.small.reader.R;
import cn.garnera.small.reader.entity.LocalBookEntity;

final class LocalBookClickListener implements View.OnClickListener {
    final LocalBookAdapter adapter;
    final ImageView cover;
    final LocalBookEntity book;
    
    LocalBookClickListener(LocalBookAdapter adapter, LocalBookEntity book, ImageView cover) {
        this.adapter = adapter;
        this.book = book;
        this.cover = cover;
    }

    @Override
    public void onClick(View v) {
        book.select = !book.select;
        // The image is chosen from the flag after the flip, so view and entity stay in step.
        cover.setImageResource(book.select ? R.drawable.operat_checkbox_pressed : R.drawable.operat_checkbox_normal);
    }
}
