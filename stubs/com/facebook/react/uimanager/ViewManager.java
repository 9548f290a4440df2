// Stand-in for React Native's ViewManager: makes native views for a JS component and takes its
// commands and event names. C is the layout node type, unused here as there is no JS layout.
package com.facebook.react.uimanager;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableArray;

import java.util.Map;

public abstract class ViewManager<T extends View, C> implements NativeModule {

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** A command sent from JS to a view; ignored unless a subclass handles it. */
    public void receiveCommand(T root, String commandId, @Nullable ReadableArray args) {
    }

    /** Direct event names mapped to their JS registration; none by default. */
    @Nullable
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
