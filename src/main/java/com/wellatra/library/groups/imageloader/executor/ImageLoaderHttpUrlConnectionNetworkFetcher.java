/*
 * Abstract subclass of d_2 that declares no members of its own.
 */
package com.wellatra.library.groups.imageloader.executor;

import com.facebook.imagepipeline.producers.d_2;

public abstract class ImageLoaderHttpUrlConnectionNetworkFetcher extends d_2 {
}
