/*
 * Request whose only field beyond BaseRequest's common parameters is mobileNo.
 */
package com.ant.dt.user.api.request;

import com.ant.dt.network.request.BaseRequest;

/**
 * 未登录发送短信验证码。
 */
public class SendSmsWithoutLoginRequest extends BaseRequest {
    public String mobileNo;
}
