/*
 * Holds the one factory instance, with trimStrategy set before getInstance can return it.
 */
package com.wellatra.library.groups.imageloader.cache.disk;

enum ImageLoaderDiskStorageCacheFactory$Singleton {

    INSTANCE;

    private ImageLoaderDiskStorageCacheFactory singleton = new ImageLoaderDiskStorageCacheFactory();

    {
        // Field initializers and this block run in textual order, so singleton is already assigned
        // here.
        this.singleton.trimStrategy = new q2.a_2();
    }

    public ImageLoaderDiskStorageCacheFactory getInstance() {
        return singleton;
    }

}
