// Stand-in for SoLoader (the native library loader React Native uses). There are no native
// libraries on a plain JVM, so init only remembers that it was called.
package com.facebook.soloader;

import android.content.Context;

import com.facebook.react.soloader.OpenSourceMergedSoMapping;

public final class SoLoader {
    private static volatile boolean initialized;

    private SoLoader() {
    }

    public static void init(Context context, int flags) {
        initialized = true;
    }

    public static void init(Context context, OpenSourceMergedSoMapping soMapping) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
