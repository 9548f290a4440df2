/*
 * Hooks page lifecycle events: it stamps a start time when a page is entered, and runs a DSL error
 * check on pause when that switch is on. When a page is destroyed in the background, it collects
 * T2 performance data from the page's web view before releasing the caller.
 * collectPerformanceWhenDestroy picks collectNormal for a plain page or collectEmbedT2 for a page
 * that wraps an embedded page. Each path races its collection callback against a 1000 ms
 * main-thread timeout, and both outcomes lead to continueAfterT2Collect. The pages share
 * T2PageInfo (its waiting flag), CollectAndTrackState (collected and timeout flags) and T2Store
 * through their page data.
 */
package com.mpaas.mriver.integration.extensions;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.EmbedType;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.view.CollectPerformanceCallback;
import com.alibaba.ariver.app.api.point.view.CollectPerformancePoint;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.T2PageInfo;
import com.alibaba.ariver.resource.api.models.T2Store;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.mpaas.mriver.base.util.MRTinyAppUtil;
import com.mpaas.mriver.engine.MRRender;
import com.mpaas.mriver.engine.MRWebView;
import com.mpaas.mriver.integration.page.MRPage;
import com.mpaas.mriver.integration.point.DSLCheckCallback;
import com.mpaas.mriver.integration.point.WhiteScreenCheckPoint;
import com.mpaas.mriver.integration.t2.CollectAndTrackState;
import com.mpaas.mriver.integration.t2.InjectJSUtils;
import com.mpaas.mriver.integration.t2.ReportJST2BridgeExtension;
import com.mpaas.mriver.integration.t2.T2Callback;
import kotlin.Unit;
import com.mpaas.mriver.integration.tracker.TrackOriginType;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
@Keep
public class TrackExtension implements PageEnterPoint, PagePausePoint, CollectPerformancePoint {

    private static final String TAG = "TrackExtension";

    @Override
    public void onCollectWhenDestroy(Page page, boolean pageInBackground, CollectPerformanceCallback trackCallback) {
        // Calls page.getApp() for the log line, so the page is expected to have an app here.
        RVLogger.d(TAG, "androidT2 TrackExtension onCollectWhenDestroy isDestroy： " + pageInBackground + ",androidT2AppId" + page.getApp().getAppId());
        // Collection happens only for a page in the background; otherwise trackCallback is not
        // called from this method.
        if (pageInBackground) {
            RVLogger.d(TAG, "onCollectWhenDestroy collect  on  PageNode destroy page:" + page);
            collectPerformanceWhenDestroy(page, trackCallback, TrackOriginType.PAGE_EXIT);
        } else {
            RVLogger.d(TAG, "onCollectWhenDestroy not collect  on  RVFragment.pause: page:" + page);
        }
    }

    /**
     * @param page                 PageNode
     * @param trackCallback        当前FragmentNode对应的Callback
     * @param trackOriginType      执行T2收集的入口
     */
    public void collectPerformanceWhenDestroy(final Page page, final CollectPerformanceCallback trackCallback, final TrackOriginType trackOriginType) {
        // Any exception in either path, for example a render that is not an MRRender, still
        // releases trackCallback for PAGE_EXIT so the exit can finish.
        try {
            final long start = System.currentTimeMillis();
            RVLogger.d(TAG, "[android t2] collectPerformanceWhenDestroy: " + trackOriginType + ",on page:" + page);
            // A PageNode used for embedding that has no embed page of its own is the inner web
            // view; its data is handled through its outer page. This return does not call
            // trackCallback.
            if (page instanceof PageNode && ((PageNode) page).getEmbedPage() == null && page.isUseForEmbed()) {
                RVLogger.d(TAG, "[android t2] is from inner webview skip: " + trackOriginType + ",on page:" + page);
                return;
            }
            // A plain page: either not a PageNode, or a PageNode with no embedded page.
            if (!(page instanceof PageNode) || ((PageNode) page).getEmbedPage() == null) {
                RVLogger.d(TAG, "androidT2 enter from " + trackOriginType.name() + ",page:" + page);
                // Acts only if T2PageInfo is still waiting. It clears that flag, marks the page's
                // collect state as timed out, and continues without the data.
                final Runnable timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        RVLogger.d(TAG, "[android t2] collect time out on page:" + page);
                        T2PageInfo t2PageInfo = page.getData(T2PageInfo.class, true);
                        if (t2PageInfo.isWaiting()) {
                            t2PageInfo.setWaiting(false);
                            CollectAndTrackState collectAndTrackState = page.getData(CollectAndTrackState.class, true);
                            collectAndTrackState.setCollectTimeout(true);
                            // 收集超时
                            continueAfterT2Collect(page, trackCallback, trackOriginType);
                        }
                    }
                };
                // A finished collection cancels the pending timeout before continuing.
                collectNormal(page, new Runnable() {
                    @Override
                    public void run() {
                        RVLogger.d(TAG, "[android t2] collect normal time : " + (System.currentTimeMillis() - start));
                        ExecutorUtils.removeOnMain(timeoutTask);
                        continueAfterT2Collect(page, trackCallback, trackOriginType);
                    }
                });
                // Posted after collection starts. If collectNormal finishes synchronously, its
                // removeOnMain runs before this post, so the task still runs after 1000 ms; it
                // does nothing unless the waiting flag is set.
                ExecutorUtils.runOnMain(timeoutTask, 1000L);
                return;
            }
            // 如果离开的是嵌套h5的外层小程序
            RVLogger.d(TAG, "  from embed web view outer page:" + page);
            // Outer page with an embedded page: the timeout checks the embedded page's waiting
            // flag, marks both pages as timed out, and continues with the outer page.
            final PageNode outerPageNode = (PageNode) page;
            final Page embedPage = outerPageNode.getEmbedPage();
            final Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    RVLogger.d(TAG, "[android t2] collect time out on page:" + embedPage);
                    T2PageInfo t2PageInfo = embedPage.getData(T2PageInfo.class, true);
                    if (t2PageInfo.isWaiting()) {
                        t2PageInfo.setWaiting(false);
                        CollectAndTrackState collectAndTrackState = embedPage.getData(CollectAndTrackState.class, true);
                        collectAndTrackState.setCollectTimeout(true);

                        CollectAndTrackState outerCollectState = outerPageNode.getData(CollectAndTrackState.class, true);
                        outerCollectState.setCollectTimeout(true);

                        continueAfterT2Collect(outerPageNode, trackCallback, trackOriginType);
                    }
                }
            };

            // As in the plain path, completion cancels the timeout and continues with the outer
            // page, not the embedded one.
            collectEmbedT2(outerPageNode, embedPage, new Runnable() {
                @Override
                public void run() {
                    RVLogger.d(TAG, "[android t2] collect embed time : " + (System.currentTimeMillis() - start));
                    ExecutorUtils.removeOnMain(timeoutTask);
                    continueAfterT2Collect(outerPageNode, trackCallback, trackOriginType);
                }
            });
            ExecutorUtils.runOnMain(timeoutTask, 1000L);
        } catch (Exception e) {
            if (trackCallback != null && trackOriginType == TrackOriginType.PAGE_EXIT) {
                trackCallback.afterProcess();
            }
        }
    }

    /**
     * Returns false when a page or the web view is missing, and true when valid data already
     * exists or JS collection has started. Each path runs afterProcess, either at once or from the
     * JS callback.
     */
    private boolean collectEmbedT2(final Page outerPage, final Page embedPage, @Nullable final Runnable afterProcess) {
        if (outerPage == null || embedPage == null) {
            if (afterProcess != null) {
                afterProcess.run();
            }
            return false;
        }
        T2Store embedT2Store = embedPage.getData(T2Store.class, false);
        CollectAndTrackState collectAndTrackState = embedPage.getData(CollectAndTrackState.class, false);
        // If the embedded page already holds collected data, that state and store are copied onto
        // the outer page.
        if (embedT2Store != null && collectAndTrackState != null && collectAndTrackState.isCollectAndTrackState) {
            RVLogger.d(TAG, "[android t2] has collect embed web view outer page:" + embedPage);
            ReportJST2BridgeExtension.markPageT2Collected(outerPage, true, collectAndTrackState.isFromJSAPI(), embedT2Store);
        }
        collectAndTrackState = outerPage.getData(CollectAndTrackState.class, false);
        // Data already collected for the embedded page from a message is accepted as final, so no
        // new JS collection is started.
        if (collectAndTrackState != null && collectAndTrackState.isCollectAndTrackState
            && collectAndTrackState.isEmbedT2Collected
            && collectAndTrackState.getEmbedT2Store() != null
            && collectAndTrackState.isFromMsg()) {
            RVLogger.d(TAG, "[android t2] has collect embed web view valid" + collectAndTrackState);
            if (afterProcess != null) {
                afterProcess.run();
            }
            return true;
        }
        // The cast requires an MRRender; any other render type throws up to the caller's catch.
        MRRender render = (MRRender) embedPage.getRender();
        if (render == null || render.getWebView() == null) {
            RVLogger.d(TAG, "collectBeforeDestroy [android t2] from embed web view outer page:" + embedPage + ", h5 webview is null, skip");
            if (afterProcess != null) {
                afterProcess.run();
            }
            return false;
        }
        MRWebView apWebView = render.getWebView();
        T2PageInfo t2PageInfo = embedPage.getData(T2PageInfo.class, true);
        RVLogger.d(TAG, "collectBeforeDestroy [android t2] start collect embed web view from outer page:" + embedPage);
        // A non-null store marks both the embedded and the outer page as collected with the same
        // store. A null store only logs, and both cases continue.
        InjectJSUtils.collectJST2OnRender(apWebView, t2PageInfo, embedPage, new T2Callback() {
            @Override
            public Unit invoke(@Nullable T2Store t2info) {
                if (t2info == null) {
                    RVLogger.d(TAG, "collectBeforeDestroy [android t2] collect t2 store is null, continue on page:" + embedPage);
                } else {
                    RVLogger.d(TAG, "collectBeforeDestroy [android t2] t2store info : " + t2info.toString());
                    ReportJST2BridgeExtension.markPageT2Collected(embedPage, true, false, t2info);
                    //同时标记，外层容器对应的node已经汇报过
                    ReportJST2BridgeExtension.markPageT2Collected(outerPage, true, false, t2info);
                }
                if (afterProcess != null) {
                    afterProcess.run();
                }
                return null;
            }
        });
        return true;
    }


    /**
     * 收集普通页面的T2
     */
    private void collectNormal(final Page page, final Runnable afterProcess) {
        RVLogger.d(TAG, "android t2 on page embed type:" + page.getEmbedType() + " on page = " + page);
        // Read without the create flag, so a page that never got T2PageInfo skips collection.
        T2PageInfo t2PageInfo = page.getData(T2PageInfo.class, false);
        CollectAndTrackState collectEntity = page.getData(CollectAndTrackState.class, true);
        // Collects again only if nothing has been collected yet, or if the earlier collection came
        // from the JSAPI; a collection from a message is not repeated.
        boolean isContinueCollectT2 = !collectEntity.isCollectAndTrackState || collectEntity.isFromJSAPI();

        if (t2PageInfo != null && isContinueCollectT2) {
            // A null render throws here and is caught by the caller, which still releases
            // trackCallback for PAGE_EXIT.
            MRRender render = (MRRender) page.getRender();
            MRWebView apWebView = render.getWebView();
            RVLogger.d(TAG, "androidT2 dataNode instanceof INebulaPage beforeandroidT2AppId" + page.getApp().getAppId());
            if (apWebView == null) {
                RVLogger.d(TAG, "collectBeforeDestroy [android t2] apWebView is null, return, on page:" + page);
                if (afterProcess != null) {
                    afterProcess.run();
                }
                return;
            }
            RVLogger.d(TAG, "[android t2] start collect on page:" + page);

            // A non-null store marks the page as collected. The store is saved only when the page
            // has no embedded data already collected, so embedded data is not overwritten.
            InjectJSUtils.collectJST2OnRender(apWebView, t2PageInfo, page, new T2Callback() {
                @Override
                public Unit invoke(@Nullable T2Store t2info) {
                    if (t2info == null) {
                        RVLogger.d(TAG, "collectBeforeDestroy [android t2] collect t2 store is null, continue on page:" + page);
                    } else {
                        RVLogger.d(TAG, "collectBeforeDestroy [android t2] t2store info : " + t2info.toString());
                        //更新上报状态
                        ReportJST2BridgeExtension.markPageT2Collected(page, false, false, null);
                        CollectAndTrackState collectAndTrackState = page.getData(CollectAndTrackState.class, false);
                        if (collectAndTrackState != null && !collectAndTrackState.isEmbedT2Collected) {
                            page.setData(T2Store.class, t2info);
                        }
                    }
                    if (afterProcess != null) {
                        afterProcess.run();
                    }
                    return null;
                }
            });
        } else {
            // Data is already collected or there is no T2PageInfo: continue at once.
            RVLogger.d(TAG, "collectBeforeDestroy androidT2 repeat, do not collectandroidT2AppId" + page.getApp().getAppId());
            if (afterProcess != null) {
                afterProcess.run();
            }
        }
    }

    private void continueAfterT2Collect(@Nullable Page page,
                                        CollectPerformanceCallback trackCallback,
                                        TrackOriginType trackOriginType) {
        // Only PAGE_EXIT releases the callback; other origins finish without notifying it.
        if (trackCallback != null && trackOriginType == TrackOriginType.PAGE_EXIT) {
            trackCallback.afterProcess();
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void onPageEnter(Page page) {
        // Start time in epoch milliseconds, set only for MRPage instances.
        if (page instanceof MRPage) {
            ((MRPage) page).setPageStartTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onPagePause(Page page) {
        // Runs only for a non-embedded MRPage rendered by MRRender; the check's result is ignored
        // by the empty callback.
        if (page != null && MRTinyAppUtil.isPauseCheckDsl()) {
            if (page.getRender() instanceof MRRender && page instanceof MRPage && page.getEmbedType() == EmbedType.NO) {
                MRRender render = (MRRender) page.getRender();
                ExtensionPoint.as(WhiteScreenCheckPoint.class).node(page).create().checkDSLError((MRPage) page, render.getWebView(), true, 300L, new DSLCheckCallback() {

                    @Override
                    public void onDSLCheckFinish(boolean dslHasError) {
                    }
                });
            }
        }
    }
}
