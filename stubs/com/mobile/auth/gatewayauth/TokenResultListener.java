// Stand-in for the number-auth SDK's TokenResultListener: receives the TokenRet JSON of each
// environment check and token request.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
