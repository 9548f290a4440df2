// Stand-in for the sync SDK's DeviceStore: whether the sync SDK runs on this device for the first
// time (no mark in the preferences file "sync_device" yet); the first answer sets the mark.
package com.alipay.mobile.rome.syncsdk.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;

public class DeviceStore {
    private static final DeviceStore INSTANCE = new DeviceStore();

    private DeviceStore() {
    }

    public static DeviceStore getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isNewDevice() {
        SharedPreferences preferences = AppContextHelper.getApplicationContext()
                .getSharedPreferences("sync_device", Context.MODE_PRIVATE);
        if (preferences.getBoolean("known", false)) {
            return false;
        }
        preferences.edit().putBoolean("known", true).apply();
        return true;
    }
}
