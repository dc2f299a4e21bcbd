/*
 * Base row holder for the timeline list. Each subclass fills its row from one item's map, wires
 * clicks through the given listener factory, and gets a flag telling it whether to show a divider.
 */
package com.alremex.timeline.items;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReadableMap;
import com.alremex.timeline.ItemClickListener;

public abstract class TimlineItemViewHolder extends RecyclerView.ViewHolder {

    public TimlineItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void bind(ReadableMap item, ItemClickListener.Factory itemClickFactory, boolean showDivider);
}
