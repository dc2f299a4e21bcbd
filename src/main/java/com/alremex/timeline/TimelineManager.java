/*
 * Registers the "RNTimeline" native view with React Native and builds each instance. Each instance
 * is an RNRecyclerView with a TimeLineAdapter, a custom linear layout manager, a divider
 * decoration, a long-press drag helper and a scroll listener that emits start- and end-reached
 * events. Props pass data, insets, the move lock and an initial position to the adapter or the
 * list, and commands scroll to an index or set the state of row menus. A second after each data
 * update it looks for the first fully visible header and the first swipeable row and emits a guide
 * event for each one it finds. Drag progress is kept inside the touch callback and reported as one
 * move event when the drag ends.
 */
package com.alremex.timeline;

import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.alremex.R;
import com.alremex.timeline.event.MoveItemEvent;
import com.alremex.timeline.event.OnEndReachedEvent;
import com.alremex.timeline.event.OnGuideShowEvent;
import com.alremex.timeline.event.OnStartReachedEvent;
import com.alremex.timeline.items.HeaderItemVH;
import com.alremex.timeline.items.SwipeController;
import com.alremex.timeline.items.SwipeItem;
import com.alremex.widgets.RNRecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TimelineManager extends SimpleViewManager<RecyclerView> {
    private static final String TAG = "TimelineManager";

    /**
     * Command ids; they must match the values in getCommandsMap for receiveCommand to route them.
     */
    private static final int SCROLL_TO_INDEX = 0;
    private static final int SET_ITEM_MENU_STATE = 1;

    @Override
    protected RecyclerView createViewInstance(ThemedReactContext reactContext) {
        RNRecyclerView recyclerView = new RNRecyclerView(reactContext);
        TimeLineAdapter adapterData = new TimeLineAdapter(reactContext, recyclerView);

        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            // -1 means no drag in progress. The first onMove of a drag records its start, each
            // onMove records the latest target, and clearView resets both.
            int initialIndex = -1, finalIndex = -1;

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int swipeDir) {
            }

            // The touch helper only drags; it never starts swipe gestures.
            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);

                // One event per drag, and only if the row ended elsewhere. A drag through moves
                // 2→3, 3→4 and 4→5 leaves initialIndex 2 and finalIndex 5, so it sends (2, 5); a
                // drag back to its start sends nothing.
                if (initialIndex != finalIndex) {
                    MoveItemEvent event = new MoveItemEvent(recyclerView.getId(), initialIndex, finalIndex);
                    ((RNRecyclerView) recyclerView).getEventDispatcher().dispatchEvent(event);
                }

                // Reordering changes each row's neighbours, and getMovementFlags cleared the
                // dragged row's tag, so the divider tags of all visible rows are recomputed here.
                adapterData.updateDividers(recyclerView.getLayoutManager());

                initialIndex = -1;
                finalIndex = -1;
            }


            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                        @NonNull RecyclerView.ViewHolder viewHolder) {
                boolean canMove = isCanMove(viewHolder, adapterData);
                if (canMove) {
                    // The row that may be dragged loses its divider tag so no divider is drawn
                    // under it; clearView restores tags through updateDividers.
                    viewHolder.itemView.setTag(R.id.show_divider, false);
                }
                int dragFlags = canMove ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;

                // Only up and down drags are allowed, and swipe flags are always 0.
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView,
                                  @NonNull RecyclerView.ViewHolder source,
                                  @NonNull RecyclerView.ViewHolder target) {

                // Both positions are read before the adapter swaps the rows.
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();

                if (initialIndex == -1) {
                    initialIndex = fromPosition;
                }

                finalIndex = toPosition;

                // The adapter swaps its data, and returning true tells the touch helper the move
                // was accepted.
                adapterData.onItemMove(fromPosition, toPosition);
                return true;
            }

        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapterData);
        LinearLayoutManagerTR layoutManager = new LinearLayoutManagerTR(reactContext);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration only draws where a row's show_divider tag is true, so the adapter and the
        // drag callback control it through that tag.
        recyclerView.addItemDecoration(new TimlineDividerDecoration(reactContext, TimlineDividerDecoration.VERTICAL));

        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Both events carry only the view id; their timing comes from
        // EndlessRecyclerViewScrollListener.
        EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(layoutManager) {

            @Override
            public void onEndReached(RecyclerView view) {
                RNRecyclerView recyclerView = ((RNRecyclerView) view);
                recyclerView.getEventDispatcher().dispatchEvent(
                        new OnEndReachedEvent(recyclerView.getId()));
            }

            @Override
            public void onStartReached(RecyclerView view) {
                RNRecyclerView recyclerView = ((RNRecyclerView) view);
                recyclerView.getEventDispatcher().dispatchEvent(
                        new OnStartReachedEvent(recyclerView.getId()));
            }
        };

        recyclerView.addOnScrollListener(listener);
        return recyclerView;
    }

    private boolean isCanMove(@NonNull RecyclerView.ViewHolder viewHolder, TimeLineAdapter adapter) {
        return !adapter.getDisableMove() && isItemInteractable(viewHolder, adapter);
    }

    /**
     * Same rule as isCanMove but without the disableMove lock.
     */
    private boolean isCanSwipe(@NonNull RecyclerView.ViewHolder viewHolder, TimeLineAdapter adapter) {
        return isItemInteractable(viewHolder, adapter);
    }

    private boolean isItemInteractable(@NonNull RecyclerView.ViewHolder viewHolder, TimeLineAdapter adapter) {
        // && binds tighter than ||, so appointments always qualify. Plain items qualify only when
        // they still have an adapter position and their map's type is not "nutrition". Headers
        // never qualify.
        return viewHolder.getItemViewType() == TimeLineAdapter.TIMELINE_APPOINMENT || viewHolder.getItemViewType() == TimeLineAdapter.TIMELINE_ITEM && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION && !adapter.getItem(viewHolder.getAdapterPosition()).getString("type").equals("nutrition");
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // MapBuilder.of takes at most seven key-value pairs, so the eighth entry is added with put
        // below.
        Map map = MapBuilder.of(
                "onMovedItem", MapBuilder.of("registrationName", "onMovedItem"),
                "onRefresh", MapBuilder.of("registrationName", "onRefresh"),
                "onItemClick", MapBuilder.of("registrationName", "onItemClick"),
                "onDeleteItem", MapBuilder.of("registrationName", "onDeleteItem"),
                "onEndReached", MapBuilder.of("registrationName", "onEndReached"),
                "onStartReached", MapBuilder.of("registrationName", "onStartReached"),
                "onGuideShow", MapBuilder.of("registrationName", "onGuideShow")
        );
        map.put("onSwipeLeft", MapBuilder.of("registrationName", "onSwipeLeft"));
        return map;
    }

    @Override
    public String getName() {
        // The component name the JavaScript side uses for this view.
        return "RNTimeline";
    }

    @ReactProp(name = "data")
    public void setData(RecyclerView recyclerView, @Nullable ReadableArray data) {
        ((TimeLineAdapter) recyclerView.getAdapter()).setData(data);
        // The one-second delay lets the list lay out the new rows before the guide search looks at
        // visible views. Each data change schedules its own check, and earlier pending checks are
        // not cancelled.
        new Handler().postDelayed(() -> {
            showGuides(recyclerView);
        }, 1000);
    }

    private void showGuides(RecyclerView view) {
        // Each guide is looked up and emitted on its own, so either, both or neither may fire.
        showGuide(view, "timelineFirstEnter");
        showGuide(view, "timelineItem");
    }

    private void showGuide(RecyclerView view, String guideName) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        final int index = getFirstItem(view, guideName);
        // -1 means no matching row was fully visible; a null target means that row has no view
        // laid out.
        if (index < 0) return;
        final View target = layoutManager.findViewByPosition(index);
        if (target == null) return;
        ((RNRecyclerView) view).getEventDispatcher().dispatchEvent(
                new OnGuideShowEvent(
                        view.getId(),
                        guideName,
                        new OnGuideShowEvent.TriggerLayout(target),
                        index));
    }

    /**
     * Only completely visible positions are searched. When none are visible both bounds are -1,
     * the single lookup finds no holder and the result is -1. "timelineFirstEnter" matches a
     * header holder, and "timelineItem" matches a SwipeItem that reports itself swipeable.
     */
    private int getFirstItem(RecyclerView view, String guideName) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
        for (int i = firstVisible; i <= lastVisible; i++) {
            RecyclerView.ViewHolder item = view.findViewHolderForAdapterPosition(i);
            if (
                    (guideName == "timelineFirstEnter" && item instanceof HeaderItemVH)
                            || (guideName == "timelineItem" && item instanceof SwipeItem && ((SwipeItem) item).isSwipeable())
            )
                return i;
        }
        return -1;
    }

    @ReactProp(name = "insets")
    public void setInsets(RecyclerView recyclerView, int data) {
        ((TimeLineAdapter) recyclerView.getAdapter()).setItemInsets(data);
    }


    @ReactProp(name = "disableMove")
    public void setDisableMove(RecyclerView recyclerView, boolean data) {
        ((TimeLineAdapter) recyclerView.getAdapter()).setDisableMove(data);
    }

    @ReactProp(name = "initialIndex")
    public void setInitialIndex(RecyclerView recyclerView, int initialIndex) {
        // -1 means no initial position; any other value jumps there without animation.
        if (initialIndex == -1) {
            return;
        }
        recyclerView.scrollToPosition(initialIndex);
    }

    public void scrollToIndex(RecyclerView recyclerView, int item, boolean animated) {
        // Negative indexes are ignored; indexes past the end are passed on unchecked.
        if (item < 0) return;
        if (animated) {
            recyclerView.smoothScrollToPosition(item);
        } else {
            recyclerView.scrollToPosition(item);
        }
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of("scrollToIndex", SCROLL_TO_INDEX,
                "setItemMenuState", SET_ITEM_MENU_STATE
        );
    }

    @Override
    public void receiveCommand(RecyclerView recyclerView, int commandId, @Nullable ReadableArray receivedArgs) {
        switch (commandId) {
            case SET_ITEM_MENU_STATE:
                setItemMenuState(recyclerView, receivedArgs);
                break;
            case SCROLL_TO_INDEX:
                scrollToIndexCommand(recyclerView, receivedArgs);
                break;
            default:
                // Unknown command ids go to the base manager.
                super.receiveCommand(recyclerView, commandId, receivedArgs);
        }
    }

    private void setItemMenuState(RecyclerView recyclerView, @Nullable ReadableArray receivedArgs) {
        // Expects [isKeyboardShown, array of opened item numbers]; with fewer arguments the
        // command does nothing.
        if (receivedArgs == null || receivedArgs.size() < 2) return;
        final boolean isKeyboardShown = receivedArgs.getBoolean(0);
        final List<Object> opened = receivedArgs.getArray(1).toArrayList();
        final Set<Integer> openedItems = new HashSet<>();
        for (Object item : opened) {
            // Numbers from JavaScript arrive as Double in toArrayList, so 3.0 becomes 3; values
            // that are not numbers are skipped.
            if (item instanceof Double) openedItems.add(((Double) item).intValue());
        }
        SwipeController.setStateForItemMenus(recyclerView, isKeyboardShown, openedItems);
    }

    private void scrollToIndexCommand(RecyclerView recyclerView, @Nullable ReadableArray receivedArgs) {
        // With one argument the scroll is not animated; with two or more, the second argument
        // chooses animation.
        if (receivedArgs != null && receivedArgs.size() != 0) {
            if (receivedArgs.size() == 1) {
                this.scrollToIndex(recyclerView, receivedArgs.getInt(0), false);
            } else {
                this.scrollToIndex(recyclerView, receivedArgs.getInt(0), receivedArgs.getBoolean(1));
            }
        }
    }
}
