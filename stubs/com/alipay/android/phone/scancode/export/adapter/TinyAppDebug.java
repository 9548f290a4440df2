// Stand-in for the scan SDK's mini-program debug entry: scanning a debug QR code needs a camera;
// without one the scan fails.
package com.alipay.android.phone.scancode.export.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class TinyAppDebug {
    private TinyAppDebug() {
    }

    public static void scan(Activity activity, Bundle bundle) {
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            throw new IllegalStateException("no camera to scan with");
        }
        throw new IllegalStateException("no scan engine");
    }
}
