/*
 * Compares two snapshots of item maps for DiffUtil. Items match when their "id" values are equal,
 * and they are unchanged when their whole converted maps are equal. Each comparison converts the
 * maps again with toHashMap.
 */
package com.alremex.timeline;

import androidx.recyclerview.widget.DiffUtil;

import com.facebook.react.bridge.ReadableMap;

import java.util.List;
import java.util.Objects;

//items are the same when their "id" is, and unchanged when all their data is
public class TimelineDiffCallback extends DiffUtil.Callback {
    private final List<ReadableMap> oldItems;
    private final List<ReadableMap> newItems;

    public TimelineDiffCallback(List<ReadableMap> oldItems, List<ReadableMap> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Objects.equals treats two items that both lack an "id" as the same item.
        return Objects.equals(oldItems.get(oldItemPosition).toHashMap().get("id"), newItems.get(newItemPosition).toHashMap().get("id"));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // A deep comparison: nested maps and arrays are compared through their converted HashMap
        // and ArrayList forms.
        return oldItems.get(oldItemPosition).toHashMap().equals(newItems.get(newItemPosition).toHashMap());
    }
}
