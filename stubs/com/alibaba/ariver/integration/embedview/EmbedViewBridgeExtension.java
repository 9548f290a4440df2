// Stand-in for the Ariver integration's embed view actions: NBComponent.render creates the view of
// an element (its type, from the registered types) in the page and hands it the props;
// NBComponent.sendMessage hands an element's view a call of its context.
package com.alibaba.ariver.integration.embedview;

import android.view.ViewGroup;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class EmbedViewBridgeExtension implements BridgeExtension {
    private static final Map<Page, Map<String, IEmbedView>> VIEWS = new WeakHashMap<>();

    /** The view of the page's element, or null. */
    public static synchronized IEmbedView find(Page page, String element) {
        Map<String, IEmbedView> views = VIEWS.get(page);
        return views == null ? null : views.get(element);
    }

    /** The page's views by element. */
    public static synchronized Map<String, IEmbedView> views(Page page) {
        Map<String, IEmbedView> views = VIEWS.get(page);
        return views == null ? new HashMap<>() : new HashMap<>(views);
    }

    @ActionFilter("NBComponent.render")
    @ThreadType(ExecutorType.UI)
    public void render(@BindingNode(Page.class) Page page, @BindingParam("element") String element,
                       @BindingParam("type") String type, @BindingParam("props") JSONObject props,
                       @BindingCallback BridgeCallback callback) {
        IEmbedView view = find(page, element);
        if (view == null) {
            view = new DefaultEmbedViewProvider().createEmbedView(type);
            if (view == null) {
                callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
                return;
            }
            if (view instanceof BaseEmbedView) {
                ((BaseEmbedView) view).attach(page);
            }
            Map<String, String> params = new HashMap<>();
            if (props != null) {
                for (String key : props.keySet()) {
                    params.put(key, props.getString(key));
                }
            }
            params.put("id", element);
            android.view.View shown = view.getView(props == null ? 0 : props.getIntValue("width"),
                    props == null ? 0 : props.getIntValue("height"), element, type, params);
            if (shown != null && page.getPageContext() != null && page.getPageContext().getActivity() != null) {
                ((ViewGroup) page.getPageContext().getActivity().getWindow().getDecorView()).addView(shown);
            }
            synchronized (EmbedViewBridgeExtension.class) {
                VIEWS.computeIfAbsent(page, p -> new HashMap<>()).put(element, view);
            }
        }
        view.onReceivedRender(props == null ? new JSONObject() : props, callback);
    }

    @ActionFilter("NBComponent.sendMessage")
    @ThreadType(ExecutorType.UI)
    public void sendMessage(@BindingNode(Page.class) Page page, @BindingParam("element") String element,
                            @BindingParam("actionType") String actionType, @BindingParam("data") JSONObject data,
                            @BindingCallback BridgeCallback callback) {
        IEmbedView view = find(page, element);
        if (view == null || actionType == null) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        view.onReceivedMessage(actionType, data == null ? new JSONObject() : data, callback);
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public Permission permit() {
        return null;
    }
}
