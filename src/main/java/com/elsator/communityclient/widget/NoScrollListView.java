package com.elsator.communityclient.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same as ListViewForScrollView, under the name the layouts use.
 */
public class NoScrollListView extends ListViewForScrollView {
    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
