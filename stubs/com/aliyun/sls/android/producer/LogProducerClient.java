// Stand-in for the Aliyun SLS Android producer's LogProducerClient, without native code: each log
// is POSTed as JSON to <endpoint>/logstores/<logstore> on a background thread, and the outcome is
// reported to the callback (ok, unauthorized for 401/403, server error, network error).
package com.aliyun.sls.android.producer;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "sls-producer-sender");
        thread.setDaemon(true);
        return thread;
    });

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
    }

    /** Queues the log for sending; every log is sent at once, so flush changes nothing. */
    public LogProducerResult addLog(Log log, int flush) throws LogProducerException {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID;
        }
        final byte[] body = buildBody(log);
        try {
            // The SLS producer batches logs and sends a batch early only when flush is 1; this
            // stub sends each log alone, right away, on its single sender thread.
            sender.execute(() -> send(body));
        } catch (RejectedExecutionException e) {
            throw new LogProducerException("sender is not running");
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    private byte[] buildBody(Log log) {
        JSONObject entry = new JSONObject();
        entry.put("__time__", log.getLogTime());
        entry.putAll(log.getContents());
        JSONArray logs = new JSONArray();
        logs.add(entry);
        JSONObject body = new JSONObject();
        body.put("__topic__", config.getTopic());
        body.put("__tags__", config.getTags());
        body.put("__logs__", logs);
        return body.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private void send(byte[] body) {
        String[] credential = config.getCredential();
        LogProducerResult result;
        String requestId = null;
        String error = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(baseUrl(config.getEndpoint()) + "/logstores/" + config.getLogstore());
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(config.getConnectTimeoutSec() * 1000);
            conn.setReadTimeout(config.getSendTimeoutSec() * 1000);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("x-log-project", config.getProject());
            if (credential[0] != null) {
                conn.setRequestProperty("x-log-accesskeyid", credential[0]);
            }
            if (credential[1] != null && !credential[1].isEmpty()) {
                conn.setRequestProperty("x-log-signature", hmacSha256Hex(credential[1], body));
            }
            if (credential[2] != null && !credential[2].isEmpty()) {
                conn.setRequestProperty("x-log-securitytoken", credential[2]);
            }
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            requestId = conn.getHeaderField("x-log-requestid");
            if (status >= 200 && status < 300) {
                result = LogProducerResult.LOG_PRODUCER_OK;
            } else if (status == 401 || status == 403) {
                result = LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED;
                error = "HTTP " + status;
            } else {
                result = LogProducerResult.LOG_PRODUCER_SEND_SERVER_ERROR;
                error = "HTTP " + status;
            }
        } catch (IOException e) {
            result = LogProducerResult.LOG_PRODUCER_SEND_NETWORK_ERROR;
            error = e.toString();
        } catch (Exception e) {
            result = LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID;
            error = e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        report(result, requestId, error);
    }

    private void report(LogProducerResult result, String requestId, String error) {
        final LogProducerCallback cb = callback;
        if (cb == null) {
            return;
        }
        // recoveryFlag and retryCnt are always 0 here because each log is sent once and a failure
        // is only reported; the SLS producer retries failed sends and passes their count in
        // retryCnt.
        Runnable call = () -> cb.onCall(result.getCode(), requestId, error, 0, 0);
        if (config.isCallbackFromSenderThread()) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }

    private static String baseUrl(String endpoint) {
        String base = endpoint.startsWith("http://") || endpoint.startsWith("https://") ? endpoint : "https://" + endpoint;
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    private static String hmacSha256Hex(String key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
