/*
 * Declares the account operations a login backend must offer; every method returns void, so each
 * reports its outcome only through the AccountCallBack passed in.
 */
package com.ralrira.login.logic;

import com.ant.dt.user.AccountCallBack;

public interface LoginApi {

    public void sendSmsVCode(String phoneNum, AccountCallBack callBack);

    public void loginWithSmsVCode(String phoneNum, String pin, AccountCallBack callBack);

    public void loginWithToken(String accessToken, String deviceToken, AccountCallBack callBack);

    public void logout(AccountCallBack callBack);

    public void refreshToken(AccountCallBack callBack);

}
