/*
 * Adapts a UC WebView to the mriver page engine. Before loading a URL that starts with "http", it
 * can push a list of embed view names to UC settings. setUCClient routes UC callbacks back to the
 * supplied APWebViewClient, passing this wrapper as the view. When UC asks for an embed view on
 * the current page, EmbedViewUtils builds it, and the callback attaches lifecycle, parameter,
 * visibility and, for canvas, surface listeners that forward to the ariver view. An injection
 * provider returns the JS bridge or head-start script when UC requests injected JS.
 */
package com.mpaas.mriver.uc.webview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.integration.RVManifest;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.integration.t2.InjectJSUtils;
import com.mpaas.mriver.nebula.api.webview.APWebViewClient;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;
import com.uc.webview.export.extension.UCClient;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.export.extension.UCSettings;

import java.util.HashMap;
import java.util.Map;

public class UCWebView3 extends UCWebView {

    private static final String TAG = "AriverEngine:UCWebView";

    public UCWebView3(Context context, @Nullable Page page) {
        super(context, page);
    }

    /**
     * Builds the embed view enable list for UC: the fixed prefix, then each manifest embed view
     * name that is not in mBlackList, each preceded by a comma. For example, names map and canvas
     * with map blacklisted give "0^^,canvas". With no manifest or no embed views, the result is
     * just the prefix. Name order follows the map's key iteration order, and the url argument is
     * not read.
     */
    private String getPageRenderConfig(String url) {
        StringBuilder sb = new StringBuilder();
        sb.append("0^^");
        RVManifest mf = RVInitializer.getProjectManifest();
        if (mf != null) {
            Map<String, EmbedViewMetaInfo> embePagerenders = mf.getEmbedViews();
            if (embePagerenders != null) {
                for (String name : embePagerenders.keySet()) {
                    if (!mBlackList.contains(name)) {
                        sb.append(",").append(name);
                    }
                }
            }
        }
        String sb_string = sb.toString();
        RVLogger.d(TAG, "inPageRenderConfig:" + sb_string);
        return sb_string;
    }

    /**
     * Sets UC's global ignore_descent_adjust flag from config h5_ucExtralBiz_FontAdjust. Any value
     * other than "no" (any case), including the empty default, turns it on. Any Throwable is
     * logged and swallowed, so initExtra still returns normally.
     */
    private static void initExtraFontAdjust() {
        try {
            boolean enabled = !"no".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig(
                    "h5_ucExtralBiz_FontAdjust", ""));
            UCSettings.setGlobalBoolValue("ignore_descent_adjust", enabled);
            return;
        } catch (Throwable e) {
            RVLogger.e(TAG, "initExtraFontAdjust exception ", e);
        }
    }

    @Override
    public void initExtra() {
        initExtraFontAdjust();
    }

    @Override
    public void loadUrl(final String url) {
        // Only the value "yes" (any case) enables the embed list push; the empty default leaves it
        // off, and a null url also skips it.
        boolean enabledEmbedView = "yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("mr_uc_embed_type", ""));
        if (enabledEmbedView) {
            if (url != null && url.startsWith("http")) {
                // The list is computed and pushed through ExecutorUtils.runOnMain, while
                // super.loadUrl below is reached whether or not this branch runs.
                ExecutorUtils.runOnMain(new Runnable() {

                    @Override
                    public void run() {
                        String inPageRenderConfig = getPageRenderConfig(url);
                        // Pushes only when the computed string differs from the last one recorded,
                        // so repeated loads with the same manifest and blacklist skip the UC
                        // settings call. The new string is recorded before the push, so the same
                        // value is not sent again.
                        if (inPageRenderConfig == null || sLastEmbedViewConfigStr == null || !TextUtils.equals(sLastEmbedViewConfigStr, inPageRenderConfig)) {
                            RVLogger.d(TAG, "loadUrl setInPageRenderConfig: " + inPageRenderConfig);
                            sLastEmbedViewConfigStr = inPageRenderConfig;
                            UCSettings.updateBussinessInfo(
                                    1, // 设置类型
                                    1, // 参数类型
                                    "crwp_hybrid_render_embed_view_enable_list", inPageRenderConfig // 参数
                            );
                        }
                    }
                });
            }
        }
        super.loadUrl(url);
    }

    @Override
    public void setUCClient(final APWebViewClient apWebViewClient) {
        // Every forwarded callback hands apWebViewClient this wrapper rather than the UC WebView
        // argument.
        webView.getUCExtension().setClient(new UCClient() {@Override
        public IEmbedView getEmbedView(final EmbedViewConfig embedViewConfig, final IEmbedViewContainer iEmbedViewContainer) {
            RVLogger.d(TAG, "getEmbedView viewid " + iEmbedViewContainer + " mType= " + embedViewConfig.mType + "mIsCurrentPage= "
                    + embedViewConfig.mIsCurrentPage);
            // Embed views that are not on the current page fall back to UCClient's default
            // getEmbedView.
            if (!embedViewConfig.mIsCurrentPage) {
                RVLogger.d(TAG, "UCWebView onEmbedView !embedViewConfig.mIsCurrentPage return super");
                return super.getEmbedView(embedViewConfig, iEmbedViewContainer);
            }
            RVLogger.d(TAG, "UCWebView getEmbedView for NebulaX!!!");
            // The manager comes from apWebViewListener. The callback receives the view type and
            // the ariver view, which may be null, and wires the container's listeners to that
            // view.
            return EmbedViewUtils.getIEmbedViewForMR(apWebViewListener.getEmbedViewManager(), embedViewConfig,
                    new EmbedViewCallback() {
                        @Override
                        public void onSetEmbedViewListener(String mType, com.alibaba.ariver.engine.api.embedview.IEmbedView ariverView) {

                            // Only canvas views with a non-null ariver view get surface events.
                            // Other types receive only lifecycle, parameter and visibility
                            // callbacks, each guarded against a null view.
                            if ("canvas".equals(mType) && ariverView != null) {
                                iEmbedViewContainer.setSurfaceListener(new MySurfaceListener(ariverView));
                            }
                            iEmbedViewContainer.setOnStateChangedListener(new IEmbedViewContainer.OnStateChangedListener() {
                                // tmpConfig is used only in the log lines of this listener.
                                EmbedViewConfig tmpConfig = embedViewConfig;

                                @Override
                                public void onDetachedFromWebView() {
                                    RVLogger.d(TAG, "UCWebView onEmbedViewDetachedFromWebView " + tmpConfig.toString());
                                    if (ariverView != null) {
                                        // UC's detach event maps to the ariver method
                                        // onDetachedToWebView.
                                        ariverView.onDetachedToWebView();
                                    }
                                }

                                @Override
                                public void onAttachedToWebView() {
                                    RVLogger.d(TAG, "UCWebView onEmbedViewAttachedToWebView " + tmpConfig.toString());
                                    if (ariverView != null) {
                                        ariverView.onAttachedToWebView();
                                    }

                                }

                                @Override
                                public void onDestroy() {
                                    RVLogger.d(TAG, "UCWebView onEmbedViewDestroy " + tmpConfig.toString());
                                    if (ariverView != null) {
                                        ariverView.onDestroy();
                                    }
                                }
                            });
                            iEmbedViewContainer.setOnParamChangedListener(new IEmbedViewContainer.OnParamChangedListener() {
                                EmbedViewConfig tmpConfig = embedViewConfig;

                                @Override
                                public void onParamChanged(String[] keyArray, String[] valueArray) {
                                    RVLogger.d(TAG, "UCWebView onEmbedViewParamChanged " + tmpConfig.toString());
                                    if (ariverView != null) {
                                        // Key and value arrays are passed through unchanged;
                                        // pairing them is left to the ariver view.
                                        ariverView.onParamChanged(keyArray, valueArray);
                                    }
                                }
                            });
                            iEmbedViewContainer.setOnVisibilityChangedListener(new IEmbedViewContainer.OnVisibilityChangedListener() {

                                EmbedViewConfig tmpConfig = embedViewConfig;

                                @Override
                                public void onVisibilityChanged(int visibility) {
                                    RVLogger.d(TAG, "UCWebView onEmbedViewVisibilityChanged " + tmpConfig.toString() + " reason " + visibility);
                                    if (ariverView != null) {
                                        ariverView.onEmbedViewVisibilityChanged(visibility);
                                    }
                                }
                            });
                        }
                    });
        }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url, int navigationType) {
                return apWebViewClient.shouldOverrideUrlLoadingForUC(UCWebView3.this, url, navigationType);
            }

            @Override
            public void onFirstVisuallyNonEmptyDraw() {
                apWebViewClient.onFirstVisuallyRender(UCWebView3.this);
            }

            @Override
            public void onSaveFormDataPrompt(int formId, ValueCallback<Boolean> valueCallback) {
                // Every prompt to save form data is answered with false at once.
                valueCallback.onReceiveValue(false);
            }

            @Override
            public void onResourceDidFinishLoading(String url, long totalTime) {
                apWebViewClient.onResourceFinishLoad(UCWebView3.this, url, totalTime);
            }

            @Override
            public boolean onWillInterceptResponse(HashMap<String, String> hashMap) {
                return apWebViewClient.shouldInterceptResponse(UCWebView3.this, hashMap);
            }

            @Override
            public void onReceivedDispatchResponse(HashMap<String, String> hashMap) {
                apWebViewClient.onResourceResponse(UCWebView3.this, hashMap);
            }

            @Override
            public void onWebViewEvent(WebView webView, int type, Object extra) {
                apWebViewClient.onWebViewEvent(UCWebView3.this, type, extra);
            }
        });
        // UC asks this provider for script by type; only types 1 and 16 can return non-empty text.
        webView.getUCExtension().setInjectJSProvider(new UCExtension.InjectJSProvider() {
            @Override
            public String getJS(int type) {
                // Type 1 returns the JS bridge wrapped in a script tag only when
                // mr_injectJS_firstly is "yes" (any case). Otherwise, and for any type other than
                // 1 or 16, an empty string is returned.
                if (type == 1) {
                    // 加载JsBridge
                    boolean injectJSFirstly = "yes".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig(
                            "mr_injectJS_firstly", ""));
                    if (injectJSFirstly) {
                        // The time spent in getJSBridge is logged in milliseconds.
                        long start = System.currentTimeMillis();
                        RVLogger.d(TAG, "begin load AlipayJSBridge type " + type);
                        String jsBridge = apWebViewClient.getJSBridge();
                        RVLogger.d(TAG, "begin load AlipayJSBridge type cost " + (System.currentTimeMillis() - start));
                        return "<script type=\"text/javascript\" charset=\"utf-8\">" + jsBridge + "</script>";
                    }
                } else if (type == 16) {
                    // Type 16 delegates to InjectJSUtils with the page and this wrapper's view.
                    return InjectJSUtils.getHeadStartNodesJS(mPage, getView());
                }
                return "";
            }
        }, 17);
    }

    /**
     * Adapts UC's surface callbacks to an ariver embed view, passing the surface, size and UC
     * value callback through unchanged. onSurfaceDestroyed returns the ariver view's answer to UC.
     * The wrapped view must be non-null, which the canvas check before construction ensures.
     */
    public static class MySurfaceListener implements IEmbedViewContainer.SurfaceListener {

        private final com.alibaba.ariver.engine.api.embedview.IEmbedView mAriverView;

        public MySurfaceListener(com.alibaba.ariver.engine.api.embedview.IEmbedView iEmbedView) {
            mAriverView = iEmbedView;
        }

        @Override
        public void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> valueCallback) {
            mAriverView.onSurfaceAvailable(surface, width, height, valueCallback);
        }

        @Override
        public boolean onSurfaceDestroyed(Surface surface) {
            return mAriverView.onSurfaceDestroyed(surface);
        }

        @Override
        public void onSurfaceSizeChanged(Surface surface, int width, int height) {
            mAriverView.onSurfaceSizeChanged(surface, width, height);
        }
    }

}
