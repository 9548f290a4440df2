package com.ralrira.smartmoto;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.ContainerModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alibaba.fastjson.JSON;
import com.mpaas.mriver.resource.api.MRResourceConfigProxy;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;
import com.mpaas.mriver.resource.storage.dbdao.PluginStorage;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * -Dexample=package-manager: the package manager as the container's kernel drives it. The gateway
 * keeps a package of each version of -DappId (-Dversions, comma-separated); the app's versions are
 * stored (a pool of appPoolLimit), the newest is downloaded from the gateway and installed.
 * -Dplugins=id:version[:scene],... stores plugins (scene ONLINE or DEBUG), -Dplugin=id:version (or
 * id:* for the newest that isn't DEBUG) asks for one; -Dconfig=key=value
 * goes into the config store and is read back.
 */
final class PackageManagerExample {
  private PackageManagerExample() {
  }

  static void run() throws Exception {
    gateway.MiniPrograms packages = LocalGateway.start().miniPrograms();
    String appId = System.getProperty("appId", "2021000000000020");
    for (String version : System.getProperty("versions", "1.0.0").split(",")) {
      AppModel app = new AppModel();
      AppInfoModel info = new AppInfoModel();
      info.setAppId(appId);
      info.setVersion(version.trim());
      info.setPackageUrl(packages.publish(appId, version.trim(), "main", zip(appId + ".tar")));
      app.setAppInfoModel(info);
      app.setContainerInfo(new ContainerModel());
      app.setExtendInfos(JSON.parseObject("{\"scene\":\"ONLINE\"}"));
      AppInfoStorage.getInstance().saveAppInfo(app, false);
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

    List<PluginModel> plugins = new ArrayList<>();
    for (String plugin : System.getProperty("plugins", "").split(",")) {
      if (plugin.contains(":")) {
        PluginModel model = new PluginModel();
        model.setAppId(plugin.split(":")[0]);
        model.setVersion(plugin.split(":")[1]);
        model.setPackageUrl(packages.publish(model.getAppId(), model.getVersion(), "main", zip(model.getAppId() + ".tar")));
        model.setPluginScene(plugin.split(":").length > 2 ? plugin.split(":")[2] : "ONLINE");
        plugins.add(model);
      }
    }
    if (!plugins.isEmpty()) {
      PluginStorage.getInstance().savePluginModelList(plugins);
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

  /** A package: a zip holding the app's tar (an empty archive). */
  private static byte[] zip(String tarName) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry(tarName));
      zip.write(new byte[1024]);
    }
    return bytes.toByteArray();
  }
}
