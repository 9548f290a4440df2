package com.mpaas.mriver.resource.biz.download;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The package downloads under way, by URL. */
public final class DownloadTaskManager {
    private static final Set<String> DOWNLOADING = ConcurrentHashMap.newKeySet();

    private DownloadTaskManager() {
    }

    public static boolean isUrlDownloading(String url) {
        return url != null && DOWNLOADING.contains(url);
    }

    /** False when the URL is being downloaded already. */
    public static boolean start(String url) {
        return DOWNLOADING.add(url);
    }

    public static void finish(String url) {
        DOWNLOADING.remove(url);
    }
}
