package com.alibaba.ariver.commonability.map;

/**
 * The map's resources (their ids are pinned in res/values/public.xml).
 */
public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int amap_start = 0x7f080400;
        public static final int amap_end = 0x7f080401;
        public static final int amap_switch = 0x7f080402;
        public static final int amap_through = 0x7f080403;
        public static final int amap_up = 0x7f080404;
        public static final int amap_down = 0x7f080405;
    }

    public static final class string {
        public static final int mriver_transfer_point = 0x7f1104c0;
        public static final int mriver_pickup = 0x7f1104c1;
        public static final int mriver_dropoff = 0x7f1104c2;
        public static final int mriver_pickup_action = 0x7f1104c3;
        public static final int mriver_dropoff_action = 0x7f1104c4;
        public static final int mriver_call_taxi = 0x7f1104c5;
        public static final int mriver_to_destination = 0x7f1104c6;
    }
}
