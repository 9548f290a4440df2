/*
 * Empty class with no members, used as the type of ImageLoaderConfig.marker.
 */
package com.wellatra.library.groups.imageloader.core;

public final class ImageLoaderMarker {
}
