/*
 * Lists the kinds of authorization a login may use, as plain constants.
 */
package com.ralrira.login.oneKeyLogin;

public enum AuthType {

    ALIPAY_OAUTH,
    ONE_CLICK,
    WECHAT_OAUTH,
    APPLE_ID
}
