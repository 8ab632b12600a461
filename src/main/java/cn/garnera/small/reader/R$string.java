package cn.garnera.small.reader;

/**
 * String ids with type byte 0x0a. Entries run without gaps in name order, from add_sucess =
 * 0x7f0a0000 to you_feedback_is_important = 0x7f0a00bc, which is entry 188, for 189 strings.
 * getString with one of these numbers returns the text packaged for the current locale. Values are
 * inlined into readers at compile time, so a changed number only takes effect in callers once they
 * are recompiled. Renaming a constant breaks every reference to it.
 */
public final class R$string {
    public static final int add_sucess=0x7f0a0000;
    public static final int already_cached=0x7f0a0001;
    public static final int already_scan_d_files=0x7f0a0002;
    public static final int app_name=0x7f0a0003;
    public static final int author1=0x7f0a0004;
    public static final int auto_add_more_books=0x7f0a0005;
    public static final int auto_read_close=0x7f0a0006;
    public static final int auto_read_start=0x7f0a0007;
    public static final int auto_read_time=0x7f0a0008;
    public static final int begin_down_pkg=0x7f0a0009;
    public static final int book_detail=0x7f0a000a;
    public static final int book_not_parse_catalog=0x7f0a000b;
    public static final int book_shelf=0x7f0a000c;
    public static final int boy=0x7f0a000d;
    public static final int cancel=0x7f0a000e;
    public static final int cancel_go_book=0x7f0a000f;
    public static final int catalog=0x7f0a0010;
    public static final int catalog_load_error_can_not_scan=0x7f0a0011;
    public static final int change_source=0x7f0a0012;
    public static final int change_source2=0x7f0a0013;
    public static final int check_more=0x7f0a0014;
    public static final int check_update=0x7f0a0015;
    public static final int check_update_fail=0x7f0a0016;
    public static final int choice_source=0x7f0a0017;
    public static final int classify=0x7f0a0018;
    public static final int clear_cache=0x7f0a0019;
    public static final int clear_cache_tip=0x7f0a001a;
    public static final int click_again_exit_app=0x7f0a001b;
    public static final int click_load_more=0x7f0a001c;
    public static final int confirm=0x7f0a001d;
    public static final int crazy_book_shelf=0x7f0a001e;
    /**
     * The nine cube_ptr strings are consecutive, 0x1f to 0x27.
     */
    public static final int cube_ptr_hours_ago=0x7f0a001f;
    public static final int cube_ptr_last_update=0x7f0a0020;
    public static final int cube_ptr_minutes_ago=0x7f0a0021;
    public static final int cube_ptr_pull_down=0x7f0a0022;
    public static final int cube_ptr_pull_down_to_refresh=0x7f0a0023;
    public static final int cube_ptr_refresh_complete=0x7f0a0024;
    public static final int cube_ptr_refreshing=0x7f0a0025;
    public static final int cube_ptr_release_to_refresh=0x7f0a0026;
    public static final int cube_ptr_seconds_ago=0x7f0a0027;
    public static final int cur_is_newset_version=0x7f0a0028;
    public static final int cur_version_1=0x7f0a0029;
    public static final int current_source=0x7f0a002a;
    public static final int dark=0x7f0a002b;
    public static final int disclaimer=0x7f0a002c;
    public static final int down_apk_sucess_wait_install=0x7f0a002d;
    public static final int down_game=0x7f0a002e;
    public static final int down_update_apk_fail=0x7f0a002f;
    public static final int download=0x7f0a0030;
    public static final int everyone_in_the_search=0x7f0a0031;
    public static final int feedback=0x7f0a0032;
    public static final int feedback_text_hint=0x7f0a0033;
    public static final int file_is_lost=0x7f0a0034;
    public static final int found=0x7f0a0035;
    public static final int girl=0x7f0a0036;
    public static final int go_find_more_books=0x7f0a0037;
    public static final int go_more_books=0x7f0a0038;
    public static final int go_news=0x7f0a0039;
    public static final int go_on=0x7f0a003a;
    public static final int goto_bottom=0x7f0a003b;
    public static final int goto_top=0x7f0a003c;
    public static final int grid_mode=0x7f0a003d;
    public static final int has_go_news=0x7f0a003e;
    public static final int head_portrait=0x7f0a003f;
    public static final int i_known=0x7f0a0040;
    public static final int imageview=0x7f0a0041;
    public static final int import2=0x7f0a0042;
    public static final int import_local_books=0x7f0a0043;
    public static final int import_shelf=0x7f0a0044;
    public static final int input_content_can_not_be_empty=0x7f0a0045;
    public static final int input_url_in_the_browser=0x7f0a0046;
    public static final int instant_scan=0x7f0a0047;
    public static final int intro=0x7f0a0048;
    public static final int light=0x7f0a0049;
    public static final int list_mode=0x7f0a004a;
    public static final int loading_error=0x7f0a004b;
    public static final int loading_error_click_retry=0x7f0a004c;
    public static final int local_book_no_need_preread=0x7f0a004d;
    public static final int local_file=0x7f0a004e;
    public static final int login=0x7f0a004f;
    public static final int login_fail=0x7f0a0050;
    public static final int logout=0x7f0a0051;
    public static final int longclick_to_edit=0x7f0a0052;
    public static final int moment_not_go=0x7f0a0053;
    public static final int more_arrow=0x7f0a0054;
    public static final int more_setting=0x7f0a0055;
    public static final int my_footprint=0x7f0a0056;
    public static final int my_info=0x7f0a0057;
    public static final int next_page=0x7f0a0058;
    public static final int nick_name=0x7f0a0059;
    public static final int night=0x7f0a005a;
    public static final int no_book_tip=0x7f0a005b;
    public static final int no_book_updated=0x7f0a005c;
    public static final int no_footprint_tip=0x7f0a005d;
    public static final int no_more_data=0x7f0a005e;
    public static final int no_net_connect=0x7f0a005f;
    public static final int no_search_result_try_others=0x7f0a0060;
    public static final int normal=0x7f0a0061;
    public static final int not_wifi_down_apk_tip=0x7f0a0062;
    public static final int now_can_not_pre_read=0x7f0a0063;
    public static final int now_hard_loading=0x7f0a0064;
    public static final int now_is_adding_books=0x7f0a0065;
    public static final int now_is_check_update=0x7f0a0066;
    public static final int now_is_down_apk=0x7f0a0067;
    public static final int now_is_pre_read_name=0x7f0a0068;
    public static final int now_is_pre_read_name_cur_total=0x7f0a0069;
    public static final int now_is_scaning=0x7f0a006a;
    public static final int now_loading_data=0x7f0a006b;
    public static final int number_of_books_has_updated=0x7f0a006c;
    public static final int only_go_news_book_can_pre_read=0x7f0a006d;
    public static final int option=0x7f0a006e;
    public static final int other_options=0x7f0a006f;
    public static final int page_index_text=0x7f0a0070;
    public static final int people_collect=0x7f0a0071;
    public static final int person=0x7f0a0072;
    public static final int pls_choice_books=0x7f0a0073;
    public static final int pls_login_first=0x7f0a0074;
    public static final int pre_read=0x7f0a0075;
    public static final int pre_read_completed_name=0x7f0a0076;
    public static final int pre_read_how_much=0x7f0a0077;
    public static final int pre_read_load_error=0x7f0a0078;
    public static final int pre_read_net_error=0x7f0a0079;
    public static final int prev_page=0x7f0a007a;
    public static final int preview_catalog=0x7f0a007b;
    public static final int push_notify=0x7f0a007c;
    public static final int ranking_list=0x7f0a007d;
    public static final int read_fullscreen=0x7f0a007e;
    public static final int read_pagemode=0x7f0a007f;
    public static final int read_pagemode_curl=0x7f0a0080;
    public static final int read_pagemode_none=0x7f0a0081;
    public static final int read_pagemode_shift=0x7f0a0082;
    public static final int read_pagemode_slide=0x7f0a0083;
    public static final int read_setting=0x7f0a0084;
    public static final int read_soundkey_scroll=0x7f0a0085;
    public static final int reading_bg_color=0x7f0a0086;
    public static final int reading_text_color=0x7f0a0087;
    public static final int retry=0x7f0a0088;
    public static final int ring_remind=0x7f0a0089;
    public static final int scan_d_file=0x7f0a008a;
    public static final int screen_time=0x7f0a008b;
    /**
     * Names sort as text, so screen_time_10 (0x8c) comes before screen_time_2 (0x8d) and
     * screen_time_5 (0x8e), with screen_time_always last at 0x8f. The number in a name says
     * nothing about the order of the ids.
     */
    public static final int screen_time_10=0x7f0a008c;
    public static final int screen_time_2=0x7f0a008d;
    public static final int screen_time_5=0x7f0a008e;
    public static final int screen_time_always=0x7f0a008f;
    public static final int sd_is_not_enough=0x7f0a0090;
    public static final int search=0x7f0a0091;
    public static final int search_hint=0x7f0a0092;
    public static final int search_history=0x7f0a0093;
    public static final int search_this_book=0x7f0a0094;
    public static final int send=0x7f0a0095;
    public static final int send_fail=0x7f0a0096;
    public static final int send_sucess=0x7f0a0097;
    public static final int sending=0x7f0a0098;
    public static final int set_network=0x7f0a0099;
    public static final int setting=0x7f0a009a;
    public static final int sex=0x7f0a009b;
    public static final int shelf_sort_mode=0x7f0a009c;
    public static final int show_menu=0x7f0a009d;
    public static final int show_source_webpage=0x7f0a009e;
    public static final int simple_text=0x7f0a009f;
    /**
     * slide_mi_1 to slide_mi_5 are consecutive, 0xa0 to 0xa4, so slide_mi_1 + n reaches
     * slide_mi_(n+1) for n from 0 to 4.
     */
    public static final int slide_mi_1=0x7f0a00a0;
    public static final int slide_mi_2=0x7f0a00a1;
    public static final int slide_mi_3=0x7f0a00a2;
    public static final int slide_mi_4=0x7f0a00a3;
    public static final int slide_mi_5=0x7f0a00a4;
    public static final int start_http_server_fail=0x7f0a00a5;
    public static final int stop=0x7f0a00a6;
    public static final int stoped_pre_read_name=0x7f0a00a7;
    public static final int system=0x7f0a00a8;
    public static final int system_notification=0x7f0a00a9;
    public static final int task_is_running_whether_stop=0x7f0a00aa;
    public static final int text_is_biggest=0x7f0a00ab;
    public static final int text_is_smallest=0x7f0a00ac;
    public static final int textview=0x7f0a00ad;
    public static final int theme_book_list=0x7f0a00ae;
    public static final int tip=0x7f0a00af;
    public static final int tip_first_catalog=0x7f0a00b0;
    public static final int tip_last_catalog=0x7f0a00b1;
    public static final int traditional_text=0x7f0a00b2;
    public static final int u_afresh_loading=0x7f0a00b3;
    public static final int up_one_level=0x7f0a00b4;
    public static final int update=0x7f0a00b5;
    public static final int update_tip=0x7f0a00b6;
    public static final int wifi_down_apk_tip=0x7f0a00b7;
    public static final int wifi_service_is_not_open=0x7f0a00b8;
    public static final int wifi_service_is_open=0x7f0a00b9;
    public static final int you_contact_method=0x7f0a00ba;
    public static final int you_email_or_qq=0x7f0a00bb;
    public static final int you_feedback_is_important=0x7f0a00bc;
}
