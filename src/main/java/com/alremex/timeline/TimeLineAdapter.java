/*
 * Supplies timeline rows from React Native data maps. Each map's "type" string picks one of three
 * view types, and every unmapped type becomes a plain item. onCreateViewHolder inflates the
 * matching layout, pads it with the current insets and adds React image views. onBindViewHolder
 * hands the holder its map, a listener factory and a divider flag. setData diffs the old rows
 * against the new ones and sends the changes first to a layout requester, then to this adapter. A
 * single SwipeController is shared by all holders and closes every open row whenever the list
 * scrolls.
 */
package com.alremex.timeline;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.image.ReactImageManager;
import com.facebook.react.views.image.ReactImageView;
import com.alremex.R;
import com.alremex.timeline.items.HeaderItemVH;
import com.alremex.timeline.items.SwipeController;
import com.alremex.timeline.items.TimelineAppointmentVH;
import com.alremex.timeline.items.TimlineItemVH;
import com.alremex.timeline.items.TimlineItemViewHolder;
import com.alremex.widgets.ConvertUtils;
import com.alremex.widgets.ImageViewUtils;
import com.alremex.widgets.OnUpdateLayoutRequester;
import com.alremex.widgets.RNRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TimeLineAdapter extends RecyclerView.Adapter<TimlineItemViewHolder> {
    /**
     * These ids are what getItemViewType returns, so onCreateViewHolder and TimelineManager
     * compare holder types against them.
     */
    static final public int HEADER = 0;
    static final public int TIMELINE_ITEM = 9;
    static final public int TIMELINE_APPOINMENT = 21;

    /**
     * Maps a row's "type" string to a view type; any string not listed here, "nutrition" included,
     * falls through to TIMELINE_ITEM in getItemType.
     */
    public static final	Map<String, Integer> types = new HashMap<>(10);

    static {
        types.put("header", HEADER);
        types.put("appointment", TIMELINE_APPOINMENT);
    }
    /**
     * Positions in this list are the adapter positions; setData refills it in place rather than
     * replacing it.
     */
    private List<ReadableMap> data = new ArrayList<>();
    private ThemedReactContext context;
    private final ReactImageManager imageManager;
    private final ImageViewUtils imageViewUtils;
    private final SwipeController swipeController;
    private RNRecyclerView recyclerView;
    /**
     * Only stored here; the drag callback in TimelineManager reads it to refuse every drag when
     * set.
     */
    private boolean disableMove;
    /**
     * Width in dp, converted in updateInsets; only holders created after it changes get the new
     * padding, because it is applied in onCreateViewHolder.
     */
    private int insets;

    public TimeLineAdapter(ThemedReactContext context, RNRecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        imageManager = new ReactImageManager();
        imageViewUtils = new ImageViewUtils(context, imageManager);
        swipeController = new SwipeController(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll, even by one pixel, closes every open swipe menu.
                swipeController.closeAll();
            }
        });
    }

    @NonNull
    @Override
    public TimlineItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        // Plain items get one image view placed in the icon container and share imageViewUtils for
        // loading it.
        if (viewType == TIMELINE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_line_item, parent, false);
            updateInsets(v.findViewById(R.id.content));
            FrameLayout iconContainer = v.findViewById(R.id.iconContainer);
            ReactImageView iconView = imageManager.createViewInstance(context);
            iconContainer.addView(iconView);
            return new TimlineItemVH(v, imageViewUtils, swipeController);
        } else if (viewType == TIMELINE_APPOINMENT) {
            // A 16 dp corner radius in pixels; at density 2.0 this is 32 px, applied to both
            // appointment images.
            float borderRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,16, parent.getContext().getResources().getDisplayMetrics());
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_line_appoinment, parent, false);
            updateInsets(v.findViewById(R.id.content));
            FrameLayout image1Container = v.findViewById(R.id.image1);
            FrameLayout image2Container = v.findViewById(R.id.image2);
            ReactImageView image1View = imageManager.createViewInstance(context);
            image1View.setBorderRadius(borderRadius);
            ReactImageView image2View = imageManager.createViewInstance(context);
            image2View.setBorderRadius(borderRadius);
            image1Container.addView(image1View);
            image2Container.addView(image2View);
            return new TimelineAppointmentVH(v, imageManager, swipeController);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_line_header, parent, false);
            updateInsets(v.findViewById(R.id.content));
            return new HeaderItemVH(v);
        }
    }

    private void updateInsets(View view) {
        // dp to px, truncated by the cast; for example 16 dp at density 2.625 gives 42 px. Only
        // the left and right padding change, and top and bottom keep their layout values.
        final int insetsPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, insets, view.getContext().getResources().getDisplayMetrics());
        view.setPadding(
                insetsPx,
                view.getPaddingTop(),
                insetsPx,
                view.getPaddingBottom()
        );
    }

    @Override
    public void onBindViewHolder(@NonNull final TimlineItemViewHolder holder, int position) {
        ReadableMap item = data.get(position);
        // A new factory on each bind, so the listeners carry this exact map even after rows are
        // reordered or rebound.
        ItemClickListener.Factory factory = new ItemClickListener.Factory(recyclerView, item);

        holder.bind(item, factory, showDivider(position));
    }

    /**
     * True only for plain items that are not the last row and whose next row is not a header. For
     * the rows [item, item, header], position 0 gives true and position 1 false. The size check
     * comes before getItemType(position + 1), so that read never runs past the end.
     */
    public boolean showDivider(int position) {
        int itemType = getItemType(position);
        return itemType != HEADER
                && !(data.size() - 1 == position)
                && getItemType(position + 1) != HEADER
                && itemType == TIMELINE_ITEM;
    }

    /**
     * The two entries are swapped rather than removed and reinserted; notifyItemMoved lets the
     * list animate the move without rebinding.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        Collections.swap(data, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public ReadableMap getItem(int position) {
        return data.get(position);
    }

    public int getItemType(int position) {
        String jsonType = data.get(position).getString("type");
        if (types.containsKey(jsonType)) {
            return types.get(jsonType);
        }
        // Any type missing from the map falls back to a plain item.
        return TIMELINE_ITEM;
    }

    public void setData(ReadableArray items) {
        List<ReadableMap> newItems = ConvertUtils.readableArrayToList(items);

        // The diff is worked out while data still holds the old rows; only after that are the rows
        // replaced.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new TimelineDiffCallback(data, newItems));

        data.clear();
        data.addAll(newItems);
        // The layout requester gets the same updates before the adapter so the RN-hosted list can
        // be asked to lay out again.
        diff.dispatchUpdatesTo(new OnUpdateLayoutRequester(this.recyclerView));
        diff.dispatchUpdatesTo(this);
    }

    /**
     * Refreshes the show_divider tag that TimlineDividerDecoration reads, but only on views
     * currently laid out; positions without a view are skipped, and findViewByPosition returns
     * null for them.
     */
    public void updateDividers(RecyclerView.LayoutManager layoutManager) {
        int size = getItemCount();

        for (int i = 0; i < size; i++) {
            View view = layoutManager.findViewByPosition(i);
            if (view == null) {
                continue;
            }
            view.setTag(R.id.show_divider, showDivider(i));
        }
    }

    public void setDisableMove(boolean disableMove) {
        this.disableMove = disableMove;
    }

    public boolean getDisableMove() {
        return disableMove;
    }

    /**
     * Stored only; see the insets field for when it takes effect.
     */
    public void setItemInsets(int insets) {
        this.insets = insets;
    }
}
