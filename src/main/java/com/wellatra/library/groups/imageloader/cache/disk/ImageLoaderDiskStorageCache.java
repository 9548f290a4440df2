/*
 * Subclasses k_2 so that its constructor's last argument is fixed.
 * ImageLoaderDiskStorageCacheFactory creates one of these on each call to c.
 */
package com.wellatra.library.groups.imageloader.cache.disk;

import android.content.Context;

import com.facebook.cache.common.CacheEventListener;
import com.facebook.cache.disk.DiskStorageCache$Params;
import com.facebook.cache.disk.k_2;
import com.facebook.cache.disk.l;
import com.facebook.common.disk.DiskTrimmableRegistry;

import java.util.concurrent.ExecutorService;

public final class ImageLoaderDiskStorageCache extends k_2 {
    /**
     * All arguments come from the factory: storage and params are built there, the rest are read
     * from the configuration, and the executor is a new single-thread pool.
     */
    public ImageLoaderDiskStorageCache(l diskStorage,
                                       c2.a_2 entryEvictor,
                                       DiskStorageCache$Params diskCacheParams,
                                       CacheEventListener cacheEventListener,
                                       com.facebook.cache.common.a_2 cacheErrorLogger,
                                       DiskTrimmableRegistry diskTrimmableRegistry,
                                       Context context,
                                       ExecutorService executorService) {
        // Arguments go through in the order received, followed by a literal false that callers
        // cannot change.
        super(diskStorage,
                entryEvictor,
                diskCacheParams,
                cacheEventListener,
                cacheErrorLogger,
                diskTrimmableRegistry,
                context,
                executorService,
                false);
    }
}
