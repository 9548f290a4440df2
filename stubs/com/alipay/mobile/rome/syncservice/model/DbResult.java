// Stand-in for the sync service's DbResult: a result code of a sync database call, with a
// message, as the native core's up-calls report it.
package com.alipay.mobile.rome.syncservice.model;

public class DbResult {
    private final ResultCodeEnum code;
    private final String message;

    public DbResult(ResultCodeEnum code, String message) {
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
