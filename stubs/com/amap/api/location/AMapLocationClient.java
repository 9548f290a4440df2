// Stand-in for the AMap location SDK's AMapLocationClient (a device's positioning and AMap's
// reverse geocoding): reports the device's position, which the start command or a test sets
// (setDeviceLocation); with none set, locating fails (error 12).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static volatile AMapLocation deviceLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    /** Where the device is, with its city and ad code; null when it can't be located. */
    public static void setDeviceLocation(AMapLocation location) {
        deviceLocation = location;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.post(() -> {
            if (started && listener != null) {
                AMapLocation location = deviceLocation;
                listener.onLocationChanged(location != null ? location
                        : new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, null, null, 0, 0));
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
