package com.alipay.blueshield;

/**
 * Blue Shield signing of strings.
 */
public interface ISafeSignatureModule {
    /** Null for an unknown algorithm or a failure. */
    String signString(int algorithm, String appKey, String content);
}
