/*
 * Watches vertical scrolls and calls onEndReached or onStartReached when the last or first item
 * comes into view while moving that way. Two flags keep what was visible after the previous
 * scroll, so a call happens only on the step into view. Leaving and returning fires it again.
 */
package com.alremex.timeline;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

//tells once when a scroll reaches the last item, and once when a scroll back reaches the first
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private boolean atEnd;
    private boolean atStart;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        int itemCount = layoutManager.getItemCount();
        // An empty list never counts as being at either end.
        boolean endVisible = itemCount > 0 && layoutManager.findLastVisibleItemPosition() == itemCount - 1;
        boolean startVisible = itemCount > 0 && layoutManager.findFirstVisibleItemPosition() == 0;
        // With 10 items, a downward scroll that first shows position 9 fires once. Later scrolls
        // with 9 still visible do not fire.
        if (dy > 0 && endVisible && !atEnd) {
            onEndReached(view);
        }
        if (dy < 0 && startVisible && !atStart) {
            onStartReached(view);
        }
        // Updated after every scroll, whatever its direction, so the next scroll compares against
        // this state.
        atEnd = endVisible;
        atStart = startVisible;
    }

    public abstract void onEndReached(RecyclerView view);

    public abstract void onStartReached(RecyclerView view);
}
