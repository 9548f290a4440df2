// Stand-in for mriver's H5TinyAppUtils: facts about a mini-program page from its start parameters.
package com.mpaas.mriver.integration.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;

public final class H5TinyAppUtils {
    private H5TinyAppUtils() {
    }

    public static String getAppId(Bundle startParams) {
        return BundleUtils.getString(startParams, "appId");
    }

    /** The app was started as a debug version (start param debug=true). */
    public static boolean isDebugVersion(Page page) {
        return page != null && BundleUtils.getBoolean(page.getStartParams(), "debug", false);
    }

    /** The page is the app's start page. */
    public static boolean isHomePage(Page page) {
        if (page == null || page.getApp() == null) {
            return false;
        }
        String start = page.getApp().getStartUrl();
        return TextUtils.isEmpty(start) ? page.getApp().getActivePage() == page
                : TextUtils.equals(start, page.getPageURI());
    }
}
