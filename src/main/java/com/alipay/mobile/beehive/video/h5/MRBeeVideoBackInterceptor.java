/*
 * Routes both the app-level back-key point and the page-level back-pressed point through
 * H5BeePlayerFactory's handleBackPressed, so an active video player gets the back action first. On
 * a key-down, the player's answer becomes the interception result. On a page back-press, the
 * page's own back handling runs only when the player did not consume it.
 */
package com.alipay.mobile.beehive.video.h5;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.BackKeyDownPoint;
import com.alibaba.ariver.app.api.point.page.BackPressedPoint;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

@Keep
public class MRBeeVideoBackInterceptor implements BackKeyDownPoint, BackPressedPoint {
    private static final String TAG = "MRBeeVideoBackInterceptor";

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Boolean intercept(App app) {
        Page page = app.getActivePage();
        return checkInterceptBack(page);
    }

    /**
     * The page argument is not used; the decision comes only from the player factory singleton.
     */
    private boolean checkInterceptBack(final Page page){
        boolean result = H5BeePlayerFactory.getInstance().handleBackPressed();
        RVLogger.d(TAG, "interceptEvent, CommonEvents.H5_PAGE_PHYSICAL_BACK, result=" + result);
        return result;
    }

    @Override
    public Boolean handleBackPressed(Page page) {
        boolean result = checkInterceptBack(page);
        if (!result){
            page.backPressed();
        }
        // Always true, because by now either the player or page.backPressed has dealt with the
        // back action.
        return true;
    }

    public interface Interceptor {
         boolean intercept();
    }
}
