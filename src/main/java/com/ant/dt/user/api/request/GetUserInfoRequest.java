package com.ant.dt.user.api.request;

import com.ant.dt.network.request.BaseRequest;

/**
 * 只需要通用参数（sessionId 在 BaseRequest 中）。
 */
public class GetUserInfoRequest extends BaseRequest {
}
