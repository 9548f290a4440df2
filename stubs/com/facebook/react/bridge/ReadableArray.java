// Stand-in for React Native's ReadableArray: an array passed in from JS.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public interface ReadableArray {
    int size();

    boolean isNull(int index);

    @Nullable
    String getString(int index);
}
