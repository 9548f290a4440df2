package com.alipay.mobile.rome.syncsdk.util;

/**
 * Work handed to the native sync core's thread (SyncNativeDelegate.execute).
 */
public interface NativeRunnable {
    void execute();
}
