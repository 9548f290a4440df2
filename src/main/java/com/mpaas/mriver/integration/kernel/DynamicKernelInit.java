/*
 * Records whether the web kernel finished initializing and exposes that through a registered
 * WebKernelDynamicProxy. A local broadcast receiver copies the init result into
 * MRUCService.ucReady, and the proxy's isKernelAvailable reads that same static flag on each call.
 * init must run before the broadcast is sent, or this receiver never updates the flag.
 */
package com.mpaas.mriver.integration.kernel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.nebula.api.uc.MRUCService;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class DynamicKernelInit {

    private static final String TAG = "DynamicKernelInit";
    /**
     * 初始化并设置Web内核
     */
    public static void init(){
        // 注册Web内核初始化完成的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("h5_action_uc_init_finish");

        // LocalBroadcastManager delivers only broadcasts sent in this process through the same
        // manager, and the manager is keyed to the application context.
        LocalBroadcastManager.getInstance(RVProxy.get(RVEnvironmentService.class).getApplicationContext())
                .registerReceiver(new UCBroadCardReceiver(), intentFilter);

        // The proxy holds no state of its own, so its answer changes as soon as the receiver
        // rewrites ucReady.
        RVProxy.set(WebKernelDynamicProxy.class, new WebKernelDynamicProxy() {
            @Override
            public boolean isKernelAvailable() {
                RVLogger.d(TAG, "isKernelAvailable: " + MRUCService.ucReady);
                return MRUCService.ucReady;
            }
        });
    }

    @MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
    public static class UCBroadCardReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("h5_action_uc_init_finish".equals(intent.getAction())) {
                // A broadcast without a "result" extra counts as a failed init, so the flag
                // becomes false.
                MRUCService.ucReady = intent.getBooleanExtra("result", false);
            }
        }
    }
}
