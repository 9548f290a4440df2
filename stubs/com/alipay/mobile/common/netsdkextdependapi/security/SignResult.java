// Stand-in for the mPaaS network SDK's SignResult: a signature, its type and success/error state.
package com.alipay.mobile.common.netsdkextdependapi.security;

public class SignResult {
    public String sign;
    public int signType;
    private boolean success;
    private String errorCode;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /** A failed result with no signature. */
    public static SignResult newEmptySignData() {
        SignResult result = new SignResult();
        result.sign = "";
        result.success = false;
        return result;
    }

    public static SignResult newErrorResult(String errorCode) {
        SignResult result = newEmptySignData();
        result.errorCode = errorCode;
        return result;
    }
}
