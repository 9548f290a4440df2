// Stand-in for the dynamic-release part of the product's mPaaS gateway: the released resources it
// keeps (bundles, hot patches, commands: a name, a version and the file), the operation
// mpaas.dynamicrelease.getUnionResource that tells a client what to apply or roll back, and the
// downloads of those files (GET /dynamicrelease/<name>/<version>).
// Request {types: kind numbers (1 bundle, 2 hot patch, 3 command), resIds: names (all when
// empty), installed: {name: version}}. Answer {success, message, info: [{bizType, rollback,
// success, item: [{resId, resVersion, fileUrl, md5}]}]}: per kind, the resources whose version
// differs from the installed one, and apart from them the withdrawn ones that are installed.
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class DynamicResources {
    static final String OP = "mpaas.dynamicrelease.getUnionResource";
    static final String PATH = "/dynamicrelease/";
    private static final String[] KINDS = {null, "BUNDLE", "HOTPATCH", "CMD"};

    // Kind -> name -> the latest release {version, bytes}.
    private final Map<String, Map<String, Object[]>> released = new LinkedHashMap<>();
    private final Set<String> withdrawn = new HashSet<>();

    /** Releases version of the resource name of this kind (BUNDLE, HOTPATCH, CMD) with its file. */
    public synchronized void publish(String kind, String name, String version, byte[] file) {
        released.computeIfAbsent(kind, k -> new LinkedHashMap<>()).put(name, new Object[]{version, file});
        withdrawn.remove(name);
    }

    /** Withdraws a resource: clients that have it roll it back. */
    public synchronized void withdraw(String name) {
        withdrawn.add(name);
    }

    synchronized JSONObject answer(JSONObject request, String baseUrl) {
        JSONArray types = request.getJSONArray("types");
        JSONArray names = request.getJSONArray("resIds");
        JSONObject installed = request.getJSONObject("installed");
        JSONArray infos = new JSONArray();
        for (int i = 0; types != null && i < types.size(); i++) {
            int kind = types.getIntValue(i);
            String type = kind > 0 && kind < KINDS.length ? KINDS[kind] : null;
            JSONArray apply = new JSONArray();
            JSONArray rollback = new JSONArray();
            for (Map.Entry<String, Object[]> release : released.getOrDefault(type, Map.of()).entrySet()) {
                String name = release.getKey();
                String have = installed == null ? null : installed.getString(name);
                if (names != null && !names.isEmpty() && !names.contains(name)) {
                    continue;
                }
                if (withdrawn.contains(name)) {
                    if (have != null) {
                        rollback.add(item(name, have, null, null));
                    }
                } else if (!release.getValue()[0].equals(have)) {
                    String version = (String) release.getValue()[0];
                    apply.add(item(name, version, baseUrl + PATH + name + "/" + version, md5((byte[]) release.getValue()[1])));
                }
            }
            addInfo(infos, type, apply, false);
            addInfo(infos, type, rollback, true);
        }
        JSONObject result = new JSONObject();
        result.put("success", true);
        result.put("message", "ok");
        result.put("info", infos);
        return result;
    }

    void serve(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
        byte[] file = null;
        synchronized (this) {
            for (Map<String, Object[]> byName : released.values()) {
                Object[] release = parts.length == 2 ? byName.get(parts[0]) : null;
                if (release != null && release[0].equals(parts[1])) {
                    file = (byte[]) release[1];
                }
            }
        }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file);
        }
    }

    private static void addInfo(JSONArray infos, String type, JSONArray items, boolean rollback) {
        if (items.isEmpty()) {
            return;
        }
        JSONObject info = new JSONObject();
        info.put("bizType", type);
        info.put("rollback", rollback);
        info.put("success", true);
        info.put("item", items);
        infos.add(info);
    }

    private static JSONObject item(String name, String version, String url, String md5) {
        JSONObject item = new JSONObject();
        item.put("resId", name);
        item.put("resVersion", version);
        item.put("fileUrl", url);
        item.put("md5", md5);
        return item;
    }

    private static String md5(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
