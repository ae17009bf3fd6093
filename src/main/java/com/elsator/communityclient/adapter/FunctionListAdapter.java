package com.elsator.communityclient.adapter;

import android.content.Context;

import com.elsator.communityclient.R;

/**
 * The user centre's fixed entries: an icon and a label per row.
 */
public class FunctionListAdapter extends IconLabelAdapter {

    public FunctionListAdapter(Context context, String[] infos) {
        super(context, infos, null, R.layout.item_function, R.id.item_function_icon, R.id.item_function_label);
    }

    public void setImages(int[] images) {
        this.images = images;
    }
}
