package cn.garnera.small.reader;

/**
 * Integer resource ids, type byte 0x09, entries 0 to 2.
 */
public final class R$integer {
    public static final int av_animationDuration=0x7f090000;
    public static final int rcv_animationDurationHide=0x7f090001;
    public static final int rcv_animationDurationReveal=0x7f090002;
}
