/*
 * React Native view event named "onEndReached" that carries no data. Dispatching it passes the
 * view tag, the name and an empty map to the JS event emitter.
 */
package com.alremex.timeline.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class OnEndReachedEvent extends Event<OnEndReachedEvent> {
    public static final String EVENT_NAME = "onEndReached";

    public OnEndReachedEvent(int viewTag) {
        super(viewTag);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), Arguments.createMap());
    }
}
