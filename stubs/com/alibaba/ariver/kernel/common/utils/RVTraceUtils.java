// Stand-in for the Ariver kernel's RVTraceUtils: trace sections of the calling thread
// (android.os.Trace), so that requests on several threads at once each have their own.
package com.alibaba.ariver.kernel.common.utils;

import android.os.Trace;

public class RVTraceUtils {
    private RVTraceUtils() {
    }

    public static void traceBeginSection(String name) {
        Trace.beginSection(name);
    }

    public static void traceEndSection(String name) {
        Trace.endSection();
    }
}
