// Stand-in for the mPaaS Quinox framework's StartupSafeguard: the flags that say a start is
// still pending (a start that never clears them counts as a failed start).
package com.alipay.mobile.quinox.startup;

public final class StartupSafeguard {
    private static final StartupSafeguard INSTANCE = new StartupSafeguard();

    private volatile boolean startupPending = true;
    private volatile boolean internalPreparePending = true;

    private StartupSafeguard() {
    }

    public static StartupSafeguard getInstance() {
        return INSTANCE;
    }

    public void setStartupPending(boolean pending) {
        startupPending = pending;
    }

    public void setInternalPreparePending(boolean pending) {
        internalPreparePending = pending;
    }
}
