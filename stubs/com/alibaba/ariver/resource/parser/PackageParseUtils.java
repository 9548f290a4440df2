// Stand-in for the Ariver resource module's PackageParseUtils: reads an unpacked package folder
// into its files by URL (the online host, then the path inside the package), leaving out the
// files whose path matches an ignore pattern; the files of a tar archive in the folder count as
// the package's own.
package com.alibaba.ariver.resource.parser;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.resource.api.content.OfflineResource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class PackageParseUtils {
    private PackageParseUtils() {
    }

    public static Map<String, Resource> parsePackage(ParseContext context) {
        Map<String, Resource> resources = new HashMap<>();
        File root = new File(context.packagePath);
        add(context, root, root, resources);
        return resources;
    }

    private static void put(ParseContext context, String path, byte[] bytes, Map<String, Resource> resources) {
        if (context.ignorePatterns != null) {
            for (Pattern ignore : context.ignorePatterns) {
                if (ignore != null && ignore.matcher(path).find()) {
                    return;
                }
            }
        }
        String host = context.onlineHost == null ? "" : context.onlineHost;
        String url = host.endsWith("/") || host.isEmpty() ? host + path : host + "/" + path;
        resources.put(url, new OfflineResource(url, bytes));
    }

    private static void add(ParseContext context, File root, File file, Map<String, Resource> resources) {
        File[] children = file.listFiles();
        if (children == null) {
            String path = root.toURI().relativize(file.toURI()).getPath();
            try {
                byte[] bytes = Files.readAllBytes(file.toPath());
                if (!path.endsWith(".tar")) {
                    put(context, path, bytes, resources);
                    return;
                }
                // ustar: a 512-byte header (name at 0, octal size at 124, type at 156), then the
                // data padded to 512 bytes.
                for (int at = 0; at + 512 <= bytes.length && bytes[at] != 0; ) {
                    String name = new String(bytes, at, 100, "UTF-8").replace("\0", "");
                    int size = Integer.parseInt(new String(bytes, at + 124, 12, "UTF-8").replace("\0", "").trim(), 8);
                    if (bytes[at + 156] == '0' || bytes[at + 156] == 0) {
                        put(context, name.startsWith("./") ? name.substring(2) : name,
                                java.util.Arrays.copyOfRange(bytes, at + 512, at + 512 + size), resources);
                    }
                    at += 512 + (size + 511) / 512 * 512;
                }
            } catch (IOException | NumberFormatException e) {
                // An unreadable file is left out.
            }
            return;
        }
        for (File child : children) {
            add(context, root, child, resources);
        }
    }
}
