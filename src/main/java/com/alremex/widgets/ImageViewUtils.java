/*
 * Finds or creates the image view inside a container, applies Image props to it through the
 * ReactImageManager, and tints it. The manager and the context are the ones given at construction.
 */
package com.alremex.widgets;

import android.graphics.PorterDuff;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.image.ReactImageManager;
import com.facebook.react.views.image.ReactImageView;

public class ImageViewUtils {
    private final ThemedReactContext context;
    private final ReactImageManager imageManager;

    public ImageViewUtils(ThemedReactContext context, ReactImageManager imageManager) {
        this.context = context;
        this.imageManager = imageManager;
    }

    //the image view of the container, made and added when it has none
    public ReactImageView imageView(ViewGroup container) {
        // The first ReactImageView child is reused, so repeated binds of a recycled row do not
        // stack extra images.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof ReactImageView) {
                return (ReactImageView) container.getChildAt(i);
            }
        }
        // A new view fills its container and is added as its last child.
        ReactImageView imageView = imageManager.createViewInstance(context);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    //image props as JS gives them to an Image: src, tintColor, resizeMode...
    public void updateProperties(ReactImageView imageView, ReadableMap props) {
        // Null props leave the view as it was, with no reset.
        if (props == null) {
            return;
        }
        imageManager.updateProperties(imageView, new ReactStylesDiffMap(props));
    }

    public void applyTint(ReactImageView imageView, int color) {
        // SRC_IN keeps the image's alpha and replaces its colours. An icon on a transparent
        // background becomes a solid shape in that colour.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
