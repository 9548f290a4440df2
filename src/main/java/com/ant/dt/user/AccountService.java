/*
 * Account operations for login by token or SMS code, logout, keep-alive and profile updates.
 * Remote calls return nothing and report through an AccountCallBack, while the login state check
 * and the local user-info add and lookup return their results directly.
 */
package com.ant.dt.user;

import com.alibaba.fastjson.JSONObject;

public interface AccountService {

    boolean getCurrentLoginState();

    void loginWithToken(String token, String unionId , AccountCallBack accountCallBack);

    void getUserInfo(AccountCallBack accountCallBack);

    void sendSmsWithoutLogin(String mobileNo , AccountCallBack accountCallBack);

    void loginSmsValidate(String mobileNo , String msgCode , AccountCallBack accountCallBack);

    void logout(AccountCallBack accountCallBack);

    void updateUserInfo(String nickName, String filePath, AccountCallBack callBack);

    void keepLive(AccountCallBack callBack);

    void commonRequest(JSONObject jsonObject , AccountCallBack accountCallBack);

    boolean addUserInfo(UserInfo userInfo);

    UserInfo queryAccountDetailInfoByUserId(String userId);

    void updateAccountDetailInfoByUserId(AccountCallBack accountCallBack);
}
