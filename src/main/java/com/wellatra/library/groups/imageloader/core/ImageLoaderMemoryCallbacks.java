/*
 * Android memory callbacks that run a full trim of every registered target on both onTrimMemory
 * and onLowMemory; configuration changes do nothing.
 */
package com.wellatra.library.groups.imageloader.core;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import com.wellatra.library.groups.imageloader.cache.memory.MemoryTrimmableRegistry;

/**
 * 内存回收回调处理
 */
public final class ImageLoaderMemoryCallbacks implements ComponentCallbacks2 {
    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onTrimMemory(int level) {
        // The level is ignored, so every trim level triggers the same full trim.
        MemoryTrimmableRegistry.getInstance().trimAll();
    }

    @Override
    public void onLowMemory() {
        MemoryTrimmableRegistry.getInstance().trimAll();
    }
}
