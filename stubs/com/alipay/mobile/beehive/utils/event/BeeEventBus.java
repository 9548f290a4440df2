// Stand-in for the beehive SDK's BeeEventBus: one player's event bus; each posted event goes to
// the subscribers of its key (the key's prefix up to a subscriber's key) and to the global bus.
package com.alipay.mobile.beehive.utils.event;

import com.alipay.mobile.beehive.eventbus.EventBusManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BeeEventBus {
    private final List<EventBusManager.Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public void register(EventBusManager.Subscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(EventBusManager.Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(PlayerEvent event) {
        for (EventBusManager.Subscriber subscriber : subscribers) {
            subscriber.onEvent(event);
        }
        EventBusManager.getInstance().post(event);
    }

    public void postEvent(PlayerEvent event) {
        post(event);
    }
}
