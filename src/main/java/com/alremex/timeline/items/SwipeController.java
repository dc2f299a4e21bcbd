/*
 * Tracks which adapter positions of a RecyclerView currently have an open swipe menu so they can
 * all be closed at once. Row holders report positions through opened and closed; closeAll closes
 * the holder bound at each recorded position and then empties the record. SwipeListener adapts the
 * library's listener so subclasses only need onOpen and onClose.
 */
package com.alremex.timeline.items;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

public class SwipeController {
    private RecyclerView list;
    /**
     * Holds adapter positions, not item ids; being a set, opening the same position twice records
     * it once.
     */
    private HashSet<Integer> openedItems = new HashSet<>();

    public SwipeController(RecyclerView list) {
        this.list = list;
    }

    public void closeAll() {
        closeOtherMenus();
    }

    private void closeOtherMenus() {
        setStateForItemMenus(list, false, openedItems);
        // The set is emptied even for positions whose holder was not found, so off-screen rows are
        // forgotten without being closed.
        openedItems.clear();
    }

    public void opened(Integer position) {
        openedItems.add(position);
    }

    /**
     * Removing a position that was never recorded has no effect.
     */
    public void closed(Integer position) {
        openedItems.remove(position);
    }

    public static void setStateForItemMenus(RecyclerView view, boolean open, Set<Integer> items) {
        for (Integer itemId : items) {
            // Positions that are not laid out give a null holder, which fails the instanceof test
            // and is skipped.
            RecyclerView.ViewHolder viewHolder = view.findViewHolderForAdapterPosition(itemId);
            if (viewHolder instanceof SwipeItem) {
                SwipeItem item = (SwipeItem) viewHolder;
                if (open) {
                    item.open();
                } else {
                    item.close();
                }
            }
        }
    }

    public boolean hasOpenedItems() {
        return !openedItems.isEmpty();
    }

    public static abstract class SwipeListener implements com.daimajia.swipe.SwipeLayout.SwipeListener {
        @Override
        public void onStartOpen(SwipeLayout layout) {
        }

        @Override
        public abstract void onOpen(SwipeLayout layout);

        @Override
        public void onStartClose(SwipeLayout layout) {

        }

        @Override
        public abstract void onClose(SwipeLayout layout);

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    }
}
