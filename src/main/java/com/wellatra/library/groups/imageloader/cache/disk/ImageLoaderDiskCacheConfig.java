/*
 * Builds disk cache configurations for full images and for thumbnails, which differ only in
 * subfolder name under one root in the app's external files folder. Each configuration gets the
 * trimmable registry and the empty event listener from their enum singletons, so all caches built
 * here share those two objects.
 */
package com.wellatra.library.groups.imageloader.cache.disk;

import android.content.Context;

import com.facebook.cache.disk.f;
import com.facebook.cache.disk.g;
import com.facebook.cache.disk.h;

import java.io.File;

/**
 * 本地缓存配置
 */
public final class ImageLoaderDiskCacheConfig {

    public static ImageLoaderDiskCacheConfig getInstance() {
        return ImageLoaderDiskCacheConfig$Singleton.INSTANCE.getInstance();
    }

    /**
     * 创建本地缓存配置
     */
    public static h createImageCache(Context context, int diskCacheSize) {
        g builder = new g(context);

        //本地缓存根文件夹，根目录为各自应用目录
        String rootDirectoryPath = "image_loader_cache";
        //本地缓存子文件夹
        String baseDirectoryName = "images";

        builder.a = baseDirectoryName;
        // getExternalFilesDir creates the folder if needed and returns null when shared storage is
        // unavailable; that value is passed on unchanged.
        File path = context.getExternalFilesDir(rootDirectoryPath);
        builder.b = new f(path, 1);
        //本地缓存文件夹大小
        builder.c = diskCacheSize;
        builder.f = ImageLoaderDiskTrimmableRegistry$Singleton.INSTANCE.getInstance();
        builder.e = ImageLoaderCacheEventListener$Singleton.INSTANCE.getInstance();
        return new h(builder);

    }

    /**
     * Same steps as createImageCache with "thumb" as the subfolder, so thumbnails and full images
     * sit in separate folders under the same root.
     */
    public static h createThumbCache(Context context, int diskCacheSize) {
        g builder = new g(context);
        String rootDirectoryPath = "image_loader_cache";
        String baseDirectoryName = "thumb";
        builder.a = baseDirectoryName;
        File path = context.getExternalFilesDir(rootDirectoryPath);
        builder.b = new f(path, 1);
        builder.c = diskCacheSize;
        builder.f = ImageLoaderDiskTrimmableRegistry$Singleton.INSTANCE.getInstance();
        builder.e = ImageLoaderCacheEventListener$Singleton.INSTANCE.getInstance();
        return new h(builder);

    }
}
