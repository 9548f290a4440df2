package com.mpaas.mriver.jsapi;

public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static int city_multi_pinyin = 2130903041;
    }

    public static final class color {
        private color() {
        }

        public static int citylist_item_TextColorBlack = 2131099777;
        public static int citylist_item_click_color = 2131099778;
        public static int citylist_item_default_color = 2131099779;
        public static int client_bg = 2131099780;
        public static int mr_color_search_input_bg = 2131100519;
        public static int mr_color_search_input_icon = 2131100520;
        public static int mr_poi_snippet = 2131100521;
        public static int mr_poi_title = 2131100522;
        public static int regionlist_bg = 2131100639;
        public static int regionlist_divider = 2131100640;
        public static int regionlist_selected_region = 2131100641;
        public static int switch_tab_text_color_click = 2131100667;
        public static int switch_tab_text_color_default = 2131100668;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int MR_BL_LARGE = 2131165257;
        public static int MR_BL_SMALL = 2131165258;
        public static int MR_SEARCH_BAR_HINT_HEIGHT = 2131165259;
        public static int image_icon_size = 2131165571;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int close_button = 2131230943;
        public static int confirm_button = 2131230965;
        public static int corner_shape = 2131230968;
        public static int corner_shape_dark = 2131230969;
        public static int item_highlight = 2131231131;
        public static int item_normal = 2131231136;
        public static int mr_cursor_drawable = 2131231175;
        public static int mr_item_bg = 2131231181;
        public static int mr_item_highlight_bg = 2131231182;
        public static int mr_item_hot_city_bg = 2131231183;
        public static int mr_item_hot_city_bg_highlight = 2131231184;
        public static int mr_item_hot_city_bg_normal = 2131231185;
        public static int mr_item_normal_bg = 2131231186;
        public static int mr_search_bar_input_2dp_corner_bg = 2131231187;
        public static int mriver_map_custom_info_bubble = 2131231193;
        public static int mriver_map_marker = 2131231194;
        public static int mriver_nav_goto = 2131231196;
        public static int selector_item = 2131231379;
    }

    public static final class id {
        private id() {
        }

        public static int badge = 2131296420;
        public static int blade = 2131296436;
        public static int check_box = 2131296507;
        public static int city = 2131296512;
        public static int close_button = 2131296522;
        public static int confirm_button = 2131296532;
        public static int container = 2131296535;
        public static int des_file_area = 2131296591;
        public static int des_file_name = 2131296592;
        public static int directory_text_view = 2131296606;
        public static int empty_view = 2131296654;
        public static int file_detail = 2131296668;
        public static int file_icon = 2131296669;
        public static int file_name = 2131296670;
        public static int file_size = 2131296671;
        public static int files_recycler_view = 2131296672;
        public static int folder_icon = 2131296716;
        public static int gridLayout = 2131296740;
        public static int image_thumb = 2131296831;
        public static int layout_item_root = 2131296921;
        public static int list = 2131296940;
        public static int map_container = 2131296992;
        public static int page = 2131297145;
        public static int page_index = 2131297146;
        public static int pois = 2131297180;
        public static int search_bar = 2131297307;
        public static int search_bar_layout = 2131297308;
        public static int search_bg = 2131297309;
        public static int search_clear_btn = 2131297311;
        public static int search_icon = 2131297316;
        public static int search_input_box = 2131297317;
        public static int search_no_result = 2131297320;
        public static int shadow_line = 2131297329;
        public static int snippet = 2131297357;
        public static int text = 2131297420;
        public static int title = 2131297488;
        public static int titleBar = 2131297489;
        public static int title_bar = 2131297491;
        public static int title_view = 2131297510;
        public static int tool_bar = 2131297512;
        public static int top_bar = 2131297518;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_file_picker_main = 2131492897;
        public static int files_recycler_view_item = 2131493015;
        public static int mr_activity_chooselocation = 2131493096;
        public static int mr_activity_city_select = 2131493097;
        public static int mr_item_city = 2131493098;
        public static int mr_item_footer = 2131493099;
        public static int mr_item_hot_city = 2131493100;
        public static int mr_item_hotcities = 2131493101;
        public static int mr_item_poi = 2131493102;
        public static int mr_item_section = 2131493103;
        public static int mr_search_bar_layout = 2131493104;
        public static int mriver_activity_map = 2131493106;
        public static int mriver_activity_page_list = 2131493107;
        public static int mriver_item_page_image = 2131493109;
        public static int mriver_view_info_window = 2131493119;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int close = 2131623936;
        public static int close_highlight = 2131623937;
        public static int common_icon = 2131623938;
        public static int excel_icon = 2131623939;
        public static int folder_icon = 2131623940;
        public static int no_selection = 2131623943;
        public static int pdf_icon = 2131623944;
        public static int ppt_icon = 2131623945;
        public static int selection = 2131623946;
        public static int txt_icon = 2131623947;
        public static int word_icon = 2131623948;
        public static int zip_icon = 2131623949;
    }

    public static final class string {
        private string() {
        }

        public static int choose_confirm = 2131820699;
        public static int choose_file = 2131820700;
        public static int choose_folder = 2131820701;
        public static int choose_no_file_tip = 2131820702;
        public static int city_search_box_hint = 2131820703;
        public static int cityselect_search_no_result = 2131820705;
        public static int copy_file_err = 2131820842;
        public static int h5_save_image_failed = 2131820922;
        public static int h5_save_image_to = 2131820923;
        public static int h5_save_to_phone = 2131820924;
        public static int h5_server_error = 2131820929;
        public static int h5_upload_file = 2131820930;
        public static int h5p_select_photo_from_album = 2131820932;
        public static int h5p_take_picture = 2131820934;
        public static int invalidparam = 2131821087;
        public static int mr_baidu_map = 2131821238;
        public static int mr_baidu_map_not_installed = 2131821239;
        public static int mr_city_select = 2131821240;
        public static int mr_iconfont_cancel = 2131821253;
        public static int mr_iconfont_search = 2131821254;
        public static int mr_locate_in_progress = 2131821255;
        public static int mr_location_failure = 2131821256;
        public static int mr_location_perm_required = 2131821257;
        public static int mr_poiselect_search_hint_2 = 2131821258;
        public static int mriver_amap = 2131821259;
        public static int mriverjsapi_cancel = 2131821364;
        public static int mriverjsapi_clear_failed = 2131821365;
        public static int mriverjsapi_confirm = 2131821366;
        public static int mriverjsapi_current = 2131821367;
        public static int mriverjsapi_data_decryption_failed = 2131821368;
        public static int mriverjsapi_database_initialization_exception = 2131821369;
        public static int mriverjsapi_database_operation_failed = 2131821370;
        public static int mriverjsapi_database_storage_limit_reached = 2131821371;
        public static int mriverjsapi_delete_exception = 2131821372;
        public static int mriverjsapi_file_not_found = 2131821373;
        public static int mriverjsapi_folder = 2131821374;
        public static int mriverjsapi_food = 2131821375;
        public static int mriverjsapi_get_image_info_failed = 2131821376;
        public static int mriverjsapi_get_info_failed = 2131821377;
        public static int mriverjsapi_hot_cities = 2131821378;
        public static int mriverjsapi_invalid_path = 2131821379;
        public static int mriverjsapi_leisure_entertainment = 2131821380;
        public static int mriverjsapi_length_exceeded = 2131821381;
        public static int mriverjsapi_life_services = 2131821382;
        public static int mriverjsapi_location_failed = 2131821383;
        public static int mriverjsapi_missing_required_parameters = 2131821384;
        public static int mriverjsapi_mm_dd_hh_mm = 2131821385;
        public static int mriverjsapi_no_such_entry = 2131821386;
        public static int mriverjsapi_obtained_mini_program = 2131821387;
        public static int mriverjsapi_obtained_user = 2131821388;
        public static int mriverjsapi_ok = 2131821389;
        public static int mriverjsapi_path_cannot_be_empty = 2131821390;
        public static int mriverjsapi_pdf_file_not_found = 2131821391;
        public static int mriverjsapi_phone_storage = 2131821392;
        public static int mriverjsapi_popular = 2131821393;
        public static int mriverjsapi_quantity = 2131821394;
        public static int mriverjsapi_query_exception = 2131821395;
        public static int mriverjsapi_request_timeout_exception = 2131821396;
        public static int mriverjsapi_required_parameter_empty = 2131821397;
        public static int mriverjsapi_save_failed = 2131821398;
        public static int mriverjsapi_searching_surrounding_data = 2131821399;
        public static int mriverjsapi_select = 2131821400;
        public static int mriverjsapi_select_from_gallery = 2131821401;
        public static int mriverjsapi_shopping = 2131821402;
        public static int mriverjsapi_storage_exception = 2131821403;
        public static int mriverjsapi_system_exception = 2131821404;
        public static int mriverjsapi_take_photo = 2131821405;
        public static int mriverjsapi_today_hh_mm = 2131821406;
        public static int mriverjsapi_tourist_attractions = 2131821407;
        public static int mriverjsapi_transportation_facilities = 2131821408;
        public static int mriverjsapi_unsupported_address_suffix = 2131821409;
        public static int mriverjsapi_unsupported_file_type = 2131821410;
        public static int mriverjsapi_user_cancelled = 2131821411;
        public static int mriverjsapi_user_cancelled_file_selection = 2131821412;
        public static int mriverjsapi_user_cancelled_operation = 2131821413;
        public static int mriverjsapi_yesterday_hh_mm = 2131821414;
        public static int mriverjsapi_your_area = 2131821415;
        public static int networkbusi = 2131821491;
        public static int not_get_value = 2131821498;
        public static int storage_read_permission_closed = 2131821573;
        public static int storage_read_permission_deny = 2131821574;
        public static int storage_write_permission_closed = 2131821575;
        public static int storage_write_permission_deny = 2131821576;
        public static int str_default_choose_img = 2131821584;
        public static int user_cancel_choose = 2131821694;
    }
}
