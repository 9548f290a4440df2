// Stand-in for the mPaaS dynamic release's StartTiming: when a request is made.
package com.alipay.android.phone.mobilecommon.dynamicrelease.strategy;

public enum StartTiming {
    WHEN_UNKNOW(0),
    WHEN_USER(1);

    private final int value;

    StartTiming(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
