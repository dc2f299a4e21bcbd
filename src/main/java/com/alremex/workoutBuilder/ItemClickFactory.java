package com.alremex.workoutBuilder;

import android.view.View;

import com.facebook.react.bridge.WritableMap;
import com.alremex.timeline.ItemClickListener;
import com.alremex.widgets.RNRecyclerView;

//click listeners that send "onItemClick" with the given data to the list's JS side
public class ItemClickFactory {
    private final RNRecyclerView recyclerView;

    public ItemClickFactory(RNRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public View.OnClickListener buildWith(WritableMap eventData) {
        return new ItemClickListener.Factory(recyclerView, eventData).buildClickListener();
    }
}
