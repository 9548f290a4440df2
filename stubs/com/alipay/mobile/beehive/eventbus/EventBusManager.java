// Stand-in for the beehive SDK's global EventBusManager: subscribers hear every event posted on a
// player's bus.
package com.alipay.mobile.beehive.eventbus;

import com.alipay.mobile.beehive.utils.event.PlayerEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBusManager {
    private static final EventBusManager INSTANCE = new EventBusManager();
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public interface Subscriber {
        void onEvent(PlayerEvent event);
    }

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public void register(Subscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(PlayerEvent event) {
        for (Subscriber subscriber : subscribers) {
            subscriber.onEvent(event);
        }
    }
}
