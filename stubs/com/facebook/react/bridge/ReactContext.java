// Stand-in for React Native's ReactContext: a Context wrapper that knows the current activity
// and carries events meant for JS. With no JS runtime, events go to JSEventListeners that a
// host registers with addJSEventListener.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    /** Receives every event sent towards JS: device events and dispatched view events. */
    public interface JSEventListener {
        void onEvent(String name, @Nullable Object data);
    }

    private final List<JSEventListener> jsEventListeners = new CopyOnWriteArrayList<>();
    private final RCTDeviceEventEmitter deviceEventEmitter = (name, data) -> {
        for (JSEventListener listener : jsEventListeners) {
            listener.onEvent(name, data);
        }
    };
    @Nullable
    private volatile Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void addJSEventListener(JSEventListener listener) {
        jsEventListeners.add(listener);
    }

    /** Only the device event emitter exists; it hands each event to the JSEventListeners. */
    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == RCTDeviceEventEmitter.class) {
            return jsInterface.cast(deviceEventEmitter);
        }
        throw new IllegalArgumentException("No JS module " + jsInterface.getName());
    }

    /** Sets the activity in the foreground. */
    public void onHostResume(@Nullable Activity activity) {
        currentActivity = activity;
    }

    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean hasActiveReactInstance() {
        return true;
    }
}
