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
   * is; "scan" scans a debug code. Returns the page's Activity, or null when none was started.
   */
  public PageActivity open(Activity host, String app) {
    awaitContainer();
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

  private static <T extends View> T first(View view, Class<T> type) {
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

  private static List<String> texts(View view, List<String> found) {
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
