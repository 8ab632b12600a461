package cn.garnera.small.reader.reading.widget;

/**
 * States of a touch on the page view: no gesture, a possible tap, a turn forward, a turn back.
 */
final class TouchState {
    /**
     * NONE through PREVIOUS are plain ints, compared directly with == and switch.
     */
    static final int NONE = 0;
    static final int PENDING = 1;
    static final int NEXT = 2;
    static final int PREVIOUS = 3;
}
