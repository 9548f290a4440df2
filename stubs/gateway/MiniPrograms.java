// Stand-in for the mini-program part of the product's mPaaS gateway: the mini-programs and plugins
// it keeps (an app id, its versions, each with a package and its sub-packages by root; the plugins
// each app may use), what it tells a client about them, and their downloads
// (GET /miniprogram/<appId>/<version>/<name>.amr, name "main" for the package).
// - getUnionResource of kind 4: for each app id asked with a version (empty for the newest), that
//   version's item {resId, resVersion, fileUrl, resExtraData: vhost, scene, extendinfo (its
//   sub-packages under launchParams.subPackages), and what the publisher told of the version
//   (mainurl, its main page; plugins, the plugins it names)}; an app or version it doesn't keep is
//   left out.
// - mpaas.miniplugin.getMiniPluginInfo: for each {resId, resVersion, targetVersion} the target
//   version, else the newest, as {miniPluginId, miniPluginVersion, downloadUrl}.
// - mpaas.miniplugin.queryValidPlugins: for each app id of miniList, the plugins it may use.
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class MiniPrograms {
    static final String PATH = "/miniprogram/";
    static final String PLUGIN_OP = "mpaas.miniplugin.";
    static final int NEBULA = 4;

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    // App id -> version -> sub-package root -> URL ("" for the package).
    private final Map<String, Map<String, Map<String, String>>> releases = new ConcurrentHashMap<>();
    private final Map<String, List<String>> pluginsOfApp = new ConcurrentHashMap<>();
    // "<appId>/<version>" -> what the publisher told of that version, by key.
    private final Map<String, Map<String, String>> described = new ConcurrentHashMap<>();
    private final String base;

    MiniPrograms(String base) {
        this.base = base;
    }

    /**
     * Keeps a package file of an app version (name "main" for the package, else the sub-package of
     * root "<name>/"); answers its URL.
     */
    public String publish(String appId, String version, String name, byte[] file) {
        String path = appId + "/" + version + "/" + name + ".amr";
        files.put(path, file);
        releases.computeIfAbsent(appId, a -> new TreeMap<>(MiniPrograms::compareVersions))
                .computeIfAbsent(version, v -> new TreeMap<>()).put("main".equals(name) ? "" : name + "/", base + PATH + path);
        return base + PATH + path;
    }

    /** Tells a value of an app version's info, such as mainurl or plugins (a JSON array of {appId, version}). */
    public void describe(String appId, String version, String key, String value) {
        described.computeIfAbsent(appId + "/" + version, v -> new ConcurrentHashMap<>()).put(key, value);
    }

    /** The plugins that the app may use. */
    public void allowPlugins(String appId, String... pluginIds) {
        pluginsOfApp.put(appId, Arrays.asList(pluginIds));
    }

    static boolean asksForApps(JSONObject request) {
        JSONArray types = request == null ? null : request.getJSONArray("types");
        return types != null && types.contains(NEBULA);
    }

    JSONObject answerApps(JSONObject request) {
        JSONArray items = new JSONArray();
        JSONObject wanted = request.getJSONObject("installed");
        for (String appId : wanted == null ? new ArrayList<String>() : wanted.keySet()) {
            Map.Entry<String, Map<String, String>> release = release(appId, wanted.getString(appId));
            if (release == null) {
                continue;
            }
            JSONObject subPackages = new JSONObject();
            for (Map.Entry<String, String> file : release.getValue().entrySet()) {
                if (!file.getKey().isEmpty()) {
                    subPackages.put(file.getKey(), file.getValue());
                }
            }
            JSONObject extendInfo = new JSONObject();
            extendInfo.put("launchParams", new JSONObject().fluentPut("subPackages", subPackages));
            JSONArray extra = new JSONArray();
            extra.add(new JSONObject().fluentPut("key", "vhost").fluentPut("value", "https://" + appId + ".app"));
            extra.add(new JSONObject().fluentPut("key", "scene").fluentPut("value", "ONLINE"));
            extra.add(new JSONObject().fluentPut("key", "extendinfo").fluentPut("value", extendInfo.toJSONString()));
            for (Map.Entry<String, String> told : described.getOrDefault(appId + "/" + release.getKey(), new TreeMap<>()).entrySet()) {
                extra.add(new JSONObject().fluentPut("key", told.getKey()).fluentPut("value", told.getValue()));
            }
            items.add(new JSONObject().fluentPut("resId", appId).fluentPut("resVersion", release.getKey())
                    .fluentPut("fileUrl", release.getValue().get("")).fluentPut("resExtraData", extra));
        }
        JSONObject info = new JSONObject().fluentPut("success", true).fluentPut("item", items);
        return new JSONObject().fluentPut("success", true).fluentPut("message", "ok")
                .fluentPut("info", new JSONArray(Arrays.<Object>asList(info)));
    }

    JSONObject answerPlugins(String op, JSONObject request) {
        JSONObject result = new JSONObject().fluentPut("success", true).fluentPut("message", "ok");
        if ("queryValidPlugins".equals(op)) {
            JSONArray data = new JSONArray();
            JSONArray apps = request.getJSONArray("miniList");
            for (int i = 0; apps != null && i < apps.size(); i++) {
                data.add(new JSONObject().fluentPut("miniProgramId", apps.getString(i))
                        .fluentPut("pluginIdList", pluginsOfApp.getOrDefault(apps.getString(i), new ArrayList<>())));
            }
            return result.fluentPut("data", data);
        }
        JSONArray plugins = new JSONArray();
        JSONArray params = request.getJSONArray("resourceParam");
        for (int i = 0; params != null && i < params.size(); i++) {
            JSONObject param = params.getJSONObject(i);
            String id = param.getString("resId");
            Map.Entry<String, Map<String, String>> release = release(id, param.getString("targetVersion"));
            if (release != null) {
                plugins.add(new JSONObject().fluentPut("miniPluginId", id).fluentPut("miniPluginVersion", release.getKey())
                        .fluentPut("downloadUrl", release.getValue().get("")));
            }
        }
        return result.fluentPut("pluginInfoList", plugins);
    }

    /** The release of version (the newest when empty, null or "*"), or null. */
    private Map.Entry<String, Map<String, String>> release(String appId, String version) {
        TreeMap<String, Map<String, String>> versions = (TreeMap<String, Map<String, String>>) releases.get(appId);
        if (versions == null || versions.isEmpty()) {
            return null;
        }
        if (version == null || version.isEmpty() || "*".equals(version)) {
            return versions.lastEntry();
        }
        return versions.containsKey(version) ? new java.util.AbstractMap.SimpleEntry<>(version, versions.get(version)) : null;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(i < x.length ? Long.parseLong(x[i]) : 0, i < y.length ? Long.parseLong(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    void serve(HttpExchange exchange) throws IOException {
        byte[] file = files.get(exchange.getRequestURI().getPath().substring(PATH.length()));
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
}
