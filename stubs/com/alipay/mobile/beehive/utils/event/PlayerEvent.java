// Stand-in for the beehive SDK's PlayerEvent: an event of the player's event bus.
package com.alipay.mobile.beehive.utils.event;

public class PlayerEvent {
    public String key;
    public Object value;
    public Object data;

    public PlayerEvent(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "PlayerEvent{" + key + ", value=" + value + ", data=" + data + "}";
    }
}
