package com.ralrira.smartmoto;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.integration.embed.IMREmbedView;
import com.mpaas.mriver.integration.embed.MRComponentView;
import com.mpaas.mriver.integration.embed.RVEmbedProxy;

import java.util.Map;

/**
 * -Dexample=component: the host app's part of a page's native component (-Dview=mpaas-component):
 * it registers (RVEmbedProxy) the component type -Dcomponent (default "note"), a plain text view
 * that shows the render data that NBComponent.render gives it and, below, each message that
 * NBComponent.sendMessage brings; each time, it prints what it shows.
 */
public final class ComponentExample {
  private ComponentExample() {
  }

  public static void register() {
    MiniApp.awaitContainer();
    String type = System.getProperty("component", "note");
    Mriver.setProxy(RVEmbedProxy.class, asked -> type.equals(asked) ? NoteComponent.class : null);
    System.out.println("component type " + type + " registered");
  }

  /** The host app's component: a text view. */
  public static class NoteComponent implements IMREmbedView {
    private String elementId;
    private TextView view;

    public void initElementId(String elementId) {
      this.elementId = elementId;
    }

    public void onCreate(Context context, Page page, MRComponentView componentView) {
      view = new TextView(context);
    }

    public View getView(int width, int height, String viewId, String type, Map<String, String> params) {
      return view;
    }

    public void onReceivedRender(JSONObject data, BridgeCallback callback) {
      JSONObject shown = new JSONObject(data);
      shown.remove("viewId");
      shown.remove("element");
      shown.remove("type");
      view.setText(shown.toJSONString());
      System.out.println("  component " + elementId + " shows: " + view.getText()
          + (view.getParent() != null ? " (in the element's place)" : ""));
      callback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    /** The container answers the page once every component has taken the message. */
    public void onReceivedMessage(String actionType, JSONObject data, BridgeCallback callback) {
      view.append("\n" + actionType + " " + data);
      System.out.println("  component " + elementId + " shows: " + view.getText().toString().replace("\n", " | "));
    }

    public void onAttachedToWebView() {
    }

    public void onDetachedToWebView() {
    }

    public void onEmbedViewVisibilityChanged(int visibility) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWebViewPause() {
    }

    public void onWebViewResume() {
    }

    public void onDestroy() {
    }
  }
}
