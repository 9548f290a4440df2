// Stand-in for React Native's WritableMap: a map the native side fills for JS.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public interface WritableMap {
    void putString(String key, @Nullable String value);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);
}
