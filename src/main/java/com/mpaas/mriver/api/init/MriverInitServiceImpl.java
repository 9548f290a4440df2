/*
 * Starts mriver when the framework creates this service, using the "MRIVER" component parameter
 * from the mPaaS init parameters or its defaults. Unless auto init is turned off, a background
 * thread named mriver-init runs the core setup first. Only when that succeeds does it run cube
 * setup, followed by UC setup. Each stage reports through the optional callbacks held in its
 * parameter object: onInit after success, or onError with the exception on failure.
 */
package com.mpaas.mriver.api.init;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.core.MPInitParam;
import com.mpaas.core.impl.MPInfo;
import com.mpaas.mriver.api.cube.MriverCubeInitParam;
import com.mpaas.mriver.base.setup.MRSetupComposer;
import com.mpaas.mriver.integration.cube.CubeAdapter;
import com.mpaas.mriver.integration.keepalive.MRKeepAliveLongChecker;
import com.mpaas.mriver.nebula.api.uc.MRUCService;

/**
 * instance of MRiverInitService
 */
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class MriverInitServiceImpl extends MriverInitService {

    private static final String TAG = "MriverInitService";

    @Override
    public void onCreate(Bundle bundle) {
        Log.d(TAG, "init start");
        MPInitParam param = MPInfo.getInitParam();
        // Missing init parameters are replaced by a freshly obtained object, so the lookups below
        // still run and fall back to defaults.
        if (null == param) {
            param = MPInitParam.obtain();
        }
        MriverInitParam mriverParam = (MriverInitParam) param.getComponentInitParam(
                "MRIVER");
        if (null == mriverParam) {
            mriverParam = MriverInitParam.getDefault();
        }
        // With auto init off, nothing is initialized and no callback is called.
        if (!mriverParam.isAutoInitMriver()) {
            Log.d(TAG, "Do not auto init mriver by param.");
            return;
        }
        // The anonymous Runnable can capture only an effectively final variable, hence this copy.
        final MriverInitParam finalParam = mriverParam;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cube and UC setup are skipped when core setup fails; that failure has already
                // been passed to the UC callback.
                if (initMriver(finalParam)) {
                    initCube();
                    initUC(finalParam);
                }
            }
        }, "mriver-init").start();
    }

    @Override
    public void onDestroy(Bundle bundle) {
    }

    private void initCube() {
        // Is there cube component ?
        if (!MPInfo.hasComponent("com.mpaas.core.spi.component.cube-mriver")
                && !MPInfo.hasComponent("com.mpaas.core.spi.component.CubeMriver")) {
            Log.d(TAG, "no cube spi");
            return;
        }
        MPInitParam param = MPInfo.getInitParam();
        if (null == param) {
            param = MPInitParam.obtain();
        }
        MriverCubeInitParam cubeParam = (MriverCubeInitParam) param.getComponentInitParam(
                "MRIVER-CUBE");
        if (null == cubeParam) {
            cubeParam = MriverCubeInitParam.getDefault();
        }
        try {
            // CubeAdapter.init is invoked through reflection
            CubeAdapter.class.getMethod("init", Context.class)
                    .invoke(null, getMicroApplicationContext().getApplicationContext());
            if (cubeParam.getMriverCubeInitCallback() != null) {
                cubeParam.getMriverCubeInitCallback().onInit();
            }
        } catch (Exception e) {
            Log.e(TAG, "CubeAdapter.init exception", e);
            if (cubeParam.getMriverCubeInitCallback() != null) {
                cubeParam.getMriverCubeInitCallback().onError(e);
            }
        }
    }

    /**
     * 初始化 mriver
     *
     * @param param param
     * @return true or false
     */
    private boolean initMriver(MriverInitParam param) {
        // This call is outside the try, so an exception here leaves the thread without reaching
        // any callback.
        MRKeepAliveLongChecker.init(getMicroApplicationContext().getApplicationContext());
        Log.d(TAG, "start init mriver");
        boolean error;
        try {
            MRSetupComposer.current()
                    .setApplication(getMicroApplicationContext().getApplicationContext())
                    .enableLogging(param.isEnableLog())
                    .init();
            // As with cube setup, an exception from onInit is caught below, reported to onError,
            // and makes the method return false.
            if (param.getMriverInitCallback() != null) {
                param.getMriverInitCallback().onInit();
            }
            error = false;
        } catch (Exception e) {
            // The UC callback also gets onError here, because initUC will not run and would
            // otherwise never report.
            error = true;
            if (param.getMriverInitCallback() != null) {
                param.getMriverInitCallback().onError(e);
            }
            if (param.getUCInitCallback() != null) {
                param.getUCInitCallback().onError(e);
            }
        }
        Log.d(TAG, "end init mriver");
        return !error;
    }

    /**
     * 初始化 UC
     *
     * @param param param
     * @return true or false
     */
    private boolean initUC(MriverInitParam param) {
        boolean error;
        // Without a UC bundle the UC callback gets onError("No uc bundle") yet the method still
        // returns true; with the bundle but auto UC init off, it does nothing and returns true.
        if (!MRUCService.getInstance().hasUCBundle()) {
            error = false;
            if (param.getUCInitCallback() != null) {
                param.getUCInitCallback().onError(new Exception("No uc bundle"));
            }
        } else if (param.isAutoInitUc()) {
            Log.d(TAG, "start init uc");
            try {
                MRUCService.getInstance().init(getMicroApplicationContext().getApplicationContext(), true);
                error = false;
                if (param.getUCInitCallback() != null) {
                    param.getUCInitCallback().onInit();
                }
            } catch (Exception e) {
                error = true;
                if (param.getUCInitCallback() != null) {
                    param.getUCInitCallback().onError(e);
                }
            }
            Log.d(TAG, "end init uc");
        } else {
            error = false;
        }
        return !error;
    }
}
