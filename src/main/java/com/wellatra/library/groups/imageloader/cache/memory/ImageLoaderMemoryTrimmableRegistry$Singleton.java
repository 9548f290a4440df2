/*
 * Enum holder that builds the one MemoryTrimmableRegistry returned by
 * MemoryTrimmableRegistry.getInstance, filling in its list before any caller can reach it.
 */
package com.wellatra.library.groups.imageloader.cache.memory;

import java.util.ArrayList;

enum ImageLoaderMemoryTrimmableRegistry$Singleton {
    INSTANCE;

    ImageLoaderMemoryTrimmableRegistry$Singleton() {
        MemoryTrimmableRegistry registry = new MemoryTrimmableRegistry();
        // MemoryTrimmableRegistry declares trimmables without a value, so without this line a()
        // and trimAll would throw NullPointerException.
        registry.trimmables = new ArrayList<>();
        singleton = registry;
    }

    private MemoryTrimmableRegistry singleton;

    public MemoryTrimmableRegistry getInstance() {
        return singleton;
    }
}
