package com.mpaas.mriver.uc;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.nebula.api.uc.MRUCInitCallback;
import com.mpaas.mriver.nebula.api.uc.MRUCService;

import java.io.File;

/**
 * Runs a UC core's setup and finds the core's files.
 */
public class MRUCServiceSetup {

    private static final String TAG = "MRUCServiceSetup";

    /**
     * Starts the core with a new setup of setupClass, which becomes the registered MRUCSetupProxy.
     * True when the core is up or still starting; the callback tells the end.
     */
    public static boolean init(Class<? extends MRUCSetupProxy> setupClass, boolean hardAC, Bundle extras, int initMode,
                               final MRUCInitCallback callback) {
        final boolean[] failed = {false};
        try {
            final MRUCSetupProxy setup = setupClass.newInstance();
            RVProxy.set(MRUCSetupProxy.class, setup);
            boolean started = setup.init(hardAC, extras, new MRUCSetupProxy.SetupCallback() {
                @Override
                public void onSuccess(String libPath, String message) {
                    MRUCService.ucReady = true;
                    setup.onCoreInited();
                    if (callback != null) {
                        callback.onInitResult(true, message);
                    }
                }

                @Override
                public void onFailed(Throwable throwable, String message) {
                    failed[0] = true;
                    MRUCService.ucReady = false;
                    if (callback != null) {
                        callback.onInitResult(false, throwable == null ? message : message + ": " + throwable.getMessage());
                    }
                }
            });
            return started && !failed[0];
        } catch (Throwable t) {
            RVLogger.e(TAG, "uc setup " + setupClass.getSimpleName() + " failed", t);
            MRUCService.ucReady = false;
            if (callback != null && !failed[0]) {
                callback.onInitResult(false, String.valueOf(t.getMessage()));
            }
            return false;
        }
    }

    /** The path of the file named name in dir (or, with recursive, below it), else null. */
    public static String getSpecialFilePath(File dir, String name, boolean recursive) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.isFile() && name.equals(file.getName())) {
                return file.getAbsolutePath();
            }
        }
        if (recursive) {
            for (File file : files) {
                String found = file.isDirectory() ? getSpecialFilePath(file, name, true) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The folder of the UC core's libraries (running or extracted), "" when there is none. */
    public static String getWebViewSoPath() {
        String path = MRUC5Utils.getWebSoPath();
        return TextUtils.isEmpty(path) ? "" : path;
    }
}
