package com.mpaas.mriver.resource.api.util;

import android.app.Application;
import android.content.Context;

/**
 * The host's Application, set when the container starts (MRSetupComposer.setApplication).
 */
public class MRAppUtil {

    private static volatile Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Context getAppContext() {
        return sApplication;
    }
}
