/*
 * Thread factory that hands each Runnable to SlsCredentialManager.newThread.
 */
package com.ant.dt.logger.sls;

import java.util.concurrent.ThreadFactory;

public final class SlsThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        return SlsCredentialManager.newThread(r);
    }
}
