package com.alremex.widgets;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;

/**
 * The RecyclerView of the lists. React Native does not lay out native children by itself:
 * a layout request measures and lays out the list again in its bounds on the next loop.
 */
public class RNRecyclerView extends RecyclerView {
    private boolean layoutPosted;

    public RNRecyclerView(ThemedReactContext context) {
        super(context);
    }

    public EventDispatcher getEventDispatcher() {
        return ((ReactContext) getContext()).getNativeModule(UIManagerModule.class).getEventDispatcher();
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        if (isLayoutRequested() && !layoutPosted) {
            layoutPosted = true;
            post(this::measureAndLayout);
        }
    }

    private void measureAndLayout() {
        layoutPosted = false;
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    }
}
