// Stand-in for the Aliyun SLS log service that LogProducerClient sends to: an HTTPS server on
// 127.0.0.1 (its key store comes from the caller) that takes POST /logstores/<logstore> only with
// a temporary credential it issued and that has not expired: header x-log-accesskeyid,
// x-log-securitytoken, and x-log-signature, the HMAC-SHA256 of the body under the key's secret.
// It keeps the logs it received.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LogEndpoint {
    private static final String PROJECT = "smartmoto";
    private static final String LOGSTORE = "app-log";
    private static final Duration LIFETIME = Duration.ofHours(1);

    private final HttpsServer server;
    private final SecureRandom random = new SecureRandom();
    // Issued credentials by access key id.
    private final Map<String, JSONObject> credentials = new HashMap<>();
    private final List<JSONObject> logs = new ArrayList<>();

    private LogEndpoint(HttpsServer server) {
        this.server = server;
    }

    static LogEndpoint start(String keyStorePath, char[] password) throws IOException {
        SSLContext ssl;
        try (InputStream in = new FileInputStream(keyStorePath)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException("key store " + keyStorePath + ": " + e, e);
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        LogEndpoint endpoint = new LogEndpoint(server);
        server.createContext("/logstores/", endpoint::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "log-endpoint");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return endpoint;
    }

    /** A new temporary credential: endpoint as host:port, without scheme, as getStsToken answers. */
    synchronized JSONObject issue() {
        JSONObject credential = new JSONObject();
        credential.put("endpoint", "127.0.0.1:" + server.getAddress().getPort());
        credential.put("project", PROJECT);
        credential.put("logstore", LOGSTORE);
        credential.put("accessKeyId", "STS." + randomHex(8));
        credential.put("accessKeySecret", randomHex(16));
        credential.put("securityToken", randomHex(24));
        credential.put("expiration", Instant.now().plus(LIFETIME).toString());
        credentials.put(credential.getString("accessKeyId"), credential);
        return credential;
    }

    /** Every log entry received so far, with the topic and tags of its request. */
    public synchronized List<JSONObject> logs() {
        return new ArrayList<>(logs);
    }

    void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        int status = "POST".equals(exchange.getRequestMethod()) ? accept(exchange, body) : 405;
        exchange.getResponseHeaders().set("x-log-requestid", UUID.randomUUID().toString());
        // Error statuses (400, 401, 404, 405) go out here with no body, whereas the SLS service
        // answers an error with a JSON body carrying errorCode and errorMessage.
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private synchronized int accept(HttpExchange exchange, byte[] body) {
        JSONObject credential = credentials.get(exchange.getRequestHeaders().getFirst("x-log-accesskeyid"));
        if (credential == null
                || Instant.now().isAfter(Instant.parse(credential.getString("expiration")))
                || !credential.getString("securityToken").equals(exchange.getRequestHeaders().getFirst("x-log-securitytoken"))
                || !signatureMatches(credential.getString("accessKeySecret"), body,
                        exchange.getRequestHeaders().getFirst("x-log-signature"))) {
            return 401;
        }
        if (!exchange.getRequestURI().getPath().equals("/logstores/" + credential.getString("logstore"))
                || !credential.getString("project").equals(exchange.getRequestHeaders().getFirst("x-log-project"))) {
            return 404;
        }
        JSONObject request;
        try {
            // The body is parsed as uncompressed UTF-8 JSON, and any x-log-compresstype header is
            // ignored, whereas the SLS service decompresses the body (lz4 or deflate) as that
            // header names.
            request = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return 400;
        }
        JSONArray entries = request == null ? null : request.getJSONArray("__logs__");
        if (entries == null) {
            return 400;
        }
        for (int i = 0; i < entries.size(); i++) {
            JSONObject entry = new JSONObject(entries.getJSONObject(i));
            entry.put("__topic__", request.get("__topic__"));
            entry.put("__tags__", request.get("__tags__"));
            logs.add(entry);
        }
        return 200;
    }

    /**
     * Only the raw body is signed here, compared as lowercase hex with x-log-signature; the SLS
     * service instead checks a signature over a canonical string of the method, content headers,
     * date, x-log headers and resource, sent in the Authorization header.
     */
    private static boolean signatureMatches(String secret, byte[] body, String signature) {
        if (signature == null) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(body)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return MessageDigest.isEqual(hex.toString().getBytes(StandardCharsets.US_ASCII),
                    signature.getBytes(StandardCharsets.US_ASCII));
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private String randomHex(int bytes) {
        byte[] raw = new byte[bytes];
        random.nextBytes(raw);
        StringBuilder hex = new StringBuilder();
        for (byte b : raw) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
