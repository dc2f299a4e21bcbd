package com.alremex.widgets;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ListUpdateCallback;

/**
 * React Native does not lay out native children by itself: after the list's data changes,
 * the list asks to be measured and laid out again.
 */
public class OnUpdateLayoutRequester implements ListUpdateCallback {
    private final RNRecyclerView recyclerView;

    public OnUpdateLayoutRequester(RNRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onInserted(int position, int count) {
        requestLayout();
    }

    @Override
    public void onRemoved(int position, int count) {
        requestLayout();
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        requestLayout();
    }

    @Override
    public void onChanged(int position, int count, @Nullable Object payload) {
        requestLayout();
    }

    private void requestLayout() {
        recyclerView.requestLayout();
    }
}
