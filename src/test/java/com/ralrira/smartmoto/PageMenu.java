package com.ralrira.smartmoto;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.ui.PageTitleBar;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.integration.debug.MriverConsoleView;
import com.mpaas.mriver.integration.view.menu.TinyMenuItemData;
import com.mpaas.mriver.integration.view.menu.TinyMenuPopupWindow;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * -Dmenu: the user's taps on the page's more-menu, one item (by its name) each time, comma-separated:
 * the More button of the page's title bar, then the item. Each tap gives the rows that the menu
 * showed and what the item did: the script that it loaded into the page (a javascript: URL, which
 * the browser's part here runs: its AlipayJSBridge calls go to the page's bridge as h5_bridge.js
 * sends them) with each call's answer, the other messages to the page, and the debug console.
 */
public final class PageMenu {
  private PageMenu() {
  }

  public static void run(MiniApp miniApp) {
    String items = System.getProperty("menu");
    for (String item : items == null ? new String[0] : items.split(",")) {
      tap(miniApp, item.trim()).forEach(System.out::println);
    }
  }

  /** Opens the menu and taps the item of that name; returns what the menu showed and what the item did. */
  public static List<String> tap(MiniApp miniApp, String item) {
    List<String> out = new ArrayList<>();
    View screen = miniApp.pageActivity.getWindow().getDecorView();
    MiniApp.first(screen, PageTitleBar.class).getMoreButton().performClick();
    Dialog menu = null;
    for (int i = 0; i < 500 && menu == null; i++) {
      idle(10);
      Dialog shown = ShadowDialog.getLatestDialog();
      menu = shown instanceof TinyMenuPopupWindow && shown.isShowing() ? shown : null;
    }
    if (menu == null) {
      out.add("menu: no items");
      return out;
    }
    List<View> rows = new ArrayList<>();
    rows(menu.getWindow().getDecorView(), rows);
    List<String> names = new ArrayList<>();
    View tapped = null;
    for (View row : rows) {
      names.add(((TinyMenuItemData) row.getTag()).getMenuName());
      tapped = item.equals(names.get(names.size() - 1)) ? row : tapped;
    }
    out.add("menu: " + names);
    if (tapped == null) {
      menu.dismiss();
      idle(100);
      out.add("  no item " + item);
      return out;
    }
    // A cube app's page has no web view: what reaches it is in the engine's log (CubeApp.printLog).
    WebView web = miniApp.page().getRender().getView() instanceof WebView ? (WebView) miniApp.page().getRender().getView() : null;
    String loaded = web == null ? null : shadowOf(web).getLastLoadedUrl();
    int messages = miniApp.renderMessages.size();
    tapped.performClick();
    idle(1000);
    String script = web == null ? null : shadowOf(web).getLastLoadedUrl();
    if (script != null && !script.equals(loaded) && script.startsWith("javascript:")) {
      for (String call : runScript(script.substring("javascript:".length()))) {
        JSONArray sent = JSON.parseArray(call);
        out.add("  " + item + " runs " + sent.getString(0) + sent.get(1) + " -> "
            + miniApp.call(sent.getString(0), sent.getJSONObject(1)));
      }
      idle(100);
    }
    List<JSONObject> sent = new ArrayList<>(miniApp.renderMessages);
    for (JSONObject message : sent.subList(messages, sent.size())) {
      if (!"callback".equals(message.getString("type"))) {
        out.add("  to page: " + message);
      }
    }
    MriverConsoleView console = MiniApp.first(screen, MriverConsoleView.class);
    if (console == null) {
      out.add("  debug console: none");
    } else {
      Page consolePage = console.getPage();
      out.add("  debug console: " + (console.getVisibility() == View.VISIBLE ? "shown" : "hidden") + ", page "
          + consolePage.getPageURI() + " of " + consolePage.getApp().getAppId() + ", " + console.getLayoutParams().height
          + " px high, toggle " + ((TextView) screen.findViewWithTag("ariver_debug_console_toggle")).getText());
    }
    return out;
  }

  /** Runs a page's script as its browser would; returns its AlipayJSBridge calls, each as [func, param]. */
  static List<String> runScript(String script) {
    List<String> calls = new ArrayList<>();
    Context context = Context.enter();
    try {
      context.setOptimizationLevel(-1);
      Scriptable scope = context.initStandardObjects();
      ScriptableObject.putProperty(scope, "calls", Context.javaToJS(calls, scope));
      context.evaluateString(scope, "var window = this; var self = this; var document = {addEventListener: function () {}};"
          + "var AlipayJSBridge = {call: function (func, param) { calls.add(JSON.stringify([func, param || {}])); }};",
          "h5_bridge.js", 1, null);
      context.evaluateString(scope, script, "page", 1, null);
    } finally {
      Context.exit();
    }
    return calls;
  }

  private static void rows(View view, List<View> out) {
    if (view.getTag() instanceof TinyMenuItemData) {
      out.add(view);
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      rows(((ViewGroup) view).getChildAt(i), out);
    }
  }

  /** Lets the main thread run what the views posted, for about ms milliseconds. */
  public static void idle(long ms) {
    long end = System.currentTimeMillis() + ms;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
  }
}
