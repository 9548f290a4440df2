/*
 * Enum holder whose single constant creates and keeps the one ImageLoader instance.
 */
package com.wellatra.library.groups.imageloader.core;

enum ImageLoader$Singleton {
    INSTANCE;

    private ImageLoader singleton = new ImageLoader();

    public ImageLoader getInstance() {
        return singleton;
    }
}
