// Stand-in for the image loader's ImageScaleType: how an image is scaled when it is decoded.
package com.wellatra.library.groups.imageloader.assist;

public enum ImageScaleType {
    NONE
}
