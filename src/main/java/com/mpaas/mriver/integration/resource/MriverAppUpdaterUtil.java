/*
 * Looks the app up in the host's RVAppInfoManager and answers the callback once: onSuccess with a
 * list of one AppModel, or onError when there is no manager or it has no info for the app.
 */
package com.mpaas.mriver.integration.resource;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;

import java.util.Collections;

/**
 * Brings an app's information up to date from the host's app info manager.
 */
public class MriverAppUpdaterUtil {

    public static void updateApp(String appId, boolean force, UpdateAppCallback callback) {
        RVAppInfoManager manager = RVProxy.get(RVAppInfoManager.class);
        AppInfoModel info = manager == null ? null : manager.getAppInfoModel(new AppInfoQuery(appId));
        // A missing manager and a missing entry both end here, with the app id in the error
        // message.
        if (info == null) {
            callback.onError(new UpdateAppException("no app info for " + appId));
            return;
        }
        // The model carries only the app id and the looked-up info, so onSuccess gets for example
        // [AppModel(appId, info)].
        AppModel model = new AppModel();
        model.setAppId(appId);
        model.setAppInfoModel(info);
        callback.onSuccess(Collections.singletonList(model));
    }
}
