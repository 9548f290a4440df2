// Stand-in for the beehive SDK's BeeEventBus: one player's event bus; each posted event goes to
// the trace log, under either name its callers use.
package com.alipay.mobile.beehive.utils.event;

import com.alipay.mobile.beehive.utils.LogUtils;

public class BeeEventBus {
    public void post(PlayerEvent event) {
        LogUtils.debug("BeeEventBus", "post, " + event);
    }

    public void postEvent(PlayerEvent event) {
        post(event);
    }
}
