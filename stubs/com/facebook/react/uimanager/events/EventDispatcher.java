// Stand-in for React Native's EventDispatcher: takes events from native views towards JS.
package com.facebook.react.uimanager.events;

public interface EventDispatcher {
    void dispatchEvent(Event<?> event);
}
