/*
 * Sends one item's whole data map to JS under the view's tag. Subclasses change only the event
 * name.
 */
package com.alremex.timeline.event;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

//an event about one item of the list: its data goes to JS
public class OnClickEvent extends Event<OnClickEvent> {
    public static final String EVENT_NAME = "onItemClick";
    private final ReadableMap item;

    public OnClickEvent(int viewTag, ReadableMap item) {
        super(viewTag);
        this.item = item;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public boolean canCoalesce() {
        // Never merged with other queued events, so each tap reaches JS.
        return false;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap eventData = Arguments.createMap();
        // Merges the item's entries into a fresh map, so JS gets exactly the item's keys, for
        // example {id:4, title:"Run"}.
        eventData.merge(item);
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
    }
}
