// Stand-in for mPaaS logging's PrivacyListener: the app's own privacy-terms dialog.
package com.alipay.mobile.common.logging.api.utils;

import android.app.Activity;

public interface PrivacyListener {
    void showPrivacy(Activity activity, PrivacyResultCallback callback);
}
