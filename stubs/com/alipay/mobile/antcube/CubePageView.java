// Stand-in for a page of the AntCube engine (the native-render engine is not rebuilt): it runs a page
// of an app instance with the handlers that the host installed (AntCube.init). The page's file is
// asked of the request handler, as are the files it includes; it is plain markup: <view> (a column
// of what it holds), <text>, <image src width height> (asked of the image handler) and
// <include src> (another file, laid in its place). The engine's events go to the event listener,
// its timings (app created, first element, first screen) to the performance handler, and the page's
// JS API calls to the JS API handler on the page's JS thread. The handlers' answers are logged (tag AntCube).
package com.alipay.mobile.antcube;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.antfin.cube.platform.common.CKPerformance;
import com.antfin.cube.platform.handler.CKHttpResponse;
import com.antfin.cube.platform.handler.ICKImageHandler;
import com.antfin.cube.platform.handler.ICKJsApiHandler;
import com.antfin.cube.platform.handler.ICKPerformanceHandler.PerformanceType;
import com.antfin.cube.platform.handler.ICKRequestHandler;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class CubePageView extends LinearLayout {
    private static final String TAG = "AntCube";
    private static final Set<String> APPS_CREATED = ConcurrentHashMap.newKeySet();

    private final String appInstanceId;
    private final String pageInstanceId;
    private final long createdAt = SystemClock.elapsedRealtime();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService jsThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "AntCube-JS");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicInteger pending = new AtomicInteger();
    private final AtomicInteger nextCallbackId = new AtomicInteger(1);
    private boolean firstElement;
    private Runnable onFirstScreen;

    public CubePageView(Context context, String appInstanceId, String pageInstanceId) {
        super(context);
        setOrientation(VERTICAL);
        this.appInstanceId = appInstanceId;
        this.pageInstanceId = pageInstanceId;
    }

    private Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("PARAM_KEY_APP_INSTANCE", appInstanceId);
        params.put("PARAM_KEY_PAGE_INSTANCE", pageInstanceId);
        return params;
    }

    /** Runs the page at url; onFirstScreen runs (main thread) once its files and images are in. */
    public void load(String url, Runnable onFirstScreen) {
        if (!AntCube.isInited()) {
            throw new IllegalStateException("AntCube has no handlers (init)");
        }
        this.onFirstScreen = onFirstScreen;
        if (APPS_CREATED.add(appInstanceId)) {
            commit(PerformanceType.CKAnalyzerAppCreateTime, null);
        }
        event("page", "load", url);
        pending.incrementAndGet();
        include(this, url);
    }

    /** Asks the request handler for a file and lays its markup into the group. */
    private void include(final LinearLayout into, final String url) {
        final Map<String, Object> params = params();
        AntCube.requestHandler.sendRequest(new ICKRequestHandler.ICKHttpRequest() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public byte[] getBody() {
                return null;
            }

            @Override
            public int getTimeouts() {
                return 10000;
            }

            @Override
            public Map<String, Object> getParameters() {
                return params;
            }
        }, response -> main.post(() -> {
            Log.i(TAG, "file " + url + " -> " + describe(response));
            if (response.data != null && response.statusCode == 200) {
                try {
                    layout(into, response.data);
                } catch (Exception e) {
                    event("page", "error", url + ": " + e.getMessage());
                }
            } else {
                event("page", "error", url + ": " + describe(response));
                into.addView(text("can't load " + url + " (" + describe(response) + ")"));
            }
            done();
        }));
    }

    private static String describe(CKHttpResponse response) {
        return response.data != null ? response.statusCode + ", " + response.data.length + " bytes"
                : "error " + response.errorCode + " " + response.errorMessage;
    }

    private void layout(LinearLayout root, byte[] markup) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(markup), "UTF-8");
        LinearLayout group = root;
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("text".equals(name)) {
                    add(group, text(parser.nextText().trim()));
                } else if ("image".equals(name)) {
                    add(group, image(parser.getAttributeValue(null, "src"), number(parser, "width"), number(parser, "height")));
                } else {
                    LinearLayout column = new LinearLayout(getContext());
                    column.setOrientation(VERTICAL);
                    add(group, column);
                    if ("include".equals(name)) {
                        pending.incrementAndGet();
                        include(column, parser.getAttributeValue(null, "src"));
                    } else {
                        group = column;
                    }
                }
            } else if (type == XmlPullParser.END_TAG && !"include".equals(parser.getName())
                    && !"image".equals(parser.getName()) && group != root) {
                group = (LinearLayout) group.getParent();
            }
        }
    }

    private static int number(XmlPullParser parser, String attribute) {
        String value = parser.getAttributeValue(null, attribute);
        return value == null ? 0 : Integer.parseInt(value.replace("px", "").trim());
    }

    private void add(LinearLayout group, View view) {
        group.addView(view);
        if (!firstElement && !(view instanceof LinearLayout)) {
            firstElement = true;
            commit(PerformanceType.CKAnalyzerPageRenderFirstElementTime, pageInstanceId);
        }
    }

    private TextView text(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        return view;
    }

    private ImageView image(final String src, int width, int height) {
        final ImageView view = new ImageView(getContext());
        pending.incrementAndGet();
        AntCube.imageHandler.loadImage(src, width, height, params(), new ICKImageHandler.LoadImageListener() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap) {
                main.post(() -> {
                    Log.i(TAG, "image " + src + " -> " + bitmap.getWidth() + "x" + bitmap.getHeight());
                    view.setImageBitmap(bitmap);
                    done();
                });
            }

            @Override
            public void onBitmapFailed(final Exception e) {
                main.post(() -> {
                    Log.i(TAG, "image " + src + " -> failed: " + e.getMessage());
                    event("image", "error", src + ": " + e.getMessage());
                    done();
                });
            }
        });
        return view;
    }

    private void done() {
        if (pending.decrementAndGet() == 0) {
            commit(PerformanceType.CKAnalyzerPageRenderFirstScreenTime, pageInstanceId);
            event("page", "ready", pageInstanceId);
            if (onFirstScreen != null) {
                onFirstScreen.run();
            }
        }
    }

    private void event(String type, String subType, String message) {
        Log.i(TAG, "event " + type + "/" + subType + " " + message);
        AntCube.eventListener.event(type, subType, message, params());
    }

    private void commit(PerformanceType type, String page) {
        long now = SystemClock.elapsedRealtime();
        Log.i(TAG, "timing " + type + " " + (now - createdAt) + " ms");
        AntCube.performanceHandler.commit(type, new CKPerformance(appInstanceId, page, now - createdAt, now), null);
    }

    /**
     * A JS API call of the page's script, on its JS thread: sync, the handler answers at once; else
     * its answer comes to the call's callback (kept-alive ones too). Each answer goes to answer.
     */
    public void callJsApi(final String method, final JSONObject params, final boolean sync, final Consumer<JSONObject> answer) {
        final String callbackId = "cube_" + nextCallbackId.getAndIncrement();
        final ICKJsApiHandler.JsApiCallback callback = new ICKJsApiHandler.JsApiCallback() {
            @Override
            public void handleJsResult(ICKJsApiHandler.JsApiResult result) {
                answer.accept(result.result);
            }

            @Override
            public void handleJsResultAlive(ICKJsApiHandler.JsApiResult result) {
                handleJsResult(result);
            }
        };
        final ICKJsApiHandler.JsApiContext context = new ICKJsApiHandler.JsApiContext() {
            @Override
            public String getJsMethodName() {
                return method;
            }

            @Override
            public JSONObject getJsParams() {
                return params;
            }

            @Override
            public String getCallbackId() {
                return callbackId;
            }

            @Override
            public ICKJsApiHandler.JsApiCallback getJsApiCallback() {
                return callback;
            }
        };
        jsThread.execute(() -> {
            if (sync) {
                JSONObject result = AntCube.jsApiHandler.callJsApiSync(appInstanceId, pageInstanceId, context);
                answer.accept(result);
            } else {
                AntCube.jsApiHandler.callJsApi(appInstanceId, pageInstanceId, context);
            }
        });
    }
}
