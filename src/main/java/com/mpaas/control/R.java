package com.mpaas.control;

public final class R {

    public static final class string {
        public static int license_tip_illegal = 0x7f11024c;
        public static int license_tip_illegal_overdue = 0x7f11024d;
        public static int license_tip_illegal_properties = 0x7f11024e;
        public static int license_tip_illegal_success = 0x7f11024f;
        public static int license_tip_illegal_trial = 0x7f110250;
        public static int license_tip_illegal_version = 0x7f110251;
    }
}
