/*
 * Declares the remote user-center calls; each method takes a RealRequest and returns a BaseResult,
 * and its OperationType value names the remote operation the RPC layer invokes for it.
 */
package com.ant.dt.user.api;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.ant.dt.network.request.RealRequest;
import com.ant.dt.network.result.BaseResult;

public interface UserApi {
    @OperationType(value = "com.alipay.ekytsaas.usercenter.thirdPartyLogin")
    BaseResult loginWithToken(RealRequest request);

    @OperationType(value = "com.alipay.ekytsaas.usercenter.logOut")
    BaseResult logout(RealRequest request);

    @OperationType(value = "com.alipay.ekytsaas.usercenter.getUserInfo")
    BaseResult getUserInfo(RealRequest request);

    @OperationType(value = "com.alipay.ekytsaas.usercenter.sendSmsWithoutLogin")
    BaseResult sendSms(RealRequest request);

    @OperationType(value = "com.alipay.ekytsaas.usercenter.verifySmsAndLogin")
    BaseResult verifySmsAndLogin(RealRequest request);

    /**
     * The remote operation comes from the annotation string, not the method name, so renaming a
     * method does not change which operation it calls.
     */
    @OperationType(value = "com.alipay.ekytsaas.usercenter.update")
    BaseResult updateUserInfo(RealRequest request);

    @OperationType(value = "com.alipay.ekytsaas.usercenter.keepLive")
    BaseResult keepLive(RealRequest request);
}
