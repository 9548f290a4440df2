package com.alibaba.ariver.commonability.nfc.impl;

import android.app.Activity;

/**
 * The device's NFC adapter as the NFC bridge uses it, for the page's Activity.
 */
public interface NfcService {
    void onCreate(Activity activity);

    boolean isSupported();

    boolean hasPermission();

    boolean isEnabled();

    void enableNFC(OnNFCSettingListener listener);

    void startDiscovery(String[][] techLists);

    void stopDiscovery();
}
