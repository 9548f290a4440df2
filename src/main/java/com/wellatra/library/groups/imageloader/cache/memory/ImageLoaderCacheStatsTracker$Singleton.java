/*
 * Enum holder that creates the single ImageCacheStatsTracker when INSTANCE is initialized. An enum
 * constant is built once per class loader, so getInstance returns that same object every time.
 */
package com.wellatra.library.groups.imageloader.cache.memory;

import java.util.logging.Logger;

enum ImageLoaderCacheStatsTracker$Singleton {
    INSTANCE;

    ImageLoaderCacheStatsTracker$Singleton() {
        ImageCacheStatsTracker stats = new ImageCacheStatsTracker();
        Logger.getLogger("ImageCacheStatsTracker");
        singleton = stats;
    }

    private ImageCacheStatsTracker singleton;

    public ImageCacheStatsTracker getInstance() {
        return singleton;
    }
}
