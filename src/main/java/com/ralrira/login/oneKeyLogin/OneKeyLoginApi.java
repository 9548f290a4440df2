/*
 * Declares a one-click login contract: init supplies the context, secret info and two listeners,
 * and the remaining methods open, close or stop the loading state of the login page.
 */
package com.ralrira.login.oneKeyLogin;

import android.content.Context;

import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.TokenResultListener;

public interface OneKeyLoginApi {

    /**
     * Token results and UI clicks can only reach the caller through these listeners, since every
     * method here returns nothing.
     */
    public abstract void init(Context context,
                              String secretInfo,
                              TokenResultListener mListener,
                              AuthUIControlClickListener clickListener);


    public abstract void hideLoginLoading();

    public abstract void startLoginPage();

    public abstract void quitLoginPage();
}
