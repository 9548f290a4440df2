/*
 * Builds and runs the entries of a mini-app's menu for one app id and page. On construction it
 * fills a master list, either from the MenuItemDataSource proxy or with default share and
 * back-to-home items, and may ask the page to show its debug console toggle. Each
 * updateDisplayList call copies that master list into a display list, then removes or adds entries
 * based on page values and RVConfigService switches. invokeAction then routes a tapped item to a
 * render event, a registered click listener, or an AlipayJSBridge call injected into the page.
 */
package com.mpaas.mriver.integration.view.menu;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.console.RVDebugConsoleProxy;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.remotedebug.utils.RemoteDebugUtils;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.base.util.MREngineUtils;
import com.mpaas.mriver.base.view.menu.MriverMenuItem;
import com.mpaas.mriver.base.view.proxy.MenuItemDataSource;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.integration.utils.H5TinyAppUtils;

import java.util.ArrayList;
import java.util.List;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class TinyMenuViewModel {
    private static final String TAG = "TinyMenuViewModel";
    public static final String OPEN_PERFORMANCE_PANEL = "打开性能监控面板";
    public static final String CLOSE_PERFORMANCE_PANEL = "关闭性能监控面板";
    private static final String OPEN_VCONSOLE = "打开调试";
    private static final String CLOSE_VCONSOLE = "关闭调试";
    private static final String KEY_PERFORMANCE_BUTTON_VISIBLE = "performance_button_visible";
    private static final String ON_SHARE_EVENT = "onShare";
    private static final String BACK_TO_HOME_ACTION = "onBackHomeClick";
    /**
     * Master list, filled once by init; the display list holds the same item objects, so editing
     * an item here also changes what the display list shows.
     */
    private List<TinyMenuItemData> mMenusList = new ArrayList();

    /**
     * Cleared and refilled from mMenusList on every updateDisplayList call, and that same instance
     * is handed back to callers each time.
     */
    private final List<TinyMenuItemData> mDisplayMenuList = new ArrayList();
    private Context mContext;

    private String mAppId;
    private Page mPage;



    /**
     * All three fields are set before init because the runnable it posts reads mAppId, mContext
     * and mPage.
     */
    public TinyMenuViewModel(Context context, String appId, Page page) {
        this.mAppId = appId;
        this.mContext = context;
        this.mPage = page;

        init();
    }

    private void init() {
        // Filling happens inside a runnable given to runOnMain, so mMenusList holds items only
        // once it has run; an updateDisplayList call made earlier copies whatever the list holds
        // at that moment.
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // 数据源为空, 默认的菜单只有两项:分享与返回首页
                List<MriverMenuItem> acquireData = RVProxy.get(MenuItemDataSource.class).getDataSource(mAppId);
                if (acquireData == null || acquireData.isEmpty()) {
                    TinyMenuItemData shareMenu = new TinyMenuItemData();
                    // Mid "1002" is the id that invokeAction and removeShareMenuItem use to
                    // recognise the share entry.
                    shareMenu.setMid("1002");
                    shareMenu.setMenuName(mContext.getString(MriverResourceIds.string.mriver_menu_text_share));
                    mMenusList.add(shareMenu);

                    TinyMenuItemData backToHomeMenu = new TinyMenuItemData();
                    backToHomeMenu.setMid("BACK_TO_HOME");
                    backToHomeMenu.setMenuName(mContext.getString(MriverResourceIds.string.mriver_menu_text_back_to_home));

                    mMenusList.add(backToHomeMenu);
                } else {
                    // Source items keep their own ids, so one whose id is "1002" or "BACK_TO_HOME"
                    // is handled by invokeAction as share or back-to-home rather than through its
                    // listener.
                    for (MriverMenuItem item : acquireData) {
                        TinyMenuItemData tempData = convertMenuData(item);
                        mMenusList.add(tempData);
                    }
                }
                // Debug state is probed only when the page and its start params exist; otherwise
                // the console toggle is never requested.
                if (mPage != null && mPage.getStartParams() != null) {
                    checkDebugAndPerformanceVisible();
                }
            }
        });
    }



    private void checkPerformancePanelVisible() {
        boolean canPerformanceBtnVisible = "YES".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("enablePerformancePanel", "NO"));
    }

    /**
     * Any Throwable from the config, app or console proxies is logged and swallowed so that
     * building the menu still finishes.
     */
    private void checkDebugAndPerformanceVisible() {
        if (this.mPage != null && this.mPage.getApp() != null) {
            try {
                if (shouldShowDebugMenu()) {
                    checkToggleButtonVisible();
                }
            } catch (Throwable e) {
                RVLogger.e("TinyMenuViewModel", "checkDebugAndPerformanceVisible...e=", e);
            }
        }
    }

    private void configDebugMenu() {
        if (shouldShowDebugMenu()) {
            configDebugPanelMenu();
        }
    }

    /**
     * All three conditions must hold. For example, mriver_show_debug_menu=YES,
     * mriver_show_debug_menu_all=NO, a debug-version page and no remote debug connection gives
     * true, while the same settings on a non-debug page give false. Config values are compared to
     * YES ignoring case and default to NO.
     */
    private boolean shouldShowDebugMenu() {
        boolean mriver_show_debug_menu = "YES".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("mriver_show_debug_menu", "NO"));
        if (!mriver_show_debug_menu) {
            return false;
        }
        boolean isEnabled = true;
        boolean shouldShowDebugMenu = "YES".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("mriver_show_debug_menu_all", "NO"));
        if (!shouldShowDebugMenu && !H5TinyAppUtils.isDebugVersion(this.mPage)) {
            isEnabled = false;
        }
        isEnabled = isEnabled && !RemoteDebugUtils.isRemoteDebugConnected(this.mPage);
        return isEnabled;
    }

    public String getAppId() {
        return this.mAppId;
    }

    public Page getPage() {
        return this.mPage;
    }
    /**
     * Reconciles the console entry with the console proxy's toggle state. If the toggle is visible
     * and mMenusList holds an OPEN_VCONSOLE_ID item, that item is rewritten in place to
     * CLOSE_VCONSOLE_ID with params {showBtn: false} and the close label; the reverse case flips
     * it back.
     */
    private void configDebugPanelMenu() {
        boolean toggleButtonVisible = RVProxy.get(RVDebugConsoleProxy.class).getToggleButtonVisible(this.mAppId);
        RVLogger.d("TinyMenuViewModel", "show debug menu...vconsole=" + toggleButtonVisible);

        Context applicationContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        TinyMenuItemData openVconsoleMenuData = TinyMenuUtils.getItemDataById(this.mMenusList, "OPEN_VCONSOLE_ID");
        if (toggleButtonVisible && openVconsoleMenuData != null) {
            openVconsoleMenuData.setMenuName(applicationContext.getResources().getString(MriverResourceIds.string.mriver_debug_close));
            openVconsoleMenuData.setMid("CLOSE_VCONSOLE_ID");
            openVconsoleMenuData.setParams("{showBtn: false}");
            openVconsoleMenuData.setLine(2);
            openVconsoleMenuData.setAction("shouldShowConsoleBtn");
            return;
        }
        TinyMenuItemData closeVconsoleMenuData = TinyMenuUtils.getItemDataById(this.mMenusList, "CLOSE_VCONSOLE_ID");
        if (!toggleButtonVisible && closeVconsoleMenuData != null) {
            closeVconsoleMenuData.setMenuName(applicationContext.getResources().getString(MriverResourceIds.string.mriver_debug_open));
            closeVconsoleMenuData.setMid("OPEN_VCONSOLE_ID");
            closeVconsoleMenuData.setParams("{showBtn: true}");
            closeVconsoleMenuData.setLine(2);
            closeVconsoleMenuData.setAction("shouldShowConsoleBtn");
            return;
        }
        // When the master list has no console entry, a new one is added only to mDisplayMenuList,
        // so it is rebuilt on each updateDisplayList instead of piling up.
        if (openVconsoleMenuData == null && closeVconsoleMenuData == null) {
            if (toggleButtonVisible) {
                TinyMenuItemData openDebugMenuItem = new TinyMenuItemData("shouldShowConsoleBtn", "{showBtn: false}", null, "CLOSE_VCONSOLE_ID");
                openDebugMenuItem.setMenuName(applicationContext.getResources().getString(MriverResourceIds.string.mriver_debug_close));
                openDebugMenuItem.setLine(2);
                this.mDisplayMenuList.add(openDebugMenuItem);
            } else {
                TinyMenuItemData closeDebugMenuItem = new TinyMenuItemData("shouldShowConsoleBtn", "{showBtn: true}", null, "OPEN_VCONSOLE_ID");
                closeDebugMenuItem.setMenuName(applicationContext.getResources().getString(MriverResourceIds.string.mriver_debug_open));
                closeDebugMenuItem.setLine(2);
                this.mDisplayMenuList.add(closeDebugMenuItem);
            }
        }
    }

    /**
     * When the console proxy reports the toggle as visible, a showToggleButton bridge call with
     * params {} is queued through runOnMain with a delay of 10 so the page shows the toggle again.
     */
    private void checkToggleButtonVisible() {
        boolean toggleButtonVisible = RVProxy.get(RVDebugConsoleProxy.class).getToggleButtonVisible(this.mAppId);
        RVLogger.d("TinyMenuViewModel", "checkToggleButtonVisible...state=" + toggleButtonVisible);
        if (toggleButtonVisible) {
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    TinyMenuItemData showToggleButtonEvt = new TinyMenuItemData("showToggleButton", "{}", null, null);
                    TinyMenuViewModel.this.generateNativeJsApiInvoke(showToggleButtonEvt);
                }
            }, 10);
        }
    }

    private void checkCanShowShareMenuItem() {
        try {
            if (this.mPage == null) {
                return;
            }

            // A page value showShareMenu of 1 hides the share entry.
            if (this.mPage.getIntValue("showShareMenu") == 1) {
                RVLogger.d("TinyMenuViewModel", "checkCanShowShareMenuItem...DONOT show share menu");
                removeShareMenuItem();
            }
            // The default here is empty, so share is removed unless the config is explicitly YES;
            // a second removal after the first is harmless because List.remove just returns false
            // when nothing matches.
            boolean showMenuFlag = "YES".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("mr_showShareMenuItem", ""));
            if (!showMenuFlag) {
                removeShareMenuItem();
            }
        } catch (Throwable e) {
            RVLogger.e("TinyMenuViewModel", "checkCanShowShareMenuItem..e=", e);
        }
    }

    private void removeShareMenuItem() {
        // List.remove matches by equals and drops only the first hit, so this removes the share
        // entry only if TinyMenuItemData's equals treats a probe carrying just the mid as equal to
        // the stored item.
        this.mDisplayMenuList.remove(new TinyMenuItemData(null, null, null, "1002"));
    }

    private void checkCanShowBackToHome() {
        if (this.mPage == null) {
            return;
        }
        // Back-to-home is removed on the home page, unless the page's shouldShowBackHome is
        // nonzero.
        boolean shouldShowBackHome = this.mPage.getIntValue("shouldShowBackHome") != 0;
        if (H5TinyAppUtils.isHomePage(this.mPage) && !shouldShowBackHome) {
            removeBackToHomeMenu();
        }
    }

    private void removeBackToHomeMenu() {
        // Relies on the same equals-by-probe matching as removeShareMenuItem, here for mid
        // "BACK_TO_HOME".
        this.mDisplayMenuList.remove(new TinyMenuItemData(null, null, null, "BACK_TO_HOME"));
    }

    // Loads a script into the page that calls the item's JSAPI once AlipayJSBridge is ready
    private void generateNativeJsApiInvoke(TinyMenuItemData item) {
        StringBuilder stringBuilder;
        try {
            if (this.mPage == null) {
                return;
            }
            stringBuilder = new StringBuilder();
            stringBuilder.append("javascript:(function(){function tinyApp_presetPopMenu_ready(callback){if(window.AlipayJSBridge){callback&&callback();}else{document.addEventListener('AlipayJSBridgeReady',callback,false);}}");
            // Action, params and callback are spliced in verbatim, so params must already be a
            // JavaScript expression. For example, action shouldShowConsoleBtn with params
            // {showBtn: true} and a null callback yields
            // AlipayJSBridge.call('shouldShowConsoleBtn', {showBtn: true}, null).
            stringBuilder.append("tinyApp_presetPopMenu_ready(function(){AlipayJSBridge.call('" + item.getAction() + "', " + item.getParams() + ", " + item.getCallback() + ");});})();");
            String finalInvoke = stringBuilder.toString();
            RVLogger.d("TinyMenuViewModel", "generateNativeJsApiInvoke finalInvoke " + finalInvoke);
            if (this.mPage != null) {
                LoadParams params = new LoadParams();
                params.url = finalInvoke;
                // The javascript: string is passed as the url of a LoadParams to the page render's
                // load.
                this.mPage.getRender().load(params);
            }
        } catch (Throwable e) {
            RVLogger.e("TinyMenuViewModel", e);
        }
    }


    private TinyMenuItemData convertMenuData(MriverMenuItem originData) {
        TinyMenuItemData vm = new TinyMenuItemData();
        vm.setMenuName(originData.getName());
        vm.setMid(originData.getId());
        vm.setIconUrl(originData.getIconUrl());
        vm.setH5MenuIcon(originData.getIcon());
        // The source item's listener is stored as extra, where invokeAction picks it up as a
        // ClickListener.
        vm.setExtra(originData.getListener());
        return vm;
    }

    private void fireShareEvent() {
        JSONObject params = new JSONObject();
        params.put("useNativeShare", true);
        // The onShare event goes to the page render with useNativeShare set to true and no
        // callback.
        MREngineUtils.sendToRender(mPage.getRender(), ON_SHARE_EVENT, params, null);
    }

    private void fireBackHomeEvent() {
        MREngineUtils.sendToRender(mPage.getRender(), "onBackHomeClick", null, null);
    }

    public void invokeAction(TinyMenuItemData item) {
        Object obj = item.getExtra();
        MriverMenuItem.ClickListener fn = null;
        if (obj instanceof MriverMenuItem.ClickListener) {
            fn = (MriverMenuItem.ClickListener)obj;
        }
        String mid = item.getMid();
        // Fixed ids are checked first, so share and back-to-home always fire render events even
        // when the item also carries a listener.
        if ("BACK_TO_HOME".equals(mid)) {
            fireBackHomeEvent();
        } else if ("1002".equals(mid)) {
            fireShareEvent();
        } else if (fn != null) {
            Bundle extra = new Bundle();
            extra.putString("appId", this.mAppId);
            // The listener receives the app id plus the page path cut from the current URL.
            extra.putString("page", this.getPagePathFromUrl(getAppUrl()));
            fn.onClick(this.mContext, extra);
        } else {
            // Items with neither a fixed id nor a listener run their own action, params and
            // callback as an AlipayJSBridge call.
            generateNativeJsApiInvoke(item);
        }



    }

    /**
     * Uses the page URI and falls back to the "url" start param when the URI is empty; returns an
     * empty string when there is no page.
     */
    private String getAppUrl() {
        String url = "";
        if (this.mPage != null) {
            url = this.mPage.getPageURI();
            if (TextUtils.isEmpty(url)) {
                url = BundleUtils.getString(this.mPage.getStartParams(), "url");
            }
        }
        return url;
    }


    private String getPagePathFromUrl(String appUrl) {
        if (TextUtils.isEmpty(appUrl)) {
            return "";
        }
        // For example, index.html#pages/a/b?$x=1 gives pages/a/b. Without "?$",
        // index.html#pages/a?x=1 gives pages/a?x=1, since a plain "?" is not cut. A URL with no
        // "#" is returned unchanged.
        int start = appUrl.indexOf("#");
        if (start != -1) {
            int end = appUrl.indexOf("?$", start);
            if (end != -1) {
                return appUrl.substring(start + 1, end);
            }
            return appUrl.substring(start + 1);
        }
        return appUrl;
    }



    /**
     * The order matters: the reset and copy must come first so that earlier removals or added
     * debug entries don't carry over, then share and back-to-home are filtered, and the debug
     * entry is adjusted last.
     */
    public List<TinyMenuItemData> updateDisplayList() {
        this.mDisplayMenuList.clear();
        this.mDisplayMenuList.addAll(this.mMenusList);
        checkCanShowShareMenuItem();
        checkCanShowBackToHome();
        configDebugMenu();
        return this.mDisplayMenuList;
    }
}
