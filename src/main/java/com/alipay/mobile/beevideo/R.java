package com.alipay.mobile.beevideo;

public final class R {

    private R() {
    }

    public static final class color {

        public static int thin_progress_thumb = 2131100687;
        public static int watermark_border_text = 2131100712;

        private color() {
        }
    }

    public static final class dimen {

        public static int exclusive_watermark_height = 2131165519;
        public static int exclusive_watermark_width = 2131165520;
        public static int register_num_textsize = 2131166269;
        public static int watermark_height = 2131166338;
        public static int watermark_margin_right = 2131166339;
        public static int watermark_margin_top = 2131166340;
        public static int watermark_width = 2131166341;

        private dimen() {
        }
    }

    public static final class drawable {

        public static int exclusive_water_mark = 2131231040;
        public static int ic_play_error = 2131231099;
        public static int ic_refresh = 2131231101;
        public static int ic_seek_dot = 2131231105;
        public static int ic_stream_video_shadow = 2131231106;
        public static int ic_stream_video_shadow2 = 2131231107;
        public static int ic_video_brightness = 2131231114;
        public static int ic_video_pause = 2131231117;
        public static int ic_video_play = 2131231118;
        public static int ic_video_top_shadow = 2131231119;
        public static int ic_video_volume = 2131231120;
        public static int play_water_mark = 2131231315;
        public static int video_bottom_seekbar_progress = 2131231680;
        public static int video_center_gesture = 2131231682;
        public static int video_mobile_prompt_btn = 2131231683;
        public static int video_pause = 2131231684;
        public static int video_play = 2131231685;
        public static int video_thin_progress = 2131231687;

        private drawable() {
        }
    }

    public static final class id {

        public static int bee_player_view = 2131296430;
        public static int fl_bee_player_view_container = 2131296699;
        public static int fl_container = 2131296702;
        public static int fl_play_view_container = 2131296705;
        public static int fl_player_container = 2131296706;
        public static int fl_stream_play_content = 2131296707;
        public static int iv_bottom_mute_btn = 2131296881;
        public static int iv_bottom_play_btn = 2131296882;
        public static int iv_center_play_btn = 2131296885;
        public static int iv_cover_play = 2131296887;
        public static int iv_cover_poster = 2131296888;
        public static int iv_full_screen_btn = 2131296893;
        public static int iv_place_holder = 2131296900;
        public static int iv_prompt = 2131296903;
        public static int iv_top_back_btn = 2131296908;
        public static int iv_top_finish_play = 2131296909;
        public static int license_num = 2131296933;
        public static int ll_continue_play = 2131296960;
        public static int ll_control_bar = 2131296961;
        public static int ll_error_hint = 2131296962;
        public static int ll_hint_text = 2131296963;
        public static int ll_right_controller = 2131296965;
        public static int ll_speed_container = 2131296968;
        public static int ll_watermark_container = 2131296970;
        public static int pb_buffering = 2131297162;
        public static int rl_container = 2131297249;
        public static int rl_cover_poster = 2131297250;
        public static int rl_player_poster = 2131297254;
        public static int rl_time_progress = 2131297259;
        public static int rl_volume_brightness = 2131297261;
        public static int rl_watermark = 2131297262;
        public static int sb_line_progress = 2131297283;
        public static int sb_progress = 2131297284;
        public static int sb_progress_control = 2131297285;
        public static int tex_view = 2131297419;
        public static int tv_adjust_speed = 2131297539;
        public static int tv_error_hint = 2131297554;
        public static int tv_mobile_network_hint = 2131297560;
        public static int tv_prompt = 2131297564;
        public static int tv_time_progress = 2131297571;
        public static int tv_video_duration = 2131297575;
        public static int tv_video_played_time = 2131297576;
        public static int water_mark = 2131297620;
        public static int youku_num = 2131297635;

        private id() {
        }
    }

    public static final class layout {

        public static int activity_youku_player_test = 2131492910;
        public static int layout_adjust_play_speed_view = 2131493035;
        public static int layout_bee_player_wrapper = 2131493036;
        public static int layout_bee_video_player_view = 2131493037;
        public static int layout_buffering_view = 2131493038;
        public static int layout_center_gesture_prompt = 2131493039;
        public static int layout_center_toolbar = 2131493040;
        public static int layout_close_btn_view = 2131493041;
        public static int layout_live_push_view = 2131493042;
        public static int layout_mf_live_player_view = 2131493045;
        public static int layout_mobilenet_prompt = 2131493046;
        public static int layout_network_hint = 2131493049;
        public static int layout_place_holder = 2131493051;
        public static int layout_player_activity = 2131493052;
        public static int layout_player_content_security = 2131493053;
        public static int layout_player_err_hint = 2131493054;
        public static int layout_player_poster = 2131493055;
        public static int layout_player_slice_progress = 2131493056;
        public static int layout_player_toolbar = 2131493057;
        public static int layout_player_watermark = 2131493058;
        public static int layout_player_watermark_container = 2131493059;
        public static int layout_top_toolbar_view = 2131493061;
        public static int layout_youku_player_view = 2131493062;

        private layout() {
        }
    }

    public static final class string {

        public static int app_name = 2131820589;
        public static int beevideo_speed = 2131820644;
        public static int str_brightness = 2131821579;
        public static int str_continue_play = 2131821582;
        public static int str_failed_network_error = 2131821593;
        public static int str_failed_other_reason = 2131821594;
        public static int str_retry = 2131821609;
        public static int str_start_play_video = 2131821612;
        public static int str_stop_play_video = 2131821613;
        public static int str_using_mobile_network = 2131821614;
        public static int str_using_mobile_network_with_size = 2131821615;
        public static int str_using_mobile_network_without_size = 2131821616;
        public static int str_video_thumb = 2131821620;
        public static int str_volume = 2131821621;

        private string() {
        }
    }

    public static final class style {

        public static int mp_beevideo_sty_video_progress_seek = 2131887272;

        private style() {
        }
    }
}
