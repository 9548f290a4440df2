/*
 * Request carrying mobileNo and smsCode alongside BaseRequest's common parameters.
 */
package com.ant.dt.user.api.request;

import com.ant.dt.network.request.BaseRequest;

/**
 * 短信验证码登录。
 */
public class VerifySmsAndLoginRequest extends BaseRequest {
    public String mobileNo;
    public String smsCode;
}
