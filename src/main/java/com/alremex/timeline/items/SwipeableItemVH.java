/*
 * Subclasses call bindSwipe from their bind. It sets up the row's SwipeLayout and wires the
 * content tap, the delete button and the swipe callbacks to the click factory. A SwipeController
 * shared by the rows tracks the open positions, so opening one row first closes the others.
 */
package com.alremex.timeline.items;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.alremex.R;
import com.alremex.timeline.ItemClickListener;

//a row with a delete menu: a swipe opens it, a tap on the content clicks or closes open menus, delete deletes
public abstract class SwipeableItemVH extends TimlineItemViewHolder implements SwipeItem {
    private final SwipeController swipeController;
    private SwipeController.SwipeListener swipeListener;
    private SwipeLayout swipeLayout;

    public SwipeableItemVH(View itemView, SwipeController swipeController) {
        super(itemView);
        this.swipeController = swipeController;
    }

    /**
     * Must run before open or close, since it sets swipeLayout, which starts out null.
     */
    protected void bindSwipe(boolean swipeEnabled, ItemClickListener.Factory itemClickFactory) {
        swipeLayout = itemView.findViewById(R.id.swipeLayout);
        swipeLayout.setSwipeEnabled(swipeEnabled);
        // A tap on an open row's surface closes it.
        swipeLayout.setClickToClose(true);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        // Holders are rebound when recycled. Without this removal each bind would add one more
        // listener, so a single swipe would fire onSwipeLeft several times with stale factories.
        if (swipeListener != null) {
            swipeLayout.removeSwipeListener(swipeListener);
        }

        swipeListener = new SwipeController.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                // Closing every other row as soon as this one starts to open keeps at most one
                // menu open.
                swipeController.closeAll();
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                onSwipeLeft(itemClickFactory);
                // The position is read when the callback runs, not at bind time. It is -1 while
                // the row is being removed.
                swipeController.opened(getAdapterPosition());
            }

            @Override
            public void onClose(SwipeLayout layout) {
                swipeController.closed(getAdapterPosition());
            }
        };

        swipeLayout.addSwipeListener(swipeListener);

        itemView.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While any menu is open, a tap only closes menus and sends no click.
                if (swipeController.hasOpenedItems()) {
                    swipeController.closeAll();
                } else {
                    itemClickFactory.buildClickListener().onClick(v);
                }
            }
        });

        itemView.findViewById(R.id.delete).setOnClickListener(view -> {
            // The row is closed before the delete event, so its menu is not left open.
            close();
            itemClickFactory.buildDeleteListener().onClick(view);
        });
    }

    private void onSwipeLeft(ItemClickListener.Factory itemClickFactory) {
        itemClickFactory.buildSwipeLeftListener().onClick(itemView);
    }

    @Override
    public void close() {
        swipeLayout.close(true);
    }

    @Override
    public void open() {
        swipeLayout.open(true);
    }
}
