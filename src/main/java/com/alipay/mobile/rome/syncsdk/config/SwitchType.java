package com.alipay.mobile.rome.syncsdk.config;

/**
 * How SwitchCenter reads a switch from the config JSON. GRAY is a grayscale rule turned into a
 * per-device boolean.
 */
public enum SwitchType {
    BOOL,
    NUMBER,
    STRING,
    LIST,
    GRAY
}
