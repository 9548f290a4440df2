package com.alipay.mobile.rome.syncservice.up;

/**
 * Whether the business's send callback hears how an upstream message ended.
 */
public enum SyncUplinkCallbackType {
    TYPE_NORMAL,
    TYPE_NONE
}
