package com.ralrira.smartmoto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.ariver.app.ui.PageActivity;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alipay.k.controller.KTracerContainer;
import com.alipay.mobile.antcube.CubePageView;
import com.mpaas.mriver.api.debug.MriverDebug;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.mpaas.mriver.integration.view.content.BasePageContainer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import static org.robolectric.Shadows.shadowOf;

/**
 * -Dcube=<appId> (or an mpaas:// URI): publishes the app's package (-Dfiles, main page index.axml;
 * or -Dpublish) and opens the cube (native-render) app as a host app would, through MriverDebug with
 * the cube start mode; the AntCube engine stand-in runs its page through the container's handlers. -Dactions then go to the page as its script's JS API calls (a name ending
 * in Sync is a sync call, as my.getSystemInfoSync). Printed: what each handler answered (the
 * engine's log, where the handlers found each file and image, the events tracked, the APM events) and
 * the start points that the timings set.
 */
public final class CubeApp {
  private static final List<String> TAGS = List.of("AntCube", "EventTracker", "MriverApm",
      "NebulaX.AriverEngine:HttpHandlerAdapter");
  private int logged;
  public CubePageView view;
  public PageActivity pageActivity;

  /** Opens the app and waits for its first screen; false (and why) when no page started. */
  public boolean open(Activity host, String app) {
    MiniApp.awaitContainer();
    // -DwebDeniedErrPage: the host enables the container's error page; its resource point comes first.
    if (Boolean.getBoolean("webDeniedErrPage")) {
      MriverEngine.enableWebDeniedErrPage();
    }
    List<String> points = new ArrayList<>();
    for (ResourceLoadPoint point : RVProxy.get(RVExtensionService.class).getExtensionManager().getExtensionRegistry()
        .find(ResourceLoadPoint.class)) {
      points.add(point.getClass().getSimpleName());
    }
    System.out.println("resource load points, asked in turn: " + points);
    logged = ShadowLog.getLogs().size();
    String scheme = app.startsWith("mpaas://") ? app : "mpaas://platformapi/startapp?appId=" + app;
    Bundle mode = new Bundle();
    mode.putString(MriverDebug.APP_START_MODE, MriverDebug.APP_START_MODE_CUBE);
    MriverDebug.debugAppByUri(host, Uri.parse("mriver://debug?scheme=" + Uri.encode(scheme)), mode);
    shadowOf(Looper.getMainLooper()).idle();
    Intent started = shadowOf(host).getNextStartedActivity();
    if (started == null) {
      System.out.println("cube app " + app + " -> no page (" + ShadowToast.getTextOfLatestToast() + ")");
      return false;
    }
    pageActivity = Robolectric.buildActivity(PageActivity.class, started).setup().get();
    long end = System.currentTimeMillis() + Long.getLong("timeoutMs", 30000);
    while (pageActivity.getPage() == null && pageActivity.getFailure() == null && System.currentTimeMillis() < end) {
      pause();
    }
    if (pageActivity.getPage() == null) {
      System.out.println("cube app " + app + " -> no page (" + pageActivity.getFailure() + ")");
      return false;
    }
    view = (CubePageView) pageActivity.getPage().getRender().getView();
    BasePageContainer container = (BasePageContainer) pageActivity.getPage().getPageContext().getPageContainer();
    while (container.isShowingSplash() && System.currentTimeMillis() < end) {
      pause();
    }
    System.out.println("cube app " + app + " -> page " + pageActivity.getPage().getPageURI() + " of "
        + pageActivity.getPage().getApp().getAppId() + (container.isShowingSplash() ? " (still loading)" : ""));
    System.out.println("  shows: " + shown(view, new ArrayList<>()));
    return true;
  }

  /** The texts and images (their bitmaps' sizes) that the page shows, in order. */
  public static List<String> shown(View view, List<String> found) {
    if (view instanceof TextView) {
      found.add('"' + ((TextView) view).getText().toString() + '"');
    } else if (view instanceof ImageView) {
      Drawable image = ((ImageView) view).getDrawable();
      found.add(image == null ? "image (none)" : "image " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight());
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      shown(((ViewGroup) view).getChildAt(i), found);
    }
    return found;
  }

  /** A JS API call of the page's script; its answer, or null in time. */
  public JSONObject call(String name, JSONObject params) {
    CompletableFuture<JSONObject> answer = new CompletableFuture<>();
    boolean sync = name.endsWith("Sync");
    view.callJsApi(sync ? name.substring(0, name.length() - 4) : name, params, sync, answer::complete);
    long end = System.currentTimeMillis() + Long.getLong("timeoutMs", 15000);
    while (!answer.isDone() && System.currentTimeMillis() < end) {
      pause();
    }
    return answer.getNow(null);
  }

  /** The handlers' answers logged since the last call. */
  public void printLog() {
    List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
    for (; logged < logs.size(); logged++) {
      ShadowLog.LogItem item = logs.get(logged);
      if (TAGS.contains(item.tag) && !item.msg.startsWith("sendRequest") || item.tag.endsWith(":ImageLoaderHandlerAdapter")
          && (item.msg.startsWith("loadImage from pkg decode") || item.msg.contains("loadFromNetwork"))) {
        System.out.println("  " + item.tag.replace("NebulaX.AriverEngine:", "") + ": " + item.msg
            + (item.throwable == null ? "" : ": " + item.throwable));
      }
    }
  }

  static void run(Activity host, String app) throws Exception {
    // -Dfiles: the package published for the app (main page index.axml); -Dpublish: packages instead.
    if (MiniPackages.publishAll(System.getProperty("publish")) == 0) {
      MiniPackages.publish(app.contains("://") ? Uri.parse(app).getQueryParameter("appId") : app, "1.0.0",
          JSON.parseObject(System.getProperty("files", "{}")), "index.axml", null);
    }
    CubeApp cube = new CubeApp();
    boolean opened = cube.open(host, app);
    cube.printLog();
    if (!opened) {
      return;
    }
    JSONArray actions = System.getProperty("actions") == null ? new JSONArray()
        : (JSONArray) JSON.parse(System.getProperty("actions"), Feature.OrderedField);
    for (int i = 0; i < actions.size(); i++) {
      JSONArray action = actions.getJSONArray(i);
      JSONObject params = action.size() > 1 ? action.getJSONObject(1) : new JSONObject();
      System.out.println(action.getString(0) + params + " -> " + cube.call(action.getString(0), params));
      cube.printLog();
    }
    MiniApp menuPage = new MiniApp();
    menuPage.pageActivity = cube.pageActivity;
    for (String item : System.getProperty("menu", "").isEmpty() ? new String[0] : System.getProperty("menu").split(",")) {
      PageMenu.tap(menuPage, item.trim()).forEach(System.out::println);
      cube.printLog();
    }
    for (String point : new String[]{"OTHER_C_CKAPP_END", "RENDER_T1_FINISH", "RENDER_T2_FINISH"}) {
      System.out.println("start point " + point + " -> " + KTracerContainer.getNonNull(
          cube.pageActivity.getPage().getApp().getSceneParams().getLong("ktoken", 0)).getStub(point));
    }
    System.out.println("start param mini_t2_ts -> " + cube.pageActivity.getPage().getApp().getStartParams().get("mini_t2_ts"));
  }

  private static void pause() {
    shadowOf(Looper.getMainLooper()).idle();
    try {
      Thread.sleep(10);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
