package com.ralrira.smartmoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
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
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.debug.MriverDebug;
import com.mpaas.mriver.engine.WebRenderUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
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
  /**
   * The user's taps on what the next action shows (a dialog or a screen), as -Dchoose gives them:
   * an index for each list in turn (the positive button follows on a dialog), -1 to cancel, or a
   * text to type into the screen's text field.
   */
  public String[] choose;
  /** What the actions showed: each list's items, in order. */
  public final List<String> shown = new CopyOnWriteArrayList<>();
  /** The screens that the actions started. */
  public final List<Activity> screens = new CopyOnWriteArrayList<>();
  /** Run while waiting for an answer (the user, a device). */
  public Runnable whileWaiting;
  /**
   * The files of the package that open publishes (MiniPackages, version 1.0.0) for an app that it
   * opens by id, unless publishOnOpen is off or the app is preset; an app:// URI opens what the
   * gateway keeps.
   */
  public JSONObject files = new JSONObject();
  public boolean publishOnOpen = true;
  /** Why the app opened last could not start, and what its splash showed, or null. */
  public String failure;
  private int nextClientId = 1;

  public MiniApp() {
    // A copy, as the page gets the message serialized (a sender may change its object later).
    JsRenderBridge.addListener(m -> renderMessages.add(JSON.parseObject(m.toJSONString())));
  }

  /** Waits until the container has started (MP.init starts it and the UC core on its own thread). */
  public static void awaitContainer() {
    long end = System.currentTimeMillis() + 15000;
    while (RVProxy.get(RenderFactory.class) == null && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      sleep();
    }
    if (RVProxy.get(RenderFactory.class) == null) {
      throw new IllegalStateException("the mini-program container did not start");
    }
    // The same thread then starts the UC core (MriverInitServiceImpl.initUC): pages come after it.
    for (Thread thread : Thread.getAllStackTraces().keySet()) {
      if ("mriver-init".equals(thread.getName())) {
        try {
          thread.join(15000);
        } catch (InterruptedException e) {
          throw new IllegalStateException(e);
        }
      }
    }
  }

  /**
   * Opens the app: a plain app id goes as mpaas://...?appId=<id>, an app://openplatform URI as it
   * is; "scan" scans a debug code. Returns the page's Activity once the app is prepared and its page
   * loaded, or null when no page came (failure tells why).
   */
  public PageActivity open(Activity host, String app) {
    awaitContainer();
    String appId = appIdOf(app);
    if (publishOnOpen && appId != null
        && !RVProxy.get(com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy.class).getPresetAppInfos().containsKey(appId)) {
      try {
        MiniPackages.publish(appId, "1.0.0", files, null, null);
      } catch (Exception e) {
        throw new IllegalStateException(e);
      }
    }
    // The user lets the app use the storage (saveImage, addScreenshotListener).
    shadowOf(host.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
    long end = System.currentTimeMillis() + 30000;
    while (pageActivity.getPage() == null && pageActivity.getFailure() == null && System.currentTimeMillis() < end) {
      sleep();
    }
    if (pageActivity.getPage() == null) {
      for (int i = 0; i < 10; i++) {
        sleep();
      }
      List<String> shownTexts = texts(pageActivity.getWindow().getDecorView(), new ArrayList<>());
      shownTexts.removeIf(String::isEmpty);
      failure = pageActivity.getFailure() + ", shown: " + shownTexts;
      return null;
    }
    StartApp.finishPageLoads(page().getRender().getView());
    return pageActivity;
  }

  /** The id of the app that open would publish: a plain id, or a mpaas:// start's (also scanned); null for an app:// URI. */
  private static String appIdOf(String app) {
    String uri = "scan".equals(app) ? System.getProperty("camera.scene") : app;
    if (uri == null || uri.startsWith("app://")) {
      return null;
    }
    if (!uri.contains("://")) {
      return uri;
    }
    Uri parsed = Uri.parse(uri);
    String scheme = parsed.getQueryParameter("scheme");
    return (scheme != null ? Uri.parse(scheme) : parsed).getQueryParameter("appId");
  }

  /** Sends a bridge action as the app's worker script would; returns the callback's data, or null in time. */
  public JSONObject callFromWorker(String action, JSONObject params) throws Exception {
    WebView worker = workerView();
    String clientId = "w" + nextClientId++;
    JSONObject message = new JSONObject(true).fluentPut("clientId", clientId).fluentPut("func", action)
        .fluentPut("param", params == null ? new JSONObject() : params);
    shadowOf(worker).getWebChromeClient().onConsoleMessage(new ConsoleMessage("h5container.message: " + message.toJSONString(),
        page().getPageURI(), 1, ConsoleMessage.MessageLevel.LOG));
    long end = System.currentTimeMillis() + Long.getLong("timeoutMs", 15000);
    while (System.currentTimeMillis() < end) {
      String pushed = String.valueOf(shadowOf(worker).getLastEvaluatedJavascript());
      if (pushed.contains("\"clientId\":\"" + clientId + "\"")) {
        return JSON.parseObject(pushed.substring(pushed.indexOf('(') + 1, pushed.lastIndexOf(')'))).getJSONObject("param");
      }
      sleep();
    }
    return null;
  }

  /** The web view of the app's worker (AppEngine's MRWebWorker over the container's WebWorker), or null. */
  public WebView workerView() throws Exception {
    Object worker = com.alibaba.ariver.engine.common.AppEngine.of(page().getApp()).getWorker();
    if (worker == null) {
      return null;
    }
    java.lang.reflect.Field inner = worker.getClass().getDeclaredField("mWorker");
    inner.setAccessible(true);
    java.lang.reflect.Field view = com.mpaas.mriver.engine.android.WebWorker.class.getDeclaredField("webView");
    view.setAccessible(true);
    return (WebView) ((com.mpaas.mriver.nebula.api.webview.APWebView) view.get(inner.get(worker))).getView();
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
    int screensBefore = screens.size();
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      Intent started = shadowOf(pageActivity).peekNextStartedActivity();
      if (started != null && started.getComponent() != null) {
        shadowOf(pageActivity).getNextStartedActivity();
        Class<? extends Activity> type = classOf(started.getComponent().getClassName());
        try {
          screens.add(Robolectric.buildActivity(type, started).setup().get());
          shadowOf(Looper.getMainLooper()).idle();
          describe(screens.get(screens.size() - 1).getWindow().getDecorView());
        } catch (Throwable e) {
          // A screen that fails at its start is reported, not thrown.
          shown.add(type.getSimpleName() + " failed: " + e);
        }
      }
      if (choose != null && tap(screens.size() > screensBefore)) {
        choose = null;
      }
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

  @SuppressWarnings("unchecked")
  private static Class<? extends Activity> classOf(String name) {
    try {
      return (Class<? extends Activity>) Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Taps the choice on the dialog shown, else on the screen this call started; false when none is up. */
  private boolean tap(boolean newScreen) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    boolean onDialog = dialog != null && dialog.isShowing();
    Activity screen = screens.isEmpty() ? null : screens.get(screens.size() - 1);
    if (!onDialog && (!newScreen || screen.isFinishing())) {
      return false;
    }
    View root = onDialog ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
    if (onDialog) {
      describe(root);
    }
    int k = 0;
    for (String choice : choose) {
      if (!choice.matches("-?\\d+")) {
        android.widget.EditText field = first(root, android.widget.EditText.class);
        field.setText(choice);
        describe(root);
        continue;
      }
      int index = Integer.parseInt(choice);
      if (index < 0) {
        if (onDialog) {
          dialog.cancel();
        } else {
          screen.onBackPressed();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
      }
      List<ListView> lists = lists(root, new ArrayList<>());
      ListView list = lists.get(Math.min(k++, lists.size() - 1));
      if (list.getOnItemClickListener() != null || list.getChoiceMode() != ListView.CHOICE_MODE_NONE) {
        list.performItemClick(list.getChildCount() > 0 ? list.getChildAt(0) : list, index, index);
      } else {
        // A list whose rows take the taps themselves.
        View row = list.getAdapter().getView(index, null, list);
        if (!row.hasOnClickListeners() && row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0) {
          row = ((ViewGroup) row).getChildAt(0);
        }
        row.performClick();
      }
      shadowOf(Looper.getMainLooper()).idle();
    }
    if (dialog instanceof AlertDialog && onDialog && dialog.isShowing()
        && ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE) != null) {
      ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
    }
    return true;
  }

  static <T extends View> T first(View view, Class<T> type) {
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      T found = first(((ViewGroup) view).getChildAt(i), type);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  static List<String> texts(View view, List<String> found) {
    if (view instanceof TextView && !(view instanceof android.widget.EditText)) {
      found.add(((TextView) view).getText().toString());
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      texts(((ViewGroup) view).getChildAt(i), found);
    }
    return found;
  }

  private static List<ListView> lists(View view, List<ListView> found) {
    if (view instanceof ListView) {
      found.add((ListView) view);
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        lists(((ViewGroup) view).getChildAt(i), found);
      }
    }
    return found;
  }

  /** Notes the items of each list in view. */
  private void describe(View root) {
    for (ListView list : lists(root, new ArrayList<>())) {
      List<String> items = new ArrayList<>();
      for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
        Object item = list.getAdapter().getItem(i);
        items.add(item instanceof Bitmap ? "page " + ((Bitmap) item).getWidth() + "x" + ((Bitmap) item).getHeight()
            : item != null ? String.valueOf(item) : String.join("/", texts(list.getAdapter().getView(i, null, list), new ArrayList<>())));
      }
      shown.add(items.toString());
    }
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
