package com.elsator.communityclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The user centre's scroll view; its touches are watched through setOnTouchListener.
 */
public class ListenerScrollView extends ScrollView {
    public ListenerScrollView(Context context) {
        super(context);
    }

    public ListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
