package com.mpaas.privacypermission;

import java.util.concurrent.CountDownLatch;

/**
 * Two one-shot latches of the app's start: pre-init (the framework has set itself up, so the
 * terms dialog may show) and the permission gate (the user has answered the terms, or the entry
 * activity needs none). Waiters block until each is counted down.
 */
public class PermissionGate {
    private static final PermissionGate INSTANCE = new PermissionGate();

    private final CountDownLatch mPreInit = new CountDownLatch(1);
    private final CountDownLatch mPermissionGate = new CountDownLatch(1);

    private PermissionGate() {
    }

    public static PermissionGate getInstance() {
        return INSTANCE;
    }

    public CountDownLatch getPreInitCountDownLatch() {
        return mPreInit;
    }

    public CountDownLatch getPermissionGateCountDownLatch() {
        return mPermissionGate;
    }
}
