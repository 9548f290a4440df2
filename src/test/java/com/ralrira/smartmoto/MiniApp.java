package com.ralrira.smartmoto;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.ui.PageActivity;
import com.alibaba.ariver.engine.api.RenderFactory;
import com.alibaba.ariver.engine.common.bridge.JsRenderBridge;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.debug.MriverDebug;
import com.mpaas.mriver.engine.WebRenderUtils;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a mini-program job, for the start command and the tests: opens a page of the
 * container (through MriverDebug, as a host app would) and sends it bridge actions as its
 * JavaScript would, each as the console message that h5_bridge.js writes.
 */
public class MiniApp {
  /** Every message the container sent to a page, in order. */
  public final List<JSONObject> renderMessages = new CopyOnWriteArrayList<>();
  public PageActivity pageActivity;
  /** Run while waiting for an answer (the user, a device). */
  public Runnable whileWaiting;
  private int nextClientId = 1;

  public MiniApp() {
    JsRenderBridge.addListener(renderMessages::add);
  }

  /** Waits until the container has started (MP.init starts it on its own thread). */
  public static void awaitContainer() {
    long end = System.currentTimeMillis() + 15000;
    while (RVProxy.get(RenderFactory.class) == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      sleep();
    }
    if (RVProxy.get(RenderFactory.class) == null) {
      throw new IllegalStateException("the mini-program container did not start");
    }
  }

  /**
   * Opens the app: a plain app id goes as mpaas://...?appId=<id>, an app://openplatform URI as it
   * is; "scan" scans a debug code. Returns the page's Activity, or null when none was started.
   */
  public PageActivity open(Activity host, String app) {
    awaitContainer();
    if (app.equals("scan")) {
      // -Dcamera.scene: the phone has a camera, facing a QR code with that text.
      shadowOf(host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, System.getProperty("camera.scene") != null);
      MriverDebug.debugAppByScan(host);
    } else if (app.startsWith("app://")) {
      MriverDebug.debugAppByUri(host, Uri.parse(app));
    } else {
      String scheme = app.startsWith("mpaas://") ? app : "mpaas://platformapi/startapp?appId=" + app;
      MriverDebug.debugAppByUri(host, Uri.parse("mriver://debug?scheme=" + Uri.encode(scheme)));
    }
    shadowOf(Looper.getMainLooper()).idle();
    Intent started = shadowOf(host).getNextStartedActivity();
    if (started == null) {
      return null;
    }
    pageActivity = Robolectric.buildActivity(PageActivity.class, started).setup().get();
    StartApp.finishPageLoads(page().getRender().getView());
    return pageActivity;
  }

  public PageNode page() {
    return pageActivity.getPage();
  }

  /** Sends one action as the page's JavaScript would; returns the callback's data, or null in time. */
  public JSONObject call(String action, JSONObject params) {
    String clientId = "c" + nextClientId++;
    JSONObject message = new JSONObject(true);
    message.put("clientId", clientId);
    message.put("func", action);
    message.put("param", params == null ? new JSONObject() : params);
    WebView webView = (WebView) page().getRender().getView();
    shadowOf(webView).getWebChromeClient().onConsoleMessage(new ConsoleMessage(
        WebRenderUtils.getBridgeToken(page()) + "h5container.message: " + message.toJSONString(),
        page().getPageURI(), 1, ConsoleMessage.MessageLevel.LOG));
    long end = System.currentTimeMillis() + Long.getLong("timeoutMs", 15000);
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      if (whileWaiting != null) {
        whileWaiting.run();
      }
      for (JSONObject m : renderMessages) {
        if ("callback".equals(m.getString("type")) && clientId.equals(m.getString("clientId"))) {
          return m.getJSONObject("param");
        }
      }
      sleep();
    }
    return null;
  }

  private static void sleep() {
    try {
      Thread.sleep(10);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
  }
}
