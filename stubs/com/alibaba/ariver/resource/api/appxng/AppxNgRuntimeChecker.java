// Stand-in for the Ariver resource module's AppxNgRuntimeChecker: an app needs the solo package
// when its extend info says so (appxNgSoloPackageType 1).
package com.alibaba.ariver.resource.api.appxng;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.models.AppModel;

public final class AppxNgRuntimeChecker {
    private AppxNgRuntimeChecker() {
    }

    public static boolean requireAppxNgSoloPackage(AppModel appModel) {
        return appModel != null && JSONUtils.getInt(appModel.getExtendInfos(), "appxNgSoloPackageType") == 1;
    }
}
