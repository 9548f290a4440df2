// Stand-in for the sync service's SyncResult: a result code of a sync table write, with a message.
package com.alipay.mobile.rome.syncservice.model;

public class SyncResult {
    private final ResultCodeEnum code;
    private final String message;

    public SyncResult(ResultCodeEnum code) {
        this(code, null);
    }

    public SyncResult(ResultCodeEnum code, String message) {
        this.code = code;
        this.message = message;
    }

    public ResultCodeEnum getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
