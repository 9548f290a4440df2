/*
 * Backs the debug console: it stores the toggle button's visibility as a string in KVStorageProxy
 * under each tag, supplies the button color and a panel height of three quarters of the usable
 * screen height, and builds the console by creating a page of a fixed app id through RVMain,
 * wrapping it in MriverConsoleView and handing that to the caller's callback.
 */
package com.mpaas.mriver.integration.debug;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.proxy.RVScreenOrientationProxy;
import com.alibaba.ariver.console.ConsoleViewCreateCallback;
import com.alibaba.ariver.console.RVDebugConsoleProxy;
import com.alibaba.ariver.integration.CreatePageCallback;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.integration.MriverResourceIds;

/**
 * @desc: 容器集成层实现台代理类
 */
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class MriverDebugConsoleProxyImpl implements RVDebugConsoleProxy {
    private static final String TAG = "NebulaDebugConsoleProxyImpl";
    private static final String KEY_TOGGLE_BUTTON_VISIBLE = "toggle_button_visible";
    /**
     * App id of the page that RVMain loads as the console panel, opened at /dist/index.html.
     */
    private static final String DEBUG_PANEL_APP_ID         = "68687029";

    @Override
    public void setToggleButtonVisible(String tag, boolean visible) {
        KVStorageProxy storageProxy = RVProxy.get(KVStorageProxy.class);
        storageProxy.putString(tag, KEY_TOGGLE_BUTTON_VISIBLE, String.valueOf(visible));
    }

    /**
     * Boolean.parseBoolean yields false for null or any value other than a case-insensitive
     * "true", so the button counts as hidden until it has been set.
     */
    @Override
    public boolean getToggleButtonVisible(String tag) {
        KVStorageProxy storageProxy = RVProxy.get(KVStorageProxy.class);
        String visibleStr = storageProxy.getString(tag, KEY_TOGGLE_BUTTON_VISIBLE);
        return Boolean.parseBoolean(visibleStr);
    }

    @Override
    public int getConsoleToggleButtonColor(Activity activity) {
        return activity.getResources().getColor(MriverResourceIds.color.mrv_console_toggle_button_background);
    }

    @Override
    public int getDebugConsoleViewHeight(Activity activity) {
        return getDebugPanelHeight(activity);
    }

    /**
     * Returns -1 for a null activity. In landscape, when the metrics still report a height not
     * below the width, the width is taken as the height; e.g. metrics of 1080x2340 in landscape
     * give 0.75 * 1080 = 810, while the same metrics in portrait give 1755, with the cast
     * truncating any fraction.
     */
    private int getDebugPanelHeight(Activity activity) {
        if (activity == null) {
            return -1;
        }
        int retHeight;
        // 横竖屏，以及屏幕尺寸大小，获取真实的高度
        String orientation = RVProxy.get(RVScreenOrientationProxy.class).getScreenOrientation(activity);
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        RVLogger.d(TAG, "getDebugPanelHeight orientation: " + orientation);
        int realHeight = displayMetrics.heightPixels;
        int realWidth = displayMetrics.widthPixels;
        if ("landscape".equals(orientation) && realHeight >= realWidth) {
            realHeight = realWidth;
        }
        RVLogger.d(TAG, "getDebugPanelHeight realHeight: " + realHeight);
        // 屏幕高度的75%高
        retHeight = (int) (0.75 * realHeight);
        return retHeight;
    }

    /**
     * Page creation reports back through CreatePageCallback; the console callback is called only
     * when a page was created and the callback is non-null, otherwise nothing is reported.
     */
    @Override
    public void initConsoleView(final Activity activity, final long hostAppStartToken, final ConsoleViewCreateCallback callback) {
        boolean enableRender = true;
        Bundle options = new Bundle();
        options.putLong("consoleHostAppStartToken", hostAppStartToken);
        options.putString("url", "/dist/index.html");

        RVMain.createPage(activity, DEBUG_PANEL_APP_ID, enableRender, options, null, new CreatePageCallback() {
            @Override
            public void onPageCreate(Page page) {
                if (page != null) {
                    MriverConsoleView consoleView = new MriverConsoleView(page);
                    if (callback != null) {
                        callback.onConsoleViewCreated(consoleView);
                    }
                }
            }
        });
    }
}
