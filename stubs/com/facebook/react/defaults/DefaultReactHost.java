// Stand-in for React Native's DefaultReactHost: hands out the one ReactHost of the process.
package com.facebook.react.defaults;

import android.content.Context;

import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;

public final class DefaultReactHost {
    private static ReactHost reactHost;

    private DefaultReactHost() {
    }

    /** Made on first call and returned again afterwards, whatever arguments follow. */
    public static synchronized ReactHost getDefaultReactHost(
            Context context, ReactNativeHost reactNativeHost) {
        if (reactHost == null) {
            reactHost = new ReactHost() {
            };
        }
        return reactHost;
    }
}
