/*
 * Collects each k_2 passed to c into a public list, keeping duplicates as separate entries; this
 * class never reads the list back.
 */
package com.wellatra.library.groups.imageloader.cache.disk;

import com.facebook.cache.disk.k_2;
import com.facebook.common.disk.DiskTrimmableRegistry;

import java.util.ArrayList;

public final class ImageLoaderDiskTrimmableRegistry implements DiskTrimmableRegistry {
    public ArrayList trimmables;

    @Override
    public final void c(k_2 trimmable) {
        this.trimmables.add(trimmable);
    }
}
