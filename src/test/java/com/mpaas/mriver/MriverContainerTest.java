/*
 * Exercises the mini-program container after the app has started, calling JS API actions through
 * MiniApp.call as a page's script would and checking proxies, config, auth, RPC, web view choice,
 * workers, storage, file ids and embedded components. Most tests either open an app with the open
 * helper, which asserts that a page came up, or call MiniApp.awaitContainer before reading
 * registered proxies. Settings changed with Mriver.setConfig are global, so most tests reset the
 * keys they set to null when they are done. The gateway is started once for the class.
 */
package com.mpaas.mriver;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.ant.dt.user.UserInfo;
import com.ant.dt.user.UserManager;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.api.init.MriverInitServiceImpl;
import com.ralrira.smartmoto.LocalGateway;
import com.ralrira.smartmoto.MiniApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The mini-program container as the app starts it (MP.init), driven as a page's JavaScript would. */
@RunWith(RobolectricTestRunner.class)
public class MriverContainerTest {

  @BeforeClass
  public static void startGateway() throws Exception {
    LocalGateway.start();
  }

  /**
   * Opens the app on a freshly set-up activity and fails at once if open returns null, so callers
   * can go straight to the page.
   */
  private static MiniApp open(String app) {
    MiniApp miniApp = new MiniApp();
    assertNotNull(miniApp.open(Robolectric.buildActivity(Activity.class).setup().get(), app));
    return miniApp;
  }

  private static JSONObject json(String text) {
    return JSON.parseObject(text);
  }

  /**
   * Saves a user with the given uid; only the uid differs between calls, and the auth and storage
   * tests rely on that difference.
   */
  private static void signIn(String uid) {
    UserManager.INSTANCE.saveUserInfo(new UserInfo().setUid(uid).setMobileNo("13800000009"));
  }

  @Test
  public void appStartCreatesTheContainerServiceAndRegistersItsParts() {
    // Waits for the container so that the service lookup and proxy check below see the parts it
    // registers.
    MiniApp.awaitContainer();
    assertTrue(LauncherApplicationAgent.getInstance().getMicroApplicationContext()
        .findServiceByInterface("com.mpaas.mriver.api.init.MriverInitService") instanceof MriverInitServiceImpl);
    // The config proxy must be the container's own MRConfigService, which the config test further
    // down relies on.
    assertTrue(RVProxy.get(RVConfigService.class) instanceof com.mpaas.mriver.integration.config.MRConfigService);
  }

  @Test
  public void pageShowsTheSystemWebViewWithTheBridgeOfItsToken() {
    MiniApp miniApp = open("2021010");
    com.mpaas.mriver.engine.MRRender render = (com.mpaas.mriver.engine.MRRender) miniApp.page().getRender();
    assertEquals(com.mpaas.mriver.nebula.api.webview.WebViewType.SYSTEM_BUILD_IN, render.getWebView().getType());
    // The last script the WebView evaluated is the bridge injection; it must carry the token built
    // from this page's node id and the app's id.
    String bridge = org.robolectric.Shadows.shadowOf((android.webkit.WebView) render.getView()).getLastEvaluatedJavascript();
    assertTrue(bridge.contains("'bridge_token_" + miniApp.page().getNodeId() + "h5container.message: '"));
    assertTrue(bridge.contains("AlipayJSBridge.appId='2021010'"));
    // The page has finished loading (MiniApp finishes it), so its container took the splash away.
    assertEquals(false, ((com.mpaas.mriver.integration.view.content.BasePageContainer)
        miniApp.page().getPageContext().getPageContainer()).isShowingSplash());
  }

  @Test
  public void appxStylesGetTheCustomLoadingImageWhenOneIsSet() throws Exception {
    MiniApp.awaitContainer();
    com.alibaba.ariver.resource.api.extension.ResourceInterceptPoint point = com.alibaba.ariver.kernel.api.extension.ExtensionPoint
        .as(com.alibaba.ariver.resource.api.extension.ResourceInterceptPoint.class).create();
    com.alibaba.ariver.resource.api.content.OfflineResource css = new com.alibaba.ariver.resource.api.content.OfflineResource(
        "https://appx/af-appx.min.css", ".a{}".getBytes("UTF-8"));
    // Without the loading-image setting the interceptor leaves the stylesheet alone and returns
    // null.
    assertNull(point.intercept(css));
    Mriver.setConfig("mriver_custom_appxloading", "https://cdn.example/loading.gif");
    // With the setting, the intercepted resource is the original CSS with a loading-indicator rule
    // appended that references the configured image.
    String styled = new String(point.intercept(css).getBytes(), "UTF-8");
    Mriver.setConfig("mriver_custom_appxloading", null);
    assertTrue(styled, styled.startsWith(".a{}.a-cp-loading-indicator{width:40%;height:40vw;"));
    assertTrue(styled.contains("url(https://cdn.example/loading.gif);"));
  }

  @Test
  public void openAuthGrantsScopesToTheSignedInUserOnly() {
    MiniApp miniApp = open("2021001");
    UserManager.INSTANCE.logout();
    // While signed out, getAuthCode answers error 10 instead of a code.
    assertEquals(10, miniApp.call("getAuthCode", json("{\"scopeNicks\":[\"auth_base\"]}")).getIntValue("error"));

    signIn("100000042");
    JSONObject code = miniApp.call("getAuthCode", json("{\"scopeNicks\":[\"auth_base\"]}"));
    // A granted code is 32 characters long and lists the requested scopes as granted.
    assertEquals(32, code.getString("authCode").length());
    assertEquals("[\"auth_base\"]", code.getJSONArray("authSuccessScopes").toJSONString());
    // User info needs the auth_user grant first (error 10), then answers the user's data.
    assertEquals(10, miniApp.call("getAuthUserInfo", null).getIntValue("error"));
    // Granting auth_user through getAuthorize is what lets the following getAuthUserInfo answer
    // with the user's id.
    assertNotNull(miniApp.call("getAuthorize", json("{\"scopeNicks\":[\"auth_user\"]}")).getString("authCode"));
    assertEquals("100000042", miniApp.call("getAuthUserInfo", null).getString("userId"));
  }

  @Test
  public void authOfAnAppThatIsNoMiniProgramIsForbiddenAndNeedsAnAppId() {
    signIn("100000043");
    // isTinyApp=false marks the app as not a mini program, so each of the three auth actions below
    // must answer error 4.
    MiniApp miniApp = open("mpaas://platformapi/startapp?appId=2021002&isTinyApp=false");
    for (String action : new String[]{"getAuthorize", "getComponentAuth", "getBusinessAuth"}) {
      assertEquals(action, 4, miniApp.call(action, json("{\"scopeNicks\":[\"auth_base\"]}")).getIntValue("error"));
    }
    // getAuthCode takes the app id of the start params (there is one), or the caller's.
    assertNotNull(miniApp.call("getAuthCode", json("{\"appId\":\"2021009\"}")).getString("authCode"));
  }

  @Test
  public void rpcActionsReachTheGatewayThroughTheAppsRpcService() {
    MiniApp miniApp = open("2021003");
    // The request body is passed as the first entry of requestData under _requestBody; a known
    // operation answers SUCCESS.
    JSONObject sent = miniApp.call("rpc", json("{\"operationType\":\"com.alipay.ekytsaas.usercenter.sendSmsWithoutLogin\","
        + "\"requestData\":[{\"_requestBody\":{\"mobileNo\":\"13800000003\"}}]}"));
    assertEquals("SUCCESS", sent.getString("resultCode"));
    // An operation the gateway does not know comes back as OPERATION_NOT_FOUND in resultCode
    // rather than as a JS API error.
    assertEquals("OPERATION_NOT_FOUND", miniApp.call("rpc", json("{\"operationType\":\"no.such.op\"}")).getString("resultCode"));
    // appxrpc and tinyRpc go on to rpc; tinyRpc knows its types' operations.
    assertEquals("SESSION_INVALID", miniApp.call("appxrpc",
        json("{\"operationType\":\"com.alipay.ekytsaas.usercenter.getUserInfo\"}")).getString("resultCode"));
    // tinyRpc maps the qrcode type to its operation and forwards it to rpc, whose "unknown
    // operation" message shows that the call got there.
    assertEquals("unknown operation alipay.mobilecodec.shakeCode.encode",
        miniApp.call("tinyRpc", json("{\"type\":\"qrcode\"}")).getString("message"));
    // A type that tinyRpc has no operation for answers error 2.
    assertEquals(2, miniApp.call("tinyRpc", json("{\"type\":\"nosuch\"}")).getIntValue("error"));
    // JSAPI_SP_Config lists the apps that may use a type: this one goes on, another is denied (4).
    Mriver.setConfig("JSAPI_SP_Config", "{\"qrcode\":[\"2021003\"]}");
    assertEquals("unknown operation alipay.mobilecodec.shakeCode.encode",
        miniApp.call("tinyRpc", json("{\"type\":\"qrcode\"}")).getString("message"));
    Mriver.setConfig("JSAPI_SP_Config", "{\"qrcode\":[\"2021099\"]}");
    assertEquals(4, miniApp.call("tinyRpc", json("{\"type\":\"qrcode\"}")).getIntValue("error"));
    Mriver.setConfig("JSAPI_SP_Config", null);
    // appxrpc without an operationType answers error 2.
    assertEquals(2, miniApp.call("appxrpc", json("{}")).getIntValue("error"));
  }

  @Test
  public void systemInfoCarriesTheContainersVersionAndUnknownActionsFail() {
    MiniApp miniApp = open("2021004");
    JSONObject info = miniApp.call("getSystemInfo", null);
    // The same container version string is checked again in the cube and worker tests below.
    assertEquals("10.1.68", info.getString("mPaaS"));
    assertEquals("SmartMoto", info.getString("app"));
    assertEquals("Android", info.getString("platform"));
    // An action that no handler knows answers error 1.
    assertEquals(1, miniApp.call("noSuchAction", null).getIntValue("error"));
  }

  @Test
  public void debugStartsFailPlainlyWithoutAScanOrAScheme() {
    MiniApp.awaitContainer();
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    // With no camera.scene property set, the scan start opens nothing and shows a toast saying
    // why.
    assertNull(new MiniApp().open(host, "scan"));
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("cant start scan"));
    // The scheme parameter holds a URL that is not an app start scheme, so the debug start shows a
    // scheme error toast.
    com.mpaas.mriver.api.debug.MriverDebug.debugAppByUri(host, Uri.parse("x://y?scheme=" + Uri.encode("http://a?appId=1")));
    assertEquals("error, scheme error", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aScannedDebugCodeOpensItsApp() {
    MiniApp.awaitContainer();
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    // camera.scene holds the scan result: a debug link whose scheme parameter starts app 2021007.
    // It is cleared in finally so that other scans see none.
    System.setProperty("camera.scene", "mriver://debug?scheme=" + Uri.encode("mpaas://platformapi/startapp?appId=2021007"));
    try {
      assertEquals("2021007", new MiniApp().open(host, "scan").getPage().getApp().getAppId());
    } finally {
      System.clearProperty("camera.scene");
    }
  }

  @Test
  public void configIsReadFromTheHostThenTheAppsSettingsThenTheBuiltIns() {
    MiniApp.awaitContainer();
    RVConfigService config = RVProxy.get(RVConfigService.class);
    // Before any host setting, custom_keyboard comes from the built-ins as NO; the host's value
    // then takes precedence, and an unknown key falls back to the caller's default x.
    assertEquals("NO", config.getConfig("custom_keyboard", "x"));
    Mriver.setConfig("custom_keyboard", "YES");
    assertEquals("YES", config.getConfig("custom_keyboard", "x"));
    assertEquals("x", config.getConfig("no_such_key", "x"));
    // A second service made after the first reads the same sources.
    assertEquals("YES", new com.mpaas.mriver.integration.config.MRConfigService().getConfig("custom_keyboard", "x"));
  }

  /** A host's component for mpaas-component elements: shows the text it is rendered with. */
  public static class TextComponent implements com.mpaas.mriver.integration.embed.IMREmbedView {
    /**
     * Created in onCreate and returned by getView, so onCreate has to run before getView can hand
     * out a view.
     */
    private android.widget.TextView view;

    public void initElementId(String elementId) {}

    public void onCreate(android.content.Context context, com.alibaba.ariver.app.api.Page page,
        com.mpaas.mriver.integration.embed.MRComponentView componentView) {
      view = new android.widget.TextView(context);
    }

    public android.view.View getView(int width, int height, String viewId, String type, java.util.Map<String, String> params) {
      return view;
    }

    public void onReceivedRender(JSONObject data, com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback callback) {
      // Shows the text from the render data and reports success, which NBComponent.render passes
      // back as success true.
      view.setText(data.getString("text"));
      callback.sendBridgeResponse(com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse.SUCCESS);
    }

    public void onReceivedMessage(String actionType, JSONObject data, com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback callback) {}
    public void onAttachedToWebView() {}
    public void onDetachedToWebView() {}
    public void onEmbedViewVisibilityChanged(int visibility) {}
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {}
    public void onWebViewPause() {}
    public void onWebViewResume() {}
    public void onDestroy() {}
  }

  @Test
  public void componentElementShowsTheHostsComponentInItsPlaceholder() {
    MiniApp miniApp = open("2021006");
    // Maps the component type "text" to TextComponent; every other type gets null.
    Mriver.setProxy(com.mpaas.mriver.integration.embed.RVEmbedProxy.class, type -> "text".equals(type) ? TextComponent.class : null);
    java.util.Map<String, String> props = new java.util.HashMap<>();
    props.put("type", "text");
    props.put("id", "e1");
    // Creating the embed view builds the placeholder layout and sends a render message that
    // carries the element id, which is checked next.
    android.widget.FrameLayout placeholder = (android.widget.FrameLayout) com.alibaba.ariver.engine.common.embedview.EmbedViews
        .of(miniApp.page()).create(miniApp.page(), "mpaas-component", "view1", 300, 100, props);
    assertEquals("e1", miniApp.renderMessages.get(miniApp.renderMessages.size() - 1).getJSONObject("param").getString("elementid"));
    // The render data reaches the component through the bridge, and the component's view ends up
    // as the placeholder's first child.
    assertEquals(true, miniApp.call("NBComponent.render",
        json("{\"viewId\":\"view1\",\"element\":\"e1\",\"type\":\"text\",\"text\":\"hi\"}")).getBoolean("success"));
    assertEquals("hi", ((android.widget.TextView) placeholder.getChildAt(0)).getText().toString());
  }

  @Test
  public void cubeAppsPageRunsFromItsPackageThroughTheContainersHandlers() throws Exception {
    // A 60 by 30 PNG is made at run time and published as a base64 data URI, so the page's image
    // can be recognized by its size.
    android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(60, 30, android.graphics.Bitmap.Config.ARGB_8888);
    java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
    picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
    // The include names a file that is not in the package, so loading it fails and the page shows
    // the error text instead.
    com.ralrira.smartmoto.MiniPackages.publish("2021000000000016", "1.0.0", new JSONObject()
        .fluentPut("index.axml", "<view><text>Hi</text><image src='logo.png'/><include src='http://127.0.0.1:1/gone.axml'/></view>")
        .fluentPut("logo.png", "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(png.toByteArray())),
        "index.axml", null);
    com.ralrira.smartmoto.CubeApp cube = new com.ralrira.smartmoto.CubeApp();
    assertTrue(cube.open(Robolectric.buildActivity(Activity.class).setup().get(), "2021000000000016"));
    // The page and its image come from the package; a file that neither it nor the network has fails.
    assertEquals(java.util.List.of("\"Hi\"", "image 60x30", "\"can't load http://127.0.0.1:1/gone.axml (error 3 unknow error)\""),
        com.ralrira.smartmoto.CubeApp.shown(cube.view, new java.util.ArrayList<>()));
    // The page's JS API calls reach the app's actions; a sync one passes only the sync list.
    assertEquals("10.1.68", cube.call("getSystemInfo", new JSONObject()).getString("mPaaS"));
    assertEquals("10.1.68", cube.call("getSystemInfoSync", new JSONObject()).getString("mPaaS"));
    assertEquals(4, cube.call("getAuthUserInfoSync", new JSONObject()).getIntValue("error"));
    // The first element's time is kept for the app's start.
    assertTrue(cube.pageActivity.getPage().getApp().getStartParams().getLong("mini_t2_ts") > 0);
  }

  @Test
  public void fileIdsResolveToTheirPathsAndPrivateFoldersFollowTheWhiteList() {
    MiniApp.awaitContainer();
    com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy files =
        RVProxy.get(com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy.class);
    String path = "/sdcard/photo.jpg";
    // A path gets a local id starting with apml, and that id maps back to the same path.
    String localId = files.queryLocalIdByPath(path);
    assertTrue(localId.startsWith("apml"));
    assertEquals(path, files.queryPathByLocalId(localId));
    java.io.File privateDir = org.robolectric.RuntimeEnvironment.getApplication().getFilesDir();
    // Without a white list, any folder under the app's files directory is allowed; once
    // ta_saveFile_whiteList is set, only paths under its entries inside that directory pass.
    assertTrue(files.hasFolderPermission(privateDir.getPath() + "/a"));
    Mriver.setConfig("ta_saveFile_whiteList", "[\"/allowed\"]");
    assertEquals(false, files.hasFolderPermission(privateDir.getPath() + "/a"));
    assertTrue(files.hasFolderPermission(privateDir.getPath() + "/allowed/a"));
    Mriver.setConfig("ta_saveFile_whiteList", null);
  }

  @Test
  public void webKernelIsAvailableOnceTheUcInitBroadcastSaysSo() {
    MiniApp.awaitContainer();
    com.mpaas.mriver.integration.kernel.WebKernelDynamicProxy kernel =
        RVProxy.get(com.mpaas.mriver.integration.kernel.WebKernelDynamicProxy.class);
    // ucReady is a static flag shared with other tests, so its value is saved here and restored at
    // the end.
    boolean ready = com.mpaas.mriver.nebula.api.uc.MRUCService.ucReady;
    com.mpaas.mriver.nebula.api.uc.MRUCService.ucReady = false;
    assertEquals(false, kernel.isKernelAvailable());
    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
        .sendBroadcastSync(new android.content.Intent("h5_action_uc_init_finish").putExtra("result", true));
    assertTrue(kernel.isKernelAvailable());
    com.mpaas.mriver.nebula.api.uc.MRUCService.ucReady = ready;
  }

  private static com.mpaas.mriver.nebula.api.webview.APWebView webViewOf(MiniApp miniApp) {
    // Unwraps the render's web view to the implementation behind it, whose class shows which
    // kernel was picked.
    return ((com.mpaas.mriver.engine.MRRender) miniApp.page().getRender()).getWebView().getInternalContentView();
  }

  @Test
  public void pageGetsTheUcWebViewOfTheCoreStartedWithTheAppWhereTheSettingsAllowIt() {
    MiniApp.awaitContainer();
    // The app ships the UC core stand-in: the UC5 chooser found it and its setup started it.
    assertTrue(com.mpaas.mriver.nebula.api.uc.MRUCService.ucReady);
    // Without h5_webViewConfig the page still gets the Android web view, even though the UC core
    // is ready.
    assertEquals(com.mpaas.mriver.engine.android.AndroidWebView.class, webViewOf(open("2021013")).getClass());
    // The setting allows the external web view for SDK versions 21 to 99 and lists 2021015 under
    // h5_externalWebView4UC. After it, 2021013 gets UCWebView5, while 2021015 and a start that
    // asks for useSysWebView=yes keep the Android one.
    Mriver.setConfig("h5_webViewConfig", "{\"h5_externalWebViewSdkVersion\":{\"min\":21,\"max\":99},"
        + "\"h5_externalWebView4UC\":[{\"appId\":\"2021015\"}]}");
    try {
      assertEquals(com.mpaas.mriver.uc.webview.UCWebView5.class, webViewOf(open("2021013")).getClass());
      assertEquals(com.mpaas.mriver.engine.android.AndroidWebView.class,
          webViewOf(open("mpaas://platformapi/startapp?appId=2021014&useSysWebView=yes")).getClass());
      assertEquals(com.mpaas.mriver.engine.android.AndroidWebView.class, webViewOf(open("2021015")).getClass());
    } finally {
      Mriver.setConfig("h5_webViewConfig", null);
    }
  }

  @Test
  public void appStartIsPreparedAndItsPackagesAreTheAppsThePluginsAndTheT2Pool() {
    // The miniapp_start_ts of the start parameters is kept as the app's open time in the
    // performance logger.
    MiniApp miniApp = open("mpaas://platformapi/startapp?appId=2021012&miniapp_start_ts=1700000000000");
    assertEquals(Long.valueOf(1700000000000L),
        com.mpaas.mriver.integration.service.performancepanel.PerformanceLogger.getOpenAppTime("2021012"));
    // A minimal resource context for app 2021012 with no content provider, which is all the
    // package query point reads here.
    com.alibaba.ariver.resource.api.ResourceContext context = new com.alibaba.ariver.resource.api.ResourceContext() {
      public String getAppId() {
        return "2021012";
      }

      public com.alibaba.ariver.app.api.App getApp() {
        return miniApp.page().getApp();
      }

      public com.alibaba.ariver.resource.api.content.ResourceProvider getContentProvider() {
        return null;
      }
    };
    com.alibaba.ariver.resource.api.extension.PackageQueryPoint packages = com.alibaba.ariver.kernel.api.extension.ExtensionPoint
        .as(com.alibaba.ariver.resource.api.extension.PackageQueryPoint.class).create();
    assertEquals("2021012", packages.getMainPackage(context).appId());
    com.alibaba.ariver.resource.api.models.PluginModel installed = new com.alibaba.ariver.resource.api.models.PluginModel();
    installed.setAppId("plugin1");
    // The plugin manager proxy answers only for plugin1, returning the installed model.
    Mriver.setProxy(com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager.class, (id, version) -> "plugin1".equals(id) ? installed : null);
    com.alibaba.ariver.resource.api.models.PluginModel asked = new com.alibaba.ariver.resource.api.models.PluginModel();
    asked.setAppId("plugin1");
    asked.setVersion("1.2");
    asked.setSpecified_version(true);
    // Asking for a specified version makes the created package carry plugin1, and the installed
    // model is then marked as specified too.
    assertEquals("plugin1", packages.createPluginPackage(null, asked, context).appId());
    assertTrue(installed.isSpecified_version());
    // Without h5_inject_jst2 no resource packages are added; naming the app in t2Urls adds one.
    assertTrue(packages.getResourcePackages(context).isEmpty());
    Mriver.setConfig("h5_inject_jst2", "{\"t2Urls\":[\"2021012\"]}");
    assertEquals("68688061", packages.getResourcePackages(context).iterator().next().appId());
    Mriver.setConfig("h5_inject_jst2", null);
  }

  @Test
  public void workerComesUpWithItsAppxVersionAndAnswersMessagesAndCallsActions() throws Exception {
    MiniApp miniApp = new MiniApp();
    // The files are set before open so that the package carries a worker script, which makes the
    // engine start a worker.
    miniApp.files = json("{\"index.worker.js\":\"AlipayJSBridge.call('getSystemInfo')\"}");
    assertNotNull(miniApp.open(Robolectric.buildActivity(Activity.class).setup().get(), "2021013"));
    com.alibaba.ariver.app.api.App app = miniApp.page().getApp();
    // The engine started the worker of the package's script.
    com.mpaas.mriver.engine.android.MRWebWorker worker = (com.mpaas.mriver.engine.android.MRWebWorker)
        com.alibaba.ariver.engine.common.AppEngine.of(app).getWorker();
    // mWorker is private, so it is read by reflection to reach the WebWorker behind MRWebWorker
    // and feed it messages.
    java.lang.reflect.Field field = worker.getClass().getDeclaredField("mWorker");
    field.setAccessible(true);
    com.mpaas.mriver.engine.android.WebWorker webWorker = (com.mpaas.mriver.engine.android.WebWorker) field.get(worker);
    // The worker's script speaks through the console of its web view.
    webWorker.getWorkerControllerProvider().handleMsgFromWorker(
        "h5container.message: {\"func\":\"workerReady\",\"param\":{\"appxVersion\":\"2.1.0\"}}");
    // On the main thread the worker takes its ready message on a background thread.
    for (int i = 0; i < 300 && !worker.isWorkerReady(); i++) {
      Thread.sleep(10);
    }
    // The wait above allows up to 300 rounds of 10 ms, about three seconds, before this check.
    assertTrue(worker.isWorkerReady());
    assertEquals("2.1.0", app.getStringValue("appxWorkerVersion"));
    // The page was ready before the worker's bridge: the worker hears of it once the bridge is up.
    android.webkit.WebView view = miniApp.workerView();
    String pushed = lastPushed(view, "renderReady");
    assertTrue(pushed, pushed.contains("\"action\":\"renderReady\""));
    JSONObject[] answer = new JSONObject[1];
    // The callback stores its result in a one-element array, because the lambda cannot assign a
    // local variable.
    worker.sendJsonToWorker(json("{\"q\":1}"), result -> answer[0] = result);
    java.lang.reflect.Field callbacks = com.mpaas.mriver.engine.android.WebWorker.class.getDeclaredField("callbacks");
    callbacks.setAccessible(true);
    // The worker keeps pending callbacks by message id; the only entry is the message just sent,
    // and echoing its id as clientId routes the answer to that callback.
    String msgId = ((java.util.Map<String, ?>) callbacks.get(webWorker)).keySet().iterator().next();
    webWorker.getWorkerControllerProvider().handleMsgFromWorker("h5container.message: {\"func\":\"messageCallback\","
        + "\"param\":{\"clientId\":\"" + msgId + "\",\"data\":{\"a\":2}}}");
    assertEquals(2, answer[0].getIntValue("a"));
    // A bridge call from the worker reaches the app's actions; the answer goes back to the worker.
    webWorker.getWorkerControllerProvider().handleMsgFromWorker(
        "h5container.message: {\"clientId\":\"w1\",\"func\":\"getSystemInfo\",\"param\":{}}");
    // The answer to the worker's call is found by the worker's own clientId, w1.
    pushed = lastPushed(view, "\"clientId\":\"w1\"");
    assertTrue(pushed, pushed.contains("\"mPaaS\":\"10.1.68\""));
    worker.destroy();
  }

  /** The last script pushed into the worker's web view once it holds the text, or the last one after 3 s. */
  private static String lastPushed(android.webkit.WebView view, String text) throws InterruptedException {
    // Starts empty so the loop runs at least once; each round runs the main looper's pending tasks
    // before reading the last script, for up to 300 rounds of 10 ms.
    String pushed = "";
    for (int i = 0; i < 300 && !pushed.contains(text); i++) {
      org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
      Thread.sleep(10);
      pushed = String.valueOf(org.robolectric.Shadows.shadowOf(view).getLastEvaluatedJavascript());
    }
    return pushed;
  }

  @Test
  public void keyValueStorageKeepsEachUsersValuesApart() {
    MiniApp.awaitContainer();
    KVStorageProxy storage = RVProxy.get(KVStorageProxy.class);
    signIn("100000044");
    storage.putString("2021005", "k", "v44");
    signIn("100000045");
    assertEquals("", storage.getString("2021005", "k"));
    storage.putString("2021005", "k", "v45");
    signIn("100000044");
    assertEquals("v44", storage.getString("2021005", "k"));
  }

  @Test
  public void leavingAPageThatTheT2SettingNamesKeepsTheFiguresItsScriptReports() {
    // The setting is on only while the page opens, so the page starts as a T2 page;
    // forgetT2Setting then drops the value TinyAppConfig cached.
    Mriver.setConfig("h5_inject_jst2", "{\"t2Urls\":[\"2021012\"]}");
    MiniApp miniApp = open("mpaas://platformapi/startapp?appId=2021016&url=" + Uri.encode("https://t2.example/2021012/index.html"));
    Mriver.setConfig("h5_inject_jst2", null);
    forgetT2Setting();
    com.alibaba.ariver.app.PageNode page = miniApp.page();
    android.webkit.WebView view = (android.webkit.WebView) page.getRender().getView();
    // Destroying the page's activity is how the test leaves the page; the assertions after it show
    // that the T2 script was injected and that its report was kept.
    androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(miniApp.pageActivity);
    // TrackExtension injected the T2 script; the page answers as that script would.
    String script = org.robolectric.Shadows.shadowOf(view).getLastEvaluatedJavascript();
    // Extracts the injected script's clientId so the answer below can be matched to it.
    java.util.regex.Matcher id = java.util.regex.Pattern.compile("clientId:'([^']+)'").matcher(script);
    assertTrue(script, id.find());
    // The console message starts with the page's bridge token, as the page's bridge would send it,
    // and carries a reportT2 call with loadEventEnd 1234.
    org.robolectric.Shadows.shadowOf(view).getWebChromeClient().onConsoleMessage(new android.webkit.ConsoleMessage(
        com.mpaas.mriver.engine.WebRenderUtils.getBridgeToken(page) + "h5container.message: {\"clientId\":\"" + id.group(1)
            + "\",\"func\":\"reportT2\",\"param\":{\"loadEventEnd\":1234}}", page.getPageURI(), 1,
        android.webkit.ConsoleMessage.MessageLevel.LOG));
    // The reported figures must be stored on the page as T2Store data.
    assertEquals("T2Store{\"loadEventEnd\":1234}", String.valueOf(page.getData(com.alibaba.ariver.resource.api.models.T2Store.class)));
  }

  /** TinyAppConfig keeps a T2 setting once read; the other tests start without one. */
  private static void forgetT2Setting() {
    try {
      // androidT2Config is private, so it is cleared by reflection; if it cannot be found, the
      // resulting AssertionError fails the test.
      java.lang.reflect.Field held = com.mpaas.mriver.integration.config.TinyAppConfig.class.getDeclaredField("androidT2Config");
      held.setAccessible(true);
      held.set(com.mpaas.mriver.integration.config.TinyAppConfig.getInstance(), null);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
