// Stand-in for Nebula's H5Utils: a string of the page's params; the runtime permissions an
// embed view needs, granted when the app holds them all (no Activity: not granted).
package com.alipay.mobile.nebula.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alipay.mobile.nebula.permission.H5PermissionCallback;

public class H5Utils {
    private H5Utils() {
    }

    public static String getString(Bundle bundle, String key) {
        String value = bundle == null ? null : bundle.getString(key);
        return value == null ? "" : value;
    }

    public static void requestPermissions(Activity activity, String[] permissions, H5PermissionCallback callback) {
        boolean granted = activity != null;
        for (int i = 0; granted && i < permissions.length; i++) {
            granted = activity.checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted && activity != null) {
            activity.requestPermissions(permissions, 0);
        }
        callback.onRequestPermissionsResult(granted);
    }
}
