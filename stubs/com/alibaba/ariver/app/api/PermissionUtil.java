// Stand-in for the Ariver app module's PermissionUtil: asks the user for Android permissions from
// the page's Activity and hands the answer on when the Activity gets it.
package com.alibaba.ariver.app.api;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.alibaba.ariver.app.api.permission.IPermissionRequestCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionUtil {
    private static final AtomicInteger NEXT_CODE = new AtomicInteger(0x5100);
    private static final Map<Integer, IPermissionRequestCallback> PENDING = new ConcurrentHashMap<>();

    private PermissionUtil() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, IPermissionRequestCallback callback) {
        int code = NEXT_CODE.incrementAndGet();
        PENDING.put(code, callback);
        activity.requestPermissions(permissions, code);
    }

    /** The Activity's onRequestPermissionsResult: hands the answer to the request's callback. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        IPermissionRequestCallback callback = PENDING.remove(requestCode);
        if (callback != null) {
            callback.onRequestPermissionResult(requestCode, permissions, results);
        }
    }

    public static boolean granted(int[] results) {
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return results.length > 0;
    }
}
