/*
 * Turns a cache configuration into an ImageLoaderDiskStorageCache: c builds storage and parameter
 * objects from the configuration's fields, then passes them, the remaining fields and a new
 * executor to the cache constructor.
 */
package com.wellatra.library.groups.imageloader.cache.disk;

import c4.g;

import com.facebook.cache.disk.DiskStorageCache$Params;
import com.facebook.cache.disk.h;
import com.facebook.cache.disk.l;
import com.facebook.cache.disk.m_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地缓存工厂
 */
public final class ImageLoaderDiskStorageCacheFactory implements g {

    public q2.a_2 trimStrategy;

    public static ImageLoaderDiskStorageCacheFactory getInstance() {
        return ImageLoaderDiskStorageCacheFactory$Singleton.INSTANCE.getInstance();
    }

    @Override
    public final m_2 c(h config) {
        // Called only to throw NullPointerException if trimStrategy is unset; the result is
        // discarded.
        this.trimStrategy.getClass();
        l diskStorage = new l(config.a, config.c_3, config.b, config.h);
        DiskStorageCache$Params diskCacheParams = new DiskStorageCache$Params(config.f,
                config.e,
                config.d);
        // Each call creates its own executor, so each cache gets a separate worker thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        return new ImageLoaderDiskStorageCache(diskStorage, config.g, diskCacheParams, config.i, config.h, config.j, config.k, executorService);
    }
}
