package cn.garnera.small.reader;

/**
 * Layout ids with type byte 0x03. Here entries run without gaps in name order, from activity_main
 * = 0x7f030000 (entry 0) to user_info = 0x7f03004f (entry 79), for 80 layouts. The type byte keeps
 * these apart from strings: 0x7f030000 is a layout and 0x7f0a0000 a string, both entry 0. Passing
 * a layout id where a string id is expected fails the type check in Resources rather than
 * returning text. Values are inlined into readers at compile time, so a changed number needs
 * callers rebuilt.
 */
public final class R$layout {
    public static final int activity_main=0x7f030000;
    public static final int check_more=0x7f030001;
    public static final int cm_loading_list=0x7f030002;
    public static final int cm_loading_list2=0x7f030003;
    public static final int cm_loading_list2_title=0x7f030004;
    public static final int cm_loading_list_title=0x7f030005;
    public static final int cm_ptr_list=0x7f030006;
    public static final int cm_ptr_more_list=0x7f030007;
    /**
     * The three cube_ptr layouts are entries 8 to 10.
     */
    public static final int cube_ptr_classic_default_header=0x7f030008;
    public static final int cube_ptr_clock_header=0x7f030009;
    public static final int cube_ptr_simple_loading=0x7f03000a;
    public static final int home_found=0x7f03000b;
    public static final int home_found_header_tab=0x7f03000c;
    public static final int home_personal=0x7f03000d;
    public static final int home_shelf=0x7f03000e;
    public static final int layout_alert_dialog=0x7f03000f;
    public static final int layout_base_popup=0x7f030010;
    public static final int layout_book_detail=0x7f030011;
    public static final int layout_book_detail_main=0x7f030012;
    public static final int layout_book_read_bottom=0x7f030013;
    public static final int layout_booksource=0x7f030014;
    public static final int layout_boy_and_girl=0x7f030015;
    public static final int layout_boy_and_girl_main=0x7f030016;
    public static final int layout_cm_title=0x7f030017;
    public static final int layout_color_picker=0x7f030018;
    public static final int layout_content=0x7f030019;
    public static final int layout_disclaimer_view=0x7f03001a;
    public static final int layout_exit_ad=0x7f03001b;
    public static final int layout_feedback=0x7f03001c;
    public static final int layout_footprint=0x7f03001d;
    public static final int layout_home_mode_popup=0x7f03001e;
    public static final int layout_import_book=0x7f03001f;
    public static final int layout_list_footer=0x7f030020;
    public static final int layout_loading=0x7f030021;
    public static final int layout_loading_error=0x7f030022;
    public static final int layout_main_app=0x7f030023;
    public static final int layout_no_net=0x7f030024;
    public static final int layout_pop_menu=0x7f030025;
    public static final int layout_random_book_read=0x7f030026;
    public static final int layout_ranking_type_list=0x7f030027;
    public static final int layout_read_error_state=0x7f030028;
    public static final int layout_read_loading_error=0x7f030029;
    public static final int layout_read_no_net=0x7f03002a;
    public static final int layout_reading_page=0x7f03002b;
    public static final int layout_reading_setting=0x7f03002c;
    public static final int layout_search=0x7f03002d;
    public static final int layout_setting=0x7f03002e;
    public static final int layout_simple_webpage=0x7f03002f;
    public static final int layout_sina_auth=0x7f030030;
    public static final int layout_source_error=0x7f030031;
    public static final int layout_splash=0x7f030032;
    public static final int layout_tip_go_news=0x7f030033;
    public static final int layout_tip_goto_top=0x7f030034;
    public static final int layout_ts_popup=0x7f030035;
    public static final int layout_wifi_transfer=0x7f030036;
    /**
     * The lvi_ layouts run from 0x37 to 0x4b without a break.
     */
    public static final int lvi_book_catalog=0x7f030037;
    public static final int lvi_book_item=0x7f030038;
    public static final int lvi_book_item2=0x7f030039;
    public static final int lvi_book_page=0x7f03003a;
    public static final int lvi_book_source=0x7f03003b;
    public static final int lvi_boy_and_girl=0x7f03003c;
    public static final int lvi_home_found_grid=0x7f03003d;
    public static final int lvi_home_found_grid_no_title=0x7f03003e;
    public static final int lvi_home_found_list=0x7f03003f;
    public static final int lvi_home_found_viewpager=0x7f030040;
    public static final int lvi_import_book=0x7f030041;
    public static final int lvi_main_home_for_grid=0x7f030042;
    public static final int lvi_main_home_for_grid_sub=0x7f030043;
    public static final int lvi_main_home_for_list=0x7f030044;
    public static final int lvi_main_home_for_list_game=0x7f030045;
    public static final int lvi_main_home_list_bottom=0x7f030046;
    public static final int lvi_ranking=0x7f030047;
    public static final int lvi_ranking_type=0x7f030048;
    public static final int lvi_search_history=0x7f030049;
    public static final int lvi_theme_book=0x7f03004a;
    public static final int lvi_theme_book_top=0x7f03004b;
    public static final int ranking=0x7f03004c;
    public static final int search_history=0x7f03004d;
    public static final int search_hot_words=0x7f03004e;
    public static final int user_info=0x7f03004f;
}
