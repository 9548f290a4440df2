// Stand-in for the K tracer container: one tracer per start token.
package com.alipay.k.controller;

import com.alipay.k.tracer.KTracer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class KTracerContainer {
    private static final Map<Long, KTracer> TRACERS = new ConcurrentHashMap<>();

    private KTracerContainer() {
    }

    public static KTracer getNonNull(long token) {
        return TRACERS.computeIfAbsent(token, t -> new KTracer());
    }
}
