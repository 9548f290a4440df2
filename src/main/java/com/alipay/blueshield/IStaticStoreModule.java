package com.alipay.blueshield;

/**
 * Blue Shield static store: values shipped with the app, looked up by key.
 */
public interface IStaticStoreModule {
    /** Null when the key is not stored. */
    String getCustomData(String key, String authCode);
}
