// Stand-in for the K tracer: named points of an app's start, with their times.
package com.alipay.k.tracer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KTracer {
    private final Map<String, Long> stubs = new ConcurrentHashMap<>();

    public void stub(String name, long time) {
        stubs.put(name, time);
    }

    /** The time of the point, or null when it was not reached. */
    public Long getStub(String name) {
        return stubs.get(name);
    }
}
