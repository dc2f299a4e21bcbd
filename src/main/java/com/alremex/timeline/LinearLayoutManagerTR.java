/*
 * Linear layout manager that only forwards the context, so it keeps the library's vertical,
 * non-reversed defaults.
 */
package com.alremex.timeline;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class LinearLayoutManagerTR extends LinearLayoutManager {

    public LinearLayoutManagerTR(Context context) {
        super(context);
    }
}
