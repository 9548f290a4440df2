/*
 * Holds the one registry that ImageLoaderDiskCacheConfig puts into each configuration.
 */
package com.wellatra.library.groups.imageloader.cache.disk;

import java.util.ArrayList;

enum ImageLoaderDiskTrimmableRegistry$Singleton {

    INSTANCE;

    private ImageLoaderDiskTrimmableRegistry singleton = new ImageLoaderDiskTrimmableRegistry();

    {
        // The registry leaves trimmables null, so c would throw on its first add without this
        // list.
        this.singleton.trimmables = new ArrayList();
    }

    public ImageLoaderDiskTrimmableRegistry getInstance() {
        return singleton;
    }

}
