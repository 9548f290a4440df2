/*
 * Request with the fields accessToken and authType, sent alongside BaseRequest's common
 * parameters.
 */
package com.ant.dt.user.api.request;

import com.ant.dt.network.request.BaseRequest;

/**
 * 一键登录：运营商 token 换会话。
 */
public class LoginWithTokenRequest extends BaseRequest {
    public String accessToken;
    public String authType;
}
