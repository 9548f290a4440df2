/*
 * Implements the two l callbacks b and d in the same way: each calls a() on the given key and does
 * nothing for null. getInstance returns the object held by the enum singleton.
 */
package com.wellatra.library.groups.imageloader.cache.memory;

import com.facebook.imagepipeline.cache.l;

public final class ImageCacheStatsTracker implements l {
    public static ImageCacheStatsTracker getInstance() {
        return ImageLoaderCacheStatsTracker$Singleton.INSTANCE.getInstance();
    }

    @Override
    public void b(o2.a_2 key) {
        if (key != null) {
            key.a();
        }
    }

    @Override
    public void d(o2.a_2 key) {
        if (key != null) {
            key.a();
        }
    }
}
