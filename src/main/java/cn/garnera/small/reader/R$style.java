package cn.garnera.small.reader;

/**
 * Style ids, type byte 0x0b, entries 0 to 13 in ASCII name order, so lowercase bottom_tab_item
 * comes last at 0x0d.
 */
public final class R$style {
    public static final int ActivityAnimation=0x7f0b0000;
    public static final int AlphaAnimation=0x7f0b0001;
    public static final int AppBaseTheme=0x7f0b0002;
    public static final int AppTheme=0x7f0b0003;
    public static final int MainTextStyle=0x7f0b0004;
    public static final int ReadOptionTextStyle=0x7f0b0005;
    public static final int SecondTextStyle=0x7f0b0006;
    public static final int SlideMenuDividerStyle=0x7f0b0007;
    public static final int SlideMenuItemStyle=0x7f0b0008;
    public static final int ThirdTextStyle=0x7f0b0009;
    public static final int TitleButtonStyle=0x7f0b000a;
    public static final int TitleTextStyle=0x7f0b000b;
    public static final int TransparentDialogStyle=0x7f0b000c;
    public static final int bottom_tab_item=0x7f0b000d;
}
