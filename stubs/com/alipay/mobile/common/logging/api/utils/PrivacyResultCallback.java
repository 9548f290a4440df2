// Stand-in for mPaaS logging's PrivacyResultCallback: the user's answer to the privacy terms.
package com.alipay.mobile.common.logging.api.utils;

public interface PrivacyResultCallback {
    void onResult(boolean agreed);
}
