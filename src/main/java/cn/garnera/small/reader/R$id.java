package cn.garnera.small.reader;

/**
 * View and tag ids for this app. Each value packs the package byte 0x7f, the type byte 0x08 for
 * ids and a 16-bit entry index. For example, back = 0x7f080004 is entry 4 of type 8. The numbers
 * must match the resource table packaged with the app; a changed value makes findViewById look up
 * a different view or return null.
 */
public final class R$id {
    /**
     * Every field is a compile-time constant, so javac copies the number into each class that
     * reads it, and editing a value here changes nothing in callers until they are recompiled.
     * Entry indices do not follow the name order of this list: NtBookUpdate is entry 0, back is
     * entry 4 and bg1 is entry 0x4b. So no id can be found by adding one to the one above it.
     */
    public static final int NtBookUpdate=0x7f080000;
    public static final int NtUpdateClient=0x7f080001;
    public static final int back=0x7f080004;
    /**
     * bg1 to bg4 hold consecutive entries 0x4b to 0x4e, and bg_self_define continues at 0x4f.
     * bg_color_picker sits apart at 0x5e, so a range from bg1 to bg_self_define covers exactly
     * those five ids and no other.
     */
    public static final int bg1=0x7f08004b;
    public static final int bg2=0x7f08004c;
    public static final int bg3=0x7f08004d;
    public static final int bg4=0x7f08004e;
    public static final int bg_color_picker=0x7f08005e;
    public static final int bg_self_define=0x7f08004f;
    public static final int bottom_tab=0x7f08000a;
    public static final int btn_catalog=0x7f080057;
    public static final int btn_color_picker_bg=0x7f080060;
    public static final int btn_color_picker_text=0x7f080061;
    public static final int btn_convert=0x7f080049;
    public static final int btn_down_game=0x7f080067;
    public static final int btn_error_changesource=0x7f080082;
    public static final int btn_error_retry=0x7f08007a;
    public static final int btn_footer=0x7f080026;
    public static final int btn_import=0x7f080074;
    public static final int btn_logout=0x7f0800c5;
    public static final int btn_more=0x7f08000f;
    public static final int btn_more_books=0x7f0800c0;
    public static final int btn_night_mode=0x7f080059;
    public static final int btn_no_net_retry=0x7f08007f;
    public static final int btn_option=0x7f080056;
    public static final int btn_preread=0x7f080058;
    public static final int btn_qq=0x7f080024;
    public static final int btn_web_back=0x7f0800a9;
    public static final int btn_web_forward=0x7f0800aa;
    public static final int btn_web_refresh=0x7f0800ab;
    public static final int btn_weibo=0x7f080025;
    public static final int cb_system_brightness=0x7f080046;
    public static final int clockview=0x7f080018;
    public static final int close=0x7f080005;
    public static final int container=0x7f080008;
    public static final int content=0x7f080009;
    public static final int content2=0x7f080064;
    public static final int curton_content=0x7f08002c;
    public static final int drawer=0x7f080006;
    public static final int drawer_content=0x7f080062;
    public static final int ed_search=0x7f080090;
    public static final int et_main=0x7f08006a;
    public static final int et_second=0x7f08006b;
    /**
     * font1 and font2 take entries 0x47 and 0x48, directly followed by btn_convert at 0x49 and
     * radiogroup at 0x4a.
     */
    public static final int font1=0x7f080047;
    public static final int font2=0x7f080048;
    public static final int home_mode=0x7f08002a;
    public static final int imageloader_task_id=0x7f080002;
    public static final int index_listview=0x7f080092;
    /**
     * iv_1 to iv_4 are consecutive, 0x1d to 0x20, so iv_1 + 3 equals iv_4.
     */
    public static final int iv_1=0x7f08001d;
    public static final int iv_2=0x7f08001e;
    public static final int iv_3=0x7f08001f;
    public static final int iv_4=0x7f080020;
    public static final int iv_ad=0x7f080065;
    public static final int iv_autostart=0x7f08008c;
    public static final int iv_back=0x7f08005c;
    public static final int iv_bottom=0x7f0800ad;
    public static final int iv_cancel=0x7f0800c2;
    public static final int iv_changesource=0x7f080089;
    public static final int iv_clear_cache=0x7f0800a4;
    public static final int iv_close=0x7f080068;
    public static final int iv_cur_version=0x7f0800a7;
    public static final int iv_disclaimer=0x7f0800a0;
    public static final int iv_dot=0x7f0800b3;
    public static final int iv_feedback=0x7f0800a2;
    public static final int iv_fullscreen_reading=0x7f08008f;
    public static final int iv_go_news=0x7f08003e;
    public static final int iv_icon=0x7f080037;
    public static final int iv_loading_error=0x7f080079;
    public static final int iv_logo=0x7f080021;
    public static final int iv_mode=0x7f08002b;
    public static final int iv_mode_grid_arrow=0x7f080070;
    public static final int iv_mode_list_arrow=0x7f08006d;
    public static final int iv_no_net=0x7f08007e;
    public static final int iv_push_notify=0x7f08009c;
    public static final int iv_ring_remind=0x7f08009e;
    public static final int iv_search=0x7f08001c;
    public static final int iv_search_cancel=0x7f080091;
    public static final int iv_select=0x7f0800bc;
    public static final int iv_soundkey_scroll=0x7f08009a;
    public static final int iv_source_error=0x7f080081;
    public static final int iv_tip=0x7f0800be;
    public static final int iv_tip_mark=0x7f0800bf;
    public static final int iv_title_add=0x7f080029;
    public static final int iv_wifi=0x7f0800b0;
    public static final int layout_auto_add=0x7f080030;
    public static final int layout_auto_read=0x7f080097;
    public static final int layout_book_outter=0x7f0800bd;
    public static final int layout_bottom=0x7f080034;
    public static final int layout_bottom2=0x7f080044;
    public static final int layout_bottom3=0x7f080055;
    public static final int layout_boy=0x7f08005a;
    public static final int layout_clear_cache=0x7f0800a3;
    public static final int layout_color_picker=0x7f08005d;
    public static final int layout_content=0x7f080032;
    public static final int layout_disclaimer=0x7f08009f;
    public static final int layout_empty=0x7f08002e;
    public static final int layout_feedback=0x7f0800a1;
    public static final int layout_first=0x7f0800b4;
    public static final int layout_fullscreen_reading=0x7f08008e;
    public static final int layout_girl=0x7f08005b;
    public static final int layout_go_news=0x7f08003d;
    public static final int layout_goto_found=0x7f08002f;
    public static final int layout_hot_word=0x7f0800c3;
    public static final int layout_loading=0x7f080076;
    public static final int layout_loading_error=0x7f080078;
    public static final int layout_login=0x7f080023;
    public static final int layout_mode_grid=0x7f08006f;
    public static final int layout_mode_list=0x7f08006c;
    public static final int layout_my_info=0x7f080027;
    public static final int layout_no_net=0x7f08007d;
    public static final int layout_outter=0x7f080087;
    public static final int layout_preview_catalog=0x7f080041;
    public static final int layout_push_notify=0x7f08009b;
    public static final int layout_read_loading_error=0x7f080083;
    public static final int layout_read_no_net=0x7f080085;
    public static final int layout_read_pagemode=0x7f080093;
    public static final int layout_ring_remind=0x7f08009d;
    public static final int layout_root=0x7f080031;
    public static final int layout_screen_time=0x7f080095;
    public static final int layout_search=0x7f080040;
    public static final int layout_setting=0x7f080028;
    public static final int layout_soundkey_scroll=0x7f080099;
    public static final int layout_source=0x7f08008a;
    public static final int layout_source_error=0x7f0800ac;
    public static final int layout_stance=0x7f08001a;
    public static final int layout_title=0x7f08001b;
    public static final int layout_title_source=0x7f080088;
    public static final int layout_version=0x7f0800a5;
    public static final int listview=0x7f080012;
    public static final int more_reading_setting=0x7f080054;
    public static final int pageview=0x7f080086;
    public static final int plus=0x7f080007;
    public static final int popup_cancel=0x7f080080;
    public static final int power=0x7f0800b7;
    public static final int preread_progress=0x7f080043;
    public static final int progressbar=0x7f080073;
    /**
     * The five ptr_classic_header ids occupy 0x13 to 0x17 but in a different order from their
     * names: header_text is 0x13, header_title 0x14, header_last_update 0x15, rotate_view 0x16 and
     * progressbar 0x17.
     */
    public static final int ptr_classic_header_rotate_view=0x7f080016;
    public static final int ptr_classic_header_rotate_view_header_last_update=0x7f080015;
    public static final int ptr_classic_header_rotate_view_header_text=0x7f080013;
    public static final int ptr_classic_header_rotate_view_header_title=0x7f080014;
    public static final int ptr_classic_header_rotate_view_progressbar=0x7f080017;
    public static final int ptr_framelayout=0x7f080011;
    public static final int radiogroup=0x7f08004a;
    /**
     * The four tab buttons are consecutive, but by entry the order is home 0x0b, found 0x0c, shelf
     * 0x0d, personal 0x0e, not the alphabetical order shown here.
     */
    public static final int rbtn_found=0x7f08000c;
    public static final int rbtn_home=0x7f08000b;
    public static final int rbtn_personal=0x7f08000e;
    public static final int rbtn_shelf=0x7f08000d;
    public static final int reading_setting_layout=0x7f08008d;
    /**
     * reading_space_radiogroup is 0x50, and its children follow as small 0x51, default 0x52 and
     * big 0x53. That is ascending by entry, while the names sort big, default, small.
     */
    public static final int reading_space_big=0x7f080053;
    public static final int reading_space_default=0x7f080052;
    public static final int reading_space_radiogroup=0x7f080050;
    public static final int reading_space_small=0x7f080051;
    public static final int seekbar=0x7f080045;
    public static final int tabstrip=0x7f08007b;
    public static final int tag_book_page_index=0x7f080003;
    public static final int text=0x7f080075;
    /**
     * text1 to text4 are consecutive, 0x39 to 0x3c.
     */
    public static final int text1=0x7f080039;
    public static final int text2=0x7f08003a;
    public static final int text3=0x7f08003b;
    public static final int text4=0x7f08003c;
    public static final int text_color_picker=0x7f08005f;
    public static final int tv_auto_read=0x7f080098;
    public static final int tv_book_name=0x7f080038;
    public static final int tv_cur_version=0x7f0800a6;
    public static final int tv_disclaimer=0x7f080063;
    public static final int tv_error_title=0x7f080084;
    public static final int tv_go_news=0x7f08003f;
    public static final int tv_grid=0x7f080071;
    public static final int tv_header=0x7f080019;
    public static final int tv_index=0x7f0800b9;
    public static final int tv_intro=0x7f080042;
    public static final int tv_list=0x7f08006e;
    public static final int tv_loading=0x7f080066;
    public static final int tv_loading_text=0x7f080077;
    public static final int tv_main=0x7f0800ae;
    public static final int tv_more=0x7f0800c1;
    public static final int tv_msg=0x7f080072;
    public static final int tv_name=0x7f080022;
    public static final int tv_no=0x7f080036;
    public static final int tv_pagemode=0x7f080094;
    public static final int tv_screen_time=0x7f080096;
    public static final int tv_second=0x7f0800b1;
    public static final int tv_send=0x7f080069;
    public static final int tv_sex=0x7f0800c4;
    public static final int tv_source_url=0x7f08008b;
    public static final int tv_sourcechecked=0x7f0800ba;
    public static final int tv_sub=0x7f0800bb;
    public static final int tv_tag=0x7f0800b5;
    public static final int tv_text=0x7f0800b6;
    public static final int tv_third=0x7f0800b2;
    public static final int tv_time=0x7f0800b8;
    public static final int tv_tip=0x7f08002d;
    public static final int tv_title=0x7f080033;
    public static final int tv_yes=0x7f080035;
    public static final int v_bottom_divider=0x7f0800af;
    public static final int viewflipper=0x7f080010;
    public static final int viewpager=0x7f08007c;
    public static final int webview=0x7f0800a8;
}
