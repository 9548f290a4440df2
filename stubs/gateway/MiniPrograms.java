// Stand-in for the mini-program part of the product's mPaaS gateway: the mini-program packages it
// keeps (an app id, a version, the package and its sub-packages by root) and their downloads
// (GET /miniprogram/<appId>/<version>/<name>.amr, name "main" for the package).
package gateway;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MiniPrograms {
    static final String PATH = "/miniprogram/";

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final String base;

    MiniPrograms(String base) {
        this.base = base;
    }

    /** Keeps a package file (name "main", or a sub-package's) of an app version; answers its URL. */
    public String publish(String appId, String version, String name, byte[] file) {
        String path = appId + "/" + version + "/" + name + ".amr";
        files.put(path, file);
        return base + PATH + path;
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
