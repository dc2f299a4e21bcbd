/*
 * Builds the React Native view named "TRWorkoutBuilder": a vertical RecyclerView whose rows can be
 * reordered by long-press drag. Props from JavaScript feed the adapter's data, a padding decorator
 * and an initial scroll position. During a drag the adapter is reordered step by step; when the
 * drag ends, one onMovedItem event reports the overall start and end positions. Props reach the
 * view only after createViewInstance has attached the adapter.
 */
package com.alremex.workoutBuilder;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.alremex.widgets.RNRecyclerView;
import com.alremex.timeline.event.MoveItemEvent;

import java.util.Map;

import javax.annotation.Nonnull;

public class WorkoutBuilderManager extends SimpleViewManager<RecyclerView> {
    private static final String TAG = "WorkoutBuilderManager";

    @Override @Nonnull public String getName() {
        return "TRWorkoutBuilder";
    }

    /**
     * The adapter, touch helper and layout manager are set up once here; the prop setters below
     * rely on the adapter installed in this step.
     */
    @Override @Nonnull protected RecyclerView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        final RNRecyclerView recyclerView = new RNRecyclerView(reactContext);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        final WorkoutBuilderAdapter adapter = new WorkoutBuilderAdapter(reactContext, recyclerView);
        ItemTouchHelper.Callback helperCb = new ItemTouchHelper.Callback() {

            // from and to hold the drag's overall start and latest target across many onMove
            // calls; -1 means no drag is in progress.
            int from = -1;
            int to = -1;

            @Override public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // A drag that ends where it began sends no event, which includes a long press that
                // never moved.
                if (from != to) {
                    MoveItemEvent evt = new MoveItemEvent(recyclerView.getId(), from, to);
                    ((RNRecyclerView) recyclerView).getEventDispatcher().dispatchEvent(evt);
                }
                // Resetting here lets the next drag record its own starting position in onMove.
                from = -1;
                to = -1;
            }

            @Override public boolean isItemViewSwipeEnabled() {
                return false;
            }

            // Only up and down drags are allowed and the swipe flags are zero, so onSwiped is
            // never reached.
            @Override public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            // ItemTouchHelper calls this once for each slot the row crosses, for example 2→3 then
            // 3→4; from stays 2 and to becomes 4. Returning true tells the helper the adapter has
            // already moved the row.
            @Override public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int newFrom, newTo;
                newFrom = viewHolder.getAdapterPosition();
                newTo = target.getAdapterPosition();
                if (from == -1) {
                    from = newFrom;
                }
                to = newTo;

                adapter.onItemMove(newFrom, newTo);
                return true;
            }

            @Override public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // no-op
            }
        };

        final ItemTouchHelper touchHelper = new ItemTouchHelper(helperCb);
        // Fixed size tells RecyclerView that adapter content changes do not change its own
        // dimensions, so it can skip re-measuring itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(reactContext));
        touchHelper.attachToRecyclerView(recyclerView);

        return recyclerView;
    }

    /**
     * Maps both native event names to the JS prop names that receive them.
     */
    @Override @Nullable public Map getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.of(
            "onMovedItem", MapBuilder.of("registrationName", "onMovedItem"),
            "onItemClick", MapBuilder.of("registrationName", "onItemClick")
        );
    }

    @ReactProp(name = "data")
    public void setData(RecyclerView recyclerView, @Nullable ReadableArray readableArray) {
        // The cast holds because createViewInstance always installs a WorkoutBuilderAdapter.
        WorkoutBuilderAdapter adapter = (WorkoutBuilderAdapter) recyclerView.getAdapter();
        adapter.setData(readableArray);
    }

    @ReactProp(name = "contentPadding")
    public void setContentPadding(RecyclerView recyclerView, @Nullable ReadableMap map) {
        // A single decorator is kept at index 0 and reused; a new one is added only when that slot
        // is empty or holds something else.
        if (recyclerView.getItemDecorationCount() == 0 || !(recyclerView.getItemDecorationAt(0) instanceof ContentPaddingDecorator)) {
            recyclerView.addItemDecoration(new ContentPaddingDecorator(map), 0);
        }
        ContentPaddingDecorator decorator = (ContentPaddingDecorator) recyclerView.getItemDecorationAt(0);
        decorator.setPadding(map);
        // Offsets are cached by RecyclerView, so without this invalidation new padding would show
        // only after rows are laid out again.
        recyclerView.invalidateItemDecorations();
    }

    @ReactProp(name = "initialIndex")
    public void setInitialIndex(RecyclerView recyclerView, int index) {
        // -1 marks no initial index and leaves the scroll position unchanged.
        if (index == -1) {
            return;
        }
        recyclerView.scrollToPosition(index);
    }

    @Override public void receiveCommand(@Nonnull RecyclerView root, int commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root, commandId, args);
    }
}
