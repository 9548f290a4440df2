/*
 * Collects the trim targets passed to a() in a list. On trimAll it calls each one in registration
 * order with OnSystemLowMemoryWhileAppInBackground; a target added twice is trimmed twice.
 */
package com.wellatra.library.groups.imageloader.cache.memory;

import com.facebook.common.memory.MemoryTrimType;

import java.util.ArrayList;

public final class MemoryTrimmableRegistry implements v2.c {

    public static MemoryTrimmableRegistry getInstance() {
        return ImageLoaderMemoryTrimmableRegistry$Singleton.INSTANCE.getInstance();
    }

    public ArrayList trimmables;

    @Override
    public void a(v2.b trimmable) {
        trimmables.add(trimmable);
    }

    public void trimAll() {
        for (Object trimmable : trimmables) {
            ((v2.b) trimmable).a(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
        }
    }
}
