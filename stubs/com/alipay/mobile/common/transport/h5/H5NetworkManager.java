// Stand-in for mPaaS transport's H5NetworkManager: makes a page's HTTP request on a background
// thread (HttpURLConnection) and gives its answer through a Future; cancelling the Future
// interrupts the request.
package com.alipay.mobile.common.transport.h5;

import android.content.Context;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class H5NetworkManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public H5NetworkManager(Context context) {
    }

    public Future<H5HttpUrlResponse> enqueue(final H5HttpUrlRequest request) {
        return EXECUTOR.submit(() -> {
            try {
                H5HttpUrlResponse response = execute(request);
                if (request.callback != null) {
                    request.callback.onPostExecute(response.getCode());
                }
                return response;
            } catch (IOException | RuntimeException e) {
                if (request.callback != null) {
                    request.callback.onFailed(e);
                }
                throw e;
            }
        });
    }

    private static H5HttpUrlResponse execute(H5HttpUrlRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(request.timeout);
            connection.setReadTimeout(request.timeout);
            connection.setRequestMethod(request.method);
            for (String name : request.headerNames()) {
                connection.setRequestProperty(name, request.headers.get(name));
            }
            if (request.entity != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.entity.getContentType());
                connection.setFixedLengthStreamingMode(request.entity.getContentLength());
                try (OutputStream out = connection.getOutputStream()) {
                    request.entity.writeTo(out);
                }
            }
            int code = connection.getResponseCode();
            List<Header> headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null) {
                    for (String value : field.getValue()) {
                        headers.add(H5HttpUrlResponse.HttpUrlHeader.of(field.getKey(), value));
                    }
                }
            }
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = stream.read(buf)) != -1) {
                        body.write(buf, 0, n);
                    }
                }
            }
            return new H5HttpUrlResponse(code, new H5HttpUrlResponse.HttpUrlHeader(headers), body.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
