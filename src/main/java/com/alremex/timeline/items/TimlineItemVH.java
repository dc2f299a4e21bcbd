/*
 * Binds one timeline entry, given as a React Native ReadableMap, to a row made of a title,
 * subtitle pieces, an optional icon, either a photo or a target icon, and a divider. The
 * constructor looks up the child views once, creates ReactImageViews inside their containers
 * through ImageViewUtils, and loads the font used by the title and subtitles. bind stores the map,
 * sets up swiping through the base class with swipe turned off for "nutrition" entries, then fills
 * each part. isSwipeable reads the stored map, so it depends on bind having run first.
 */
package com.alremex.timeline.items;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.views.image.ReactImageView;
import com.alremex.R;
import com.alremex.timeline.ItemClickListener;
import com.alremex.widgets.ImageViewUtils;

public class TimlineItemVH extends SwipeableItemVH {
    private final Typeface font;
    private final LinearLayout info;
    private final FrameLayout targetIconContainer;
    private final ReactImageView iconImage;
    private final ReactImageView targetImage;
    private final TextView title;
    private final View divider;
    private final FrameLayout photoContainer;
    private final ReactImageView photoImage;
    private ReadableMap item;
    private ImageViewUtils imageViewUtils;

    public TimlineItemVH(View itemView, ImageViewUtils imageViewUtils, SwipeController swipeController) {
        super(itemView, swipeController);
        this.imageViewUtils = imageViewUtils;
        // The font is loaded from assets each time a holder is constructed.
        this.font = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/BrandonText-Regular.otf");

        iconImage = imageViewUtils.imageView(itemView.findViewById(R.id.iconContainer));
        targetIconContainer = itemView.findViewById(R.id.targetIconContainer);
        photoContainer = itemView.findViewById(R.id.photoContainer);
        targetImage = imageViewUtils.imageView(targetIconContainer);
        photoImage = imageViewUtils.imageView(photoContainer);
        // Converts a 2 dp corner radius to pixels, e.g. 6 px at density 3.
        photoImage.setBorderRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, photoImage.getContext().getResources().getDisplayMetrics()));
        photoImage.setMaxWidth(22);
        photoImage.setMaxHeight(22);

        title = itemView.findViewById(R.id.title);
        title.setTypeface(this.font);
        info = itemView.findViewById(R.id.info);
        divider = itemView.findViewById(R.id.divider);
    }

    @Override
    public void bind(ReadableMap item, ItemClickListener.Factory itemClickFactory, boolean showDivider) {
        this.item = item;
        // Unlike icon, photo and targetIcon, the keys showDivider, type, title and subtitle are
        // read without a hasKey check.
        boolean itemShowsDivider = item.getBoolean("showDivider");

        // Same "nutrition" test as isSwipeable, so the swipe setup and that answer agree.
        bindSwipe(!item.getString("type").equals("nutrition"), itemClickFactory);

        divider.setVisibility(itemShowsDivider ? View.VISIBLE : View.GONE);
        title.setText(item.getString("title"));
        setSubtitle(item);

        // Visibility is set on every bind so that a recycled row which showed an icon hides it
        // when the new entry has none.
        iconImage.setVisibility(item.hasKey("icon") ? View.VISIBLE : View.GONE);
        if (item.hasKey("icon")) {
            imageViewUtils.updateProperties(iconImage, item.getMap("icon"));
        }

        // Only entries of type "photo" read the photo key; every other type hides the photo
        // container.
        if(item.hasKey("type") && item.getString("type").equals("photo")) {
            setPhotoVisible(true);
            imageViewUtils.updateProperties(photoImage, item.getMap("photo"));
        } else {
            setPhotoVisible(false);
        }

        targetImage.setVisibility(item.hasKey("targetIcon") ? View.VISIBLE : View.GONE);
        if (item.hasKey("targetIcon")) {
            imageViewUtils.updateProperties(targetImage, item.getMap("targetIcon"));
            // The tint is applied after the image properties are updated, using a fixed colour.
            imageViewUtils.applyTint(targetImage, 0xffaaaeb3);
        }
    }

    private void setPhotoVisible(boolean isVisible) {
        // INVISIBLE rather than GONE keeps the target icon's space, so the row layout does not
        // shift when a photo is shown.
        targetIconContainer.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        photoContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the info container on each bind, inflating one row per subtitle element: a string
     * sets only the text, while a map shows an image built from its imageProps plus its text.
     */
    private void setSubtitle(ReadableMap item) {
        info.removeAllViews();
        ReadableArray subtitles = item.getArray("subtitle");
        for (int i = 0; i < subtitles.size(); i++) {
            View subtitleItem = LayoutInflater.from(itemView.getContext()).inflate(R.layout.subtitle_text, null);
            TextView text = subtitleItem.findViewById(R.id.text);
            text.setTypeface(font);
            ReadableType valueType = subtitles.getType(i);
            if (valueType == ReadableType.Null) {
                // A null element ends the whole method, so it and every later element are not
                // added.
                return;
            }
            if (valueType == ReadableType.String) {
                text.setText(subtitles.getString(i));
            }

            if (valueType == ReadableType.Map) {
                ViewGroup imageContainer = subtitleItem.findViewById(R.id.imageContainer);
                imageContainer.setVisibility(View.VISIBLE);

                ReactImageView image = imageViewUtils.imageView(imageContainer);
                ReadableMap imageValue = subtitles.getMap(i);
                // setSource expects an array of source maps, so imageProps is rebuilt as a native
                // map and wrapped in a one-element array.
                WritableArray temp = Arguments.createArray();
                temp.pushMap(Arguments.makeNativeMap(imageValue.getMap("imageProps").toHashMap()));
                image.setSource(temp);
                text.setText(imageValue.getString("text"));
            }
            info.addView(subtitleItem);
        }
    }

    @Override
    public boolean isSwipeable() {
        // Reads the map stored by bind; before the first bind, item is null.
        return !item.getString("type").equals("nutrition");
    }
}
