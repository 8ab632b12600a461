/*
 * Runs on the UI thread and formats the chapter index reported by the catalog parser into the
 * progress text.
 */
package cn.garnera.small.reader.ui.content;

final class ShowParsingChapterTask implements Runnable {
    final ChapterParseCallback owner;
    final int chapterIndex;

    ShowParsingChapterTask(ChapterParseCallback owner, int chapterIndex) {
        this.owner = owner;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public final void run() {
        owner.reader.progressText.setText(String.format(
                "正在解析第%d章", chapterIndex));
    }
}
