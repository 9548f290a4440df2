package com.ralrira.smartmoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.connection.LinkManager;
import com.alipay.mobile.rome.syncsdk.connection.LinkState;
import com.facebook.react.JsBridge;
import com.tencent.mm.WeChatApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import syncserver.SyncServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the app as Android would, prints what the main screen
 * shows and writes its picture to target/main-screen.png. With -Dmodule, -Dmethod and -Dargs (a
 * JSON array), or -Dcalls (a JSON array of [module, method, [args]]), it then calls those React
 * Native module methods as the bridge would; with -Dview (a view manager's name), -Dprops (a JSON
 * object, or an array of them) and -Dcommand it creates that view, sets its props and sends it
 * the command. It prints the answers and the events sent to JavaScript. WeChat is installed (the
 * stand-in app). Placeholders in the arguments take values from earlier answers, the car and the
 * gateway (fill).
 * The app's servers (stubs/gateway) run on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  @BeforeClass
  public static void startServers() throws Exception {
    System.out.println("Gateway: " + LocalGateway.start().url());
    System.out.println("Media: " + LocalMedia.start());
  }

  @Test
  public void start() throws Exception {
    // -Dpush: a message that the sync server (started here) pushes after the module call.
    String push = System.getProperty("push");
    SyncServer syncServer = push == null ? null : SyncServer.start();
    if (syncServer != null) {
      System.setProperty("mpaas.sync.gateway", syncServer.address());
    }
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenKt.SPLASH_DURATION_MS));

    View screen = activity.getWindow().getDecorView();
    StringBuilder out = new StringBuilder("Main screen of " + activity.getClass().getSimpleName() + ":\n");
    describe(screen, "  ", out);
    System.out.print(out);
    System.out.println("Picture: " + writePng(screen, new File("target/main-screen.png")).getPath());

    // -Dexample: a job that nothing in the app calls yet, run as its caller would.
    String example = System.getProperty("example");
    if (example != null) {
      switch (example) {
        case "scan":
          ScanExample.run();
          break;
        case "media":
          MediaExample.run(activity);
          break;
        case "map-sdk":
          MapSdkExample.run(activity);
          break;
        case "iot-security":
          IotSecurityExample.run();
          break;
        case "kyt-crypto":
          KytCryptoExample.run();
          break;
        case "package-manager":
          PackageManagerExample.run();
          break;
        case "dynamic-release":
        case "screen-size":
        case "image-preview":
          System.out.println(MpaasExamples.run(example, activity));
          break;
        case "container-helpers":
          ContainerHelpersExample.run(activity);
          break;
        case "component":
          ComponentExample.register();
          break;
        case "engine":
          // The rest runs in the mini-program page, after the module calls (below).
          EngineExample.beforePage();
          break;
        default:
          System.out.println("No example " + example);
      }
    }

    String module = System.getProperty("module");
    String calls = System.getProperty("calls");
    String view = System.getProperty("view");
    String miniapp = System.getProperty("miniapp", "engine".equals(example) ? "2021000" : null);
    // -Dview of an embed view type of the Nebula container: an element of an H5 page.
    if (view != null && miniapp == null && EmbedElements.h5(view)) {
      view = null;
    }
    if (module != null || calls != null || view != null && miniapp == null) {
      WeChatApp.install(RuntimeEnvironment.getApplication());
      JsBridge bridge = new JsBridge(RuntimeEnvironment.getApplication(), activity);
      bridge.whileWaiting = () -> WeChatApp.answer(RuntimeEnvironment.getApplication());
      JSONArray all = calls == null ? new JSONArray() : (JSONArray) JSON.parse(calls, Feature.OrderedField);
      if (module != null) {
        all.add(0, new JSONArray(Arrays.asList(module, System.getProperty("method"), JSON.parseArray(System.getProperty("args", "[]")))));
      }
      for (int i = 0; i < all.size(); i++) {
        JSONArray call = all.getJSONArray(i);
        String args = ((JSONArray) fill(call.getJSONArray(2))).toJSONString();
        JsBridge.Outcome outcome = bridge.call(call.getString(0), call.getString(1), args, Long.getLong("timeoutMs", 15000));
        System.out.println(call.getString(0) + "." + call.getString(1) + args + " -> " + outcome);
        remember(outcome.resolved);
      }
      if (view != null) {
        View created = bridge.createView(view);
        // -Dprops is one JSON object, or an array of them for successive renders.
        Object props = JSON.parse(System.getProperty("props", "{}"));
        for (Object render : props instanceof JSONArray ? (JSONArray) props : Arrays.asList(props)) {
          for (Map.Entry<String, Object> prop : ((JSONObject) render).entrySet()) {
            bridge.setProp(created, prop.getKey(), prop.getValue());
          }
          finishPageLoads(created);
          UserSteps.pageCookie(created);
        }
        String command = System.getProperty("command");
        if (command != null) {
          bridge.command(created, command, "[]");
        }
        UserSteps.longPress(created);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println(view + props + (command == null ? "" : " " + command) + " -> view " + created.getId());
      }
      if (syncServer != null) {
        // The server learns a bound or unbound user from the link's INIT: with the link started,
        // the push waits until the server has taken the INIT for the user the app gave the link.
        if (LinkManager.getImpl().getLinkState() != LinkState.NOT_AVAILABLE) {
          syncServer.awaitLink(LongLinkAppInfo.getInstance().getUserId(), Long.getLong("timeoutMs", 15000));
        }
        String id = syncServer.push(push);
        System.out.println("sync server pushed " + push + " -> "
            + (syncServer.awaitAck(id, Long.getLong("timeoutMs", 15000)) ? "acknowledged" : "not acknowledged"));
      }
      for (String event : bridge.events) {
        System.out.println("event: " + event);
      }
    }
    UserSteps.background(controller);
    if (miniapp != null) {
      runMiniApp(activity, miniapp, example);
    }
    if (System.getProperty("cube") != null) {
      CubeApp.run(activity, System.getProperty("cube"));
    }
  }

  /**
   * -Dminiapp: opens the mini-program page (MiniApp.open), sends it -Daction with -Dparams, or
   * each [name, params] of -Dactions, and prints each callback and the other messages to the page.
   */
  private static void runMiniApp(MainActivity activity, String app, String example) throws Exception {
    remotedebugserver.RemoteDebugServer debugServer = RemoteDebugHost.start();
    MiniApp miniApp = new MiniApp();
    // -Dfiles: the files of the package that is published for the app opened by id; -Dpublish:
    // packages to publish instead (MiniPackages).
    miniApp.files = JSON.parseObject(System.getProperty("files", "{}"));
    miniApp.publishOnOpen = MiniPackages.publishAll(System.getProperty("publish")) == 0;
    if (miniApp.open(activity, app) == null) {
      System.out.println("miniapp " + app + " -> no page (" + (miniApp.failure != null ? miniApp.failure
          : org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) + ")");
      return;
    }
    System.out.println("miniapp " + app + " -> page " + miniApp.page().getPageURI() + " of " + miniApp.page().getApp().getAppId()
        + " " + miniApp.page().getApp().getAppVersion() + (served.containsKey(miniApp.page().getRender().getView())
        ? ": " + served.get(miniApp.page().getRender().getView()).replaceAll("\\s+", " ") : ""));
    Object render = miniApp.page().getRender();
    System.out.println("  web view: " + (render instanceof com.mpaas.mriver.engine.MRRender
        ? ((com.mpaas.mriver.engine.MRRender) render).getWebView().getInternalContentView().getClass().getSimpleName() : render));
    // -Dlocation: where the device is, for the location SDK (the city picker's located city).
    if (System.getProperty("location") != null) {
      JSONObject at = JSON.parseObject(System.getProperty("location"));
      com.amap.api.location.AMapLocationClient.setDeviceLocation(new com.amap.api.location.AMapLocation(
          at.getString("city"), at.getString("adCode"), at.getDoubleValue("latitude"), at.getDoubleValue("longitude")));
    }
    // The upload server on this machine ("$uploadUrl" in params).
    upload.UploadServer uploads;
    try {
      uploads = upload.UploadServer.start();
    } catch (java.io.IOException e) {
      throw new IllegalStateException(e);
    }
    String view = System.getProperty("view");
    if (view != null) {
      Map<String, String> props = new HashMap<>();
      for (Map.Entry<String, Object> prop : JSON.parseObject(System.getProperty("props", "{}")).entrySet()) {
        props.put(prop.getKey(), String.valueOf(prop.getValue()));
      }
      android.view.View created = com.alibaba.ariver.engine.common.embedview.EmbedViews.of(miniApp.page())
          .create(miniApp.page(), view, "view1", 320, 200, props);
      System.out.println("view " + view + props + " -> " + (created == null ? "none" : created.getClass().getSimpleName() + " view1"));
    }
    if ("engine".equals(example)) {
      EngineExample.run(miniApp);
    }
    JSONArray actions = System.getProperty("actions") == null ? new JSONArray()
        : (JSONArray) JSON.parse(System.getProperty("actions"), Feature.OrderedField);
    if (System.getProperty("action") != null) {
      actions.add(0, new JSONArray(Arrays.asList(System.getProperty("action"),
          JSON.parse(System.getProperty("params", "{}"), Feature.OrderedField))));
    }
    MiniMaps.prepare(System.getProperty("googleKey"));
    NfcField nfc = new NfcField(miniApp, System.getProperty("tag"), System.getProperty("nfc", "on"));
    miniApp.whileWaiting = nfc::step;
    for (int i = 0; i < actions.size(); i++) {
      JSONArray action = actions.getJSONArray(i);
      JSONObject params = action.size() > 1 ? action.getJSONObject(1) : new JSONObject();
      // "$<field>" takes that field from the latest message to the page that had it.
      for (Map.Entry<String, Object> param : params.entrySet()) {
        if ("$uploadUrl".equals(param.getValue())) {
          param.setValue(uploads.url());
        } else if (param.getValue() instanceof String && ((String) param.getValue()).startsWith("$")) {
          String field = ((String) param.getValue()).substring(1);
          for (JSONObject message : miniApp.renderMessages) {
            JSONObject sent = message.getJSONObject("param");
            if (sent != null && sent.containsKey(field)) {
              param.setValue(sent.get(field));
            }
          }
        }
      }
      // -Dchoose: the user's taps on what the actions show (see MiniApp.choose), e.g. 1 or 0,2 or
      // -1; with ';' between them, one group for each action in turn.
      String[] choices = System.getProperty("choose", "").split(";");
      if (!choices[Math.min(i, choices.length - 1)].trim().isEmpty()) {
        miniApp.choose = Arrays.stream(choices[Math.min(i, choices.length - 1)].split(",")).map(String::trim)
            .toArray(String[]::new);
      }
      JSONObject answer = miniApp.call(action.getString(0), params);
      for (String shown : miniApp.shown) {
        System.out.println("  shown: " + shown);
      }
      miniApp.shown.clear();
      System.out.println(action.getString(0) + params + " -> " + answer);
      if (org.robolectric.shadows.ShadowToast.shownToastCount() > 0) {
        System.out.println("  toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        org.robolectric.shadows.ShadowToast.reset();
      }
      MiniMaps.afterAction(miniApp, action.getString(0), params);
      int tagAfter = Integer.getInteger("tagAfter", -1);
      if (i + 1 == tagAfter || tagAfter < 0 && nfc.dispatching()) {
        nfc.present();
      }
    }
    PageMenu.run(miniApp);
    if (nfc.presented != null) {
      System.out.println("tag holds: " + nfc.presented.getNdefMessage());
    }
    // The worker's own script (the page that its web view loaded), run as the browser would: its
    // AlipayJSBridge calls go to the worker's bridge.
    android.webkit.WebView workerView = miniApp.workerView();
    java.util.regex.Matcher script = java.util.regex.Pattern.compile("<script>(.*)</script>", java.util.regex.Pattern.DOTALL)
        .matcher(workerView == null || shadowOf(workerView).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(workerView).getLastLoadDataWithBaseURL().data);
    List<String> calls = new java.util.ArrayList<>();
    try {
      calls = script.find() ? PageMenu.runScript(script.group(1)) : calls;
    } catch (org.mozilla.javascript.RhinoException e) {
      System.out.println("worker script failed: " + e.getMessage());
    }
    for (String call : calls) {
      JSONArray sent = JSON.parseArray(call);
      System.out.println("worker script " + sent.getString(0) + sent.get(1) + " -> " + miniApp.callFromWorker(sent.getString(0), sent.getJSONObject(1)));
    }
    // -DworkerActions: further bridge actions as the app's worker script would send them ([[name, {params}], ...]).
    for (Object call : JSON.parseArray(System.getProperty("workerActions", "[]"))) {
      JSONArray action = (JSONArray) call;
      System.out.println("worker " + action.getString(0) + action.getJSONObject(1) + " -> " + (miniApp.workerView() == null
          ? "no worker (the package holds no index.worker.js)" : miniApp.callFromWorker(action.getString(0), action.getJSONObject(1))));
    }
    for (upload.UploadServer.Received received : uploads.files) {
      System.out.println("upload server kept " + received.field + "=" + received.fileName + ": "
          + new String(received.content, java.nio.charset.StandardCharsets.UTF_8) + (received.cookie == null ? ", no cookie" : ", Cookie: " + received.cookie));
    }
    uploads.stop();
    // -Dscreenshot=<file name>: the user takes a screenshot; the media store gets the new image.
    if (System.getProperty("screenshot") != null) {
      activity.getApplication().getContentResolver().notifyChange(android.net.Uri.withAppendedPath(
          android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, System.getProperty("screenshot")), null);
      shadowOf(Looper.getMainLooper()).idle();
    }
    if (view != null && System.getProperty("messages") != null) {
      EmbedElements.miniApp(miniApp);
    }
    for (JSONObject message : miniApp.renderMessages) {
      if (!"callback".equals(message.getString("type"))) {
        System.out.println("to page: " + message);
      }
    }
    RemoteDebugHost.finish(debugServer);
  }

  /** The latest answer, and the fields of all answers so far (and of their first "dkList" entry). */
  private JSONObject lastAnswer = new JSONObject();
  private final Map<String, Object> answered = new HashMap<>();

  /**
   * Fills the placeholders in a call's arguments: the string "$car" becomes the car's answer to the
   * command in the previous answer ("sessionCmd" or "ctrlCmd"), "$dkInfo" the logged-in user's key
   * data for the sync key of the last cmd 100 answer, "$sms:<phone>" the code that the gateway last
   * sent to that phone, "$<field>" that field of the latest answer that had it.
   */
  private Object fill(Object value) throws Exception {
    if (value instanceof JSONArray) {
      JSONArray out = new JSONArray();
      for (Object item : (JSONArray) value) {
        out.add(fill(item));
      }
      return out;
    }
    if (value instanceof JSONObject) {
      JSONObject out = new JSONObject(true);
      for (Map.Entry<String, Object> entry : ((JSONObject) value).entrySet()) {
        out.put(entry.getKey(), fill(entry.getValue()));
      }
      return out;
    }
    String text = value instanceof String ? (String) value : "";
    if (text.equals("$car")) {
      return LocalGateway.car().answer(lastAnswer.containsKey("sessionCmd") ? lastAnswer.getString("sessionCmd") : lastAnswer.getString("ctrlCmd"));
    }
    if (text.equals("$dkInfo")) {
      return LocalGateway.dkInfo((String) answered.get("syncPub"), (String) answered.get("syncSign"));
    }
    if (text.startsWith("$sms:")) {
      return LocalGateway.start().smsInbox(text.substring(5));
    }
    return text.startsWith("$") && answered.containsKey(text.substring(1)) ? answered.get(text.substring(1)) : value;
  }

  private void remember(String resolved) {
    Object answer;
    try {
      answer = resolved == null ? null : JSON.parse(resolved);
    } catch (RuntimeException e) {
      return;
    }
    if (answer instanceof JSONObject) {
      lastAnswer = (JSONObject) answer;
      answered.putAll(lastAnswer);
      JSONArray keys = lastAnswer.getJSONArray("dkList");
      if (keys != null && !keys.isEmpty()) {
        answered.putAll(keys.getJSONObject(0));
      }
    }
  }

  /** What each web view's client served itself of the page it loaded (a mini-program's, from its package). */
  public static final Map<View, String> served = new java.util.WeakHashMap<>();

  /** The request of a page, as the browser engine asks a WebViewClient. */
  private static final class PageRequest implements android.webkit.WebResourceRequest {
    private final String url;

    PageRequest(String url) {
      this.url = url;
    }

    public android.net.Uri getUrl() {
      return android.net.Uri.parse(url);
    }

    public boolean isForMainFrame() {
      return true;
    }

    public boolean isRedirect() {
      return false;
    }

    public boolean hasGesture() {
      return false;
    }

    public String getMethod() {
      return "GET";
    }

    public Map<String, String> getRequestHeaders() {
      return new HashMap<>();
    }
  }

  /**
   * The browser engine's part, which Robolectric's WebView leaves out: each WebView in view
   * finishes the page it was last asked to load at once; its WebViewClient may serve the page
   * itself (served), the page goes into its history and the client hears that it started and
   * finished.
   */
  public static void finishPageLoads(View view) {
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        finishPageLoads(((ViewGroup) view).getChildAt(i));
      }
    }
    if (!(view instanceof WebView)) {
      return;
    }
    WebView web = (WebView) view;
    String url = shadowOf(web).getLastLoadedUrl();
    WebHistoryItem shown = web.copyBackForwardList().getCurrentItem();
    if (url == null || url.startsWith("javascript:") || shown != null && url.equals(shown.getUrl())) {
      return;
    }
    shadowOf(web).pushEntryToHistory(url);
    android.webkit.WebResourceResponse response = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, new PageRequest(url));
    if (response != null && response.getData() != null) {
      try (java.io.InputStream in = response.getData()) {
        served.put(web, new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
      } catch (java.io.IOException e) {
        throw new IllegalStateException(e);
      }
    }
    shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    shadowOf(web).getWebViewClient().onPageFinished(web, url);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void describe(View view, String indent, StringBuilder out) {
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    if (view instanceof TextView) {
      out.append(indent).append('"').append(((TextView) view).getText()).append("\"\n");
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        describe(group.getChildAt(i), indent, out);
      }
    }
  }

  private static File writePng(View view, File file) throws Exception {
    int width = view.getWidth() > 0 ? view.getWidth() : 480;
    int height = view.getHeight() > 0 ? view.getHeight() : 800;
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, width, height);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    file.getParentFile().mkdirs();
    try (OutputStream stream = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    return file;
  }
}
