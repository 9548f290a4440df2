/*
 * Holds the single ImageLoaderDiskCacheConfig returned by its getInstance. The JVM creates
 * INSTANCE once, on first use of the enum.
 */
package com.wellatra.library.groups.imageloader.cache.disk;

enum ImageLoaderDiskCacheConfig$Singleton {

    INSTANCE;

    private ImageLoaderDiskCacheConfig singleton = new ImageLoaderDiskCacheConfig();

    public ImageLoaderDiskCacheConfig getInstance() {
        return singleton;
    }

}
