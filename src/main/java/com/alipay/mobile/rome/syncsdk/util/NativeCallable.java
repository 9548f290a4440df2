package com.alipay.mobile.rome.syncsdk.util;

/**
 * Work with a result, run on the native sync core's thread (SyncNativeDelegate.executeSync).
 */
public interface NativeCallable<T> {
    T execute();
}
