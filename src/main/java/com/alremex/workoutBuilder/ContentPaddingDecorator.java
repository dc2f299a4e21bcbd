/*
 * Adds spacing around each row of a RecyclerView from a React-supplied map of dp values, giving
 * only the first row the top inset and only the last row the bottom inset. setPadding can be
 * called again to replace the four stored values; getItemOffsets then picks which of them apply to
 * a row and converts them to pixels.
 */
package com.alremex.workoutBuilder;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReadableMap;
import com.alremex.ReadableMapUtils;

public class ContentPaddingDecorator extends RecyclerView.ItemDecoration {
    private int bottom = 0;
    private int top = 0;
    private int left = 0;
    private int right = 0;

    public ContentPaddingDecorator(ReadableMap map) {
        setPadding(map);
    }

    public void setPadding(ReadableMap map) {
        bottom = ReadableMapUtils.getInt(map, "bottom", 0);
        top = ReadableMapUtils.getInt(map, "top", 0);
        left = ReadableMapUtils.getInt(map, "left", 0);
        right = ReadableMapUtils.getInt(map, "right", 0);
    }

    /**
     * Each offset is the view's own padding plus the converted inset, so a row with 4px left
     * padding and a 10dp left inset gets 4px plus 10dp in pixels.
     */
    private static void setOffsets(View view, Rect outRect, int left, int top, int right, int bottom) {
        Context appContext = view.getContext();
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();

        outRect.set(
            view.getPaddingLeft() + dpToPixel(left, metrics),
            view.getPaddingTop() + dpToPixel(top, metrics),
            view.getPaddingRight() + dpToPixel(right, metrics),
            view.getPaddingBottom() + dpToPixel(bottom, metrics)
        );
    }

    /**
     * Integer arithmetic truncates: 8dp at densityDpi 480 over the default 160 gives 24px, while
     * 1dp at 240 gives 1px instead of 1.5.
     */
    private static int dpToPixel(int val, DisplayMetrics metrics) {
        return val * metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    @Override public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int itemCount, pos;
        itemCount = state.getItemCount();
        pos = parent.getChildAdapterPosition(view);
        // Rows being removed or not yet bound have no adapter position; returning leaves outRect
        // as the superclass set it.
        if (pos == RecyclerView.NO_POSITION) return;

        // The first row always takes this branch, even when it is also the last, so a one-item
        // list gets top padding but no bottom.
        if (pos == 0) {
            // top padding
            setOffsets(view, outRect, left, top, right, 0);
        } else if (itemCount > 0 && pos == itemCount - 1){
            // bottom padding
            setOffsets(view, outRect, left, 0, right, bottom);
        } else {
            setOffsets(view, outRect, left, 0, right, 0);
        }
    }
}
