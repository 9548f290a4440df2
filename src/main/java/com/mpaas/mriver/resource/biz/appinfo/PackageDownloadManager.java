package com.mpaas.mriver.resource.biz.appinfo;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.mpaas.mriver.resource.biz.download.DownloadTaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads app packages to the request's file path, one download a URL: a request for a URL
 * already under way waits for that download's end.
 */
public class PackageDownloadManager {
    private static final String TAG = "AriverRes:PackageDownloadManager";
    private static final PackageDownloadManager INSTANCE = new PackageDownloadManager();

    private final Map<String, List<PackageDownloadCallback>> waiting = new ConcurrentHashMap<>();

    public static PackageDownloadManager getInstance() {
        return INSTANCE;
    }

    public void addDownload(final PackageDownloadRequest request, PackageDownloadCallback callback) {
        final String url = request.getDownloadUrl();
        List<PackageDownloadCallback> callbacks = waiting.computeIfAbsent(url, u -> new CopyOnWriteArrayList<>());
        if (callback != null) {
            callbacks.add(callback);
        }
        if (!DownloadTaskManager.start(url)) {
            RVLogger.d(TAG, "already downloading " + url);
            return;
        }
        ExecutorUtils.execute(request.isUrgentResource() ? ExecutorType.URGENT : ExecutorType.NETWORK, new Runnable() {
            @Override
            public void run() {
                String error = download(url, new File(request.getFilePath()));
                DownloadTaskManager.finish(url);
                List<PackageDownloadCallback> done = waiting.remove(url);
                RVLogger.d(TAG, "download " + request.getAppId() + " " + url + (error == null ? " done" : " failed: " + error));
                for (PackageDownloadCallback each : done == null ? java.util.Collections.<PackageDownloadCallback>emptyList() : done) {
                    if (error == null) {
                        each.onFinish(request.getFilePath());
                    } else {
                        each.onFailed(url, 1, error);
                    }
                }
            }
        });
    }

    /** Null when the file is in place, else why not. */
    private static String download(String url, File file) {
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "HTTP " + connection.getResponseCode();
            }
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return part.renameTo(file) ? null : "can't write " + file;
        } catch (Exception e) {
            part.delete();
            return String.valueOf(e);
        }
    }
}
