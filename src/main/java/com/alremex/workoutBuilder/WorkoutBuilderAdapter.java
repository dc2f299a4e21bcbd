/*
 * Feeds the workout builder list. Every row is an ExerciseItem inflated from one layout, bound to
 * one item map. setData replaces the whole list and refreshes every row. onItemMove swaps two
 * entries and reports a move. All rows share one image helper and one click factory, which are
 * tied to the list given at construction.
 */
package com.alremex.workoutBuilder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.image.ReactImageManager;
import com.alremex.R;
import com.alremex.ReadableMapUtils;
import com.alremex.widgets.ConvertUtils;
import com.alremex.widgets.ImageViewUtils;
import com.alremex.widgets.RNRecyclerView;
import com.alremex.workoutBuilder.items.ExerciseItem;
import com.alremex.workoutBuilder.items.WorkoutItemViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorkoutBuilderAdapter extends RecyclerView.Adapter<WorkoutItemViewHolder> {
    private final ThemedReactContext context;
    private final ImageViewUtils imageViewUtils;
    /**
     * One factory for all rows, so every click event goes out through the same list.
     */
    private final ItemClickFactory itemClickFactory;
    private List<ReadableMap> data = new ArrayList<>();

    public WorkoutBuilderAdapter(ThemedReactContext context, RNRecyclerView recyclerView) {
        this.context = context;
        // A new image manager made here, not one shared with the host.
        imageViewUtils = new ImageViewUtils(context, new ReactImageManager());
        itemClickFactory = new ItemClickFactory(recyclerView);
    }

    @NonNull
    @Override
    public WorkoutItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.workout_exercise_item, parent, false);
        return new ExerciseItem(v, imageViewUtils);
    }

    @Override
    public void onBindViewHolder(@NonNull WorkoutItemViewHolder holder, int position) {
        ReadableMap item = data.get(position);
        // Items without "selectable" are bound as not selectable.
        holder.bind(item, itemClickFactory, ReadableMapUtils.getBool(item, "selectable", false), context.getResources());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(ReadableArray items) {
        // The old list is dropped, not merged, and a null array empties the list.
        data = ConvertUtils.readableArrayToList(items);
        // A full refresh with no diff, so every visible row is rebound.
        notifyDataSetChanged();
    }

    public void onItemMove(int fromPosition, int toPosition) {
        // The swap exchanges only the two entries: with 1 and 2 on [A,B,C] the data becomes
        // [A,C,B].
        Collections.swap(data, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }
}
