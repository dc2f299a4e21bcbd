/*
 * Takes everything from OnEndReachedEvent except the event name, which here is "onStartReached".
 */
package com.alremex.timeline.event;

public class OnStartReachedEvent extends OnEndReachedEvent {
    public static final String EVENT_NAME = "onStartReached";

    public OnStartReachedEvent(int viewTag) {
        super(viewTag);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
