// Stand-in for the mPaaS framework's bundle loading: finds the app's *_FrameworkMetaInfo classes in
// the class path's folders and jars, reads the services they describe, registers each under its
// interface name and starts it (ExternalService.onCreate); a lazy one is created and started when MP.init runs too,
// as nothing here looks services up before their first use.
package com.mpaas.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alipay.mobile.framework.MetaInfoCfg;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.MicroDescription;
import com.alipay.mobile.framework.ServiceDescription;
import com.alipay.mobile.framework.service.ext.ExternalService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

final class FrameworkMetaInfos {
    private static final String TAG = "MPFramework";
    private static final String SUFFIX = "_FrameworkMetaInfo.class";

    private FrameworkMetaInfos() {
    }

    static void start(Context context, MicroApplicationContext services) {
        ClassLoader loader = FrameworkMetaInfos.class.getClassLoader();
        for (String name : metaInfoClassNames()) {
            Map<String, List<MicroDescription<?>>> map = new HashMap<>();
            try {
                ((MetaInfoCfg) Class.forName(name, true, loader).getDeclaredConstructor().newInstance())
                        .initDescriptionsWithMap(map);
            } catch (ReflectiveOperationException | LinkageError e) {
                Log.w(TAG, "can't read " + name + ": " + e);
                continue;
            }
            for (List<MicroDescription<?>> descriptions : map.values()) {
                for (MicroDescription<?> description : descriptions) {
                    // Only service descriptions are acted on here; any other kind of description
                    // the meta info adds to the map, such as an application entry, is read and
                    // then dropped, while the mPaaS framework registers those too.
                    if (description instanceof ServiceDescription) {
                        startService((ServiceDescription) description, loader, services);
                    }
                }
            }
        }
    }

    private static void startService(ServiceDescription description, ClassLoader loader,
                                     MicroApplicationContext services) {
        Object service;
        try {
            service = Class.forName(description.getClassName(), true, loader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            Log.w(TAG, "can't create service " + description.getClassName() + ": " + e);
            return;
        }
        services.registerService(description.getInterfaceClass(), service);
        if (service instanceof ExternalService) {
            ((ExternalService) service).onCreate(new Bundle());
        }
    }

    private static List<String> found;

    /** The *_FrameworkMetaInfo classes in the class path's folders and jars, by name (looked for once). */
    private static synchronized List<String> metaInfoClassNames() {
        if (found != null) {
            return found;
        }
        TreeSet<String> names = new TreeSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            File root = new File(entry);
            if (root.isDirectory()) {
                collect(root, root.getPath().length() + 1, names);
            } else if (root.isFile() && entry.endsWith(".jar")) {
                try (JarFile jar = new JarFile(root)) {
                    for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                        String name = entries.nextElement().getName();
                        if (name.endsWith(SUFFIX)) {
                            names.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
                        }
                    }
                } catch (IOException e) {
                    Log.w(TAG, "can't read " + root + ": " + e);
                }
            }
        }
        found = new ArrayList<>(names);
        return found;
    }

    private static void collect(File file, int rootLength, TreeSet<String> names) {
        File[] children = file.listFiles();
        if (children == null) {
            if (file.getName().endsWith(SUFFIX)) {
                String path = file.getPath().substring(rootLength);
                names.add(path.substring(0, path.length() - ".class".length()).replace(File.separatorChar, '.'));
            }
            return;
        }
        for (File child : children) {
            collect(child, rootLength, names);
        }
    }
}
