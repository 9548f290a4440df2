/*
 * Adapts one AccountCallBack to two LoginModule result handlers, and the constructor that builds
 * it decides which one. The argument order (promise, module) sets mode 0 for token login, and
 * (module, promise) sets mode 1 for logout. onResult forwards the promise, module and result to
 * the matching static handler.
 */
package com.ralrira.login;

import com.ant.dt.base.ResultBean;
import com.ant.dt.user.AccountCallBack;
import com.facebook.react.bridge.Promise;

public final class LoginModuleResultCallback implements AccountCallBack {
    public final Promise promise;

    public final LoginModule module;

    /**
     * Only 0 or 1 is ever assigned; any non-zero value would be routed to logout.
     */
    public final int mode;

    public LoginModuleResultCallback(Promise promise, LoginModule module) {
        this.mode = 0;
        this.promise = promise;
        this.module = module;
    }

    public LoginModuleResultCallback(LoginModule module, Promise promise) {
        this.mode = 1;
        this.module = module;
        this.promise = promise;
    }

    @Override
    public void onResult(ResultBean resultBean) {
        switch (this.mode) {
            case 0:
                LoginModule.onLoginWithTokenResult(promise, module, resultBean);
                break;
            default:
                LoginModule.onLogoutResult(promise, module, resultBean);
                break;
        }
    }
}
