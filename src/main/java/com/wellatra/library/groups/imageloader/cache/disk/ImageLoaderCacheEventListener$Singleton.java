/*
 * Holds the one ImageDiskStatsTracker that ImageLoaderDiskCacheConfig puts into each
 * configuration. The JVM creates INSTANCE once, on first use of the enum.
 */
package com.wellatra.library.groups.imageloader.cache.disk;

import java.util.logging.Logger;

enum ImageLoaderCacheEventListener$Singleton {

    INSTANCE;

    private ImageDiskStatsTracker singleton = new ImageDiskStatsTracker();

    {
        Logger.getLogger(ImageDiskStatsTracker.class.getSimpleName());
    }

    public ImageDiskStatsTracker getInstance() {
        return singleton;
    }

}
