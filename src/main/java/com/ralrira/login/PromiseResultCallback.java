/*
 * Routes an account result to one of four LoginModule handlers, chosen by action. Unlike
 * LoginModuleResultCallback, it passes along only the promise and the result, and no module.
 */
package com.ralrira.login;

import com.ant.dt.base.ResultBean;
import com.ant.dt.user.AccountCallBack;
import com.facebook.react.bridge.Promise;

public final class PromiseResultCallback implements AccountCallBack {
    public final int action;
    public final Promise promise;

    public PromiseResultCallback(int action, Promise promise) {
        this.action = action;
        this.promise = promise;
    }

    @Override
    public void onResult(ResultBean resultBean) {
        // Action 0 refreshes the token, 1 updates user info and 2 sends an SMS code; any other
        // value, for example 5, falls to the SMS-code login handler.
        switch (action) {
            case 0:
                LoginModule.onRefreshTokenResult(promise, resultBean);
                break;
            case 1:
                LoginModule.onUpdateUserInfoResult(promise, resultBean);
                break;
            case 2:
                LoginModule.onSendSmsVCodeResult(promise, resultBean);
                break;
            default:
                LoginModule.onSmsVCodeLoginResult(promise, resultBean);
                break;
        }
    }
}
