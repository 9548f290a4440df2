package com.mpaas.mriver.uc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alipay.mobile.nebulaucsdk.UcSdkConstants;
import com.mpaas.mriver.nebula.api.uc.MRUCInitCallback;
import com.mpaas.mriver.nebula.api.uc.MRUCService;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.mriver.uc.webview.UCWebView;
import com.mpaas.mriver.uc.webview.UCWebView3;
import com.mpaas.mriver.uc.webview.UCWebView5;

import java.io.File;

/**
 * The UC service: the UC bundle is there when the registered chooser names a UC core that exists,
 * or when the app's native libraries hold the compressed core that the UC3 setup extracts; its
 * start goes to that chooser, and its web views are those of the setup that started the core.
 */
public class MRUCServiceImpl extends MRUCService {

    @Override
    public String getWebViewCoreSoPath() {
        MRUCInitChooserProxy chooser = RVProxy.get(MRUCInitChooserProxy.class);
        return chooser == null ? "" : chooser.getWebViewCoreSoPath();
    }

    @Override
    public boolean hasUCBundle() {
        String path = getWebViewCoreSoPath();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return true;
        }
        Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        return new File(context.getApplicationInfo().nativeLibraryDir, UcSdkConstants.SO_NAME).isFile();
    }

    @Override
    public boolean init(Context context, boolean useNewDir, Bundle bundle, int waitTimeInMills, MRUCInitCallback listener) {
        MRUCInitChooserProxy chooser = RVProxy.get(MRUCInitChooserProxy.class);
        if (chooser == null || !hasUCBundle()) {
            return false;
        }
        return chooser.triggerInit(context, useNewDir, bundle, chooser.getUCInitMode(), listener);
    }

    @Override
    public APWebView createWebView(Context context, boolean incognitoMode, Page page) {
        MRUCSetupProxy setup = RVProxy.get(MRUCSetupProxy.class);
        UCWebView webView;
        try {
            webView = setup instanceof MRDefaultUCSetup ? new UCWebView3(context, page) : new UCWebView5(context, page);
        } catch (RuntimeException e) {
            setup.onWebViewCreateException(e);
            throw e;
        }
        setup.onWebViewCreated(context, webView);
        return webView;
    }
}
