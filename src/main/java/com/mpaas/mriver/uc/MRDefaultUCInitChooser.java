/*
 * Finds the UC WebView core's native library folder and starts initialization with
 * MRDefaultUCSetup as the setup class. getWebViewCoreSoPath checks the lib folder under the
 * versioned core directory first. If the library is not there, it searches the core directory and
 * then the whole uc directory for libwebviewuc.so. triggerInit records the init result in
 * MRUCService.ucReady, broadcasts it locally, and returns it.
 */
package com.mpaas.mriver.uc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.nebulaucsdk.UcSdkConstants;
import com.mpaas.mriver.nebula.api.uc.MRUCInitCallback;
import com.mpaas.mriver.nebula.api.uc.MRUCService;

import java.io.File;

public class MRDefaultUCInitChooser implements MRUCInitChooserProxy {

	private static final String TAG = "MRDefaultUCInitChooser";

	@Override
	public int getUCInitMode() {
		return 0;
	}

	@Override
	public String getWebViewCoreSoPath() {
		try {
			Context hostContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
			File baseDir = hostContext.getDir("h5container", Context.MODE_PRIVATE);
			File coreDir = new File(baseDir, "uc" + "/" + UcSdkConstants.UC_VERSION + "/so");
			// 获取 v8 so 路径
			File soDir = new File(coreDir, "/lib");
			// Kept as the answer when the library is already in soDir or when no search finds it.
			String v8SoPath = soDir.getAbsolutePath();
			try {
				//如果不存在的话
				if(TextUtils.isEmpty(MRUCServiceSetup.getSpecialFilePath(soDir, "libwebviewuc" + ".so", true))) {
					RVLogger.d(TAG, "v8 so not exist, continue search soDir");
					File di = coreDir;
					String soFilePath = MRUCServiceSetup.getSpecialFilePath(di, "libwebviewuc" + ".so", true);
					if (!TextUtils.isEmpty(soFilePath)) {
						File soFile = new File(soFilePath);
						// The folder holding the library is returned, not the file.
						v8SoPath = soFile.getParentFile().getAbsolutePath();
					} else {
						RVLogger.d(TAG, "v8 so not exist, continue search h5container");
						soFilePath = MRUCServiceSetup.getSpecialFilePath(new File(baseDir, "uc"), "libwebviewuc" + ".so", true);
						if (!TextUtils.isEmpty(soFilePath)) {
							File soFile = new File(soFilePath);
							v8SoPath = soFile.getParentFile().getAbsolutePath();
						}
					}
				}
			} catch (Exception e) {
				// A search failure still returns the current v8SoPath. Only a failure while
				// getting the context or the directory returns null.
				RVLogger.e(TAG, "catch exception ", e);
			}
			RVLogger.d(TAG, "getWebViewCoreSoPath : " + v8SoPath);
			return v8SoPath;
		} catch (Exception e) {
			RVLogger.e(TAG, "catch exception ", e);
			return null;
		}
	}

	@Override
	public boolean triggerInit(Context context, boolean isHardACEnabled, Bundle initExtras, int initMode,  MRUCInitCallback callback) {
		// The value init returns is both published below and returned to the caller.
		boolean result = MRUCServiceSetup.init(MRDefaultUCSetup.class, isHardACEnabled, initExtras, initMode, callback);

		// broadcast the init result
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
		// Listeners (DynamicKernelInit) receive action "h5_action_uc_init_finish" with a boolean extra "result".
		Intent resultIntent = new Intent("h5_action_uc_init_finish");
		resultIntent.putExtra("result", result);
		RVLogger.d("MRUCService", "result " + result);
		// ucReady is updated before the broadcast is sent, so a receiver that reads it on delivery
		// sees this result.
		MRUCService.ucReady = result;
		localBroadcastManager.sendBroadcast(resultIntent);
		return result;
	}

}
