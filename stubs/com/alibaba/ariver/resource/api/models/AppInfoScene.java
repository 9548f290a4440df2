// Stand-in for the Ariver resource module's AppInfoScene: where an app's package comes from; a
// start with param nbsource=debug takes the debug (developer's) one.
package com.alibaba.ariver.resource.api.models;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.utils.BundleUtils;

public enum AppInfoScene {
    ONLINE, DEBUG;

    public static boolean isDevSource(Bundle startParams) {
        return "debug".equalsIgnoreCase(BundleUtils.getString(startParams, "nbsource"));
    }
}
