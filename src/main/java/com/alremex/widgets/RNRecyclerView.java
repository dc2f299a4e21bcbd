package com.alremex.widgets;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;

public class RNRecyclerView extends RecyclerView {

    public RNRecyclerView(ThemedReactContext context) {
        super(context);
    }

    public EventDispatcher getEventDispatcher() {
        return ((ReactContext) getContext()).getNativeModule(UIManagerModule.class).getEventDispatcher();
    }
}
