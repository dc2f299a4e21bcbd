/*
 * Binds one exercise row of the workout builder from a React map: a title, three tappable labels
 * for duration, rest and target, a selection marker and an exercise image. Each tappable part gets
 * a click listener from ItemClickFactory carrying an event with the row position, an action type
 * and a copy of the item map. Whether the row is selectable decides if the selection area is shown
 * and if its image is loaded. Views and the font are looked up once in the constructor and reused
 * on each bind.
 */
package com.alremex.workoutBuilder.items;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.views.image.ReactImageView;
import com.alremex.R;
import com.alremex.ReadableMapUtils;
import com.alremex.widgets.ImageViewUtils;
import com.alremex.workoutBuilder.ItemClickFactory;

public class ExerciseItem extends WorkoutItemViewHolder {
    private final Typeface font;
    private final View selectedContainer;
    private final View imageContainer;
    private final ReactImageView stateImage;
    private final ReactImageView exerciseImage;
    private final TextView title;
    private final TextView duration;
    private final TextView target;
    private final TextView rest;
    private final View xDivider;
    private final View hitContainer;
    private final int defaultBackground;

    public ExerciseItem(View itemView, ImageViewUtils imageViewUtils) {
        super(itemView, imageViewUtils);
        // The font is loaded from assets for every holder created, not once per list.
        font = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/BrandonText-Regular.otf");
        selectedContainer = itemView.findViewById(R.id.stateContainer);
        // The selection image and the exercise image are created inside their containers by
        // imageViewUtils rather than inflated from the layout.
        stateImage = imageViewUtils.imageView((ViewGroup) selectedContainer);
        imageContainer = itemView.findViewById(R.id.imageContainer);
        hitContainer = itemView.findViewById(R.id.hitContainer);
        // The grey is kept in a field so bind can restore it on a recycled holder that last showed
        // a rest row.
        defaultBackground = Color.parseColor("#aeaeae");
        imageContainer.setBackgroundColor(defaultBackground);
        exerciseImage = imageViewUtils.imageView((ViewGroup) imageContainer);
        title = itemView.findViewById(R.id.title);
        title.setTypeface(font);
        duration = itemView.findViewById(R.id.duration);
        duration.setTypeface(font);
        target = itemView.findViewById(R.id.target);
        target.setTypeface(font);
        rest = itemView.findViewById(R.id.rest);
        xDivider = itemView.findViewById(R.id.xDivider);
        rest.setTypeface(font);
    }

    @Override
    public void bind(ReadableMap map, ItemClickFactory clickFactory, boolean selectable, Resources resources) {
        // This must run before the hitContainer visibility check below, which decides whether the
        // state image is loaded.
        setSelectable(selectable);
        title.setText(ReadableMapUtils.getString(map, "title", ""));

        // The position is read at bind time and frozen into each event; a later move does not
        // update it until the row is bound again.
        int adapterPosition = getAdapterPosition();
        // A missing sub-map falls back to an empty one, so the label is shown with empty text,
        // enabled, with action type "".
        ReadableMap durationMap = ReadableMapUtils.getMap(map, "duration", Arguments.createMap());
        updateButton(map, clickFactory, resources, adapterPosition, durationMap, duration);
        ReadableMap restMap = ReadableMapUtils.getMap(map, "rest", Arguments.createMap());
        updateButton(map, clickFactory, resources, adapterPosition, restMap, rest);
        ReadableMap targetMap = ReadableMapUtils.getMap(map, "target", Arguments.createMap());
        updateButton(map, clickFactory, resources, adapterPosition, targetMap, target);

        // The divider is hidden if either neighbouring label is hidden; INVISIBLE keeps its space
        // in the layout.
        updateXDivider(durationMap, targetMap);

        imageContainer.setBackgroundColor(ReadableMapUtils.getString(map, "type", "").equals("rest") ? Color.TRANSPARENT : defaultBackground);
        if (hitContainer.getVisibility() != View.GONE) {
            // The state image is skipped when the row is not selectable, since its container is
            // GONE.
            imageViewUtils.updateProperties(stateImage, map.getMap("stateSource"));
        }
        hitContainer.setOnClickListener(clickFactory.buildWith(buildEvent(map, "select", adapterPosition)));
        imageViewUtils.updateProperties(exerciseImage, map.getMap("imageSource"));
        exerciseImage.setOnClickListener(clickFactory.buildWith(buildEvent(map, "openExercise", adapterPosition)));
    }

    private void updateXDivider(ReadableMap durationMap, ReadableMap targetMap) {
        boolean hideDivider = ReadableMapUtils.getBool(durationMap, "hidden", false) || ReadableMapUtils.getBool(targetMap, "hidden", false);
        xDivider.setVisibility(hideDivider ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Hidden forces empty text, INVISIBLE and disabled whatever "disabled" says. A listener from
     * an earlier bind stays attached when the label is disabled, but setEnabled(false) stops it
     * from firing clicks.
     */
    private void updateButton(ReadableMap map, ItemClickFactory clickFactory, Resources resources, int position, ReadableMap buttonMap, TextView tv) {
        boolean hidden = ReadableMapUtils.getBool(buttonMap, "hidden", false);
        tv.setText(hidden ? "" : ReadableMapUtils.getString(buttonMap, "text", ""));
        // Example: {hidden:false, disabled:true} gives visible text that cannot be clicked;
        // {hidden:true} gives an invisible, disabled label.
        boolean enabled =  !hidden && !ReadableMapUtils.getBool(buttonMap, "disabled", false);
        tv.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        if (enabled) {
            tv.setOnClickListener(clickFactory.buildWith(buildEvent(map, ReadableMapUtils.getString(buttonMap, "type", ""), position)));
        }
        tv.setEnabled(enabled);
    }

    /**
     * Produces {position, actionType, item}; merge copies the entries of the row map into a new
     * writable map that becomes the item field.
     */
    private WritableMap buildEvent(ReadableMap map, String type, int position) {
        WritableMap eventData = Arguments.createMap();
        eventData.putInt("position", position);
        eventData.putString("actionType", type);

        WritableMap item = Arguments.createMap();
        item.merge(map);
        eventData.putMap("item", item);
        return eventData;
    }

    /**
     * GONE rather than INVISIBLE removes the selection area from the layout, and bind reads that
     * state to skip loading the state image.
     */
    void setSelectable(boolean isEnabled) {
        hitContainer.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }
}
