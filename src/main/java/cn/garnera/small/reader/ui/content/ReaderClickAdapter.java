/*
 * Turns the page widget's menu request into opening the reading fragment's menu.
 */
package cn.garnera.small.reader.ui.content;

import cn.garnera.small.reader.reading.widget.MenuListener;

final class ReaderClickAdapter implements MenuListener {
    final ReadingFragment reader;

    ReaderClickAdapter(ReadingFragment reader) {
        this.reader = reader;
    }

    @Override
    public final void onMenuRequested() {
        reader.showMenu();
    }
}
