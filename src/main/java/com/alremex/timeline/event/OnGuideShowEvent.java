/*
 * Builds a React Native event reporting that a guide was shown for a view, carrying the guide
 * name, an index and the trigger view's on-screen bounds in density-independent units.
 * TriggerLayout measures the view once, when it is constructed, dividing screen position and size
 * by the display density, and later copies those numbers into a map. dispatch assembles the guide
 * name, that map and the index and hands them to the emitter under the view tag given to the
 * constructor. Coalescing is switched off, so each show event is delivered on its own.
 */
package com.alremex.timeline.event;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class OnGuideShowEvent extends Event<OnGuideShowEvent> {
    public static final String EVENT_NAME = "onGuideShow";
    private final String guideName;
    private final TriggerLayout triggerLayout;
    private final int index;

    public OnGuideShowEvent(int viewTag, String guideName, TriggerLayout triggerLayout, int index) {
        super(viewTag);
        this.guideName = guideName;
        this.triggerLayout = triggerLayout;
        this.index = index;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    @Override
    public boolean canCoalesce() {
        // Returning false means two show events with the same name and tag are both delivered
        // instead of being merged into one.
        return false;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        WritableMap eventData = serializeEventData();
        Log.d(getEventName(), "dispatch: viewTag ->  " + getViewTag() + ", event ->" + eventData.toString());
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), eventData);
    }

    private WritableMap serializeEventData() {
        WritableMap eventData = Arguments.createMap();
        eventData.putString("guide", guideName);
        // triggerLayout must not be null here, because toMap is called on it directly.
        eventData.putMap("triggerLayout", triggerLayout.toMap());
        eventData.putInt("index", index);
        return eventData;
    }

    public static class TriggerLayout {
        private float height;
        private float width;
        private float x;
        private float y;

        /**
         * Measurement happens only here, so the stored bounds do not follow later moves or resizes
         * of the view; getLocationOnScreen gives coordinates relative to the whole screen, not the
         * window.
         */
        public TriggerLayout(@NonNull View view) {
            Resources resources = view.getContext().getResources();

            int[] location = new int[2];
            view.getLocationOnScreen(location);

            // setLocation takes x, y, width, height in that order, which differs from the order
            // the fields are declared.
            setLocation(
                convertToDP(location[0], resources),
                convertToDP(location[1], resources),
                convertToDP(view.getWidth(), resources),
                convertToDP(view.getHeight(), resources)
            );
        }

        /**
         * Float division keeps fractions, e.g. 300 px at density 2.0 gives 150 dp and 3 px gives
         * 1.5 dp.
         */
        private float convertToDP(int pixels, Resources resources) {
            final float scale = resources.getDisplayMetrics().density;
            return pixels / scale;
        }

        /**
         * Looks up the platform's status_bar_height dimension by name; getIdentifier yields 0 when
         * no such resource exists, and the method then returns 0 pixels.
         */
        public int getStatusBarHeight(@NonNull Resources resources) {
            int result = 0;
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
            return result;
        }


        private void setLocation(float x, float y, float width, float height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        /**
         * The float fields are widened to double, since the map stores numbers as doubles under
         * the keys height, width, x and y.
         */
        public WritableMap toMap() {
            WritableMap eventData = Arguments.createMap();
            eventData.putDouble("height", height);
            eventData.putDouble("width", width);
            eventData.putDouble("x", x);
            eventData.putDouble("y", y);
            return eventData;
        }

    }
}
