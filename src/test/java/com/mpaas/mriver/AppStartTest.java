/*
 * Publishes mini-app packages to a local gateway through MiniPackages, opens them with MiniApp on
 * a Robolectric activity, and checks what the kernel installed and served. The checks cover the
 * page URI, the HTML that StartApp.served recorded for the render's view, resource bytes from the
 * app's content provider, stored app info, error reports and start failures. The gateway is
 * started once per class, and each test publishes under its own app ids.
 */
package com.mpaas.mriver;

import android.app.Activity;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.runtime.ResourceContextManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.base.proxy.PrepareNotifyProxy;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;
import com.ralrira.smartmoto.LocalGateway;
import com.ralrira.smartmoto.MiniApp;
import com.ralrira.smartmoto.MiniPackages;
import com.ralrira.smartmoto.StartApp;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** An app's start as the kernel prepares it, through the package manager that the container registers. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

  @BeforeClass
  public static void startGateway() throws Exception {
    LocalGateway.start();
  }

  @Test
  public void theAskedVersionsPackageIsInstalledAndServesThePageAndFiles() throws Exception {
    // Two versions of the same app are published; the open below asks for 1.0.0, so "<p>one</p>"
    // must be served rather than the newer "<p>two</p>".
    MiniPackages.publish("2021000000000061", "1.0.0", JSON.parseObject(
        "{\"index.html\":\"<p>one</p>\",\"pic.png\":\"data:image/png;base64,AAEC\"}"), null, null);
    MiniPackages.publish("2021000000000061", "2.0.0", JSON.parseObject("{\"index.html\":\"<p>two</p>\"}"), null, null);
    // A set-up Activity is the host that the app's page starts from.
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    MiniApp miniApp = new MiniApp();
    miniApp.open(host, "app://openplatform?appId=2021000000000061&version=1.0.0");
    assertEquals("https://2021000000000061.app/index.html", miniApp.page().getPageURI());
    assertEquals("<p>one</p>", StartApp.served.get(miniApp.page().getRender().getView()));
    // pic.png was published as a base64 data URI; the content provider must return the decoded
    // bytes rather than the text of the URI.
    assertArrayEquals(new byte[] {0, 1, 2}, ResourceContextManager.getInstance().get("2021000000000061")
        .getContentProvider().getContent("https://resource/pic.png").getBytes());
    // The preset app installs from its own package, without the gateway.
    miniApp.open(host, "2021000000000002");
    assertTrue(StartApp.served.get(miniApp.page().getRender().getView()).contains("<h1>Preset app</h1>"));
    // Its info is stored in the app table.
    assertEquals("Preset app", AppInfoStorage.getInstance().getAllAppInfo("2021000000000002").get(0).getAppInfoModel().getName());
  }

  @Test
  public void aFailingCallFromAPluginIsReportedWithThePluginsVersion() throws Exception {
    // The plugin is published with no files; only its version is needed here, since it has to show
    // up in the error report.
    MiniPackages.publish("2021000000000065", "1.3.0", new JSONObject(), null, null);
    // The last argument lists the app's plugins, here the plugin published just above.
    MiniPackages.publish("2021000000000066", "1.0.0", JSON.parseObject("{\"index.html\":\"<p>app</p>\"}"), null,
        JSON.parseArray("[\"2021000000000065\"]"));
    MiniApp miniApp = new MiniApp();
    miniApp.open(Robolectric.buildActivity(Activity.class).setup().get(), "app://openplatform?appId=2021000000000066");
    BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    // Keeps the proxy that was registered before the swap so the finally block can put it back for
    // later tests.
    PrepareNotifyProxy container = RVProxy.get(PrepareNotifyProxy.class);
    // The replacement only collects the fourth value of MINI_AL_JSAPI_RESULT_ERROR reports into
    // the queue and ignores every other seed id.
    Mriver.setProxy(PrepareNotifyProxy.class, (seedId, p1, p2, p3, p4) -> {
      if ("MINI_AL_JSAPI_RESULT_ERROR".equals(seedId)) {
        reports.add(p4);
      }
    });
    // The setting is on only around the call and is reset to null in finally, together with the
    // proxy.
    Mriver.setConfig("mriver_log_nebula", "yes");
    try {
      // openDocument without a file fails.
      miniApp.call("openDocument", JSON.parseObject("{\"__appxDomain\":\"2021000000000065\"}"));
      // poll returns null if no report comes within five seconds, and report.contains then throws,
      // so a missing report fails the test.
      String report = reports.poll(5, TimeUnit.SECONDS);
      assertTrue(report, report.contains("__pluginDeveloperVersion=1.3.0"));
    } finally {
      Mriver.setConfig("mriver_log_nebula", null);
      Mriver.setProxy(PrepareNotifyProxy.class, container);
    }
  }

  @Test
  public void withTheErrorPageEnabledAPageThePackageLacksShowsItAndAHeldPageOpensAsBefore() throws Exception {
    // Enables the error page for pages missing from a package; the second app checks that an app
    // whose page exists still opens normally.
    MriverEngine.enableWebDeniedErrPage();
    // The fourth argument names pages/gone.html, a file not among the package's files, so the
    // start lands on a page the package lacks.
    MiniPackages.publish("2021000000000062", "1.0.0", JSON.parseObject("{\"index.html\":\"<p>held</p>\"}"), "pages/gone.html", null);
    MiniPackages.publish("2021000000000063", "1.0.0", JSON.parseObject("{\"index.html\":\"<p>held</p>\"}"), null, null);
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    MiniApp miniApp = new MiniApp();
    miniApp.open(host, "app://openplatform?appId=2021000000000062");
    String shown = StartApp.served.get(miniApp.page().getRender().getView());
    assertTrue(shown, shown.contains("no page at https://2021000000000062.app/pages/gone.html"));
    miniApp.open(host, "app://openplatform?appId=2021000000000063");
    assertEquals("<p>held</p>", StartApp.served.get(miniApp.page().getRender().getView()));
  }

  @Test
  public void anUnknownAppEndsInTheSplashsFailureAndAStartWithoutAnAppOpensNothing() {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    MiniApp miniApp = new MiniApp();
    // open returns null when the app cannot be started, and the failure field then holds the
    // reason.
    assertNull(miniApp.open(host, "app://openplatform?appId=2021000000000069"));
    assertTrue(miniApp.failure, miniApp.failure.startsWith("no app info of 2021000000000069"));
    // The failure text also carries the splash's network message, so both parts are checked.
    assertTrue(miniApp.failure, miniApp.failure.contains("The network is poor, please try again"));
    // No page Activity is started.
    assertNull(new MiniApp().open(host, "mpaas://platformapi/startapp?page=pages%2Fa"));
  }
}
