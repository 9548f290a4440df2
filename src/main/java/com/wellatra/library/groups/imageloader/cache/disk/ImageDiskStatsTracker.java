/*
 * Implements CacheEventListener with every callback left empty, so any disk cache event reported
 * to it is dropped. One shared instance is handed out by the enum singleton in this package.
 */
package com.wellatra.library.groups.imageloader.cache.disk;

import com.facebook.cache.common.CacheEventListener;
import com.facebook.cache.disk.n_2;

public final class ImageDiskStatsTracker implements CacheEventListener {

    @Override
    public final void b(n_2 diskStorageEvent) {

    }

    @Override
    public final void n(n_2 diskStorageEvent) {

    }

    @Override
    public final void g(n_2 diskStorageEvent) {

    }

    @Override
    public final void h(n_2 diskStorageEvent) {

    }

    @Override
    public final void k(n_2 diskStorageEvent) {

    }

    @Override
    public final void o(n_2 diskStorageEvent) {

    }

}
