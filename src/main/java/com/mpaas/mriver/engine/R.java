package com.mpaas.mriver.engine;

/**
 * Resource Class
 *
 */
public final class R {
    private R() {

    }

    public static final class string {
        private string() {

        }

        public static int mr_file_chooser = 0x7f1102b9;
        public static int mr_h5_backward = 0x7f1102ba;
        public static int mr_h5_close = 0x7f1102bb;
        public static int mr_h5_error_page_network_unavailable = 0x7f1102bc;
        public static int mr_h5_error_page_network_unavailable_sub = 0x7f1102bd;
        public static int mr_h5_error_page_site_error = 0x7f1102be;
        public static int mr_h5_error_page_site_error_sub = 0x7f1102bf;
        public static int mr_h5_error_page_unknown_error = 0x7f1102c0;
        public static int mr_h5_error_page_unknown_error_sub = 0x7f1102c1;
        public static int mr_h5_loading_failed = 0x7f1102c2;
        public static int mr_h5_menu_refresh = 0x7f1102c3;
        public static int mr_h5_network_check = 0x7f1102c4;
    }

    public static final class style {
        private style() {

        }

        public static int mriver_transparent = 0x7f1204ac;
    }
}
