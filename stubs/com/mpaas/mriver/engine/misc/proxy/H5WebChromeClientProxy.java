// Stand-in for mriver's H5WebChromeClientProxy: the host's file chooser and permission prompts.
package com.mpaas.mriver.engine.misc.proxy;

import android.webkit.ValueCallback;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.mpaas.mriver.nebula.api.webview.APFileChooserParams;
import com.mpaas.mriver.nebula.api.webview.APWebPermissionRequest;

public interface H5WebChromeClientProxy extends Proxiable {
    void openFileChooser(Page page, ValueCallback uploadMsg, boolean isCapture);

    void openFileChooser(Page page, ValueCallback uploadMsg, boolean isCapture, APFileChooserParams params);

    void onPermissionRequest(Page page, APWebPermissionRequest request);

    void onPermissionRequestCanceled(Page page, APWebPermissionRequest request);
}
