/*
 * A section title row that shows only the item's "title". The click factory and the divider flag
 * are ignored.
 */
package com.alremex.timeline.items;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableMap;
import com.alremex.R;
import com.alremex.timeline.ItemClickListener;

public class HeaderItemVH extends TimlineItemViewHolder {
    private final TextView title;

    public HeaderItemVH(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        // Loads the font from assets for each holder made. If the asset file is missing,
        // createFromAsset throws.
        title.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/BrandonText-Regular.otf"));
    }

    @Override
    public void bind(ReadableMap item, ItemClickListener.Factory itemClickFactory, boolean showDivider) {
        // Read without a default, so a header item must carry a string "title".
        title.setText(item.getString("title"));
    }
}
