// Stand-in for the beehive SDK's global EventBusManager: a player view's subscriber leaves it on
// release. Nothing here subscribes, so there is nothing to remove.
package com.alipay.mobile.beehive.eventbus;

import com.alipay.mobile.beehive.utils.event.PlayerEvent;

public class EventBusManager {
    private static final EventBusManager INSTANCE = new EventBusManager();

    public interface Subscriber {
        void onEvent(PlayerEvent event);
    }

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public void unregister(Object subscriber) {
    }
}
