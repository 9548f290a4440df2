// Stand-in for mriver's BasePageContainer: the view that holds a page: its render's view (given once
// the app is prepared), and the splash view (ISplashView, made by class name) shown until the page
// has finished loading, or showing why the app could not start.
package com.mpaas.mriver.integration.view.content;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.base.view.splash.ISplashView;

public class BasePageContainer extends FrameLayout {
    /** The container's splash view, built by name as the bundle declares it. */
    public static final String SPLASH_VIEW_CLASS = "com.mpaas.mriver.integration.view.splash.MRSplashLoadingView";

    private ISplashView splash;

    public BasePageContainer(Activity activity, String appName) {
        super(activity);
        try {
            splash = (ISplashView) Class.forName(SPLASH_VIEW_CLASS).getConstructor(android.content.Context.class)
                    .newInstance(activity);
            addView(splash.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            EntryInfo entry = new EntryInfo();
            entry.title = appName;
            splash.updateLoadingInfo(entry);
            splash.onStart();
        } catch (ReflectiveOperationException | LinkageError e) {
            RVLogger.w("BasePageContainer", "no splash view: " + e);
        }
    }

    /** The page's view, beneath the splash. */
    public void setPageView(View pageView) {
        addView(pageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The app could not start: the splash tells so. */
    public void onFail() {
        if (splash != null) {
            splash.onFail();
        }
    }

    /** The page has loaded: the splash leaves. */
    public void onPageFinish(Page page) {
        if (splash != null) {
            splash.onStop();
            splash.onExit();
            removeView(splash.getView());
            splash = null;
        }
    }

    public boolean isShowingSplash() {
        return splash != null;
    }
}
