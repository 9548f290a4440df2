/*
 * Merges concurrent downloads of one URL into a single network download. Every caller's callback
 * is queued under the URL, and only the request that claims the URL in DownloadTaskManager starts
 * the proxy download. When that download ends, each queued callback gets its result. The map and
 * the task set only change together, under a lock on the map.
 */
package com.mpaas.mriver.resource.biz.appinfo;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.mpaas.mriver.resource.api.MRResourceNetworkProxy;
import com.mpaas.mriver.resource.biz.download.DownloadTaskManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands package downloads to the network proxy, one download a URL: a request for a URL already
 * under way waits for that download's end.
 */
public class PackageDownloadManager {
    private static final String TAG = "AriverRes:PackageDownloadManager";
    private static final PackageDownloadManager INSTANCE = new PackageDownloadManager();

    /**
     * Maps each URL to the callbacks waiting on it. A URL's list is removed when its download
     * ends.
     */
    private final Map<String, List<PackageDownloadCallback>> waiting = new ConcurrentHashMap<>();

    public static PackageDownloadManager getInstance() {
        return INSTANCE;
    }

    public void addDownload(final PackageDownloadRequest request, PackageDownloadCallback callback) {
        final String url = request.getDownloadUrl();
        final boolean started;
        // Queueing the callback and claiming the URL under one lock keeps done() from taking the
        // list between these two steps.
        synchronized (waiting) {
            List<PackageDownloadCallback> callbacks = waiting.computeIfAbsent(url, u -> new CopyOnWriteArrayList<>());
            if (callback != null) {
                callbacks.add(callback);
            }
            started = DownloadTaskManager.start(url);
        }
        if (!started) {
            RVLogger.d(TAG, "already downloading " + url);
            return;
        }
        RVProxy.get(MRResourceNetworkProxy.class).addDownload(request, new PackageDownloadCallback() {
            @Override
            public void onFinish(String savePath) {
                RVLogger.d(TAG, "downloaded " + request.getAppId() + " " + url);
                for (PackageDownloadCallback each : done()) {
                    each.onFinish(savePath);
                }
            }

            @Override
            public void onFailed(String failedUrl, int errorCode, String errorMsg) {
                RVLogger.d(TAG, "download " + request.getAppId() + " " + url + " failed: " + errorMsg);
                for (PackageDownloadCallback each : done()) {
                    each.onFailed(failedUrl, errorCode, errorMsg);
                }
            }

            private List<PackageDownloadCallback> done() {
                List<PackageDownloadCallback> done;
                synchronized (waiting) {
                    // Releasing the URL and taking its list together means a request made after
                    // this point starts a fresh download instead of joining a finished one.
                    DownloadTaskManager.finish(url);
                    done = waiting.remove(url);
                }
                // Falls back to an empty list when the list is null, so both callers can loop
                // without a check.
                return done == null ? Collections.<PackageDownloadCallback>emptyList() : done;
            }
        });
    }
}
