package com.alremex.timeline.items;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.views.image.ReactImageManager;
import com.facebook.react.views.image.ReactImageView;
import com.alremex.R;
import com.alremex.ReadableMapUtils;
import com.alremex.timeline.ItemClickListener;

/**
 * The appointment row: title, info and up to two images, with swiping always enabled.
 */
public class TimelineAppointmentVH extends SwipeableItemVH {
    private final ReactImageManager imageManager;
    private final TextView title;
    private final TextView info;
    private final ReactImageView image1;
    private final ReactImageView image2;

    public TimelineAppointmentVH(View itemView, ReactImageManager imageManager, SwipeController swipeController) {
        super(itemView, swipeController);
        this.imageManager = imageManager;
        // One typeface object serves both text views.
        Typeface font = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/BrandonText-Regular.otf");
        title = itemView.findViewById(R.id.title);
        title.setTypeface(font);
        info = itemView.findViewById(R.id.info);
        info.setTypeface(font);
        // Each image is the first child of its container. The layout must put a ReactImageView
        // there, or this cast throws.
        image1 = (ReactImageView) ((ViewGroup) itemView.findViewById(R.id.image1)).getChildAt(0);
        image2 = (ReactImageView) ((ViewGroup) itemView.findViewById(R.id.image2)).getChildAt(0);
    }

    @Override
    public void bind(ReadableMap item, ItemClickListener.Factory itemClickFactory, boolean showDivider) {
        // The swipe is wired first, on every bind, so a recycled holder reports through this
        // item's factory.
        bindSwipe(true, itemClickFactory);
        // An empty default clears the text a recycled holder showed for an earlier item.
        title.setText(ReadableMapUtils.getString(item, "title", ""));
        info.setText(ReadableMapUtils.getString(item, "info", ""));
        updateImage(image1, ReadableMapUtils.getMap(item, "image1", null));
        updateImage(image2, ReadableMapUtils.getMap(item, "image2", null));
    }

    private void updateImage(ReactImageView image, ReadableMap props) {
        // No props hides the image, and it stays hidden until some later item brings props. The
        // old image settings stay on the hidden view.
        image.setVisibility(props == null ? View.GONE : View.VISIBLE);
        if (props != null) {
            // The props go through the same image manager JS images use, so keys such as src or
            // resizeMode mean what they mean on an Image.
            imageManager.updateProperties(image, new ReactStylesDiffMap(props));
        }
    }

    @Override
    public boolean isSwipeable() {
        return true;
    }
}
