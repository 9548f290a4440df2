package com.ralrira.smartmoto;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.mpaas.mriver.resource.api.MRResourceNetworkProxy;
import com.mpaas.mriver.resource.api.legacy.LegacyPluginInfoRes;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.mpaas.mriver.resource.api.MRResourceConfigProxy;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;
import com.mpaas.mriver.resource.storage.dbdao.PluginStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * -Dexample=package-manager: the package manager as the container's kernel drives it. The gateway
 * keeps a package of each version of -DappId (-Dversions, comma-separated); the info of each is
 * asked of the gateway and stored (a pool of appPoolLimit versions), the newest is downloaded from
 * the gateway and installed. The gateway keeps the plugins of -Dplugins=id:version,..., the newest
 * of each is asked of it and stored; -Dplugin=id:version (or id:* for the newest) asks the store; -Dconfig=key=value
 * goes into the config store and is read back.
 */
final class PackageManagerExample {
  private PackageManagerExample() {
  }

  static void run() throws Exception {
    gateway.MiniPrograms packages = LocalGateway.start().miniPrograms();
    String appId = System.getProperty("appId", "2021000000000020");
    String[] versions = System.getProperty("versions", "1.0.0").split(",");
    for (String version : versions) {
      packages.publish(appId, version.trim(), "main", MiniPackages.zip(appId + ".tar", null));
    }
    // The app's info of each version is asked of the gateway (and stored), as the kernel does.
    for (String version : versions) {
      AppModel app = RVProxy.get(RVAppInfoManager.class).getAppModel(AppInfoQuery.make(appId).version(version.trim()));
      System.out.println("app info " + appId + " " + version.trim() + " -> " + (app == null ? "none" : app.getAppInfoModel().getPackageUrl()));
    }
    AppInfoStorage.getInstance().clearCache();
    System.out.println("stored versions of " + appId + ": "
        + AppInfoStorage.getInstance().getSortedAppVersions(appId, AppInfoScene.ONLINE));
    AppModel newest = AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make(appId));
    RVResourceManager manager = RVProxy.get(RVResourceManager.class);
    CompletableFuture<String> downloaded = new CompletableFuture<>();
    manager.downloadApp(newest, true, new PackageDownloadCallback() {
      @Override
      public void onFinish(String savePath) {
        downloaded.complete(savePath);
      }

      @Override
      public void onFailed(String url, int errorCode, String errorMsg) {
        downloaded.complete("failed: " + errorMsg);
      }
    });
    System.out.println("download " + newest.getAppInfoModel().getPackageUrl() + " -> "
        + downloaded.get(20, TimeUnit.SECONDS) + ", isDownloaded " + manager.isDownloaded(newest));
    manager.installApp(newest, (success, path) -> System.out.println("install -> " + success + " at " + path));
    System.out.println("isAvailable " + manager.isAvailable(newest) + ", installed version "
        + manager.getInstalledAppVersion(appId));
    System.out.println("preset apps: " + RVProxy.get(RVResourcePresetProxy.class).getPresetAppInfos().keySet());

    List<UpdatePluginParam> asked = new ArrayList<>();
    for (String plugin : System.getProperty("plugins", "").split(",")) {
      if (plugin.contains(":")) {
        packages.publish(plugin.split(":")[0], plugin.split(":")[1], "main", MiniPackages.zip(plugin.split(":")[0] + ".tar", null));
        if (asked.stream().noneMatch(p -> p.getPluginId().equals(plugin.split(":")[0]))) {
          asked.add(new UpdatePluginParam(plugin.split(":")[0], "*"));
        }
      }
    }
    if (!asked.isEmpty()) {
      // The newest of each plugin is asked of the gateway and stored.
      LegacyPluginInfoRes answer = RVProxy.get(MRResourceNetworkProxy.class).requestPluginInfos(asked);
      for (PluginModel plugin : answer.plugins) {
        plugin.setPluginScene("ONLINE");
        System.out.println("plugin info " + plugin.getAppId() + " -> " + plugin.getVersion() + " at " + plugin.getPackageUrl());
      }
      PluginStorage.getInstance().savePluginModelList(answer.plugins);
    }
    String wanted = System.getProperty("plugin");
    if (wanted != null) {
      PluginModel found = PluginStorage.getInstance().getRequiredPlugin(wanted.split(":")[0],
          wanted.contains(":") ? wanted.split(":")[1] : "*");
      System.out.println("plugin " + wanted + " -> " + (found == null ? "none" : found.getAppId() + " " + found.getVersion()));
    }
    String config = System.getProperty("config");
    if (config != null && config.contains("=")) {
      MRResourceConfigProxy store = RVProxy.get(MRResourceConfigProxy.class);
      store.putConfig(config.split("=")[0], config.split("=", 2)[1]);
      System.out.println("config " + config.split("=")[0] + " -> " + store.getConfig(config.split("=")[0], null));
    }
  }
}
