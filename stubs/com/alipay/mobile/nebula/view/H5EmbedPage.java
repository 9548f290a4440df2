// Stand-in for the Nebula H5 container's page with embedded native views: the embed view types
// that the bundles register, each element's view created by type and put in the page's
// Activity, its render data and messages passed on, and what the views send to the page's
// JavaScript recorded and handed to listeners.
package com.alipay.mobile.nebula.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Page;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class H5EmbedPage implements H5Page {
    private static final Map<String, Class<? extends H5BaseEmbedView>> TYPES = new ConcurrentHashMap<>();

    private final Activity activity;
    private final Bundle params;
    private final FrameLayout content;
    private final Map<String, Element> elements = new LinkedHashMap<>();
    /** Every event sent to the page's JavaScript, as {"action","param"}. */
    public final List<JSONObject> sentToWeb = new CopyOnWriteArrayList<>();
    private final List<BiConsumer<String, JSONObject>> listeners = new CopyOnWriteArrayList<>();
    private final H5Bridge bridge = (action, param, callBack) -> {
        JSONObject event = new JSONObject(true);
        event.put("action", action);
        event.put("param", param);
        sentToWeb.add(event);
        for (BiConsumer<String, JSONObject> listener : listeners) {
            listener.accept(action, param);
        }
    };

    private static class Element {
        H5BaseEmbedView view;
        View nativeView;
        String viewId;
        String type;
        Map<String, String> params;
    }

    /** A bundle's embed view class for an element type (such as "live-pusher"). */
    public static void registerEmbedView(String type, Class<? extends H5BaseEmbedView> view) {
        TYPES.put(type, view);
    }

    public static boolean isEmbedViewType(String type) {
        return TYPES.containsKey(type);
    }

    /** A page in the Activity, with its start params (appId, appVersion...). */
    public H5EmbedPage(Activity activity, Bundle params) {
        this.activity = activity;
        this.params = params == null ? new Bundle() : params;
        this.content = new FrameLayout(activity);
        activity.setContentView(content);
    }

    public void addListener(BiConsumer<String, JSONObject> listener) {
        listeners.add(listener);
    }

    @Override
    public H5Bridge getBridge() {
        return bridge;
    }

    @Override
    public Bundle getParams() {
        return params;
    }

    /**
     * The page meets an element of an embed type: its view is made, attached and shown. Returns
     * the native view, or null when the type is unknown or its view gave none.
     */
    public View createElement(String viewId, String type, Map<String, String> attributes, int width, int height) {
        Class<? extends H5BaseEmbedView> c = TYPES.get(type);
        if (c == null) {
            return null;
        }
        Element element = new Element();
        try {
            element.view = c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create embed view " + c.getName(), e);
        }
        element.view.mContext = new WeakReference<>(activity);
        element.view.mH5Page = new WeakReference<>(this);
        element.viewId = viewId;
        element.type = type;
        element.params = attributes == null ? new HashMap<>() : new HashMap<>(attributes);
        View view = element.view.getView(width, height, viewId, type, element.params);
        if (view == null) {
            return null;
        }
        element.nativeView = view;
        elements.put(viewId, element);
        content.addView(view, new ViewGroup.LayoutParams(width, height));
        element.view.onEmbedViewAttachedToWebView(width, height, viewId, type, element.params);
        return view;
    }

    /** The element's render data (its attributes); the view's answer goes to the callback. */
    public void render(String viewId, JSONObject data, H5BridgeContext context) {
        Element element = elements.get(viewId);
        if (element != null) {
            element.view.onReceivedRender(data, context);
        }
    }

    /** A message of the page's JavaScript to the element (NBComponent.sendMessage). */
    public void sendMessage(String viewId, String action, JSONObject data, H5BridgeContext context) {
        Element element = elements.get(viewId);
        if (element != null) {
            element.view.onReceivedMessage(action, data, context);
        }
    }

    /** The web view goes to the background (true) or comes back (false). */
    public void pause(boolean paused) {
        for (Element element : elements.values()) {
            if (paused) {
                element.view.onWebViewPause();
            } else {
                element.view.onWebViewResume();
            }
        }
    }

    /** The element leaves the page. */
    public void removeElement(String viewId) {
        Element element = elements.remove(viewId);
        if (element != null) {
            element.view.onEmbedViewDetachedFromWebView(content.getWidth(), content.getHeight(), viewId, element.type, element.params);
            element.view.onEmbedViewDestory(content.getWidth(), content.getHeight(), viewId, element.type, element.params);
            content.removeView(element.nativeView);
        }
    }
}
