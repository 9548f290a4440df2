// Stand-in for React Native's DeviceEventManagerModule; only its RCTDeviceEventEmitter JS
// interface is used. ReactContext.getJSModule hands out the emitter.
package com.facebook.react.modules.core;

import androidx.annotation.Nullable;

public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {
    }

    /** Sends a named event to JS listeners. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, @Nullable Object data);
    }
}
