// Stand-in for the Ariver kernel's ReflectUtils: calls a method found by name and parameter types.
package com.alibaba.ariver.kernel.common.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
    private ReflectUtils() {
    }

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] types, Object[] args)
            throws Exception {
        return invokeMethod(className, null, methodName, types, args);
    }

    /** The method of className (public, or inherited public) called on target; its own exception is thrown. */
    public static Object invokeMethod(String className, Object target, String methodName, Class<?>[] types,
                                      Object[] args) throws Exception {
        Method method = Class.forName(className).getMethod(methodName, types == null ? new Class<?>[0] : types);
        try {
            return method.invoke(target, args == null ? new Object[0] : args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
