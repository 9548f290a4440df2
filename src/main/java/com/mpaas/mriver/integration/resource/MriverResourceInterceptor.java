/*
 * Rewrites the appx stylesheet before it reaches the page. When a custom loading image URL is
 * configured, the stylesheet text gets one extra CSS rule that shows that image on the loading
 * indicator and hides the default loading items. intercept decides whether to act and builds the
 * replacement resource. getCustomLoadingCssStylePreStr supplies the sizing part of that rule from
 * a second config key.
 */
package com.mpaas.mriver.integration.resource;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.content.OfflineResource;
import com.alibaba.ariver.resource.api.extension.ResourceInterceptPoint;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Intercepts the appx css resource to append a custom loading style.
 *
 */
@Keep
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Product = ":com-mpaas-mriver-mriver", Level = "product")
public class MriverResourceInterceptor implements ResourceInterceptPoint {
    private static final String TAG = "MResourceIntercept";

    private static final String LOADING_CSS_PRE1 = ".a-cp-loading-indicator{width:";
    /**
     * Default size used when the size config is empty; it is inserted twice, once as a percentage
     * width and once as a vw height.
     */
    private static final String LOADING_SIZE = "40";
    private static final String LOADING_CSS_PRE2 = "%;height:";
    private static final String LOADING_CSS_PRE3 = "vw;background-size:contain;background-repeat:no-repeat;background-position:center center;background-image:url(";
    private static final String LOADING_CSS_AFTER = ");}.a-cp-loading-item{visibility:hidden;}";

    @Override
    public Resource intercept(Resource resource) {
        // The first URL must match exactly, while the second is compared ignoring case; any other
        // resource, or a null one, gets null back.
        if (resource != null && ("https://appx/af-appx.min.css".equals(resource.getUrl()) ||
                "https://appx-ng/af-appx.min.css".equalsIgnoreCase(resource.getUrl()))) {
            String customLoadingUrl = RVProxy.get(RVConfigService.class).getConfig("mriver_custom_appxloading", "");
            // Both config values are read on every matching request, so a config change takes
            // effect on the next load of the stylesheet.
            if (!TextUtils.isEmpty(customLoadingUrl)) {
                long start = System.currentTimeMillis();
                byte[] bytes = resource.getBytes();
                if(bytes != null) {
                    try {
                        String fileStr = new String(bytes, "UTF-8");
                        if (!TextUtils.isEmpty(fileStr)){
                            // Example: with no size configured and an image URL u, the text
                            // appended after the original CSS is
                            // .a-cp-loading-indicator{width:40%;height:40vw;…background-image:url(u);}.a-cp-loading-item{visibility:hidden;}.
                            String fileStrCustom = fileStr + getCustomLoadingCssStylePreStr() + customLoadingUrl + LOADING_CSS_AFTER;
                            // The replacement keeps the original URL, so it stands in for the same
                            // resource.
                            OfflineResource offlineResource = new OfflineResource(resource.getUrl(),fileStrCustom.getBytes("UTF-8"));
                            RVLogger.d(TAG, "intercepted css: " + fileStrCustom);
                            RVLogger.d(TAG, "intercepted css cost: " + (System.currentTimeMillis() - start));
                            return offlineResource;
                        }
                    } catch(Throwable t){
                        RVLogger.e(TAG,t);
                    }
                }

            }
        }
        return null;
    }

    private String getCustomLoadingCssStylePreStr(){
        String loadingSize = RVProxy.get(RVConfigService.class).getConfig("mriver_custom_appxloading_size", "");
        if (TextUtils.isEmpty(loadingSize)){
            loadingSize = LOADING_SIZE;
        }
        return LOADING_CSS_PRE1 + loadingSize +LOADING_CSS_PRE2+loadingSize +LOADING_CSS_PRE3;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
