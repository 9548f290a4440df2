// Stand-in for the Ariver kernel's RVTransportService: HTTP for the container (the kernel's own,
// over HttpURLConnection).
package com.alibaba.ariver.kernel.common.network;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public interface RVTransportService extends Proxiable {
    RVHttpResponse httpRequest(RVHttpRequest request) throws InterruptedException, ExecutionException, IOException;

    class Default implements RVTransportService {
        @Override
        public RVHttpResponse httpRequest(RVHttpRequest request) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
            try {
                conn.setRequestMethod(request.method == null ? "GET" : request.method.toUpperCase());
                if (request.timeout > 0) {
                    conn.setConnectTimeout(request.timeout);
                    conn.setReadTimeout(request.timeout);
                }
                if (request.requestData != null && request.requestData.length > 0) {
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(request.requestData);
                    }
                }
                int status = conn.getResponseCode();
                InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                byte[] body = in == null ? new byte[0] : in.readAllBytes();
                return new RVHttpResponse(status, new ByteArrayInputStream(body));
            } finally {
                conn.disconnect();
            }
        }
    }
}
