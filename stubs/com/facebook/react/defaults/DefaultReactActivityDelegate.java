// Stand-in for React Native's DefaultReactActivityDelegate: a ReactActivityDelegate that also
// records whether the new renderer (Fabric) was asked for.
package com.facebook.react.defaults;

import androidx.annotation.Nullable;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class DefaultReactActivityDelegate extends ReactActivityDelegate {
    private final boolean fabricEnabled;

    public DefaultReactActivityDelegate(
            ReactActivity activity, @Nullable String mainComponentName, boolean fabricEnabled) {
        super(activity, mainComponentName);
        this.fabricEnabled = fabricEnabled;
    }
}
