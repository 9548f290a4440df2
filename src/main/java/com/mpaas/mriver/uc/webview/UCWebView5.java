/*
 * Adapts a UC WebView to the mriver engine. After init, it hands the UC WebView to MRUCInitProxy.
 * setUCClient forwards first-render and web view events to the APWebViewClient, passing this
 * wrapper as the view. Embed views requested for the current page are created by EmbedViewUtils
 * and wired to UC container listeners, and canvas views also receive surface events. Before a web
 * view event is forwarded, a HashMap payload that has no "ts" entry gets one in milliseconds.
 */
package com.mpaas.mriver.uc.webview;

import android.content.Context;
import android.view.Surface;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.nebula.api.webview.APWebViewClient;
import com.mpaas.mriver.uc.MRUCInitProxy;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;
import com.uc.webview.export.extension.UCClient;

import java.util.HashMap;

public class UCWebView5 extends UCWebView {

    private static final String TAG = "AriverEngine:UCWebView";

    public UCWebView5(Context context, @Nullable Page page) {
        super(context, page);
    }

    @Override
    public void afterInit() {
        // afterCreateUCWeb receives the UC WebView field, not this wrapper.
        RVProxy.get(MRUCInitProxy.class).afterCreateUCWeb(webView);
    }

    @Override
    public void setUCClient(final APWebViewClient apWebViewClient) {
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
            return EmbedViewUtils.getIEmbedViewForMR(apWebViewListener.getEmbedViewManager(), embedViewConfig,
                    new EmbedViewCallback() {
                        @Override
                        public void onSetEmbedViewListener(String mType, com.alibaba.ariver.engine.api.embedview.IEmbedView ariverView) {
                            // Only canvas types with a non-null ariver view get a surface
                            // listener. Each listener below checks ariverView for null before
                            // forwarding.
                            if ("canvas".equals(mType) && ariverView != null) {
                                iEmbedViewContainer.setSurfaceListener(new MySurfaceListener(ariverView));
                            }
                            iEmbedViewContainer.setOnStateChangedListener(new IEmbedViewContainer.OnStateChangedListener() {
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
            public void onFirstVisuallyNonEmptyDraw() {
                apWebViewClient.onFirstVisuallyRender(UCWebView5.this);
            }

            @Override
            public void onSaveFormDataPrompt(int formId, ValueCallback<Boolean> valueCallback) {
                // Every form-data save prompt is answered with false at once.
                valueCallback.onReceiveValue(false);
            }

            @Override
            public void onWebViewEvent(WebView webView, int type, Object extra) {
                // Extras that are not a HashMap are forwarded unchanged. A map lacking "ts" gets
                // it from "time", read as seconds in decimal text and scaled to milliseconds, so
                // "1.5" becomes "1500". If time is absent, not a String or not parsable, the
                // current wall-clock milliseconds are used. The cast to long drops fractions of a
                // millisecond.
                if (extra instanceof HashMap) {
                    // The cast is unchecked. The map is changed in place, so both the caller's
                    // object and apWebViewClient see the added "ts" key.
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) extra;
                    Object objTs = hashMap.get("ts");
                    if (objTs == null) {
                        Object objEventTime = hashMap.get("time");
                        long eventTime = System.currentTimeMillis();
                        if (objEventTime instanceof String) {
                            try {
                                eventTime = (long) (Double.parseDouble((String) objEventTime) * 1000);// *1000是为了转换为毫秒单位的值
                            } catch (Throwable t) {
                                // A parse failure is logged and keeps the current-time value set
                                // above.
                                RVLogger.w(TAG, "", t);
                            }
                        }
                        // ts is stored as a decimal String, not as a Long.
                        hashMap.put("ts", String.valueOf(eventTime));
                    }
                }
                apWebViewClient.onWebViewEvent(UCWebView5.this, type, extra);
            }
        });
    }

    /**
     * Adapts UC's surface callbacks to an ariver embed view, passing the surface, size and value
     * callback through unchanged. onSurfaceDestroyed returns the ariver view's answer. The wrapped
     * view must be non-null, which the canvas check before construction ensures.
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
