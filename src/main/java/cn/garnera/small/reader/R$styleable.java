package cn.garnera.small.reader;

/**
 * Attribute id arrays for custom views, each paired with the index constants that follow it.
 */
public final class R$styleable
{
  /**
   * Each index constant gives a position inside its array, so reordering an array without changing
   * its constants reads the wrong attribute.
   */
  public static final int[] ActionViewAttrs = { 2130771968, 2130771969 };
  public static final int ActionView_av_action = 1;
  public static final int ActionView_av_color = 0;
  public static final int[] DashLineViewAttrs = { 2130771970, 2130771971, 2130771972 };
  public static final int DashLineView_color = 0;
  public static final int DashLineView_line_width = 1;
  public static final int DashLineView_space_width = 2;
  /**
   * Eleven ids, so the PagerSlidingTabStrip indices run from 0 to 10.
   */
  public static final int[] PagerSlidingTabStripAttrs = { 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983 };
  public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
  public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
  public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
  public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
  public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
  public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
  public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
  public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
  public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
  public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
  public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
  public static final int[] ProgressViewAttrs = { 2130771984, 2130771985 };
  public static final int ProgressView_duration = 1;
  public static final int ProgressView_frameCount = 0;
  public static final int[] PtrClassicHeaderAttrs = { 2130771986 };
  public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
  /**
   * Eight ids, so the PtrFrameLayout indices run from 0 to 7.
   */
  public static final int[] PtrFrameLayoutAttrs = { 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994 };
  public static final int PtrFrameLayout_ptr_content = 1;
  public static final int PtrFrameLayout_ptr_duration_to_close = 4;
  public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
  public static final int PtrFrameLayout_ptr_header = 0;
  public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
  public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
  public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
  public static final int PtrFrameLayout_ptr_resistance = 2;
}
