/*
 * Sends the item's data, as a click does, but under the name "onSwipeLeft".
 */
package com.alremex.timeline.event;

import com.facebook.react.bridge.ReadableMap;

public class OnSwipeLeftEvent extends OnClickEvent {
    public static final String EVENT_NAME = "onSwipeLeft";

    public OnSwipeLeftEvent(int viewTag, ReadableMap item) {
        super(viewTag, item);
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
