// Stand-in for the Ariver engine's embed view actions: NBComponent.render {viewId, ...data} and
// NBComponent.sendMessage {viewId, actionType, data} hand the page's data to its embed view.
package com.alibaba.ariver.engine.common.embedview;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;

public class EmbedViewBridgeExtension extends SimpleBridgeExtension {
    @ActionFilter("NBComponent.render")
    @ThreadType(ExecutorType.UI)
    public void render(@BindingParam("viewId") String viewId, @BindingRequest JSONObject data,
                       @BindingNode(Page.class) Page page, @BindingCallback BridgeCallback callback) {
        IEmbedView view = page == null ? null : EmbedViews.of(page).get(viewId);
        if (view == null) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        view.onReceivedRender(data, callback);
    }

    @ActionFilter("NBComponent.sendMessage")
    @ThreadType(ExecutorType.UI)
    public void sendMessage(@BindingParam("viewId") String viewId, @BindingParam("actionType") String actionType,
                            @BindingParam("data") JSONObject data, @BindingNode(Page.class) Page page,
                            @BindingCallback BridgeCallback callback) {
        IEmbedView view = page == null ? null : EmbedViews.of(page).get(viewId);
        if (view == null) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        view.onReceivedMessage(actionType, data, callback);
    }
}
