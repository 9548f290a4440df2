// Stand-in for the Ariver kernel's AppNode: a started app, its start parameters and its pages.
package com.alibaba.ariver.app;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppNode extends NodeBase implements App {
    private static final Map<Long, AppNode> RUNNING = new ConcurrentHashMap<>();

    private final String appId;
    private final Bundle startParams;
    private final Bundle sceneParams = new Bundle();
    private final Context context;
    private final List<Page> pages = new ArrayList<>();
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final List<PageReadyListener> readyListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public AppNode(Context context, String appId, Bundle startParams) {
        super(null);
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.startParams = startParams == null ? new Bundle() : startParams;
        this.startParams.putString("appId", appId);
        if (!this.startParams.containsKey("sessionId")) {
            this.startParams.putString("sessionId", "session_" + getNodeId());
        }
        RUNNING.put(getNodeId(), this);
    }

    /** The running app with this node id, or null. */
    public static AppNode find(long nodeId) {
        return RUNNING.get(nodeId);
    }

    /** The latest running app with this app id, or null. */
    public static AppNode findByAppId(String appId) {
        AppNode found = null;
        for (AppNode app : RUNNING.values()) {
            if (app.appId.equals(appId) && (found == null || app.getNodeId() > found.getNodeId())) {
                found = app;
            }
        }
        return found;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getAppVersion() {
        return BundleUtils.getString(startParams, "appVersion");
    }

    @Override
    public Bundle getStartParams() {
        return startParams;
    }

    @Override
    public Bundle getSceneParams() {
        return sceneParams;
    }

    @Override
    public synchronized Page getPageByIndex(int index) {
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    @Override
    public String getStartUrl() {
        return BundleUtils.getString(startParams, "url");
    }

    @Override
    public AppContext getAppContext() {
        return () -> context;
    }

    @Override
    public boolean isTinyApp() {
        return BundleUtils.getBoolean(startParams, "isTinyApp", false);
    }

    @Override
    public void addPageReadyListener(PageReadyListener listener) {
        readyListeners.add(listener);
    }

    /** A page of the app is ready: the listeners hear of it once. */
    public void pageReady(Page page) {
        for (PageReadyListener listener : readyListeners) {
            readyListeners.remove(listener);
            listener.onPageReady(page);
        }
    }

    @Override
    public void putStringValue(String key, String value) {
        values.put(key, value);
    }

    @Override
    public String getStringValue(String key) {
        return values.get(key);
    }

    @Override
    public synchronized Page getActivePage() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    synchronized void addPage(Page page) {
        pages.add(page);
    }

    synchronized void removePage(Page page) {
        pages.remove(page);
        if (pages.isEmpty()) {
            RUNNING.remove(getNodeId());
        }
    }
}
