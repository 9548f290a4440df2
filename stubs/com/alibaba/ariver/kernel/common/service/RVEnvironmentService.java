// Stand-in for the Ariver kernel's RVEnvironmentService: facts about the host app.
package com.alibaba.ariver.kernel.common.service;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.lang.ref.WeakReference;

public interface RVEnvironmentService extends Proxiable {
    String convertPlatform(String platform);

    String defaultPlatform();

    String extractAppIdFromUrl(String url);

    String getAppCurrency();

    String getAppExternalStoragePath();

    String getAppGroup();

    String getAppLanguage();

    int getAppLayoutDirection();

    String getAppName();

    String getAppRegion();

    Application getApplicationContext();

    int getLpid();

    Resources getResources(String appId);

    WeakReference<Activity> getTopActivity();

    String getProductId();

    String getProductVersion();

    boolean isBackgroundRunning();

    void openUrl(String url);
}
