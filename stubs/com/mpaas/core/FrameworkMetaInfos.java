// Stand-in for the mPaaS framework's bundle loading: finds the app's *_FrameworkMetaInfo classes on
// the class path, reads the services they describe, registers each under its interface name and
// starts it (ExternalService.onCreate); a lazy one is created and started when MP.init runs too,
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
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class FrameworkMetaInfos {
    private static final String TAG = "MPFramework";
    private static final String SUFFIX = "_FrameworkMetaInfo.class";

    private FrameworkMetaInfos() {
    }

    static void start(Context context, MicroApplicationContext services) {
        ClassLoader loader = FrameworkMetaInfos.class.getClassLoader();
        for (String name : metaInfoClassNames(loader)) {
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

    /** The *_FrameworkMetaInfo classes in the class path's folders, by name (looked for once). */
    private static synchronized List<String> metaInfoClassNames(ClassLoader loader) {
        if (found != null) {
            return found;
        }
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = loader.getResources("");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    File dir = new File(root.toURI());
                    collect(dir, dir.getPath().length() + 1, names);
                }
            }
        } catch (IOException | URISyntaxException e) {
            Log.w(TAG, "can't list the class path: " + e);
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
