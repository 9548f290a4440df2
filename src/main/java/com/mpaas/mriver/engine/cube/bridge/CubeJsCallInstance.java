/*
 * Routes JS API calls from the Cube engine into the Ariver native bridge, asynchronously through
 * callJsApi or blocking through callJsApiSync. Each call resolves an engine by app instance id.
 * With no page instance id the call targets the app's active page, or the engine node when there
 * is none; with a page id it targets that page's render. Names in blockApis, read from config when
 * the class loads, wait for a page to become ready when the app has no active page: the async path
 * defers the call and the sync path blocks up to TIMEOUT. Sync calls are first checked against an
 * allowlist cached in syncJsApi, then wait on a ConditionVariable for the bridge callback.
 */
package com.mpaas.mriver.engine.cube.bridge;

import android.os.ConditionVariable;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.antfin.cube.platform.handler.ICKJsApiHandler;
import com.mpaas.mriver.engine.cube.utils.CubeUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class CubeJsCallInstance {
    private static final String TAG = "NebulaX.AriverEngine:CubeJsCallInstance";


    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static CubeJsCallInstance instance;

    /**
     * Default wait in milliseconds for both the page-ready wait and the bridge result wait; a
     * nonzero "blockTimeout" in the call params replaces it only for the result wait.
     */
    private static final int TIMEOUT = 2000;

    /**
     * Names of APIs that must not run before the app has an active page; filled once at class
     * load, so later config changes are not seen.
     */
    private static Set<String> blockApis = new HashSet<>();
    /**
     * Allowlist of API names that may be called synchronously, loaded on the first isHasPermission
     * call and reused afterwards.
     */
    List<Object> syncJsApi = null;

    static {
        // The class may load before the container has registered its config service.
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        JSONArray nebulaX_CONFIG = configService == null ? null : configService.getConfigJSONArray("nebulax_cube_blockApi");
        // A missing or empty config array leaves blockApis empty, so no call waits for a page.
        if (nebulaX_CONFIG != null && !nebulaX_CONFIG.isEmpty()) {
            Iterator<Object> iterator = nebulaX_CONFIG.iterator();
            while(iterator.hasNext()) {
                blockApis.add((String) iterator.next());
            }
        }
    }

    public static CubeJsCallInstance getInstance() {
        if (instance == null) {
            instance = new CubeJsCallInstance();
        }
        return instance;
    }

    private CubeJsCallInstance() {
    }

    /**
     * Returns the engine CubeUtils finds for the app instance id, or null when there is none.
     */
    private RVEngine getTargetEngine(String appInstanceId) {
        RVEngine engine = CubeUtils.getTargetEngine( appInstanceId );
        if (engine == null) {
            return null;
        }
        return engine;
    }

    /**
     * An empty page id selects the engine's top render, otherwise the render is looked up by page
     * id; null is returned when no engine is found.
     */
    private Render getTargetNXView(String appInstanceId, String pageInstanceId) {
        RVEngine engine = CubeUtils.getTargetEngine( appInstanceId );
        if (engine == null) {
            return null;
        }
        Render nxView = TextUtils.isEmpty(pageInstanceId) ? engine.getTopRender() :
                engine.getEngineRouter().getRenderById( pageInstanceId );

        return nxView;
    }

    /**
     * Fallback allowlist, used when the configured list parses to null or to an empty list.
     */
    private List<Object> getDftSyncJsApiArray() {
        List<Object> dftSyncJsApiNameList = Arrays.asList("getSystemInfo"
                , "setAPDataStorage"
                , "getAPDataStorage"
                , "removeAPDataStorage"
                , "clearAPDataStorage"
                , "setTinyLocalStorage"
                , "getTinyLocalStorage"
                , "removeTinyLocalStorage"
                , "clearTinyLocalStorage"
                , "getTinyLocalStorageInfo"
                , "getStartupParams"
                ,"internalAPI"
                ,"measureText"
                ,"tyroRequest");
        return dftSyncJsApiNameList;
    }

    /**
     * Loads H5_SWSYNCAPILIST, defaulting to "[]", on first use and caches the parsed list; a null
     * or empty parse switches to the built-in names, so with no config "getSystemInfo" is allowed
     * and any unlisted name is refused.
     */
    private boolean isHasPermission( String jsMethodName ) {
        if (syncJsApi != null) {
            return syncJsApi.contains(jsMethodName);
        } else {
            String parms = RVProxy.get(RVConfigService.class).getConfig("H5_SWSYNCAPILIST", "[]");
            syncJsApi = JSONUtils.parseArray( parms );
            if (syncJsApi == null || syncJsApi.isEmpty()) {
                syncJsApi = getDftSyncJsApiArray();
                return syncJsApi.contains(jsMethodName);
            }
            return syncJsApi.contains(jsMethodName);
        }
    }

    /**
     * App-level sync path: returns null when the engine, its bridge or an App above the engine
     * node cannot be found, otherwise the bridge result, or null if none arrives in time.
     */
    private JSONObject syncJsCall(String appInstanceId, ICKJsApiHandler.JsApiContext jsApiContext) {
        RVEngine engine = getTargetEngine(appInstanceId);
        if (engine == null) {
            RVLogger.d(TAG, "sync call jsApi engineProxy is null 。appInstanceId=" + appInstanceId);
            return null;
        }

        NativeBridge engineBridge = engine.getBridge();
        if (engineBridge == null) {
            RVLogger.d(TAG, "sync call jsApi engineBridge is null 。appInstanceId=" + appInstanceId);
            return null;
        }

        Node engineNode = engine.getNode();
        if (engineNode == null || engineNode.bubbleFindNode( App.class ) == null) {
            RVLogger.d(TAG, "async call jsApi engineNode is null 。appInstanceId=" + appInstanceId);
            return null;
        }
        App engineUsingApp = engineNode.bubbleFindNode( App.class );
        // For a blocked API with no active page, this thread waits at most TIMEOUT ms until some
        // page reports ready; a page that came while the listener was added ends the wait at once.
        if (engineUsingApp.getActivePage() == null && blockApis.contains(jsApiContext.getJsMethodName())) {
            final ConditionVariable pageSysLock = new ConditionVariable();
            pageSysLock.close();
            engineUsingApp.addPageReadyListener((new App.PageReadyListener() {
                @Override
                public void onPageReady(Page page) {
                    pageSysLock.open();
                }
            }));
            if (engineUsingApp.getActivePage() == null) {
                pageSysLock.block(TIMEOUT);
            }
        }

        // If the page-ready wait timed out, the active page may still be null, and the call then
        // targets the engine node instead.
        Node page = engineUsingApp.getActivePage();
        NativeCallContext.Builder builder = new NativeCallContext.Builder();
        String clientId = jsApiContext.getCallbackId();
        builder.name(jsApiContext.getJsMethodName()).params(jsApiContext.getJsParams())
                .node(page != null ? page : engineNode).id(clientId);
        final NativeCallContext context = builder.build();

        final ConditionVariable syncLock = new ConditionVariable();
        // The latch records whether the callback has already run, which can happen inside
        // sendToNative itself; the ConditionVariable is what this thread actually waits on.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final JSONObject[] jsonObject = {null};
        engineBridge.sendToNative(context, new SendToNativeCallback() {
            @Override
            public void onCallback(JSONObject result, boolean callbackKeptAlive) {
                try {
                    jsonObject[0] = result;
                } catch (Exception e) {
                    RVLogger.e(TAG, " cube nx bridge sendback exception", e);
                } finally {
                    countDownLatch.countDown();
                    syncLock.open();
                }
            }
        });


        // Waits only when the callback has not yet counted down. Closing and then rereading the
        // latch covers a callback that runs between the first check and close(): close() would
        // undo its open(), so the lock is reopened here and block() returns at once.
        if (countDownLatch.getCount() > 0) {
            syncLock.close();
            if (countDownLatch.getCount() == 0) {
                syncLock.open();
            }
            // A nonzero "blockTimeout" overrides the default; fastjson's getIntValue yields 0 for
            // a missing key, so {} waits 2,000 ms and {"blockTimeout":500} waits 500 ms.
            int timeout = TIMEOUT;
            JSONObject jsApiParams = jsApiContext.getJsParams();
            if (jsApiParams != null) {
                int tmpTimeout = jsApiParams.getIntValue("blockTimeout");
                if (tmpTimeout != 0) {
                    timeout = tmpTimeout;
                }
            }
            // On timeout the method carries on and returns whatever the holder contains, normally
            // null; a result arriving later is stored but never returned.
            boolean locked = syncLock.block(timeout);
            if (!locked) {
                RVLogger.e(TAG, "cubesynctimeout:" + jsApiContext.getJsMethodName());
            }
        }
        return jsonObject[0];
    }


    /**
     * Async entry point: a null context or an empty method name is ignored, and every reply goes
     * back through a CubeBridgeResponse built from the same method name, ids and Cube callback.
     */
    public void callJsApi(final String appInstanceId, final String pageInstanceId, final ICKJsApiHandler.JsApiContext jsApiContext) {
        if (jsApiContext == null || TextUtils.isEmpty(jsApiContext.getJsMethodName())) {
            RVLogger.d(TAG, "jsApiContext  is null");
            return;
        }

        final String clientId = jsApiContext.getCallbackId();
        final NativeCallContext.Builder builder = new NativeCallContext.Builder();
        //整个应用运行在一个engine下，这里的 engine是APP的是，render是页面的
        if (TextUtils.isEmpty(pageInstanceId)) {
            RVEngine engine = getTargetEngine(appInstanceId);
            if (engine == null) {
                RVLogger.d(TAG, "async call jsApi engineProxy is null 。appInstanceId=" + appInstanceId);
                return;
            }

            final NativeBridge engineBridge = engine.getBridge();
            if (engineBridge == null) {
                RVLogger.d(TAG, "async call jsApi engineBridge is null 。appInstanceId=" + appInstanceId);
                return;
            }
            Node engineNode = engine.getNode();
            if (engineNode == null || engineNode.bubbleFindNode( App.class ) == null) {
                RVLogger.d(TAG, "async call jsApi engineNode is null 。appInstanceId=" + appInstanceId);
                return;
            }
            App engineUsingApp = engineNode.bubbleFindNode( App.class );

            // The call is parked in a page-ready listener and this method returns at once; when a
            // page reports ready, the shared builder is filled with that page as node and the call
            // is sent, so if no page ever becomes ready the call is never sent.
            if (engineUsingApp.getActivePage() == null && blockApis.contains(jsApiContext.getJsMethodName())) {
                engineUsingApp.addPageReadyListener((new App.PageReadyListener() {
                    @Override
                    public void onPageReady(Page page) {
                        builder.name(jsApiContext.getJsMethodName()).params(jsApiContext.getJsParams())
                                .node(page).id(clientId);
                        final NativeCallContext context = builder.build();
                        engineBridge.sendToNative(context, new CubeBridgeResponse(jsApiContext.getJsMethodName()
                                , appInstanceId
                                , pageInstanceId
                                , jsApiContext.getJsApiCallback()));
                    }
                }));
                return;
            }

            Node page = engineUsingApp.getActivePage();
            builder.name(jsApiContext.getJsMethodName()).params(jsApiContext.getJsParams())
                    .node(page != null ? page : engineNode).id(clientId);
            final NativeCallContext context = builder.build();
            engineBridge.sendToNative(context, new CubeBridgeResponse(jsApiContext.getJsMethodName()
                    , appInstanceId
                    , pageInstanceId
                    , jsApiContext.getJsApiCallback()));
        } else {
            // With a page id, the call goes through the render's own engine bridge with both the
            // render and its page attached; a missing render drops the call after logging.
            Render render = getTargetNXView(appInstanceId, pageInstanceId);
            if (render == null) {
                RVLogger.d(TAG, "async call jsApi nxview is null ,exit。appInstanceId=" + appInstanceId + ", pageInstanceId=" + pageInstanceId);
                return;
            }
            builder.name(jsApiContext.getJsMethodName())
                    .params(jsApiContext.getJsParams())
                    .render(render).node(render.getPage()).id(clientId);
            final NativeCallContext context = builder.build();
            render.getEngine().getBridge().sendToNative(context, new CubeBridgeResponse(jsApiContext.getJsMethodName()
                    , appInstanceId
                    , pageInstanceId
                    , jsApiContext.getJsApiCallback()));
        }
    }


    /**
     * Returns null for a null context or an empty method name, and the bridge's forbidden-error
     * JSON for names outside the allowlist, before any engine lookup.
     */
    public JSONObject callJsApiSync(final String appInstanceId, final String pageInstanceId, final ICKJsApiHandler.JsApiContext jsApiContext) {
        if (jsApiContext == null || TextUtils.isEmpty(jsApiContext.getJsMethodName())) {
            RVLogger.d(TAG, "jsApiContext  is null");
            return null;
        }

        boolean hasPermission = isHasPermission(jsApiContext.getJsMethodName());
        RVLogger.d(TAG, "sync hasPermission " + hasPermission);
        if (!hasPermission) {
            return BridgeResponse.FORBIDDEN_ERROR.get();
        }

        //整个应用运行在一个engine下，这里的 engine是APP的是，render是页面的
        if (TextUtils.isEmpty(pageInstanceId)) {
            return syncJsCall(appInstanceId, jsApiContext);
        } else {
            return syncJsCall(appInstanceId, pageInstanceId, jsApiContext);
        }
    }

    /**
     * Page-level sync path. No latch is needed because the ConditionVariable starts closed and is
     * never closed again, so an open() from a callback that ran inside sendToNative makes block()
     * return at once.
     */
    private JSONObject syncJsCall(String appInstanceId, String pageInstanceId, ICKJsApiHandler.JsApiContext jsApiContext) {
        Render render = getTargetNXView(appInstanceId, pageInstanceId);
        if (render == null) {
            RVLogger.d(TAG, "sync call jsApi nxview is null 。appInstanceId=" + appInstanceId + ", pageInstanceId=" + pageInstanceId);
            return null;
        }
        DataNode page = render.getPage();
        NativeCallContext.Builder builder = new NativeCallContext.Builder();
        String clientId = jsApiContext.getCallbackId();

        builder.name(jsApiContext.getJsMethodName())
                .params(jsApiContext.getJsParams())
                .render(render).node(page).id(clientId);
        final NativeCallContext context = builder.build();

        final ConditionVariable syncLock = new ConditionVariable();
        final JSONObject[] jsonObject = {null};
        render.getEngine().getBridge().sendToNative(context, new SendToNativeCallback() {
            @Override
            public void onCallback(JSONObject result, boolean callbackKeptAlive) {
                try {
                    jsonObject[0] = result;
                } catch (Exception e) {
                    RVLogger.e(TAG, " cube nx bridge sendback exception", e);
                } finally {
                    syncLock.open();
                }
            }
        });

        // Same timeout rule as the app-level path: a nonzero blockTimeout replaces the 2,000 ms
        // default.
        int timeout = TIMEOUT;
        JSONObject jsApiParams = jsApiContext.getJsParams();
        if (jsApiParams != null) {
            int tmpTimeout = jsApiParams.getIntValue("blockTimeout");
            if (tmpTimeout != 0) {
                timeout = tmpTimeout;
            }
        }
        boolean locked = syncLock.block(timeout);
        if (!locked) {
            RVLogger.e(TAG, "cubesynctimeout:" + jsApiContext.getJsMethodName());
        }
        // Null when the render was found but no result arrived within the timeout.
        return jsonObject[0];
    }
}
