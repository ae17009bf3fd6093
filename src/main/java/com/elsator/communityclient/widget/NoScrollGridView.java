package com.elsator.communityclient.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same as GridViewForScrollView, under the name the layouts use.
 */
public class NoScrollGridView extends GridViewForScrollView {
    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
