package com.alibaba.ariver.commonability.nfc.impl;

/**
 * Told whether NFC is on once the user leaves the NFC settings.
 */
public interface OnNFCSettingListener {
    void onCompleted(boolean enabled);
}
