/*
 * Gives views the container's resource ids under fixed names. Each constant copies one id from an
 * R class and sits in a nested class named for its resource type, as R groups them, so a caller
 * writes MriverResourceIds.color.x where it would write R.color.x.
 */
package com.mpaas.mriver.integration;

import com.mpaas.mriver.R;

/**
 * The container's resources, by the names its views use; the same ids as R.
 */
public final class MriverResourceIds {

    /**
     * No instances are made, because the class only carries static constants in its nested
     * classes.
     */
    private MriverResourceIds() {
    }

    /**
     * Unlike the other groups, these two read the R of com.mpaas.mriver.integration, written out
     * in full because the imported R is com.mpaas.mriver.R.
     */
    public static final class anim {
        // The anims go by the R that aapt writes: their numbers in com.mpaas.mriver.R (type 0x01)
        // can't be pinned, as aapt keeps type 0x01 for attr.
        public static final int mriver_tiny_menu_in = com.mpaas.mriver.integration.R.anim.mriver_tiny_menu_in;
        /**
         * The anims are the only constants here whose source class is not the imported R.
         */
        public static final int mriver_tiny_menu_out = com.mpaas.mriver.integration.R.anim.mriver_tiny_menu_out;
    }

    /**
     * Each name must match a field of R.color or this class fails to compile, so renaming or
     * removing a resource means changing its line here too.
     */
    public static final class color {
        /**
         * The values are resource ids, not colours; pass one to Resources or
         * ContextCompat.getColor to get the ARGB int.
         */
        public static final int mriver_default_menu_bg = R.color.mriver_default_menu_bg;
        public static final int mriver_title_bar_icon_color = R.color.mriver_title_bar_icon_color;
        public static final int mriver_web_loading_bottom_tip_text = R.color.mriver_web_loading_bottom_tip_text;
        public static final int mriver_web_loading_default_bg = R.color.mriver_web_loading_default_bg;
        public static final int mriver_web_loading_dot_dark_new = R.color.mriver_web_loading_dot_dark_new;
        public static final int mriver_web_loading_dot_light_new = R.color.mriver_web_loading_dot_light_new;
        public static final int mriver_web_loading_text = R.color.mriver_web_loading_text;
        public static final int mrv_console_toggle_button_background = R.color.mrv_console_toggle_button_background;
    }

    /**
     * These are dimension ids: each value is the id, not a size, and
     * Resources.getDimensionPixelSize turns it into pixels for the device's density.
     */
    public static final class dimen {
        public static final int mriver_loading_back_button_width = R.dimen.mriver_loading_back_button_width;
        public static final int mriver_loading_bottom_tip_height = R.dimen.mriver_loading_bottom_tip_height;
        public static final int mriver_loading_bottom_tip_margin_bottom = R.dimen.mriver_loading_bottom_tip_margin_bottom;
        public static final int mriver_loading_bottom_tip_width = R.dimen.mriver_loading_bottom_tip_width;
        public static final int mriver_loading_dot_margin = R.dimen.mriver_loading_dot_margin;
        public static final int mriver_loading_dot_margin_top = R.dimen.mriver_loading_dot_margin_top;
        public static final int mriver_loading_dot_size = R.dimen.mriver_loading_dot_size;
        public static final int mriver_loading_icon_margin_top = R.dimen.mriver_loading_icon_margin_top;
        public static final int mriver_loading_icon_size = R.dimen.mriver_loading_icon_size;
        public static final int mriver_loading_title_height = R.dimen.mriver_loading_title_height;
        public static final int mriver_loading_title_margin_top = R.dimen.mriver_loading_title_margin_top;
        public static final int mriver_loading_title_width = R.dimen.mriver_loading_title_width;
        public static final int mriver_loading_titlebar_height = R.dimen.mriver_loading_titlebar_height;
        public static final int mriver_title_nav_back_icon_size = R.dimen.mriver_title_nav_back_icon_size;
    }

    /**
     * Holds a single id, and Context.getDrawable or ContextCompat.getDrawable loads the image it
     * names.
     */
    public static final class drawable {
        public static final int mriver_default_loading_icon = R.drawable.mriver_default_loading_icon;
    }

    /**
     * These view ids are found with findViewById on a view inflated from a layout that declares
     * them; in a view tree without that id the lookup returns null.
     */
    public static final class id {
        public static final int about_icon = R.id.about_icon;
        public static final int close_menu = R.id.close_menu;
        public static final int empty_close_view = R.id.empty_close_view;
        public static final int menu_action_content = R.id.menu_action_content;
        public static final int menu_action_text = R.id.menu_action_text;
        public static final int menu_area = R.id.menu_area;
        public static final int menu_content = R.id.menu_content;
        public static final int menu_item_font_icon = R.id.menu_item_font_icon;
        public static final int menu_item_img_icon = R.id.menu_item_img_icon;
        public static final int menu_item_text = R.id.menu_item_text;
        public static final int menu_title = R.id.menu_title;
        public static final int tiny_app_desc = R.id.tiny_app_desc;
    }

    /**
     * Layout ids, each inflated into a view tree through LayoutInflater.inflate.
     */
    public static final class layout {
        public static final int mriver_menu_item = R.layout.mriver_menu_item;
        public static final int mriver_menu_layout_xml = R.layout.mriver_menu_layout_xml;
    }

    /**
     * These are string ids: Context.getString gives the text for the current locale, so the
     * constant itself is never the text.
     */
    public static final class string {
        public static final int mriver_bar_back_to_home = R.string.mriver_bar_back_to_home;
        public static final int mriver_debug_close = R.string.mriver_debug_close;
        public static final int mriver_debug_open = R.string.mriver_debug_open;
        public static final int mriver_iconfont_cancel = R.string.mriver_iconfont_cancel;
        public static final int mriver_menu_item_about = R.string.mriver_menu_item_about;
        public static final int mriver_menu_item_add_to_desktop = R.string.mriver_menu_item_add_to_desktop;
        public static final int mriver_menu_item_add_to_home = R.string.mriver_menu_item_add_to_home;
        public static final int mriver_menu_item_back_to_home = R.string.mriver_menu_item_back_to_home;
        public static final int mriver_menu_item_complaint = R.string.mriver_menu_item_complaint;
        public static final int mriver_menu_item_debug = R.string.mriver_menu_item_debug;
        public static final int mriver_menu_item_default = R.string.mriver_menu_item_default;
        public static final int mriver_menu_item_message = R.string.mriver_menu_item_message;
        public static final int mriver_menu_item_performance = R.string.mriver_menu_item_performance;
        public static final int mriver_menu_item_share = R.string.mriver_menu_item_share;
        public static final int mriver_menu_mini_about_icon = R.string.mriver_menu_mini_about_icon;
        public static final int mriver_menu_setting_icon = R.string.mriver_menu_setting_icon;
        public static final int mriver_menu_text_back_to_home = R.string.mriver_menu_text_back_to_home;
        public static final int mriver_menu_text_share = R.string.mriver_menu_text_share;
        public static final int mriver_network_poor = R.string.mriver_network_poor;
    }

    /**
     * A style id, given where Android takes a style or theme resource, such as a view's
     * defStyleRes or a ContextThemeWrapper.
     */
    public static final class style {
        public static final int mriver_pop_menu_style = R.style.mriver_pop_menu_style;
    }
}
