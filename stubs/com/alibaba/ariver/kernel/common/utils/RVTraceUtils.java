// Stand-in for the Ariver kernel's RVTraceUtils: trace sections (android.os.Trace).
package com.alibaba.ariver.kernel.common.utils;

import android.os.Trace;

public class RVTraceUtils {
    private RVTraceUtils() {
    }

    public static void traceBeginSection(String name) {
        Trace.beginAsyncSection(name, 0);
    }

    public static void traceEndSection(String name) {
        Trace.endAsyncSection(name, 0);
    }
}
