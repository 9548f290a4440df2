/*
 * Runnable created with the fetcher, a z_2 and an r0. The constructor keeps the last two in final
 * fields for run(), so both are fixed once the task exists.
 */
package com.wellatra.library.groups.imageloader.executor;

import com.facebook.imagepipeline.producers.r0;
import com.facebook.imagepipeline.producers.z_2;

class ImageLoaderHttpUrlConnectionNetworkFetcher$1 implements Runnable{
    final z_2 fetchState;
    final r0 callback;

    public ImageLoaderHttpUrlConnectionNetworkFetcher$1(ImageLoaderHttpUrlConnectionNetworkFetcher fetcher,
                                                        z_2 fetchState,
                                                        r0 callback) {
        this.fetchState = fetchState;
        this.callback = callback;
    }

    @Override
    public void run() {
        throw null;
    }
}
