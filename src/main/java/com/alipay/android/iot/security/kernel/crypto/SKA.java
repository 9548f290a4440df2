/*
 * Symmetric cipher choices, each with an integer NID and one alias. getByName scans the constants
 * in declaration order and returns the first one whose constant name or alias exactly equals the
 * argument, case included. For example, "AES-128-CBC" and "AES_128_CBC" both give AES_128_CBC,
 * while any other string, or null, throws IllegalArgumentException.
 */
package com.alipay.android.iot.security.kernel.crypto;

/**
 * 对称加密参数
 */
public enum SKA {
    AES_128_ECB(418, "AES-128-ECB"),
    AES_256_ECB(426, "AES-256-ECB"),
    AES_128_CBC(419, "AES-128-CBC"),
    AES_256_CBC(427, "AES-256-CBC"),
    AES_128_GCM(895, "AES-128-GCM"),
    AES_256_GCM(901, "AES-256-GCM"),
    SM4_CBC(1134, "SM4-CBC"),
    SM4_ECB(1133, "SM4-ECB");

    public final int nid;
    private final String[] alias;

    private SKA(int nid, String... alias) {

        this.nid = nid;
        this.alias = alias != null ? alias : new String[0];
    }

    public static SKA getByName(String name) {
        for (SKA t : SKA.values()) {
            if (t.name().equals(name)) {
                return t;
            }
            for (String a : t.alias) {
                if (a.equals(name)) {
                    return t;
                }
            }
        }
        throw new IllegalArgumentException("Unsupported AES algorithm name: " + name);
    }

}
