/*
 * Request carrying nickName and emergencyNo alongside BaseRequest's common parameters.
 */
package com.ant.dt.user.api.request;

import com.ant.dt.network.request.BaseRequest;

/**
 * 更新昵称与紧急联系人。
 */
public class UpdateUserInfoRequest extends BaseRequest {
    public String nickName;
    public String emergencyNo;
}
