// Stand-in for React Native's UIManagerHelper: finds the event dispatcher for a view. Dispatched
// events go to the context's JS event listeners as (event name, event data).
package com.facebook.react.uimanager;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.facebook.react.uimanager.events.EventDispatcher;

public final class UIManagerHelper {
    private UIManagerHelper() {
    }

    @Nullable
    public static EventDispatcher getEventDispatcherForReactTag(ReactContext context, int reactTag) {
        if (context == null) {
            return null;
        }
        return event -> context.getJSModule(RCTDeviceEventEmitter.class)
                .emit(event.getEventName(), event.getEventData());
    }
}
