package com.alipay.mpaasadapter.ui;

public final class R {
    public static final class color {
        private color() {
        }

        public static int citylist_item_default_color = 2131099779;
        public static int citylist_item_click_color = 2131099778;
        public static int search_text_color_dark = 2131100647;
        public static int tf_default_item_color = 2131100686;
        public static int tf_default_click_color = 2131100685;
        public static int colorEnableFalse = 2131099783;
        public static int emotion_btn_white = 2131099868;
        public static int emotion_btn_gray = 2131099867;
        public static int h5_web_loading_text = 2131099891;
        public static int h5_web_loading_bottom_tip_text = 2131099885;
        public static int h5_web_loading_dot_dark_new = 2131099888;
        public static int h5_web_loading_dot_light = 2131099889;
        public static int h5_web_loading_dot_dark = 2131099887;
        public static int h5_web_loading_dot_light_new = 2131099890;
        public static int h5_web_loading_default_bg = 2131099886;
        public static int text_light_gray = 2131100683;
        public static int list_line_color = 2131099915;
        public static int TextColorBlack = 2131099709;
        public static int white = 2131100716;
        public static int permission_dialog_color = 2131100616;
        public static int launcher_title_bar_bg = 2131099904;
        public static int poi_title = 2131100621;
        public static int poi_snippet = 2131100620;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int icon_height = 2131165562;
        public static int icon_width = 2131165563;
        public static int lifepay_letters_item_little_fontsize = 2131165577;
        public static int lifepay_letters_item_fontsize = 2131165576;
        public static int h5_loading_dot_margin = 2131165541;
        public static int h5_loading_dot_margin_top_new = 2131165544;
        public static int h5_loading_dot_margin_top = 2131165543;
        public static int h5_loading_dot_margin_center = 2131165542;
        public static int h5_loading_titlebar_height = 2131165553;
        public static int h5_loading_title_margin_left = 2131165549;
        public static int h5_loading_title_margin_top_new = 2131165551;
        public static int h5_loading_title_margin_top = 2131165550;
        public static int h5_loading_title_height = 2131165548;
        public static int h5_loading_title_width = 2131165552;
        public static int h5_loading_divider_width = 2131165540;
        public static int h5_loading_back_button_width = 2131165535;
        public static int h5_loading_bottom_tip_height = 2131165536;
        public static int h5_loading_bottom_tip_margin_bottom = 2131165537;
        public static int h5_loading_bottom_tip_width = 2131165538;
        public static int h5_loading_divider_height = 2131165539;
        public static int h5_loading_icon_margin_top = 2131165546;
        public static int h5_loading_icon_size = 2131165547;
        public static int h5_loading_dot_size = 2131165545;
        public static int home_title_search_btn_height = 2131165561;
        public static int default_right_margin = 2131165445;
        public static int default_sub_row_margin = 2131165448;
        public static int default_left_margin20px = 2131165442;
        public static int default_left_margin = 2131165440;
        public static int expression_min_width = 2131165521;
        public static int titlemenu_margin_right = 2131166322;
        public static int default_top_margin = 2131165449;
        public static int BL_SMALL = 2131165256;
        public static int default_right_margin15px = 2131165446;
        public static int default_left_margin30px = 2131165443;
        public static int default_row_margin = 2131165447;
        public static int default_left_margin15px = 2131165441;
        public static int BL_LARGE = 2131165255;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int item_normal_bg = 2131231137;
        public static int item_highlight_bg = 2131231132;
        public static int default_commonbiz_loading_icon = 2131230996;
        public static int location = 2131231143;
        public static int item_hot_city_bg_normal = 2131231135;
        public static int icon_goto = 2131231122;
        public static int item_hot_city_bg_highlight = 2131231134;
        public static int marker = 2131231157;
        public static int custom_info_bubble = 2131230972;
        public static int item_bg = 2131231130;
        public static int item_hot_city_bg = 2131231133;
    }

    public static final class id {
        private id() {
        }

        public static int city = 2131296512;
        public static int blade = 2131296436;
        public static int pois = 2131297180;
        public static int snippet = 2131297357;
        public static int title_bar = 2131297491;
        public static int text = 2131297420;
        public static int badge = 2131296420;
        public static int gridLayout = 2131296740;
        public static int container = 2131296535;
        public static int list = 2131296940;
        public static int map_container = 2131296992;
        public static int title = 2131297488;
    }

    public static final class layout {
        private layout() {
        }

        public static int item_city = 2131493026;
        public static int item_hotcities = 2131493029;
        public static int view_info_window = 2131493218;
        public static int item_poi = 2131493032;
        public static int activity_chooselocation = 2131492894;
        public static int activity_city_select = 2131492895;
        public static int item_section = 2131493033;
        public static int item_footer = 2131493027;
        public static int activity_h5map = 2131492898;
        public static int item_hot_city = 2131493028;
    }

    public static final class string {
        private string() {
        }

        public static int commonbiz_confirm_location_permissions_enabled = 2131820831;
        public static int notagreeuseloc = 2131821500;
        public static int location_perm_required = 2131821151;
        public static int get_location_failed = 2131820904;
        public static int current = 2131820843;
        public static int locate_failed = 2131821144;
        public static int commonbiz_select = 2131820834;
        public static int locate_failed_auth = 2131821145;
        public static int current_city = 2131820844;
        public static int get_location_auth_failed = 2131820903;
        public static int hot = 2131820938;
        public static int amap = 2131820586;
        public static int commonbiz_missing_required_parameters = 2131820833;
        public static int commonbiz_user_cancelled_operation = 2131820837;
        public static int commonbiz_user_cancelled = 2131820836;
        public static int commonbiz_location_failed = 2131820832;
        public static int webar_permission_camera_deny = 2131821704;
        public static int locate_failed_gps = 2131821146;
        public static int city_select = 2131820704;
        public static int webar_permission_camera_allow = 2131821702;
        public static int get_location_net_failed = 2131820905;
        public static int locate_net_error = 2131821148;
        public static int locate_timeout = 2131821149;
        public static int commonbiz_system_exception = 2131820835;
        public static int baidu_map_not_installed = 2131820636;
        public static int locate_in_progress = 2131821147;
        public static int baidu_map = 2131820635;
        public static int location_failure = 2131821150;
        public static int hot_city = 2131820939;
        public static int webar_permission_camera_content = 2131821703;
        public static int webar_permission_camera_title = 2131821705;
    }

    private R() {
    }
}
