package com.elsator.communityclient.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid as tall as all its rows, leaving the scrolling to the scroll view around it.
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
