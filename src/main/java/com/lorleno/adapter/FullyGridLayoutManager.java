package com.lorleno.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/** A grid that, inside a scrolling page, measures to the height of all its rows (auto-measure). */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
