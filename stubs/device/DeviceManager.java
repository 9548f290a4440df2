// Stand-in for the device-identity SDK's DeviceManager (its package name was stripped to
// "device"): hands out a device token, a random id made once and kept in the app's preferences.
package device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceManager {
    private static DeviceManager sInstance;

    private final SharedPreferences prefs;

    private DeviceManager(Context context) {
        prefs = context.getSharedPreferences("device_manager", Context.MODE_PRIVATE);
    }

    public static synchronized DeviceManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceManager(context);
        }
        return sInstance;
    }

    /** The app's name and key are what the SDK reports under; nothing here depends on them. */
    public void setAppInfo(String appName, String appKey, Object extra) {
    }

    public synchronized DeviceData getDeviceData() {
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return new DeviceData(token);
    }

    public static class DeviceData {
        public final String token;

        DeviceData(String token) {
            this.token = token;
        }
    }
}
