/*
 * Answers app-info queries from storage first. getAppModel returns the stored model when there is
 * one. Otherwise it asks the gateway through AppInfoUpdater, then reads storage again, relying on
 * the update to have stored the answer. getAppInfoModel takes the same path and unwraps the
 * result.
 */
package com.mpaas.mriver.resource.biz.appinfo;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.mpaas.mriver.resource.api.appinfo.AppReq;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;

/**
 * The apps' published information: the stored one (or the preset one), else the gateway's, which
 * the updater stores.
 */
public class AppInfoManagerImpl implements RVAppInfoManager {
    @Override
    public AppModel getAppModel(AppInfoQuery query) {
        AppModel appModel = AppInfoStorage.getInstance().getAppInfo(query);
        if (appModel != null) {
            return appModel;
        }
        AppReq req = new AppReq();
        // For a highest-version query it sends an empty version, which asks for the newest;
        // otherwise it sends the queried version.
        req.getRequestAppIds().put(query.getAppId(), query.forHighestVersion() ? "" : query.getVersion());
        req.setScene(query.getScene());
        try {
            AppInfoUpdater.requestAppInfo(req);
        } catch (UpdateAppException e) {
            // A failed update is logged and gives null instead of propagating to the caller.
            RVLogger.w("MRV.AriverRes:AppInfoManager", "no app info of " + query + ": " + e.getMessage());
            return null;
        }
        // Reads the same query again, so the result is whatever the update stored. This is null if
        // nothing matching was stored.
        return AppInfoStorage.getInstance().getAppInfo(query);
    }

    @Override
    public AppInfoModel getAppInfoModel(AppInfoQuery query) {
        AppModel appModel = getAppModel(query);
        return appModel == null ? null : appModel.getAppInfoModel();
    }
}
