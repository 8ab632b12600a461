/*
 * Mutable pair of a state code and a chapter index, with index starting at -1.
 */
package cn.garnera.small.reader.ui.content;

public final class ChapterState {

    int state;
    int index = -1;

    public ChapterState() {
    }

}
