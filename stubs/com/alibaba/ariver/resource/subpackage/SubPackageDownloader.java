// Stand-in for the Ariver resource module's SubPackageDownloader: fetches one sub-package of an
// app (the URL under its root in the sub-package map) off the main thread and unpacks it into a
// folder beside the app's downloads; the callback gets the folder, or the URL when it fails.
package com.alibaba.ariver.resource.subpackage;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SubPackageDownloader {
    private final AppModel appModel;
    private final String url;
    private final Callback callback;

    public interface Callback {
        void onSuccess(String packagePath);

        void onFail(String url);
    }

    public SubPackageDownloader(App app, AppModel appModel, JSONObject rootPaths, String rootPath, Callback callback) {
        this.appModel = appModel;
        this.url = rootPaths.getString(rootPath);
        this.callback = callback;
    }

    public void prepareSubpackage() {
        ExecutorUtils.execute(ExecutorType.NETWORK, () -> {
            File folder = new File(LauncherApplicationAgent.getInstance().getApplicationContext().getFilesDir(),
                    "MriverSubPackages/" + appModel.getAppId() + "/" + FileUtils.getMD5(url));
            boolean unpacked;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    unpacked = connection.getResponseCode() == 200 && ZipUtils.unZip(in, folder.getPath());
                }
            } catch (Exception e) {
                unpacked = false;
            }
            if (unpacked) {
                callback.onSuccess(folder.getPath());
            } else {
                callback.onFail(url);
            }
        });
    }
}
