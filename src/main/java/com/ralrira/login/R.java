package com.ralrira.login;

public final class R {
  private R() {
  }

  public static final class anim {
    public static int in_activity = 2130772016;
    public static int out_activity = 2130772043;
    public static int protocol_shake = 2130772045;

    private anim() {
    }
  }

  public static final class color {
    public static int black = 2131099755;
    public static int colorAccent = 2131099781;
    public static int colorPrimary = 2131099786;
    public static int colorPrimaryDark = 2131099787;
    public static int md_grey_700 = 2131100518;
    public static int navColor = 2131100596;
    public static int one_key_disable_text_color = 2131100604;
    public static int one_key_login_alert_dialog_bg = 2131100605;
    public static int one_key_login_bg_color = 2131100606;
    public static int one_key_login_stoke_color = 2131100607;
    public static int one_key_login_text_color = 2131100608;
    public static int other_way_login_bg_color = 2131100614;
    public static int other_way_login_text_color = 2131100615;
    public static int privacy_alert_btn_color = 2131100634;
    public static int selector_bottom_item_color = 2131100652;
    public static int white = 2131100716;

    private color() {
    }
  }

  public static final class dimen {
    public static int one_key_login_alert_bg_radius = 2131166248;
    public static int one_key_login_checkbox_size = 2131166249;
    public static int one_key_login_corner_radius = 2131166250;
    public static int other_way_login_stroke_size = 2131166253;
    public static int other_way_login_text_size = 2131166254;

    private dimen() {
    }
  }

  public static final class drawable {
    public static int one_key_auth_page_bg = 2131231293;
    public static int one_key_checkbox_checked = 2131231294;
    public static int one_key_checkbox_unchecked = 2131231295;
    public static int one_key_login_alert_bg = 2131231296;
    public static int one_key_login_alert_close_icon = 2131231297;
    public static int one_key_login_alipay_icon = 2131231298;
    public static int one_key_login_back_icon = 2131231299;
    public static int one_key_login_bg = 2131231300;
    public static int one_key_login_checkbox_bg = 2131231301;
    public static int one_key_login_logo = 2131231302;
    public static int other_way_login_bg = 2131231306;

    private drawable() {
    }
  }

  public static final class string {
    public static int app_name = 2131820589;
    public static int custom_slogan = 2131820846;
    public static int custom_title = 2131820847;
    public static int custom_toast = 2131820848;
    public static int privacy_alert_content_before = 2131821520;
    public static int privacy_alert_title_content = 2131821521;
    public static int switch_msg = 2131821624;

    private string() {
    }
  }

  public static final class style {
    public static int AppTheme = 2131886093;
    public static int AppTheme_Normal = 2131886094;

    private style() {
    }
  }

  public static final class xml {
    public static int network_security_config = 2132017157;

    private xml() {
    }
  }
}
