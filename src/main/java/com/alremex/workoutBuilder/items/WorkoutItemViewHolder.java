/*
 * Base holder for workout builder rows. It keeps the image helper passed in for its subclasses,
 * and each subclass fills its row from one item's map using the click factory, a selectable flag
 * and the app resources.
 */
package com.alremex.workoutBuilder.items;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReadableMap;
import com.alremex.widgets.ImageViewUtils;
import com.alremex.workoutBuilder.ItemClickFactory;

public abstract class WorkoutItemViewHolder extends RecyclerView.ViewHolder {
    protected final ImageViewUtils imageViewUtils;

    public WorkoutItemViewHolder(@NonNull View itemView, ImageViewUtils imageViewUtils) {
        super(itemView);
        this.imageViewUtils = imageViewUtils;
    }

    public abstract void bind(ReadableMap map, ItemClickFactory clickFactory, boolean selectable, Resources resources);
}
