/*
 * Exercises the resource layer's proxies and storage after a MainActivity has started the
 * container. It covers the path layout, download URL rewriting, preset apps, failed app-info
 * requests, legacy conversion, the app, install, plugin and config tables, and a full download,
 * install and sub-package cycle against a local gateway. Tests that swap a proxy with RVProxy.set
 * keep the old one and put it back in finally. The app helper builds complete AppModels with a
 * package URL and patch info, and zip builds packages in the gateway's form, a zip holding a tar.
 * Each test uses its own app ids.
 */
package com.mpaas.mriver.resource;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.resource.api.legacy.LegacyAppInfo;
import com.mpaas.mriver.resource.api.legacy.MRResourceLegacyUtils;
import com.mpaas.mriver.resource.api.MRResourceNetworkProxy;
import com.mpaas.mriver.resource.biz.appinfo.AppInfoUpdater;
import com.mpaas.mriver.resource.biz.appinfo.ResourceNetworkProxyImpl;
import com.mpaas.mriver.resource.biz.appinfo.ResourcePresetProxyImpl;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.mpaas.mriver.resource.api.appinfo.AppReq;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.resource.api.proxy.RVResourceDownloadProxy;
import com.mpaas.mriver.integration.config.MRConfigService;
import com.mpaas.mriver.resource.api.MRResourcePathProxy;
import com.mpaas.mriver.resource.api.util.MRAppUtil;
import com.mpaas.mriver.resource.api.MRResourceConfigProxy;
import com.mpaas.mriver.resource.biz.config.ResourceConfigProxyImpl;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;
import com.mpaas.mriver.resource.storage.dbdao.AppStatusStorage;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.ralrira.smartmoto.MainActivity;
import com.ralrira.smartmoto.MiniApp;

import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/** The package manager's proxies, as the container set them with the host. */
@RunWith(RobolectricTestRunner.class)
public class ResourceProxiesTest {

  @Before
  public void startContainer() {
    // The proxies read below are set by the container, so every test starts MainActivity and waits
    // for the container first.
    Robolectric.buildActivity(MainActivity.class).setup();
    MiniApp.awaitContainer();
  }

  @Test
  public void packagesDownloadAndInstallUnderTheFilesFolder() {
    MRResourcePathProxy paths = RVProxy.get(MRResourcePathProxy.class);
    String files = MRAppUtil.getAppContext().getFilesDir().getAbsolutePath();
    // Downloads and installs go to sibling folders directly under the app's files dir.
    assertEquals(files + "/MriverDownload", paths.getDownloadRootPath(MRAppUtil.getAppContext()));
    assertEquals(files + "/MriverInstallApps", paths.getInstallRootPath(MRAppUtil.getAppContext()));
  }

  @Test
  public void customDownloadUrlReplacesWhatPrecedesTheMpaasAppId() {
    RVConfigService config = RVProxy.get(RVConfigService.class);
    // The replacement config answers only mriver_custom_download_config; every other key gets its
    // default.
    RVProxy.set(RVConfigService.class, new MRConfigService() {
      @Override
      public String getConfig(String key, String defaultValue) {
        return "mriver_custom_download_config".equals(key) ? "http://127.0.0.1:9/pkg/" : defaultValue;
      }
    });
    try {
      RVResourceDownloadProxy download = RVProxy.get(RVResourceDownloadProxy.class);
      Bundle openTypeA = new Bundle();
      openTypeA.putString("openType", "A");
      String url = "https://cdn.example/apps/SMARTMOTO_APP/2021/1.0.0.amr";
      assertEquals("http://127.0.0.1:9/pkg/SMARTMOTO_APP/2021/1.0.0.amr", download.checkDownloadUrl(openTypeA, url, true));
      Bundle debug = new Bundle();
      debug.putString("nbsn", "DEBUG");
      // A bundle with nbsn DEBUG is rewritten the same way; an empty bundle, or a URL without that
      // segment, gives null.
      assertEquals("http://127.0.0.1:9/pkg/SMARTMOTO_APP/2021/1.0.0.amr", download.checkDownloadUrl(debug, url, true));
      assertNull(download.checkDownloadUrl(new Bundle(), url, true));
      assertNull(download.checkDownloadUrl(openTypeA, "https://cdn.example/other/1.0.0.amr", true));
    } finally {
      RVProxy.set(RVConfigService.class, config);
    }
  }

  @Test
  public void presetAppsComeFromTheAssetsWithTheirPackages() throws Exception {
    RVResourcePresetProxy preset = RVProxy.get(RVResourcePresetProxy.class);
    // The preset apps are read from the assets; app 2021000000000002 has version 1.0.0 and the
    // name Preset app.
    AppModel app = preset.getPresetAppInfos().get("2021000000000002");
    assertEquals("1.0.0", app.getAppVersion());
    assertEquals("Preset app", app.getAppInfoModel().getName());
    // Both calls return the same map instance.
    assertSame(preset.getPresetAppInfos(), preset.getPresetAppInfos());
    RVResourcePresetProxy.PresetPackage pkg = preset.getPresetPackage().get("2021000000000002");
    // The preset package is a zip whose first entry is the app's tar.
    try (ZipInputStream zip = new ZipInputStream(pkg.getInputStream())) {
      assertEquals("2021000000000002.tar", zip.getNextEntry().getName());
    }
  }

  @Test
  public void appInfoRequestKeepsTheCodeOfItsFailure() {
    MRResourceNetworkProxy network = RVProxy.get(MRResourceNetworkProxy.class);
    // The network brings no answer.
    RVProxy.set(MRResourceNetworkProxy.class, new ResourceNetworkProxyImpl() {
      @Override
      public String requestPackageInfo(String gatewayUrl, AppReq request) {
        return "";
      }
    });
    AppReq req = new AppReq();
    req.getRequestAppIds().put("2021000000000099", "");
    try {
      // requestAppInfo must throw; fail() catches a normal return.
      AppInfoUpdater.requestAppInfo(req);
      fail();
    } catch (UpdateAppException e) {
      // "2", the request failed, not "0" for an unknown failure.
      assertEquals("2", e.getCode());
    } finally {
      RVProxy.set(MRResourceNetworkProxy.class, network);
    }
  }

  @Test
  public void legacyPresetWithoutExtendInfoStillConverts() {
    JSONObject json = JSON.parseObject("{\"app_id\":\"66666672\",\"version\":\"2.0\",\"scene\":\"ONLINE\",\"package_url\":\"http://x/p.amr\","
        + "\"fallback_base_url\":\"http://x/f/\",\"plugins\":[{\"appId\":\"2021p\",\"version\":\"1.0\"}]}");
    // JSON without extend_info still converts: extend_info_jo is built from scene alone, and
    // app_channel comes out as 4.
    LegacyAppInfo info = ResourcePresetProxyImpl.toAppInfo(json);
    assertEquals(4, info.app_channel);
    assertEquals("{\"scene\":\"ONLINE\"}", info.extend_info_jo);
    AppModel app = MRResourceLegacyUtils.oldToNXAppInfo(info);
    assertEquals("http://x/p.amr", app.getAppInfoModel().getPackageUrl());
    // The fallback, the plugins and the extend info go into the model too.
    assertEquals("http://x/f/", app.getAppInfoModel().getFallbackBaseUrl());
    assertEquals("2021p", app.getAppInfoModel().getPlugins().get(0).getAppId());
    assertEquals("ONLINE", app.getExtendInfos().getString("scene"));
  }

  private static AppModel app(String appId, String version) {
    // Builds an AppModel with all the parts the storage reads: the info with a package URL made
    // from id and version, patch info, container info and ONLINE extend info.
    AppModel app = new AppModel();
    app.setAppId(appId);
    app.setAppVersion(version);
    com.alibaba.ariver.resource.api.models.AppInfoModel info = new com.alibaba.ariver.resource.api.models.AppInfoModel();
    info.setAppId(appId);
    info.setVersion(version);
    info.setPackageUrl("http://127.0.0.1/" + appId + "/" + version + ".amr");
    info.setPatchInfo("{\"from\":\"0.9\"}");
    app.setAppInfoModel(info);
    app.setContainerInfo(new com.alibaba.ariver.resource.api.models.ContainerModel());
    app.setExtendInfos(JSON.parseObject("{\"scene\":\"ONLINE\"}"));
    return app;
  }

  @Test
  public void storedAppsKeepThePoolOfThreeNewestVersions() {
    AppInfoStorage storage = AppInfoStorage.getInstance();
    // Four saves in non-sorted order; only three versions are kept, ordered by number so that
    // 1.10.0 is the newest, and 1.0.0, the oldest, is dropped.
    for (String version : new String[]{"1.0.0", "1.2.0", "1.10.0", "1.3.0"}) {
      storage.saveAppInfo(app("2021000000000010", version), false);
    }
    // clearCache is called before the reads, so they show what was stored.
    storage.clearCache();
    assertEquals("[1.2.0, 1.3.0, 1.10.0]", storage.getSortedAppVersions("2021000000000010", AppInfoScene.ONLINE).toString());
    AppModel highest = storage.getAppInfo(AppInfoQuery.make("2021000000000010"));
    assertEquals("1.10.0", highest.getAppVersion());
    // The newest version keeps its patch info through storage.
    assertEquals("{\"from\":\"0.9\"}", highest.getAppInfoModel().getPatchInfo());
    assertNull(storage.getAppInfo(AppInfoQuery.make("2021000000000010").version("1.0.0"), false));
  }

  @Test
  public void aWildcardVersionAnswersTheNewestOfItsOwnSeries() {
    AppInfoStorage storage = AppInfoStorage.getInstance();
    storage.saveAppInfo(app("2021000000000014", "1.1.0"), false);
    storage.saveAppInfo(app("2021000000000014", "1.10.0"), false);
    // 1.1.* matches 1.1.0 but not 1.10.0, so the wildcard stands for a whole version part, not a
    // string prefix.
    assertEquals("1.1.0", storage.getAppInfo(AppInfoQuery.make("2021000000000014").version("1.1.*"), false).getAppVersion());
  }

  @Test
  public void aVersionSavedAgainIsReadBackWithItsNewContent() {
    AppInfoStorage storage = AppInfoStorage.getInstance();
    storage.saveAppInfo(app("2021000000000015", "1.0.0"), false);
    AppInfoQuery query = AppInfoQuery.make("2021000000000015").version("1.0.0");
    // Reading once before the second save checks that a later read sees the changed row and not
    // the first result.
    storage.getAppInfo(query, false);
    AppModel changed = app("2021000000000015", "1.0.0");
    changed.getAppInfoModel().setPackageUrl("http://127.0.0.1/2021000000000015/new.amr");
    storage.saveAppInfo(changed, false);
    assertEquals("http://127.0.0.1/2021000000000015/new.amr", storage.getAppInfo(query, false).getAppInfoModel().getPackageUrl());
  }

  @Test
  public void installRowsAnswerTheInstallPathOfAVersion() {
    AppStatusStorage status = AppStatusStorage.getInstance();
    // An install row is found only by its app id, version and the int argument; any mismatch gives
    // null, and after clearStatus the app has no installed path left.
    status.createOrUpdateAppInstalled("2021000000000011", "2.0.0", "/data/apps/11/a", 0);
    assertEquals("/data/apps/11/a", status.getInstalledPath("2021000000000011", "2.0.0", 0));
    assertNull(status.getInstalledPath("2021000000000011", "2.0.0", 1));
    assertNull(status.getInstalledPath("2021000000000011", "3.0.0", 0));
    status.clearStatus("2021000000000011");
    assertNull(status.getInstalledPath("2021000000000011"));
  }

  @Test
  public void resourceConfigIsKeptInTheDatabase() {
    RVProxy.get(MRResourceConfigProxy.class).putConfig("mriver_test_limit", "5");
    // A value put through the proxy is read by a new ResourceConfigProxyImpl, so it was stored; a
    // missing key returns the default.
    assertEquals("5", new ResourceConfigProxyImpl().getConfig("mriver_test_limit", "3"));
    assertEquals("3", new ResourceConfigProxyImpl().getConfig("no_such_key", "3"));
  }

  /** A package as the gateway serves it: a zip holding tarName, a tar of one file. */
  private static byte[] zip(String tarName, String name, String content) throws Exception {
    byte[] data = content.getBytes("UTF-8");
    // A tar of one file: a 512-byte header, the data rounded up to whole 512-byte blocks, then
    // 1024 zero bytes at the end; for "sub()", 5 bytes, that is 512 + 512 + 1024 = 2048 bytes.
    byte[] tar = new byte[512 + (data.length + 511) / 512 * 512 + 1024];
    System.arraycopy(name.getBytes("UTF-8"), 0, tar, 0, name.length());
    // The header holds the name at offset 0, the size as 11 octal digits at offset 124, and the
    // type flag '0' for a regular file at offset 156.
    byte[] size = String.format("%011o", data.length).getBytes("UTF-8");
    System.arraycopy(size, 0, tar, 124, size.length);
    tar[156] = '0';
    System.arraycopy(data, 0, tar, 512, data.length);
    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
    try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
      zip.putNextEntry(new java.util.zip.ZipEntry(tarName));
      zip.write(tar);
    }
    return bytes.toByteArray();
  }

  @Test
  public void packageFromTheGatewayIsDownloadedInstalledAndItsSubPackageParsed() throws Exception {
    // The local gateway serves what is published; publish returns the URL that serves the package.
    gateway.MiniPrograms packages = com.ralrira.smartmoto.LocalGateway.start().miniPrograms();
    AppModel app = app("2021000000000012", "1.0.0");
    app.getAppInfoModel().setPackageUrl(packages.publish("2021000000000012", "1.0.0", "main", zip("2021000000000012.tar", "index.html", "<p>main</p>")));
    app.getAppInfoModel().setVhost("https://2021000000000012.app");
    JSONObject subPackages = new JSONObject();
    // Sub-packages map a page-path prefix to the URL of their package.
    subPackages.put("pages/sub/", packages.publish("2021000000000012", "1.0.0", "sub", zip("sub.tar", "pages/sub/a.js", "sub()")));
    app.getAppInfoModel().setSubPackages(subPackages);
    AppInfoStorage.getInstance().saveAppInfo(app, false);
    RVResourceManager manager = RVProxy.get(RVResourceManager.class);
    // Not downloaded yet; the future turns the callbacks into a blocking wait of at most 10 s that
    // fails with the download's error message.
    assertEquals(false, manager.isDownloaded(app));

    java.util.concurrent.CompletableFuture<String> downloaded = new java.util.concurrent.CompletableFuture<>();
    manager.downloadApp(app, true, new com.alibaba.ariver.resource.api.PackageDownloadCallback() {
      @Override
      public void onFinish(String savePath) {
        downloaded.complete(savePath);
      }

      @Override
      public void onFailed(String url, int errorCode, String errorMsg) {
        downloaded.completeExceptionally(new AssertionError(errorMsg));
      }
    });
    downloaded.get(10, java.util.concurrent.TimeUnit.SECONDS);
    assertEquals(true, manager.isDownloaded(app));

    java.util.Map<String, com.alibaba.ariver.engine.api.resources.Resource> files = new java.util.concurrent.ConcurrentHashMap<>();
    // A resource context for the app collects the resources added to its main package by URL, so
    // the sub-package's files can be checked later.
    com.alibaba.ariver.resource.runtime.ResourceContextManager.getInstance().put(new com.alibaba.ariver.resource.api.ResourceContext() {
      public String getAppId() {
        return "2021000000000012";
      }

      public com.alibaba.ariver.app.api.App getApp() {
        return null;
      }

      public com.alibaba.ariver.resource.api.content.ResourceProvider getContentProvider() {
        return files::get;
      }

      public com.alibaba.ariver.resource.api.content.ResourcePackage getMainPackage() {
        return new com.alibaba.ariver.resource.api.content.ResourcePackage() {
          public String appId() {
            return "2021000000000012";
          }

          public void add(com.alibaba.ariver.engine.api.resources.Resource resource) {
            files.put(resource.getUrl(), resource);
          }
        };
      }
    });
    Boolean[] installed = new Boolean[1];
    // installed[0] is read right after the call, so the callback must have run before installApp
    // returns.
    manager.installApp(app, (success, path) -> installed[0] = success);
    assertEquals(true, installed[0]);
    assertEquals(true, manager.isAvailable(app));
    // The install folder holds the tar under the app id's name, and the installed version is the
    // one saved.
    assertEquals(true, new java.io.File(manager.getInstallPath(app), "2021000000000012.tar").isFile());
    assertEquals("1.0.0", manager.getInstalledAppVersion("2021000000000012"));

    ((com.mpaas.mriver.resource.biz.appinfo.ResourceManagerImpl) manager).downloadSubpackage(app);
    // Polls for up to 10 s until the sub-package adds a file, which is keyed by the vhost plus its
    // path inside the tar.
    long end = System.currentTimeMillis() + 10000;
    while (files.isEmpty() && System.currentTimeMillis() < end) {
      Thread.sleep(50);
    }
    assertEquals("sub()", new String(files.get("https://2021000000000012.app/pages/sub/a.js").getBytes(), "UTF-8"));
  }

  @Test
  public void pluginQueriesAnswerTheExactOrNewestNonDebugVersion() {
    java.util.List<com.alibaba.ariver.resource.api.models.PluginModel> plugins = new java.util.ArrayList<>();
    // Three versions, the newest of them DEBUG: "*" answers the newest non-debug one, 1.9.0; an
    // exact version answers even a debug one; an unknown version gives null.
    for (String[] p : new String[][]{{"1.0.0", "ONLINE"}, {"1.9.0", "ONLINE"}, {"2.0.0", "DEBUG"}}) {
      com.alibaba.ariver.resource.api.models.PluginModel plugin = new com.alibaba.ariver.resource.api.models.PluginModel();
      plugin.setAppId("2021000000000031");
      plugin.setVersion(p[0]);
      plugin.setPluginScene(p[1]);
      plugin.setPackageUrl("http://127.0.0.1/plugin/" + p[0] + ".amr");
      plugins.add(plugin);
    }
    com.mpaas.mriver.resource.storage.dbdao.PluginStorage storage = com.mpaas.mriver.resource.storage.dbdao.PluginStorage.getInstance();
    storage.savePluginModelList(plugins);
    assertEquals("1.9.0", storage.getRequiredPlugin("2021000000000031", "*").getVersion());
    assertEquals("2.0.0", storage.getRequiredPlugin("2021000000000031", "2.0.0").getVersion());
    assertNull(storage.getRequiredPlugin("2021000000000031", "3.0.0"));
  }

  @Test
  public void appInfoAndPluginsAreAskedOfTheGatewayAndTheAppStored() throws Exception {
    gateway.MiniPrograms gateway = com.ralrira.smartmoto.LocalGateway.start().miniPrograms();
    gateway.publish("2021000000000013", "1.0.0", "main", zip("2021000000000013.tar", "index.html", "1"));
    String url = gateway.publish("2021000000000013", "1.1.0", "main", zip("2021000000000013.tar", "index.html", "2"));
    String sub = gateway.publish("2021000000000013", "1.1.0", "pages", zip("sub.tar", "pages/a.js", "a()"));
    // The gateway has 1.0.0 and 1.1.0; the newest comes back with its main package and its pages/
    // sub-package URL, and is saved in AppInfoStorage; an app the gateway lacks gives null.
    AppModel app = RVProxy.get(com.alibaba.ariver.resource.api.proxy.RVAppInfoManager.class)
        .getAppModel(AppInfoQuery.make("2021000000000013"));
    assertEquals("1.1.0", app.getAppVersion());
    assertEquals(url, app.getAppInfoModel().getPackageUrl());
    assertEquals(sub, app.getAppInfoModel().getSubPackages().getString("pages/"));
    assertEquals("1.1.0", AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make("2021000000000013")).getAppVersion());
    assertNull(RVProxy.get(com.alibaba.ariver.resource.api.proxy.RVAppInfoManager.class)
        .getAppModel(AppInfoQuery.make("2021000000000099")));

    gateway.publish("2021000000000032", "2.0.0", "main", zip("2021000000000032.tar", "p.js", "p"));
    gateway.allowPlugins("2021000000000013", "2021000000000032");
    com.mpaas.mriver.resource.api.MRResourceNetworkProxy network = RVProxy.get(com.mpaas.mriver.resource.api.MRResourceNetworkProxy.class);
    // Asks for plugin 2021000000000032 at any version; the test expects code 100, shows msg
    // otherwise, and expects the only published version.
    com.mpaas.mriver.resource.api.legacy.LegacyPluginInfoRes plugins = network.requestPluginInfos(java.util.Collections.singletonList(
        new com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam("2021000000000032", "*")));
    assertEquals(plugins.msg, 100, plugins.code);
    assertEquals("2.0.0", plugins.plugins.get(0).getVersion());
    // After allowPlugins, the valid plugin info for the host app lists exactly that plugin.
    assertEquals("[2021000000000032]", network.getValidPluginInfo(java.util.Collections.singletonList("2021000000000013"))
        .validPluginInfos.get(0).pluginIdList.toString());
  }

  @Test
  public void anOlderDatabaseGetsTheNewColumnsWhenOpened() {
    // An older database is made by hand, at version 118 with a plugin table of only id and app_id;
    // opening it through DBHelper must add the scene column.
    java.io.File file = MRAppUtil.getAppContext().getDatabasePath("mriver_resource.db");
    file.getParentFile().mkdirs();
    android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
    old.execSQL("CREATE TABLE mriver_resource_plugin_table (id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT)");
    old.setVersion(118);
    old.close();
    com.mpaas.mriver.resource.storage.utils.DBHelper helper = new com.mpaas.mriver.resource.storage.utils.DBHelper();
    java.util.List<String> columns = new java.util.ArrayList<>();
    try (android.database.Cursor cursor = helper.getWritableDatabase().rawQuery("PRAGMA table_info(mriver_resource_plugin_table)", null)) {
      while (cursor.moveToNext()) {
        columns.add(cursor.getString(1));
      }
    }
    helper.close();
    assertEquals("[id, app_id, scene]", columns.toString());
  }
}
