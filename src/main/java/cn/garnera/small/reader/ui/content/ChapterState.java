package cn.garnera.small.reader.ui.content;

/**
 * selectedIndex -1 means no chapter is selected; offset 1 marks a pending next-chapter preload.
 */
public final class ChapterState {

    int offset;
    int selectedIndex = -1;

    public ChapterState() {
    }

}
