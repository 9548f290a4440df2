package com.mpaas.mriver;

public final class R {

    private R() {
    }

    public static final class anim {

        private anim() {
        }

        public static int mriver_slide_in_left = 2130772032;
        public static int mriver_slide_in_no_anim = 2130772033;
        public static int mriver_slide_in_right = 2130772034;
        public static int mriver_slide_out_left = 2130772035;
        public static int mriver_slide_out_no_anim = 2130772036;
        public static int mriver_slide_out_right = 2130772037;
        public static int mriver_tiny_menu_in = 2130772038;
        public static int mriver_tiny_menu_out = 2130772039;

    }

    public static final class attr {

        private attr() {
        }

        public static int layout_auto_not_change = 2130969306;
        public static int umanoAnchorPoint = 2130970018;
        public static int umanoClipPanel = 2130970019;
        public static int umanoDragView = 2130970020;
        public static int umanoFadeColor = 2130970021;
        public static int umanoFlingVelocity = 2130970022;
        public static int umanoInitialState = 2130970023;
        public static int umanoOverlay = 2130970024;
        public static int umanoPanelHeight = 2130970025;
        public static int umanoParallaxOffset = 2130970026;
        public static int umanoScrollInterpolator = 2130970027;
        public static int umanoScrollableView = 2130970028;
        public static int umanoShadowHeight = 2130970029;

    }

    public static final class color {

        private color() {
        }

        public static int h5_transparent = 2131099884;
        public static int mriver_console_toggle_button_background = 2131100523;
        public static int mriver_default_menu_bg = 2131100524;
        public static int mriver_menu_action_text_color = 2131100525;
        public static int mriver_menu_item_text_color = 2131100526;
        public static int mriver_nav_bar = 2131100527;
        public static int mriver_nav_bar_bottomline = 2131100528;
        public static int mriver_provider = 2131100529;
        public static int mriver_provider_text = 2131100530;
        public static int mriver_title_bar_icon_color = 2131100531;
        public static int mriver_web_loading_bottom_tip_text = 2131100534;
        public static int mriver_web_loading_default_bg = 2131100535;
        public static int mriver_web_loading_dot_dark_new = 2131100536;
        public static int mriver_web_loading_dot_light_new = 2131100537;
        public static int mriver_web_loading_text = 2131100538;
        public static int mriver_white = 2131100539;
        public static int mrv_console_toggle_button_background = 2131100540;
        public static int tiny_menu_item_add_to_home = 2131100688;
        public static int tiny_menu_item_backHome = 2131100689;
        public static int tiny_menu_item_default = 2131100690;
        public static int tiny_menu_item_favorite = 2131100691;
        public static int tiny_menu_item_message = 2131100692;
        public static int tiny_menu_item_relaunch = 2131100693;
        public static int tiny_menu_item_share = 2131100694;
        public static int tiny_menu_item_shortcut = 2131100695;

    }

    public static final class dimen {

        private dimen() {
        }

        public static int mriver_loading_back_button_width = 2131166007;
        public static int mriver_loading_bottom_tip_height = 2131166008;
        public static int mriver_loading_bottom_tip_margin_bottom = 2131166009;
        public static int mriver_loading_bottom_tip_width = 2131166010;
        public static int mriver_loading_dot_margin = 2131166011;
        public static int mriver_loading_dot_margin_top = 2131166012;
        public static int mriver_loading_dot_size = 2131166013;
        public static int mriver_loading_icon_margin_top = 2131166014;
        public static int mriver_loading_icon_size = 2131166015;
        public static int mriver_loading_title_height = 2131166016;
        public static int mriver_loading_title_margin_top = 2131166017;
        public static int mriver_loading_title_width = 2131166018;
        public static int mriver_loading_titlebar_height = 2131166019;
        public static int mriver_nav_button_text = 2131166020;
        public static int mriver_nav_subtitle_text = 2131166021;
        public static int mriver_nav_title_text = 2131166022;
        public static int mriver_right_view_divider_padding = 2131166023;
        public static int mriver_right_view_divider_width = 2131166024;
        public static int mriver_right_view_icon_size = 2131166025;
        public static int mriver_right_view_margin_horizontal = 2131166026;
        public static int mriver_right_view_margin_vertical = 2131166027;
        public static int mriver_right_view_width = 2131166028;
        public static int mriver_right_view_width_one_button = 2131166029;
        public static int mriver_title_height = 2131166030;
        public static int mriver_title_nav_back_icon_size = 2131166031;

        public static int tiny_modal_menu_height = 2131166315;
        public static int tiny_modal_menu_item_first_padding = 2131166316;
        public static int tiny_modal_menu_item_width = 2131166317;

    }

    public static final class drawable {

        private drawable() {
        }

        public static int mr_above_shadow = 2131231173;
        public static int mr_below_shadow = 2131231174;
        public static int mr_halfscreen_arrow = 2131231176;
        public static int mr_halfscreen_close = 2131231177;
        public static int mr_ic_ime_delete = 2131231178;
        public static int mr_ic_ime_delete_rtl = 2131231179;
        public static int mr_iconfont_enter = 2131231180;
        public static int mriver_close_btn_bg = 2131231188;
        public static int mriver_close_btn_bg_white = 2131231189;
        public static int mriver_default_loading_icon = 2131231190;
        public static int mriver_loading_bg = 2131231191;
        public static int mriver_loading_view_bg = 2131231192;
        public static int mriver_menu_item_bg = 2131231195;
        public static int mriver_title_bar_progress = 2131231197;
        public static int mriver_title_bar_progress_bg = 2131231198;
        public static int mriver_title_bar_progress_bg_white = 2131231199;
        public static int mriver_title_bar_progress_white = 2131231200;
        public static int mriver_title_btn_bg_r_left = 2131231201;
        public static int mriver_title_btn_bg_r_right = 2131231202;
        public static int mriver_toast_exception = 2131231203;
        public static int mriver_toast_false = 2131231204;
        public static int mriver_toast_ok = 2131231205;
        public static int mriver_wv_progress = 2131231206;

        public static int tiny_modal_menu_bg = 2131231661;
        public static int tiny_modal_menu_item_bg = 2131231662;

    }

    public static final class id {

        private id() {
        }

        public static int about_icon = 2131296270;
        public static int adView = 2131296345;
        public static int anchored = 2131296365;
        public static int close_menu = 2131296524;
        public static int collapsed = 2131296528;
        public static int content_id = 2131296541;
        public static int embeded_fragment_container = 2131296649;
        public static int empty_close_view = 2131296651;
        public static int expanded = 2131296665;
        public static int fragment_container = 2131296722;
        public static int h5_bt_image = 2131296747;
        public static int h5_bt_image1 = 2131296748;
        public static int h5_bt_options = 2131296749;
        public static int h5_bt_options1 = 2131296750;
        public static int h5_bt_text = 2131296751;
        public static int h5_bt_text1 = 2131296752;
        public static int h5_embed_title_search = 2131296753;
        public static int h5_embed_title_search_stub = 2131296754;
        public static int h5_h_divider = 2131296755;
        public static int h5_h_divider_intitle = 2131296756;
        public static int h5_iv_bg_image = 2131296757;
        public static int h5_ll_lv_nav_title = 2131296758;
        public static int h5_ll_lv_title_loading = 2131296759;
        public static int h5_ll_title = 2131296760;
        public static int h5_ll_title_stub = 2131296761;
        public static int h5_loading_body = 2131296762;
        public static int h5_loading_message = 2131296763;
        public static int h5_loading_progress = 2131296764;
        public static int h5_lv_nav_back_loading = 2131296765;
        public static int h5_nav_close = 2131296766;
        public static int h5_nav_loading_loading = 2131296767;
        public static int h5_nav_options = 2131296768;
        public static int h5_nav_options1 = 2131296769;
        public static int h5_pb_progress = 2131296770;
        public static int h5_pullrefresh_loading = 2131296771;
        public static int h5_pullrefresh_progress = 2131296772;
        public static int h5_rl_title = 2131296773;
        public static int h5_rl_title_bar = 2131296774;
        public static int h5_status_bar_adjust_view = 2131296775;
        public static int h5_title_bar = 2131296776;
        public static int h5_title_bar_layout = 2131296777;
        public static int h5_tv_nav_back = 2131296778;
        public static int h5_tv_nav_back_to_home = 2131296779;
        public static int h5_tv_title = 2131296780;
        public static int h5_tv_title_img = 2131296781;
        public static int h5_web_content = 2131296782;
        public static int halfscreen_main_title = 2131296784;
        public static int halfscreen_mask_view = 2131296785;
        public static int halfscreen_slide_view = 2131296786;
        public static int height = 2131296793;
        public static int hidden = 2131296794;
        public static int margin = 2131296993;
        public static int marginBottom = 2131296994;
        public static int marginLeft = 2131296995;
        public static int marginRight = 2131296996;
        public static int marginTop = 2131296997;
        public static int menu_action_content = 2131297025;
        public static int menu_action_text = 2131297026;
        public static int menu_area = 2131297027;
        public static int menu_content = 2131297029;
        public static int menu_item_font_icon = 2131297030;
        public static int menu_item_img_icon = 2131297031;
        public static int menu_item_text = 2131297032;
        public static int menu_title = 2131297033;
        public static int mr_content_img_stub = 2131297050;
        public static int mr_nav_loading = 2131297051;
        public static int mr_nav_loading_stub = 2131297052;
        public static int mr_pc_container = 2131297053;
        public static int nebulax_root_view = 2131297088;
        public static int nebulax_wrapper_view = 2131297089;
        public static int padding = 2131297140;
        public static int paddingBottom = 2131297141;
        public static int paddingLeft = 2131297142;
        public static int paddingRight = 2131297143;
        public static int paddingTop = 2131297144;
        public static int refresh_overView = 2131297226;
        public static int splash_container = 2131297361;
        public static int stub_pb_progress = 2131297385;
        public static int tab_container = 2131297397;
        public static int textSize = 2131297427;
        public static int tiny_app_desc = 2131297446;
        public static int tiny_app_empty_view_close = 2131297447;
        public static int tiny_app_enter_icon = 2131297448;
        public static int tiny_app_enter_title_icon = 2131297449;
        public static int tiny_app_icon = 2131297450;
        public static int tiny_app_menu_bottom = 2131297451;
        public static int tiny_app_menu_close = 2131297452;
        public static int tiny_app_menu_top = 2131297453;
        public static int tiny_app_name = 2131297454;
        public static int tiny_app_score = 2131297455;
        public static int tiny_app_score_container = 2131297456;
        public static int tiny_app_score_divider = 2131297457;
        public static int tiny_app_score_number_of_people = 2131297458;
        public static int tiny_app_score_star = 2131297459;
        public static int tiny_app_slogan = 2131297460;
        public static int tiny_app_slogan_container = 2131297461;
        public static int tiny_half_app_icon = 2131297462;
        public static int tiny_half_app_name = 2131297463;
        public static int tiny_half_close = 2131297464;
        public static int tiny_menu_item_icon_container = 2131297465;
        public static int tiny_menu_item_iconfont = 2131297466;
        public static int tiny_menu_item_image = 2131297467;
        public static int tiny_menu_item_layout = 2131297468;
        public static int tiny_menu_item_title = 2131297469;
        public static int tiny_menu_modal_dialog_header = 2131297470;
        public static int tiny_menu_modal_dialog_layout = 2131297471;
        public static int tiny_menu_red_dot = 2131297472;
        public static int tiny_menu_red_dot_number = 2131297473;
        public static int tiny_menu_red_dot_tips = 2131297474;
        public static int tiny_menu_title_area = 2131297475;
        public static int width = 2131297625;

    }

    public static final class layout {

        private layout() {
        }

        public static int layout_mr_trans_and_half = 2131493047;
        public static int layout_mriver_main = 2131493048;
        public static int mr_title_nav_loading = 2131493105;
        public static int mriver_content_image_bg = 2131493108;
        public static int mriver_loading = 2131493110;
        public static int mriver_loading_fragment = 2131493111;
        public static int mriver_loading_view = 2131493112;
        public static int mriver_menu_item = 2131493113;
        public static int mriver_menu_layout_xml = 2131493114;
        public static int mriver_page_content = 2131493115;
        public static int mriver_page_progress = 2131493116;
        public static int mriver_pull_header = 2131493117;
        public static int mriver_title_bar = 2131493118;
        public static int tiny_modal_menu_dialog = 2131493193;
        public static int tiny_modal_menu_item = 2131493194;

    }

    public static final class string {

        private string() {
        }

        public static int audio_loading = 2131820633;
        public static int bar_back_to_home = 2131820638;
        public static int default_music_list_title = 2131820853;
        public static int half_app_provide_service = 2131820935;
        public static int menu_item_about = 2131821195;
        public static int menu_item_add_to_desktop = 2131821196;
        public static int menu_item_add_to_home = 2131821197;
        public static int menu_item_back_to_home = 2131821198;
        public static int menu_item_complaint = 2131821199;
        public static int menu_item_debug = 2131821200;
        public static int menu_item_default = 2131821201;
        public static int menu_item_favorite_icon_font_unicode = 2131821202;
        public static int menu_item_feedback = 2131821203;
        public static int menu_item_message = 2131821204;
        public static int menu_item_official_feedback = 2131821205;
        public static int menu_item_performance = 2131821206;
        public static int menu_item_share = 2131821207;
        public static int menu_item_unfavorite_icon_font_unicode = 2131821208;
        public static int menu_mini_about_icon = 2131821209;
        public static int menu_my_favorite_tiny_app = 2131821210;
        public static int menu_setting_icon = 2131821211;
        public static int modal_menu_item_about = 2131821216;
        public static int modal_menu_item_add_to_home = 2131821217;
        public static int modal_menu_item_alipayHome = 2131821218;
        public static int modal_menu_item_custom_service = 2131821219;
        public static int modal_menu_item_desktop_shortcut = 2131821220;
        public static int modal_menu_item_empty_star = 2131821221;
        public static int modal_menu_item_favorite = 2131821222;
        public static int modal_menu_item_feedback = 2131821223;
        public static int modal_menu_item_full_star = 2131821224;
        public static int modal_menu_item_go_to_homepage = 2131821225;
        public static int modal_menu_item_half_star = 2131821226;
        public static int modal_menu_item_half_star_filled = 2131821227;
        public static int modal_menu_item_message = 2131821228;
        public static int modal_menu_item_order = 2131821229;
        public static int modal_menu_item_refresh = 2131821230;
        public static int modal_menu_item_remove_from_home = 2131821231;
        public static int modal_menu_item_setting = 2131821232;
        public static int modal_menu_item_share = 2131821233;
        public static int more_recent_app_back_to_tiny_home = 2131821235;

        public static int mriver_audio_no_permission = 2131821260;
        public static int mriver_bar_back_to_home = 2131821261;

        public static int mriver_cancel = 2131821263;

        public static int mriver_close = 2131821266;
        public static int mriver_console_toggle_button_text = 2131821267;
        public static int mriver_debug_close = 2131821268;
        public static int mriver_debug_open = 2131821269;
        public static int mriver_forbidden_rendering_in_container = 2131821285;
        public static int mriver_half_app_open_downgrade = 2131821286;
        public static int mriver_half_app_open_downgrade1 = 2131821287;
        public static int mriver_half_app_open_err = 2131821288;
        public static int mriver_half_app_open_target_err = 2131821289;
        public static int mriver_iconfont_cancel = 2131821290;

        public static int mriver_intergrate_setting = 2131821292;
        public static int mriver_loading_txt = 2131821293;
        public static int mriver_menu_item_about = 2131821295;
        public static int mriver_menu_item_add_to_desktop = 2131821296;
        public static int mriver_menu_item_add_to_home = 2131821297;
        public static int mriver_menu_item_back_to_home = 2131821298;
        public static int mriver_menu_item_complaint = 2131821299;
        public static int mriver_menu_item_debug = 2131821300;
        public static int mriver_menu_item_default = 2131821301;
        public static int mriver_menu_item_feedback = 2131821302;
        public static int mriver_menu_item_message = 2131821303;
        public static int mriver_menu_item_performance = 2131821304;
        public static int mriver_menu_item_share = 2131821305;
        public static int mriver_menu_mini_about_icon = 2131821306;
        public static int mriver_menu_mini_bluetooth = 2131821307;
        public static int mriver_menu_mini_location = 2131821308;
        public static int mriver_menu_mini_record = 2131821309;
        public static int mriver_menu_mini_video = 2131821310;
        public static int mriver_menu_recording = 2131821311;
        public static int mriver_menu_setting_icon = 2131821312;
        public static int mriver_menu_text_back_to_home = 2131821313;
        public static int mriver_menu_text_share = 2131821314;
        public static int mriver_menu_use_bluetooth = 2131821315;
        public static int mriver_menu_use_location = 2131821316;
        public static int mriver_menu_video = 2131821317;
        public static int mriver_more = 2131821318;
        public static int mriver_network_poor = 2131821319;

        public static int mriver_ok = 2131821322;

        public static int mriver_plugin_unauthorized = 2131821328;
        public static int mriver_pull_can_refresh = 2131821329;
        public static int mriver_refreshing = 2131821330;
        public static int mriver_release_to_refresh = 2131821331;
        public static int mriver_request_confirm = 2131821332;
        public static int mriver_request_deny = 2131821333;
        public static int mriver_splash_view_dialog_quit = 2131821349;
        public static int mriver_splash_view_dialog_wait = 2131821350;

        public static int mriver_textstyle_empty = 2131821355;
        public static int mriver_textstyle_not_support = 2131821356;
        public static int mriver_tiny_menu_arrow_icon_font = 2131821357;
        public static int mriver_title_close_icon_font_unicode = 2131821358;
        public static int mriver_title_more_icon_font_unicode = 2131821359;

        public static int state_error = 2131821566;
        public static int str_audio_playing_icon = 2131821578;

        public static int str_current_playing = 2131821583;

        public static int str_default_time = 2131821585;

        public static int str_is_playing = 2131821602;

        public static int str_music_playing = 2131821604;
        public static int str_no_name_song = 2131821605;

        public static int str_playing_unknow_song_name = 2131821607;

        public static int tiny_menu_arrow_icon_font = 2131821638;

    }

    public static final class style {

        private style() {
        }

        public static int MriverPopMenuAnim = 2131886402;
        public static int Mriver_Tiny_Pop_Menu_Style = 2131886403;
        public static int mriver_loading_style = 2131887273;
        public static int mriver_pop_menu_style = 2131887274;
        public static int mriver_tablauncher_theme = 2131887275;
        public static int mriver_wb_progress = 2131887277;

    }

    public static final class styleable {

        private styleable() {
        }

        public static int[] AutoLayout_Layout = {
                2130969306
        };
        public static int AutoLayout_Layout_layout_auto_not_change = 0;
        public static int[] SlidingUpPanelLayout = {
                2130970018, 2130970019, 2130970020, 2130970021, 2130970022, 2130970023,
                2130970024, 2130970025, 2130970026, 2130970027, 2130970028, 2130970029
        };
        public static int SlidingUpPanelLayout_umanoAnchorPoint = 0;
        public static int SlidingUpPanelLayout_umanoClipPanel = 1;
        public static int SlidingUpPanelLayout_umanoDragView = 2;
        public static int SlidingUpPanelLayout_umanoFadeColor = 3;
        public static int SlidingUpPanelLayout_umanoFlingVelocity = 4;
        public static int SlidingUpPanelLayout_umanoInitialState = 5;
        public static int SlidingUpPanelLayout_umanoOverlay = 6;
        public static int SlidingUpPanelLayout_umanoPanelHeight = 7;
        public static int SlidingUpPanelLayout_umanoParallaxOffset = 8;
        public static int SlidingUpPanelLayout_umanoScrollInterpolator = 9;
        public static int SlidingUpPanelLayout_umanoScrollableView = 10;
        public static int SlidingUpPanelLayout_umanoShadowHeight = 11;

    }

    public static final class xml {

        private xml() {
        }

        public static int mrivermyweb_input_num = 2132017155;
        public static int mriveruc_input_num = 2132017156;

    }
}
