package com.ralrira.smartmoto;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.mpaas.mriver.engine.MRRender;

/**
 * -Dexample=engine: the host API of the container (MriverEngine), called as a host app would.
 * Before the page opens: the host action hostEcho is registered, the user agent -DuserAgent is set
 * and the denied-page error page is enabled; after: the debug console is enabled, the event -Devent with
 * -Ddata goes to the page (and, without a page, fails), hostEcho is called with -DhostParams, and
 * the agent of the page's web view is printed.
 */
public final class EngineExample {
  private EngineExample() {
  }

  /** The host action: answers the params it was called with. */
  public static class HostBridgeExtension extends SimpleBridgeExtension {
    @ActionFilter
    public void hostEcho(@BindingRequest JSONObject params, @BindingCallback BridgeCallback callback) {
      callback.sendJSONResponse(params);
    }
  }

  public static void beforePage() {
    MiniApp.awaitContainer();
    MriverEngine.registerBridge(HostBridgeExtension.class);
    if (System.getProperty("userAgent") != null) {
      MriverEngine.setUserAgent(System.getProperty("userAgent"));
    }
    MriverEngine.enableWebDeniedErrPage();
  }

  public static void run(MiniApp miniApp) {
    MriverEngine.enableDebugConsole();
    String event = System.getProperty("event", "hostEvent");
    JSONObject data = JSON.parseObject(System.getProperty("data", "{}"));
    MriverEngine.sendToRender(miniApp.page(), event, data, null);
    MriverEngine.sendToRender(null, event, data, result -> System.out.println("sendToRender without a page -> " + result));
    System.out.println("hostEcho -> " + miniApp.call("hostEcho", JSON.parseObject(System.getProperty("hostParams", "{}"))));
    System.out.println("user agent of the page's web view -> "
        + ((MRRender) miniApp.page().getRender()).getWebView().getSettings().getUserAgentString());
    System.out.println("mriver_show_debug_menu -> " + com.alibaba.ariver.kernel.common.RVProxy.get(
        com.alibaba.ariver.kernel.common.service.RVConfigService.class).getConfig("mriver_show_debug_menu", "NO"));
  }
}
