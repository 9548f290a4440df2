// Stand-in for mPaaS logging's PrivacyUtil: the app's privacy listener, and whether the user has
// agreed to the terms (kept in preferences "mpaas_privacy"; the listener's answer is recorded
// there on its way to the caller's callback).
package com.alipay.mobile.common.logging.api.utils;

import android.app.Activity;
import android.content.Context;

public final class PrivacyUtil {
    private static final String PREFS = "mpaas_privacy";
    private static final String KEY_AGREED = "user_agreed";
    private static volatile PrivacyListener privacyListener;

    private PrivacyUtil() {
    }

    public static void setPrivacyListener(PrivacyListener listener) {
        privacyListener = listener;
    }

    /** The app's listener, answering through a callback that records the answer; null if none. */
    public static PrivacyListener getPrivacyListener() {
        final PrivacyListener listener = privacyListener;
        if (listener == null) {
            return null;
        }
        return new PrivacyListener() {
            @Override
            public void showPrivacy(final Activity activity, final PrivacyResultCallback callback) {
                listener.showPrivacy(activity, agreed -> {
                    activity.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                            .edit().putBoolean(KEY_AGREED, agreed).commit();
                    callback.onResult(agreed);
                });
            }
        };
    }

    public static boolean isUserAgreed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }
}
