/*
 * Zero-argument function whose invoke returns the result of
 * SlsLogChannel.SlsCallback.onRefreshFailed().
 */
package com.ant.dt.logger.sls;

import db.NoArgFunction;

public final class SlsCallbackInvoker implements NoArgFunction {
    @Override
    public final Object invoke() {
        return SlsLogChannel.SlsCallback.onRefreshFailed();
    }
}
