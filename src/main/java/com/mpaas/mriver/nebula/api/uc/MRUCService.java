/*
 * Provides a process-wide service for the UC web view core, created lazily by getInstance with
 * double-checked locking on a volatile field. It tries, in order, a class loaded by name via
 * reflection, then MRUCServiceImpl, and finally this base class, whose methods only return
 * defaults: false, null or an empty path. Every init overload forwards to the five-argument form,
 * filling missing arguments with null or 0.
 */
package com.mpaas.mriver.nebula.api.uc;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.mriver.uc.MRUCServiceImpl;

public class MRUCService {
    public static final String TAG = "MRUCService";
    private static volatile MRUCService sInstance;
    public static boolean ucReady = false;

    public static final MRUCService getInstance() {
        if (sInstance == null) {
            synchronized (MRUCService.class) {
                if (sInstance == null) {
                    try {
                        // Any failure to load or instantiate is swallowed, leaving sInstance null
                        // so the next candidate is tried.
                        Class<?> superApExtClz = Class.forName("com.mpaas.mriver.myweb.MRUCServiceImpl");
                        sInstance = (MRUCService) superApExtClz.newInstance();
                    } catch (Exception ex) {

                    }
                    if (sInstance == null) {
                        try {
                            sInstance = MRUCServiceImpl.class.newInstance();
                        } catch (Exception ex) {

                        }
                    }
                    // The base class is the last resort, so getInstance never returns null.
                    if (sInstance == null) {
                        sInstance = new MRUCService();
                    }
                }
            }
        }
        return sInstance;
    }

    public String getWebViewCoreSoPath() {
        return "";
    }

    public boolean init(Context context, boolean useNewDir) {
        return init(context, useNewDir, null);
    }

    /**
     * This overload passes useNewDir as true, unlike the two-argument boolean one, which forwards
     * the caller's value.
     */
    public boolean init(Context context, MRUCInitCallback listener) {
        return init(context, true, null, 0, listener);
    }

    public boolean init(Context context, boolean useNewDir, Bundle bundle) {
        return init(context, useNewDir, bundle, 0);
    }

    public boolean init(Context context, boolean useNewDir, Bundle bundle, int waitTimeInMills) {
        return init(context, useNewDir, bundle, waitTimeInMills, null);
    }

    public boolean init(Context context, boolean useNewDir, Bundle bundle, int waitTimeInMills, MRUCInitCallback listener) {
        return false;
    }

    public APWebView createWebView(Context context, boolean incognitoMode, Page page) {
        return null;
    }

    public boolean hasUCBundle() {
        return false;
    }
}
