/*
 * Sends the same payload as a click, the item's data, but under the name "onDeleteItem".
 */
package com.alremex.timeline.event;

import com.facebook.react.bridge.ReadableMap;

public class OnDeleteEvent extends OnClickEvent {
    public static final String EVENT_NAME = "onDeleteItem";

    public OnDeleteEvent(int viewTag, ReadableMap item) {
        super(viewTag, item);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
