// Stand-in for the sync service's ResultCodeEnum: how a sync database write ended.
package com.alipay.mobile.rome.syncservice.model;

public enum ResultCodeEnum {
    SUCCESS,
    ERROR,
    REPEATED_ITEM,
    DB_CRUPT
}
