/*
 * Builds a new p_2 from maxSize on each get() call, in one of two fixed shapes: one for mode 0 and
 * one for every other mode value.
 */
package com.wellatra.library.groups.imageloader.cache.memory;

import com.facebook.imagepipeline.cache.p_2;

import s2.f;

/**
 * 按模式提供内存缓存参数。
 */
public final class CacheParamsSupplier implements f {

    public final int mode;
    /**
     * Read at each get() call rather than at construction, so set it before calling get(); if left
     * at 0, the size-based values passed to p_2 are 0.
     */
    public int maxSize;

    public CacheParamsSupplier(int mode) {
        this.mode = mode;
    }

    @Override
    public Object get() {
        switch (mode) {
            case 0:
                int SDK_MAX_MEMORY_CACHE_PARAMS = maxSize;
                // Mode 0 caps the second value at 128 and leaves the fourth at Integer.MAX_VALUE.
                int SDK_MAX_BITMAP_COUNT = 128;
                int SDK_MAX_BITMAP_CACHE_PARAMS = maxSize;
                int SDK_MAX_EVICTION_QUEUE_SIZE = Integer.MAX_VALUE;

                return new p_2(
                        SDK_MAX_MEMORY_CACHE_PARAMS,
                        SDK_MAX_BITMAP_COUNT,
                        SDK_MAX_BITMAP_CACHE_PARAMS,
                        SDK_MAX_EVICTION_QUEUE_SIZE
                );
            default:
                int MAX_MEMORY_CACHE_PARAMS = maxSize;
                int MAX_BITMAP_COUNT = Integer.MAX_VALUE;
                int MAX_BITMAP_CACHE_PARAMS = maxSize;
                // Integer division, e.g. maxSize 64 gives 8; any maxSize below 8 gives 0.
                int MAX_EVICTION_QUEUE_SIZE = maxSize / 8;

                return new p_2(
                        MAX_MEMORY_CACHE_PARAMS,
                        MAX_BITMAP_COUNT,
                        MAX_BITMAP_CACHE_PARAMS,
                        MAX_EVICTION_QUEUE_SIZE
                );
        }
    }
}
