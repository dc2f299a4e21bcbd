/*
 * Turns taps on a timeline row into React Native events sent through the list's own event
 * dispatcher. Each listener holds the list and one row's data map. On a click it asks its subclass
 * for an event aimed at the list's view id and dispatches it. The nested Factory captures one
 * row's list and map once and hands out listeners that differ only in the event they build: click,
 * delete or swipe-left.
 */
package com.alremex.timeline;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.events.Event;
import com.alremex.timeline.event.OnClickEvent;
import com.alremex.timeline.event.OnDeleteEvent;
import com.alremex.timeline.event.OnSwipeLeftEvent;
import com.alremex.widgets.RNRecyclerView;

public abstract class ItemClickListener implements View.OnClickListener {
    private RNRecyclerView recyclerView;
    private ReadableMap item;

    public ItemClickListener(RNRecyclerView recyclerView, ReadableMap item) {
        this.recyclerView = recyclerView;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The id is read at click time rather than at construction, so the event goes to whatever
        // id the list view carries when the row is tapped.
        Event event = this.buildEvent(recyclerView.getId(), item);
        this.recyclerView.getEventDispatcher().dispatchEvent(event);
    }

    /**
     * Subclasses return the event to send; receiveId is the view id the event is routed to, and
     * data is the row map captured by the listener.
     */
    public abstract Event buildEvent(final int receiveId, ReadableMap data);

    public static class Factory {
        private final RNRecyclerView recyclerView;
        private final ReadableMap item;

        public Factory(final RNRecyclerView recyclerView, ReadableMap item) {
            this.recyclerView = recyclerView;
            this.item = item;
        }

        /**
         * Each call returns a new listener, so a holder can take separate click, delete and
         * swipe-left listeners from the same factory for the same row.
         */
        public ItemClickListener buildClickListener() {
            return new ItemClickListener(recyclerView, item) {
                @Override
                public Event buildEvent(int receiveId, ReadableMap item) {
                    return new OnClickEvent(receiveId, item);
                }
            };
        }

        public ItemClickListener buildDeleteListener() {
            return new ItemClickListener(recyclerView, item) {
                @Override
                public Event buildEvent(int receiveId, ReadableMap item) {
                    return new OnDeleteEvent(receiveId, item);
                }
            };
        }

        public ItemClickListener buildSwipeLeftListener() {
            return new ItemClickListener(recyclerView, item) {
                @Override
                public Event buildEvent(int receiveId, ReadableMap item) {
                    return new OnSwipeLeftEvent(receiveId, item);
                }
            };
        }
    }
}
