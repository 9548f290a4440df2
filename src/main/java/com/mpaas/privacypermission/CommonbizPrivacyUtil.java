package com.mpaas.privacypermission;

import android.app.Activity;

import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;

/**
 * The terms dialog is shown when the app has set a privacy listener and the user has not agreed
 * yet. With no listener the app runs without the dialog.
 */
public class CommonbizPrivacyUtil {
    private CommonbizPrivacyUtil() {
    }

    public static boolean shouldShowTermsOfServiceDialog(Activity activity) {
        return PrivacyUtil.getPrivacyListener() != null && !PrivacyUtil.isUserAgreed(activity);
    }
}
