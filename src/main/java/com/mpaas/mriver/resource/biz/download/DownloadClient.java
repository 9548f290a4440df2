/*
 * Runs each download as a task on the container's network executor. It writes the response body to
 * a ".part" file beside the target, renames that file into place, and calls the callback on the
 * worker thread.
 */
package com.mpaas.mriver.resource.biz.download;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.mpaas.mriver.resource.api.MRResourcePathProxy;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads files over HTTP into the package manager's download folder, off the main thread. */
public class DownloadClient {
    public void addDownload(final DownloadRequestInfo request, final DownloadCallback callback) {
        ExecutorUtils.execute(ExecutorType.NETWORK, new Runnable() {
            @Override
            public void run() {
                // The target is the request's file name inside the path proxy's download root. For
                // example, a.zip becomes root/a.zip and is first written as root/a.zip.part.
                File file = new File(RVProxy.get(MRResourcePathProxy.class).getDownloadRootPath(MRAppUtil.getAppContext()),
                        request.getFileName());
                File part = new File(file.getPath() + ".part");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(request.getDownloadUrl()).openConnection();
                    connection.setConnectTimeout(60 * 1000);
                    connection.setReadTimeout(60 * 1000);
                    // Any status other than 200 fails with that status as the code, e.g. 404 gives
                    // code 404 and the reason "HTTP 404", and nothing is written.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        callback.onFailed(request, connection.getResponseCode(), "HTTP " + connection.getResponseCode());
                        connection.disconnect();
                        return;
                    }
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // The final name only appears once the body is complete. If the rename fails,
                    // code 2 is reported.
                    if (part.renameTo(file)) {
                        callback.onFinish(request, file.getPath());
                    } else {
                        callback.onFailed(request, 2, "can't write " + file);
                    }
                } catch (Exception e) {
                    // Any exception removes the partial file and reports code 1 with the
                    // exception's text.
                    part.delete();
                    callback.onFailed(request, 1, String.valueOf(e));
                }
            }
        });
    }
}
