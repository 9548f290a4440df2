package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.process.ProcessServiceConnection;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.DynamicReleaseRequestService;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.callback.DynamicReleaseCallbackWrapper;
import com.alipay.android.phone.mobilecommon.dynamicrelease.monitor.SceneCoverage;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.MainDynamicReleaseLauncherImpl;

import java.util.List;

/**
 * Entry of the dynamic release: asks the server for updates of the app's resources (bundles, hot
 * patches, commands) and has them applied. The callback hears each type's result, or an error.
 */
public class DynamicReleaseApi {
    private static DynamicReleaseApi sInstance;

    private final Context mContext;
    private final SceneCoverage mSceneCoverage;

    private DynamicReleaseApi(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mSceneCoverage = new SceneCoverage(mContext);
    }

    public static synchronized DynamicReleaseApi getInstance(Context context) {
        // One instance per Application.
        if (sInstance == null || sInstance.mContext != appContext(context)) {
            sInstance = new DynamicReleaseApi(context);
        }
        return sInstance;
    }

    /**
     * Starts a request from this (the main) process. params: dynamicrelease_when (a StartTiming
     * value), dynamicrelease_bundles (names; all when absent), dynamicrelease_location,
     * dynamicrelease_trigger. Returns the request's token.
     */
    public int start(Bundle params, IDynamicReleaseCallback callback) {
        int token = DynamicReleaseRequestService.getInstance(mContext).register(new DynamicReleaseCallbackWrapper(callback));
        new MainDynamicReleaseLauncherImpl(mContext).start(params, token,
                DynamicReleaseRequestService.getInstance(mContext).callbackOf(token));
        return token;
    }

    /** Starts a request in the tools process's launcher; params may also hold user_id and serial_request. */
    public int startInTools(Bundle params, IDynamicReleaseCallback callback) throws RemoteException {
        int token = DynamicReleaseRequestService.getInstance(mContext).register(new DynamicReleaseCallbackWrapper(callback));
        ProcessServiceConnection connection = ProcessServiceConnection.request(mContext);
        try {
            connection.getDynamicReleaseProcessor().start(params, token, DynamicReleaseRequestService.getInstance(mContext).callbackOf(token));
        } finally {
            ProcessServiceConnection.release(mContext, connection);
        }
        return token;
    }

    /** Cancels the downloads of a request that is being applied; false when there is none. */
    public boolean cancelDownload(int token) throws RemoteException {
        ProcessServiceConnection connection = ProcessServiceConnection.request(mContext);
        boolean cancelled;
        try {
            cancelled = connection.getDynamicReleaseProcessor().cancelDownload(token);
        } finally {
            ProcessServiceConnection.release(mContext, connection);
        }
        return cancelled;
    }

    /** Reports, once a day, that a scene of the app used this bundle. */
    public void checkSceneCoverage(String bundleName, String scene) {
        mSceneCoverage.check(bundleName, scene);
    }

    /** The bundles were updated: their scenes are reported again. */
    public void resetSceneCoverage(List<String> bundles) {
        mSceneCoverage.reset(bundles);
    }

    private static Context appContext(Context context) {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
