package com.ralrira.smartmoto;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.alibaba.ariver.app.ui.PageActivity;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.nebula.view.H5EmbedPage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of an embed view job, for the start command and the tests: an H5 page of the
 * Nebula container stand-in with one element of the type (-Dview), its render data (-Dprops: an
 * object, or an array rendered in turn) and its messages (-Dmessages: [[action, {data}], ...];
 * "@pause", "@resume" and "@remove" are the web view going to the background, coming back and
 * the element leaving the page). The user allows the camera and the microphone. "$ingest" in the
 * props is the address of an RTMP ingest server on this machine (it takes the connection and
 * reads what comes).
 */
public final class EmbedElements {
  private static ServerSocket ingest;

  private EmbedElements() {
  }

  /** Runs -Dview in an H5 page when the Nebula container knows the type; false otherwise. */
  public static boolean h5(String type) throws IOException {
    MiniApp.awaitContainer();
    if (!H5EmbedPage.isEmbedViewType(type)) {
      return false;
    }
    H5EmbedPage page = openH5(System.getProperty("appId", "h5-page"));
    page.addListener((action, param) -> System.out.println("to page: " + action + " " + param));
    String viewId = "embed_1";
    Map<String, String> attributes = new HashMap<>();
    attributes.put("id", System.getProperty("elementId", "element1"));
    View view = page.createElement(viewId, type, attributes, 360, 640);
    System.out.println(type + " " + attributes + " -> " + (view == null ? "no view" : view.getClass().getSimpleName()));
    Object props = JSON.parse(fill(System.getProperty("props", "{}")), Feature.OrderedField);
    for (Object render : props instanceof JSONArray ? (JSONArray) props : java.util.Collections.singletonList(props)) {
      page.render(viewId, (JSONObject) render, answer("render" + render));
      settle();
    }
    JSONArray messages = JSON.parseArray(fill(System.getProperty("messages", "[]")));
    for (int i = 0; i < messages.size(); i++) {
      JSONArray message = messages.getJSONArray(i);
      String action = message.getString(0);
      JSONObject data = message.size() > 1 ? message.getJSONObject(1) : new JSONObject();
      if (action.equals("@pause") || action.equals("@resume")) {
        System.out.println(action);
        page.pause(action.equals("@pause"));
      } else if (action.equals("@remove")) {
        System.out.println(action);
        page.removeElement(viewId);
      } else {
        page.sendMessage(viewId, action, data, answer(action + data));
      }
      settle();
    }
    return true;
  }

  /**
   * -Dmessages for the element that -Dview put in the mini-program page (view1), as the page's
   * JavaScript sends them: ["render", {data}] as NBComponent.render, any other action as
   * NBComponent.sendMessage; "@pause"/"@resume" are the web view going to the background and
   * back, "@back" the back key, "@remove" the element leaving the page. The answers and the
   * messages to the page are printed as they come.
   */
  public static void miniApp(MiniApp miniApp) throws IOException {
    PageActivity activity = miniApp.pageActivity;
    IEmbedView embed = com.alibaba.ariver.engine.common.embedview.EmbedViews.of(miniApp.page()).get("view1");
    if (embed == null) {
      return;
    }
    printPage(miniApp);
    JSONArray messages = JSON.parseArray(fill(System.getProperty("messages", "[]")));
    for (int i = 0; i < messages.size(); i++) {
      JSONArray message = messages.getJSONArray(i);
      String action = message.getString(0);
      JSONObject data = message.size() > 1 ? message.getJSONObject(1) : new JSONObject();
      if (action.startsWith("@")) {
        System.out.println(action);
      }
      if (action.equals("@pause")) {
        embed.onWebViewPause();
      } else if (action.equals("@resume")) {
        embed.onWebViewResume();
      } else if (action.equals("@back")) {
        activity.onBackPressed();
        System.out.println("  page " + (activity.isFinishing() ? "closed" : "stays"));
      } else if (action.equals("@remove")) {
        embed.onDestroy();
      } else if (action.equals("render")) {
        JSONObject params = new JSONObject(data);
        params.put("viewId", "view1");
        System.out.println("render" + data + " -> " + miniApp.call("NBComponent.render", params));
      } else {
        JSONObject params = new JSONObject();
        params.put("viewId", "view1");
        params.put("actionType", action);
        params.put("data", data);
        System.out.println(action + data + " -> " + miniApp.call("NBComponent.sendMessage", params));
      }
      settle();
      printPage(miniApp);
    }
  }

  /** Prints the messages to the page that came since, and takes them off the list. */
  private static void printPage(MiniApp miniApp) {
    for (JSONObject message : miniApp.renderMessages) {
      if (!"callback".equals(message.getString("type"))) {
        System.out.println("to page: " + message.getString("action") + " " + message.get("param"));
        miniApp.renderMessages.remove(message);
      }
    }
  }

  /** An H5 page of the app in its own Activity; the user has allowed the camera and microphone. */
  public static H5EmbedPage openH5(String appId) {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Bundle params = new Bundle();
    params.putString("appId", appId);
    params.putString("appVersion", "1.0.0");
    return new H5EmbedPage(activity, params);
  }

  private static H5BridgeContext answer(String call) {
    return result -> {
      System.out.println(call + " -> " + result);
      return true;
    };
  }

  /** Lets the main thread run what the views posted, for -DwaitMs (default 500). */
  public static void settle() {
    long end = System.currentTimeMillis() + Long.getLong("waitMs", 500);
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
    }
  }

  /** The props with "$ingest" replaced by the ingest server's address. */
  public static String fill(String props) throws IOException {
    return props.contains("$ingest") ? props.replace("$ingest", "127.0.0.1:" + ingest().getLocalPort()) : props;
  }

  /** An RTMP ingest server on this machine: it takes each connection and reads what comes. */
  public static synchronized ServerSocket ingest() throws IOException {
    if (ingest == null) {
      ingest = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
      Thread accept = new Thread(() -> {
        while (!ingest.isClosed()) {
          try {
            Socket socket = ingest.accept();
            new Thread(() -> {
              try (InputStream in = socket.getInputStream()) {
                while (in.read() >= 0) {
                  // the stream's bytes
                }
              } catch (IOException e) {
                // the pusher closed the link
              }
            }).start();
          } catch (IOException e) {
            return;
          }
        }
      }, "ingest");
      accept.setDaemon(true);
      accept.start();
    }
    return ingest;
  }
}
