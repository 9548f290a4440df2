package com.mpaas.mriver.uc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.mpaas.mriver.nebula.api.uc.MRUCInitCallback;
import com.mpaas.mriver.nebula.api.uc.MRUCService;

import java.io.File;

/**
 * The UC service: the UC bundle is there when the registered chooser names a UC core that exists,
 * and its start goes to that chooser.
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
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    @Override
    public boolean init(Context context, boolean useNewDir, Bundle bundle, int waitTimeInMills, MRUCInitCallback listener) {
        MRUCInitChooserProxy chooser = RVProxy.get(MRUCInitChooserProxy.class);
        if (chooser == null || !hasUCBundle()) {
            return false;
        }
        return chooser.triggerInit(context, useNewDir, bundle, chooser.getUCInitMode(), listener);
    }
}
