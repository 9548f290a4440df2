/*
 * Exposes addScreenshotListener to the page's JS bridge: it builds the SnapshotPoint extension
 * bound to the calling page, has it register a screenshot listener, and reports success, with
 * storage read permission required first.
 */
package com.mpaas.mriver.jsapi.screenshot;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.biz.SnapshotPoint;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.NativePermissionRequire;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;

public class UserSnapshotMonitorBridgeExtension extends SimpleBridgeExtension {

    @AutoCallback
    @ActionFilter
    @NativePermissionRequire("android.permission.READ_EXTERNAL_STORAGE")
    public BridgeResponse addScreenshotListener(@BindingNode(Page.class) Page page) {
        // The listener is attached per page, since the extension is created for that node.
        ExtensionPoint.as(SnapshotPoint.class).node(page).create().addScreenshotListener(page);
        return BridgeResponse.SUCCESS;
    }
}
