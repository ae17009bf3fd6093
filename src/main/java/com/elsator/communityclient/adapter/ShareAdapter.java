package com.elsator.communityclient.adapter;

import android.content.Context;

import com.elsator.communityclient.R;

/** The share sheet's platforms: icon and name, one cell each. */
public class ShareAdapter extends IconLabelAdapter {
    public ShareAdapter(Context context, String[] infos, int[] images) {
        super(context, infos, images, R.layout.item_share, R.id.share_iv, R.id.share_tv);
    }
}
