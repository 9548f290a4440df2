package com.mpaas.mriver.resource;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.resource.api.proxy.RVResourceDownloadProxy;
import com.mpaas.mriver.integration.config.MRConfigService;
import com.mpaas.mriver.resource.api.MRResourcePathProxy;
import com.mpaas.mriver.resource.api.util.MRAppUtil;
import com.ralrira.smartmoto.MainActivity;
import com.ralrira.smartmoto.MiniApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The package manager's proxies, as the container set them with the host. */
@RunWith(RobolectricTestRunner.class)
public class ResourceProxiesTest {

  @Before
  public void startContainer() {
    Robolectric.buildActivity(MainActivity.class).setup();
    MiniApp.awaitContainer();
  }

  @Test
  public void packagesDownloadAndInstallUnderTheFilesFolder() {
    MRResourcePathProxy paths = RVProxy.get(MRResourcePathProxy.class);
    String files = MRAppUtil.getAppContext().getFilesDir().getAbsolutePath();
    assertEquals(files + "/MriverDownload", paths.getDownloadRootPath(MRAppUtil.getAppContext()));
    assertEquals(files + "/MriverInstallApps", paths.getInstallRootPath(MRAppUtil.getAppContext()));
  }

  @Test
  public void customDownloadUrlReplacesWhatPrecedesTheMpaasAppId() {
    RVConfigService config = RVProxy.get(RVConfigService.class);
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
      assertEquals("http://127.0.0.1:9/pkg/SMARTMOTO_APP/2021/1.0.0.amr", download.checkDownloadUrl(debug, url, true));
      assertNull(download.checkDownloadUrl(new Bundle(), url, true));
      assertNull(download.checkDownloadUrl(openTypeA, "https://cdn.example/other/1.0.0.amr", true));
    } finally {
      RVProxy.set(RVConfigService.class, config);
    }
  }
}
