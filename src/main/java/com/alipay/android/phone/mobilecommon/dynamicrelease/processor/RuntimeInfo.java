package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

import com.alipay.mobile.common.logging.api.LogContext;

/**
 * Who asks for the released resources: the user of the logs.
 */
public class RuntimeInfo {
    private String userId;

    public RuntimeInfo(LogContext logContext) {
        this.userId = logContext.getUserId();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
