// Stand-in for the Ariver host's page Activity: shows one page of a started app. It shows the
// container's page view with its splash at once, has the app prepared (AppPreparer: its info, its
// package, its resource context) and then makes the page: its render comes from the engine the
// container registered (RenderFactory), its calls go to the native bridge, and it loads the app's
// start url (the package's main page; a blank page when none), or the page of it that the start
// names (param page, after the start url's '#'); the app's worker starts (AppEngine).
// A preparation that fails ends in the splash's failure, with no page.
package com.alibaba.ariver.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.PermissionUtil;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint;
import com.alibaba.ariver.app.api.point.page.BackPressedPoint;
import com.alibaba.ariver.app.api.point.activity.ActivityOnNewIntentPoint;
import com.alibaba.ariver.app.api.point.page.PageEnterPoint;
import com.alibaba.ariver.app.api.point.page.PagePausePoint;
import com.alibaba.ariver.app.api.point.view.CollectPerformancePoint;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.RenderFactory;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.common.AppEngine;
import com.alibaba.ariver.engine.common.bridge.BridgeDispatcher;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.T2PageInfo;
import com.alibaba.ariver.resource.api.prepare.AppPreparer;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.mpaas.mriver.integration.config.TinyAppConfig;
import com.mpaas.mriver.integration.page.MRPage;
import com.mpaas.mriver.integration.view.content.BasePageContainer;

public class PageActivity extends Activity {
    public static final String EXTRA_APP_NODE_ID = "ariver_app_node_id";

    private PageNode page;
    private boolean resumed;
    private volatile String failure;

    /** Starts the app: its node is made now, its first page when it is prepared; none without an app id. */
    public static AppNode start(Context context, String appId, Bundle startParams) {
        if (appId == null || appId.isEmpty()) {
            RVLogger.w("PageActivity", "no app to start: no app id in " + startParams);
            return null;
        }
        Bundle params = startParams == null ? new Bundle() : new Bundle(startParams);
        if (!params.containsKey("isTinyApp")) {
            params.putBoolean("isTinyApp", true);
        }
        AppNode app = new AppNode(context, appId, params);
        Intent intent = new Intent(context, PageActivity.class);
        intent.putExtra(EXTRA_APP_NODE_ID, app.getNodeId());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return app;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppNode app = AppNode.find(getIntent().getLongExtra(EXTRA_APP_NODE_ID, -1));
        // A cube app's pages render in the AntCube engine (MriverCube), other pages in the container's.
        RenderFactory factory = app != null && app.getData(RenderFactory.class) != null
                ? app.getData(RenderFactory.class) : RVProxy.get(RenderFactory.class);
        if (app == null || factory == null) {
            finish();
            return;
        }
        BasePageContainer container = new BasePageContainer(this, app.getAppId());
        setContentView(container);
        AppPreparer.prepare(app, new PrepareCallback() {
            @Override
            public void prepareFinish() {
                ExecutorUtils.runOnMain(() -> showPage(app, factory, container));
            }

            @Override
            public void prepareFail(PrepareException e) {
                RVLogger.w("PageActivity", app.getAppId() + " can't start: " + e.getMessage());
                failure = e.getMessage();
                ExecutorUtils.runOnMain(container::onFail);
            }
        });
    }

    private void showPage(AppNode app, RenderFactory factory, BasePageContainer container) {
        if (isDestroyed()) {
            return;
        }
        String url = app.getStartUrl() == null ? "about:blank" : app.getStartUrl();
        String path = BundleUtils.getString(app.getStartParams(), "page");
        url = path == null || path.isEmpty() ? url : url + "#" + path;
        page = new MRPage(app, this, url);
        // Pages that the T2 setting (h5_inject_jst2) names have their performance collected.
        if (TinyAppConfig.getInstance().isCollectT2(url, false)) {
            page.setData(T2PageInfo.class, new T2PageInfo());
        }
        Render render = factory.createRender(this, page, new BridgeDispatcher());
        page.setRender(render);
        container.setPageView(render.getView());
        page.setPageContainer(container);
        // The host's title bar goes above the page once there is a page.
        ((ViewGroup) container.getParent()).removeView(container);
        setContentView(PageTitleBar.above(this, page, container));
        LoadParams params = new LoadParams();
        params.url = url;
        render.load(params);
        AppEngine.of(app).startWorker();
        app.pageReady(page);
        if (resumed) {
            ExtensionPoint.as(PageEnterPoint.class).node(page).create().onPageEnter(page);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Why the app could not start, or null. */
    public String getFailure() {
        return failure;
    }

    /** The page shown, or null when the app could not start. */
    public PageNode getPage() {
        return page;
    }

    /**
     * The back key goes to the app's BackKeyDownPoint extensions, then to the page's
     * BackPressedPoint ones; when none takes it, the page goes back.
     */
    @Override
    public void onBackPressed() {
        if (page == null) {
            super.onBackPressed();
            return;
        }
        App app = page.getApp();
        if (Boolean.TRUE.equals(ExtensionPoint.as(BackKeyDownPoint.class).node(app).create().intercept(app))
                || Boolean.TRUE.equals(ExtensionPoint.as(BackPressedPoint.class).node(page).create().handleBackPressed(page))) {
            return;
        }
        page.backPressed();
    }

    /** A new Intent for this Activity (an NFC tag, say) goes to the ActivityOnNewIntentPoint extensions. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (page != null) {
            ExtensionPoint.as(ActivityOnNewIntentPoint.class).node(page.getApp()).create()
                    .onNewIntent(page.getApp(), this, intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (page != null) {
            ExtensionPoint.as(PageEnterPoint.class).node(page).create().onPageEnter(page);
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        if (page != null) {
            ExtensionPoint.as(PagePausePoint.class).node(page).create().onPagePause(page);
        }
        super.onPause();
    }

    /** The page's performance is collected as it goes (CollectPerformancePoint), then it leaves its app. */
    @Override
    protected void onDestroy() {
        if (page != null) {
            final PageNode gone = page;
            ExtensionPoint.as(CollectPerformancePoint.class).node(page).create().onCollectWhenDestroy(page, true,
                    () -> RVLogger.d("PageActivity", "performance collected on " + gone.getPageURI()));
            page.exit();
            if (gone.getApp().getActivePage() == null) {
                AppEngine.of(gone.getApp()).exit();
            }
        }
        super.onDestroy();
    }
}
