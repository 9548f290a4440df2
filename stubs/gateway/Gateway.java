// Stand-in for the product's mPaaS RPC gateway, the server behind the com.alipay.ekytsaas.*
// operations: an HTTP server on 127.0.0.1 that takes what RpcServiceImpl sends (POST, header
// Operation-Type, JSON body {"_requestBody":{...}}) and answers a BaseResult JSON
// {success, code, resultCode, message, data (a JSON string)}. It keeps users, sessions and the SMS
// codes it sent, and issues credentials for its LogEndpoint (getStsToken); DigitalKeys answers the
// digital-key operations.
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class Gateway {
    private static final String OP = "com.alipay.ekytsaas.usercenter.";

    private final HttpServer server;
    private final LogEndpoint logEndpoint;
    private final DigitalKeys digitalKeys = new DigitalKeys();
    private final DynamicResources dynamicResources = new DynamicResources();
    private final SecureRandom random = new SecureRandom();
    // Users by uid: {uid, mobileNo, nickName, emergencyNo}.
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> uidByToken = new HashMap<>();
    private final Map<String, String> uidByPhone = new HashMap<>();
    private final Map<String, String> uidBySession = new HashMap<>();
    private final Map<String, String> codeByPhone = new HashMap<>();

    private Gateway(HttpServer server, LogEndpoint logEndpoint) {
        this.server = server;
        this.logEndpoint = logEndpoint;
    }

    /** Starts the gateway and its log endpoint (HTTPS with the given PKCS12 key store) on free ports. */
    public static Gateway start(String keyStorePath, char[] keyStorePassword) throws IOException {
        LogEndpoint logs = LogEndpoint.start(keyStorePath, keyStorePassword);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        Gateway gateway = new Gateway(server, logs);
        server.createContext("/mgw.htm", gateway::handle);
        server.createContext(DynamicResources.PATH, gateway.dynamicResources::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "gateway");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return gateway;
    }

    /** The URL for the setting mpaas.rpc.gateway. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mgw.htm";
    }

    public LogEndpoint logEndpoint() {
        return logEndpoint;
    }

    public DigitalKeys digitalKeys() {
        return digitalKeys;
    }

    public DynamicResources dynamicResources() {
        return dynamicResources;
    }

    /** The phone's SMS inbox: the last code sent to it and not yet used, or null. */
    public synchronized String smsInbox(String phone) {
        return codeByPhone.get(phone);
    }

    public void stop() {
        server.stop(0);
        logEndpoint.stop();
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject result;
        try (InputStream in = exchange.getRequestBody()) {
            Object parsed = JSON.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // A simple RPC (mini-programs) sends its arguments as an array: the first is the request.
            JSONObject body = parsed instanceof JSONArray ? ((JSONArray) parsed).getJSONObject(0) : (JSONObject) parsed;
            JSONObject request = body == null ? null : body.getJSONObject("_requestBody");
            String op = exchange.getRequestHeaders().getFirst("Operation-Type");
            // The mPaaS framework's own operations send their request as the body itself.
            result = DynamicResources.OP.equals(op) ? dynamicResources.answer(body, "http://127.0.0.1:" + server.getAddress().getPort())
                    : answer(op, request == null ? new JSONObject() : request);
        } catch (RuntimeException e) {
            result = fail("INVALID_REQUEST", "request is not the expected JSON: " + e.getMessage());
        }
        byte[] bytes = result.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String operation, JSONObject request) {
        String op = operation == null ? "" : operation;
        if (op.equals("com.alipay.ekytsaas.app.log.getStsToken")) {
            return ok(logEndpoint.issue());
        }
        if (op.startsWith(DigitalKeys.OP)) {
            String session = request.getString("sessionId");
            return digitalKeys.answer(op.substring(DigitalKeys.OP.length()), session == null ? null : uidBySession.get(session), request);
        }
        switch (op.startsWith(OP) ? op.substring(OP.length()) : op) {
            case "thirdPartyLogin": {
                String token = request.getString("accessToken");
                if (isEmpty(token)) {
                    return fail("INVALID_PARAM", "accessToken is empty");
                }
                String uid = uidByToken.get(token);
                if (uid == null) {
                    uid = newUser(null);
                    uidByToken.put(token, uid);
                }
                return login(uid);
            }
            case "sendSmsWithoutLogin": {
                String phone = request.getString("mobileNo");
                if (isEmpty(phone) || !phone.matches("\\d{6,15}")) {
                    return fail("INVALID_PARAM", "mobileNo is not a phone number");
                }
                codeByPhone.put(phone, String.format("%06d", random.nextInt(1_000_000)));
                return ok(null);
            }
            case "verifySmsAndLogin": {
                String phone = request.getString("mobileNo");
                String code = codeByPhone.get(phone);
                if (code == null || !code.equals(request.getString("smsCode"))) {
                    return fail("SMS_CODE_ERROR", "wrong or no SMS code for this phone");
                }
                codeByPhone.remove(phone);
                String uid = uidByPhone.get(phone);
                if (uid == null) {
                    uid = newUser(phone);
                    uidByPhone.put(phone, uid);
                }
                return login(uid);
            }
            case "getUserInfo":
            case "keepLive":
            case "logOut":
            case "update": {
                String session = request.getString("sessionId");
                String uid = session == null ? null : uidBySession.get(session);
                if (uid == null) {
                    return fail("SESSION_INVALID", "unknown or ended session");
                }
                JSONObject user = users.get(uid);
                if (op.endsWith("logOut")) {
                    uidBySession.remove(session);
                    return ok(null);
                }
                if (op.endsWith("update")) {
                    if (request.containsKey("nickName")) {
                        user.put("nickName", request.getString("nickName"));
                    }
                    if (request.containsKey("emergencyNo")) {
                        user.put("emergencyNo", request.getString("emergencyNo"));
                    }
                }
                return op.endsWith("keepLive") ? ok(null) : ok(withSession(user, session));
            }
            default:
                return fail("OPERATION_NOT_FOUND", "unknown operation " + operation);
        }
    }

    private String newUser(String phone) {
        String uid = String.valueOf(100_000_000L + users.size() + 1);
        JSONObject user = new JSONObject();
        user.put("uid", uid);
        user.put("mobileNo", phone);
        user.put("nickName", null);
        user.put("emergencyNo", null);
        users.put(uid, user);
        return uid;
    }

    private JSONObject login(String uid) {
        String session = UUID.randomUUID().toString();
        uidBySession.put(session, uid);
        return ok(withSession(users.get(uid), session));
    }

    private static JSONObject withSession(JSONObject user, String session) {
        JSONObject data = new JSONObject(user);
        data.put("sessionId", session);
        return data;
    }

    static JSONObject ok(JSONObject data) {
        JSONObject result = new JSONObject();
        result.put("success", true);
        result.put("code", "SUCCESS");
        result.put("resultCode", "SUCCESS");
        result.put("message", "ok");
        result.put("data", data == null ? null : data.toJSONString());
        return result;
    }

    static JSONObject fail(String code, String message) {
        JSONObject result = new JSONObject();
        result.put("success", false);
        result.put("code", code);
        result.put("resultCode", code);
        result.put("message", message);
        return result;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
