/*
 * Defines shared integer result codes: zero for success and negative numbers for each kind of
 * failure. getDescription returns a fixed description string for each of the ten defined codes.
 * Any other value gets a fixed prefix followed by the number itself. isSuccess treats only zero as
 * success, so every negative code, including UNKNOWN_ERROR, counts as failure.
 */
package com.ant.dt.security;

/**
 * 统一结果码定义
 */
public class ResultCode {
    public static final int SUCCESS = 0;
    public static final int FAILED = -1;
    public static final int INVALID_PARAM = -2;
    public static final int NOT_SUPPORTED = -3;
    public static final int OUT_OF_MEMORY = -4;
    public static final int TIMEOUT = -5;
    public static final int NETWORK_ERROR = -6;
    public static final int CRYPTO_ERROR = -7;
    public static final int STORAGE_ERROR = -8;
    public static final int UNKNOWN_ERROR = -999;

    public static String getDescription(int code) {
        switch (code) {
            case SUCCESS:
                return "\u6210\u529f";
            case FAILED:
                return "\u5931\u8d25";
            case INVALID_PARAM:
                return "\u65e0\u6548\u53c2\u6570";
            case NOT_SUPPORTED:
                return "\u4e0d\u652f\u6301";
            case OUT_OF_MEMORY:
                return "\u5185\u5b58\u4e0d\u8db3";
            case TIMEOUT:
                return "\u8d85\u65f6";
            case NETWORK_ERROR:
                return "\u7f51\u7edc\u9519\u8bef";
            case CRYPTO_ERROR:
                return "\u52a0\u5bc6\u9519\u8bef";
            case STORAGE_ERROR:
                return "\u5b58\u50a8\u9519\u8bef";
            case UNKNOWN_ERROR:
                return "\u672a\u77e5\u9519\u8bef";
            default:
                // An undefined code such as 42 returns the prefix string followed by "42".
                return "\u672a\u77e5\u9519\u8bef\u7801: " + code;
        }
    }

    public static boolean isSuccess(int code) {
        return code == SUCCESS;
    }

    
}
