package com.ant.dt.base;

/**
 * 当前登录用户信息，供 logger、network 等 SDK 模块读取；未登录时返回 null。
 */
public interface UserInfoProvider {
    String getUserId();

    String getToken();
}
