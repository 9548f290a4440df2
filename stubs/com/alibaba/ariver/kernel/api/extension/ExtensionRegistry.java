// Stand-in for the Ariver kernel's extension registry: the registered extension classes, each
// created once (no-arg constructor) when first needed, and onInitialized then.
package com.alibaba.ariver.kernel.api.extension;

import com.alibaba.ariver.kernel.api.node.Scope;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExtensionRegistry {
    private final Map<Class<? extends Extension>, Class<? extends Scope>> classes = new LinkedHashMap<>();
    private final Map<Class<?>, Extension> instances = new LinkedHashMap<>();

    /** Registers an extension class for a scope; a class registered again keeps one instance. */
    public synchronized void register(Class<? extends Extension> extensionClass, Class<? extends Scope> scope) {
        classes.put(extensionClass, scope);
    }

    /** Registers an extension class ahead of those registered so far: its points ask it first. */
    public synchronized void registerFirst(Class<? extends Extension> extensionClass, Class<? extends Scope> scope) {
        Map<Class<? extends Extension>, Class<? extends Scope>> others = new LinkedHashMap<>(classes);
        others.remove(extensionClass);
        classes.clear();
        classes.put(extensionClass, scope);
        classes.putAll(others);
    }

    /** The instances of the registered classes that are of type, in registration order. */
    public synchronized <T> List<T> find(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Class<? extends Extension> c : classes.keySet()) {
            if (type.isAssignableFrom(c)) {
                found.add(type.cast(instance(c)));
            }
        }
        return found;
    }

    private Extension instance(Class<? extends Extension> c) {
        Extension extension = instances.get(c);
        if (extension == null) {
            try {
                extension = c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("can't create extension " + c.getName(), e);
            }
            instances.put(c, extension);
            extension.onInitialized();
        }
        return extension;
    }
}
