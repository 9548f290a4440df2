// Stand-in for the Ariver kernel's ExtensionPoint: a call on the created object goes to every
// registered extension of the point's type; the first non-null answer (a boolean: the first true)
// is the result, none gives null, false or 0.
package com.alibaba.ariver.kernel.api.extension;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public final class ExtensionPoint<T> {
    private final Class<T> type;
    private Node node;

    private ExtensionPoint(Class<T> type) {
        this.type = type;
    }

    public static <T> ExtensionPoint<T> as(Class<T> type) {
        return new ExtensionPoint<>(type);
    }

    public ExtensionPoint<T> node(Node node) {
        this.node = node;
        return this;
    }

    public T create() {
        final List<T> extensions = RVProxy.get(RVExtensionService.class).getExtensionManager()
                .getExtensionRegistry().find(type);
        for (T extension : extensions) {
            // A node-aware extension is told the node of this call.
            if (extension instanceof NodeAware && node != null
                    && ((NodeAware<?>) extension).getNodeType().isInstance(node)) {
                ((NodeAware) extension).setNode(new WeakReference<>(node));
            }
        }
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (p, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    Object result = null;
                    for (T extension : extensions) {
                        Object answer = call(extension, method, args);
                        if (answer != null && !Boolean.FALSE.equals(answer)) {
                            return answer;
                        }
                        if (answer != null) {
                            result = answer;
                        }
                    }
                    return result != null ? result : defaultOf(method.getReturnType());
                });
        return type.cast(proxy);
    }

    private static Object call(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static Object defaultOf(Class<?> c) {
        if (!c.isPrimitive() || c == void.class) {
            return null;
        }
        if (c == boolean.class) {
            return false;
        }
        if (c == char.class) {
            return (char) 0;
        }
        if (c == long.class) {
            return 0L;
        }
        if (c == float.class) {
            return 0f;
        }
        if (c == double.class) {
            return 0d;
        }
        if (c == byte.class) {
            return (byte) 0;
        }
        if (c == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
