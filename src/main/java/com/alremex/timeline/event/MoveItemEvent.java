/*
 * Holds the start and end positions of a drag. On dispatch it builds {from, to} and sends it to JS
 * under "onMovedItem", addressed by the view tag.
 */
package com.alremex.timeline.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

//a row dragged from one position to another (timeline and workout builder)
public class MoveItemEvent extends Event<MoveItemEvent> {
    public static final String EVENT_NAME = "onMovedItem";
    private final int from;
    private final int to;

    public MoveItemEvent(int viewTag, int from, int to) {
        super(viewTag);
        this.from = from;
        this.to = to;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public boolean canCoalesce() {
        // Never coalesced, so every queued move reaches JS, even when several queue up for the
        // same view.
        return false;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap eventData = Arguments.createMap();
        // For a drag from 2 to 0, JS receives {"from":2,"to":0}.
        eventData.putInt("from", from);
        eventData.putInt("to", to);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
    }
}
