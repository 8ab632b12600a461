/*
 * Runs on the UI thread and replaces the progress text with the loading string resource after the
 * catalog loaded callback.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.R;

final class ShowParsingTextTask implements Runnable {
    final ChapterParseCallback owner;

    ShowParsingTextTask(ChapterParseCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.reader.progressText.setText(R.string.reading_loading_text);
    }
}
