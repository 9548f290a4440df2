/*
 * Hosts native components of type "mpaas-component" inside a page, keyed by element id, with each
 * component an IMREmbedView whose class RVEmbedProxy looks up by type and which is created by
 * reflection. A first getView returns an empty FrameLayout placeholder, saved in mEmbedViewList,
 * and tells H5 through "nbcomponent.canrender" that the element can be rendered. When
 * onReceivedRender then brings the element id and type, the component is created, its view is
 * added into the placeholder and the component is cached in mMREmbedViews, after which getView
 * delegates to it. Lifecycle, permission and message callbacks go to every cached component, each
 * call in its own try so one failure does not stop the rest.
 */
package com.mpaas.mriver.integration.embed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @desc: nativecomponent组件化
 */
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class MRComponentView extends BaseEmbedView {

    private static final String TAG = "MRComponentView";

    /**
     * Created components by element id; an entry means creation is done, which switches getView
     * from placeholder to delegation and lets onReceivedRender skip creation.
     */
    private Map<String, IMREmbedView> mMREmbedViews;
    /**
     * Placeholders keyed by the element id, which onReceivedRender looks them up by.
     */
    private Map<String, EmbedViewObject> mEmbedViewList;
    private List<String> mBaseViewIds;
    /**
     * Weak reference to the outer page so this field does not keep it alive; refreshed by
     * getOutPageReference.
     */
    private WeakReference<Page> mOutPageWeakReference;

    /**
     * Placeholder plus the width, height and params from the first getView, reused by
     * onReceivedRender to size and fill the real component view.
     */
    @MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
    public static class EmbedViewObject {
        FrameLayout mRootView;
        Map<String, String> mParams;
        int mWidth;
        int mHeight;
    }

    public MRComponentView() {
        super();
        RVLogger.e(TAG, "Constructed, hash=" + this.hashCode());
        // ConcurrentHashMap rejects null keys, so a null element id makes the lookups in getView
        // throw, which its catch turns into a null view; its iterators also tolerate entries added
        // during the fan-out loops.
        mMREmbedViews = new ConcurrentHashMap<String, IMREmbedView>();
        mBaseViewIds = new ArrayList<String>();
        mEmbedViewList = new ConcurrentHashMap<String, EmbedViewObject>();
    }

    /**
     * Base component types "TINY_COMPONENT" and "newembedbase" use the container's viewId; any
     * other type uses params "id", which is null when absent. E.g. type "map" with id "m1" gives
     * "m1", while type "newembedbase" with viewId "v7" gives "v7".
     */
    private String getElementId(String defaultValue, Map<String, String> params) {
        String iComponentType = params.get("type");
        String elementId;
        if (TextUtils.equals("TINY_COMPONENT", iComponentType) ||
                TextUtils.equals("newembedbase", iComponentType)) {
            // 基础组件使用viewId
            elementId = defaultValue;
        } else {
            // 非基础组件使用参数中的id
            elementId = params.get("id");
        }
        return elementId;
    }

    /**
     * Returns null when no class is registered for the type or when reflection or onCreate throws;
     * a class that does not implement IMREmbedView also yields null. The class needs an accessible
     * no-argument constructor for newInstance, and the element id is set before onCreate runs.
     */
    private IMREmbedView getEmbedViewWrapper(Context context, String elementId, String type) {
        IMREmbedView imrEmbedView = null;
        Class clazz = RVProxy.get(RVEmbedProxy.class).getEmbedViewClass(type);

        if (clazz == null) {
            RVLogger.w(TAG, "getEmbedViewWrapper reflect clazz == null " + clazz);
            return null;
        }
        try {
            if (IMREmbedView.class.isAssignableFrom(clazz)) {
                Object object = clazz.newInstance();
                IMREmbedView embedView = (IMREmbedView) object;
                if (embedView != null) {
                    imrEmbedView = embedView;
                } else {
                    RVLogger.w(TAG, "getEmbedViewWrapper reflect embedView == null " + clazz);
                }
                if (imrEmbedView != null) {
                    imrEmbedView.initElementId(elementId);
                    imrEmbedView.onCreate(context, getOutPageReference(), this);
                }
            }
        } catch (Throwable throwable) {
            RVLogger.e(TAG, "getEmbedViewWrapper reflect catch exception " + clazz, throwable);
            return null;
        }
        return imrEmbedView;
    }

    /**
     * Rebuilds the weak reference whenever the outer page is available or none exists yet,
     * otherwise falls back to the last one, which may already be cleared; so the result can be
     * null, e.g. on a first call made while getOuterPage returns null.
     */
    private Page getOutPageReference() {
        if (mOutPageWeakReference == null || getOuterPage() != null) {
            mOutPageWeakReference = new WeakReference<>(getOuterPage());
        }
        return mOutPageWeakReference.get();
    }

    @Override
    public String getType() {
        return "mpaas-component";
    }

    /**
     * Needs a live page with an activity and non-empty params, else returns null. Without a cached
     * component it returns the placeholder; with one it returns that component's view. Any
     * throwable is logged and gives null.
     */
    @Override
    public View getView(int width, int height, String viewId, String type, Map<String, String> params) {
        RVLogger.d(TAG, "getView, viewId=" + viewId + ", mType=" + type + ", dimension="+width + "x"+height + ", params="+params);

        Page page = getOutPageReference();

        if (page == null) {
            return null;
        }
        Activity activity = page.getPageContext().getActivity();
        if (activity == null) {
            return null;
        }

        try {
            if (params != null && !params.isEmpty() && mMREmbedViews != null) {
                String realType = params.get("type");
                String realViewId = getElementId(viewId, params);

                if (!mMREmbedViews.containsKey(realViewId)) {
                    RVLogger.d(TAG, "H5EmbededViewProviderImpl getEmbedView init, id: " +
                            realViewId + ", type: " + realType);

                    EmbedViewObject embedViewObject = mEmbedViewList.get(realViewId);
                    // Only the first request for an id builds a placeholder and may send
                    // canrender; repeat requests before rendering get the same placeholder and
                    // send nothing.
                    if (embedViewObject == null) {
                        //首次获取会为 null
                        RVLogger.d(TAG, "H5EmbededViewProviderImpl embedViewObject null");
                        embedViewObject = new EmbedViewObject();
                        embedViewObject.mRootView = new FrameLayout(activity);
                        embedViewObject.mRootView.setLayoutParams(new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));
                        embedViewObject.mWidth = width;
                        embedViewObject.mHeight = height;
                        embedViewObject.mParams = params;

                        // Stored before the bridge check, so if the render bridge is not up yet no
                        // canrender goes out, and later getView calls for this id find the
                        // placeholder and do not send it either.
                        mEmbedViewList.put(realViewId, embedViewObject);

                        //先判断下h5页面有没有跑起来
                        if (page.getRender().getRenderBridge() != null) {
                            // 通知原生已经准备好 接收渲染的数据
                            JSONObject sendMsg = new JSONObject();
                            sendMsg.put("elementid", realViewId);
                            // 这里直接触发发送给H5页面 nbcomponent.canrender
                            sendMsgToH5("nbcomponent.canrender", sendMsg);
                        }
                    }
                    RVLogger.d(TAG, "H5EmbededViewProviderImpl embedViewObject: " + embedViewObject.mRootView);
                    return embedViewObject.mRootView;
                } else {
                    RVLogger.d(TAG, "H5EmbededViewProviderImpl getEmbedView reuse");
                    IMREmbedView imrEmbedView = mMREmbedViews.get(realViewId);
                    // Delegates with the container's viewId and the params type, not the resolved
                    // element id.
                    return imrEmbedView.getView(width, height, viewId, realType, params);
                }
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "getEmbedView catch throwable ", e);
        }
        return null;
    }

    /**
     * Sends SUCCESS only when a callback is given; onReceivedMessage calls it once per message.
     */
    public void notifySuccess(BridgeCallback bridgeCallback) {
        if (bridgeCallback != null) {
            RVLogger.d(TAG, "notifySuccess");
            bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
        }
    }

    /**
     * Forwards to every cached component; the inner catch keeps one failing component from
     * skipping the rest, and the same pattern repeats in the other lifecycle methods.
     */
    @Override
    public void onAttachedToWebView() {
        RVLogger.d(TAG, "onAttachedToWebView");
        try {
            if (mMREmbedViews != null) {
                for (String key : mMREmbedViews.keySet()) {
                    try {
                        IMREmbedView view = mMREmbedViews.get(key);
                        view.onAttachedToWebView();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "onAttachedToWebView catch throwable ", e);
                    }
                }
            }

        } catch (Throwable e) {
            RVLogger.e(TAG, "onAttachedToWebView catch throwable ", e);
        }
    }

    @Override
    public void onDestroy() {
        // Base class teardown runs first, then every cached component is destroyed; the maps are
        // not cleared here.
        super.onDestroy();
        RVLogger.d("MRComponentView-ReleaseCall", "onEmbedViewDestory");
        try {
            if (mMREmbedViews != null) {
                for (String key : mMREmbedViews.keySet()) {
                    try {
                        IMREmbedView view = mMREmbedViews.get(key);
                        view.onDestroy();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "onDestroy catch throwable ", e);
                    }
                }
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "onDestroy catch throwable ", e);
        }
    }

    @Override
    public void onDetachedToWebView() {
        RVLogger.d(TAG, "onDetachedToWebView");
        try {
            if (mMREmbedViews != null) {
                for (String key : mMREmbedViews.keySet()) {
                    try {
                        IMREmbedView view = mMREmbedViews.get(key);
                        view.onDetachedToWebView();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "onDetachedToWebView catch throwable ", e);
                    }
                }
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "onDetachedToWebView catch throwable ", e);
        }
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
        RVLogger.d(TAG, "onEmbedViewVisibilityChanged, viewId=" + getViewId() + ", mType=" + getType() + ", reason="+visibility);
        try {
            if (mMREmbedViews != null) {
                for (String key : mMREmbedViews.keySet()) {
                    try {
                        IMREmbedView view = mMREmbedViews.get(key);
                        view.onEmbedViewVisibilityChanged(visibility);
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "onEmbedViewVisibilityChanged catch throwable ", e);
                    }
                }
            }

        } catch (Throwable e) {
            RVLogger.e(TAG, "onEmbedViewVisibilityChanged catch throwable ", e);
        }
    }

    /**
     * An empty action type is dropped without any response. Otherwise every component gets the
     * message with the same callback, and SUCCESS is sent once after the loop even when some
     * components threw or none exist yet.
     */
    @Override
    public void onReceivedMessage(String actionType, JSONObject data, BridgeCallback bridgeCallback) {
        RVLogger.d(TAG, "onReceivedMessage, actionType=" + actionType + ", data=" + data);
        if (TextUtils.isEmpty(actionType)) {
            return;
        }
        if (this.mMREmbedViews != null) {
            try {
                Iterator iterator = this.mMREmbedViews.keySet().iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        notifySuccess(bridgeCallback);
                        break;
                    }
                    String key = (String) iterator.next();
                    try {
                        IMREmbedView view = this.mMREmbedViews.get(key);
                        view.onReceivedMessage(actionType, data, bridgeCallback);
                    } catch (Throwable throwable) {
                        RVLogger.e(TAG, "onReceivedMessage catch throwable ", throwable);
                    }
                }
            } catch (Exception e) {
                RVLogger.e(TAG, e);
            }
        }
    }

    /**
     * data must be non-null, as its fields are read before any catch. A cached component just
     * receives the render data; otherwise one is created, and every early return on a missing
     * page, activity or component leaves the callback unanswered.
     */
    @Override
    public void onReceivedRender(JSONObject data, BridgeCallback bridgeCallback) {
        RVLogger.d(TAG, "onReceivedRender, jsonObject=" + data);
        if (mMREmbedViews == null) {
            return;
        }

        String elementId = data.getString("element");
        String type = data.getString("type");

        IMREmbedView imrEmbedView = mMREmbedViews.get(elementId);
        if (imrEmbedView == null) {
            Page page = getOutPageReference();
            if (page == null) {
                RVLogger.d(TAG, "onReceivedRender, page null");
                return;
            }

            Activity activity = page.getPageContext().getActivity();
            if (activity == null) {
                RVLogger.d(TAG, "onReceivedRender, context null");
                return;
            }

            //移动环境 创建IMREmbedView
            imrEmbedView = getEmbedViewWrapper(activity, elementId, type);
            if (imrEmbedView == null) {
                RVLogger.d(TAG, "onReceivedRender, imrEmbedView null");
                return;
            }

            // The placeholder is missing when render data arrives before any getView for this id;
            // the component is then cached with no view attached, and later getView calls delegate
            // to its own getView.
            EmbedViewObject embedViewObject = mEmbedViewList.get(elementId);
            RVLogger.d(TAG, "onReceivedRender, embedViewObject: " + embedViewObject);

            if (embedViewObject != null) {
                View view = imrEmbedView.getView(embedViewObject.mWidth, embedViewObject.mHeight, elementId, type, embedViewObject.mParams);
                RVLogger.d(TAG, "onReceivedRender, embedViewObject: view=" + view);
                if (view != null) {
                    embedViewObject.mRootView.addView(view);
                }
            }

            // Cached only after its view has been attached, so later render data for this id skips
            // creation and goes straight to the component.
            mMREmbedViews.put(elementId, imrEmbedView);
        }

        // Exceptions from the component's render handling are logged, not passed on.
        try {
            imrEmbedView.onReceivedRender(data, bridgeCallback);
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        RVLogger.d(TAG, "onDetachedToWebView");
        try {
            if (mMREmbedViews != null) {
                for (String key : mMREmbedViews.keySet()) {
                    try {
                        IMREmbedView view = mMREmbedViews.get(key);
                        view.onRequestPermissionResult(requestCode, permissions, grantResults);
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "onRequestPermissionResult catch throwable ", e);
                    }
                }
            }

        } catch (Throwable e) {
            RVLogger.e(TAG, "onRequestPermissionResult catch throwable ", e);
        }
    }

    @Override
    public void onWebViewPause() {
        RVLogger.d(TAG, "onWebViewPause");
        try {
            if (mMREmbedViews != null) {
                for (String key : mMREmbedViews.keySet()) {
                    try {
                        IMREmbedView view = mMREmbedViews.get(key);
                        view.onWebViewPause();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "onWebViewPause catch throwable ", e);
                    }
                }
            }

        } catch (Throwable e) {
            RVLogger.e(TAG, "onWebViewPause catch throwable ", e);
        }
    }

    @Override
    public void onWebViewResume() {
        RVLogger.d(TAG, "onWebViewResume");
        try {
            if (mMREmbedViews != null) {
                for (String key : mMREmbedViews.keySet()) {
                    try {
                        IMREmbedView view = mMREmbedViews.get(key);
                        view.onWebViewResume();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "onWebViewResume catch throwable ", e);
                    }
                }
            }

        } catch (Throwable e) {
            RVLogger.e(TAG, "onWebViewResume catch throwable ", e);
        }
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    /**
     * Sends the event to the page's render with no callback; when the page is gone the event is
     * dropped.
     */
    public void sendMsgToH5(String event, JSONObject data) {
        Page page = getOutPageReference();
        if (page != null) {
            EngineUtils.sendToRender(page.getRender(), event, data, null);
        }
    }
}
