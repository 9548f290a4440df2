// Stand-in for the mPaaS network SDK's SignRequest: what to sign and how. signType picks the
// algorithm: 0 MD5, 1 HmacSHA1, 2 Atlas, 3 HmacSHA256, 4 SHA256, 5 SM3, 10 custom (AVMP).
package com.alipay.mobile.common.netsdkextdependapi.security;

public class SignRequest {
    public int signType;
    public String appkey;
    public String appSec;
    public String authCode;
    public String content;

    public boolean isSignTypeMD5() {
        return signType == 0;
    }

    public boolean isSignTypeHmacSha1() {
        return signType == 1;
    }

    public boolean isSignTypeAtlas() {
        return signType == 2;
    }

    public boolean isSignTypeHMACSHA256() {
        return signType == 3;
    }

    public boolean isSignTypeSHA256() {
        return signType == 4;
    }

    public boolean isSignTypeSM3() {
        return signType == 5;
    }

    public boolean isSignTypeCustom() {
        return signType == 10;
    }
}
