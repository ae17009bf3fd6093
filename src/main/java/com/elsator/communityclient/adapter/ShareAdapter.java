package com.elsator.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsator.communityclient.R;

/** The share sheet's platforms: icon and name, one cell each. */
public class ShareAdapter extends BaseAdapter {
    private Context context;
    private String[] infos;
    private int[] images;

    public ShareAdapter(Context context, String[] infos, int[] images) {
        this.context = context;
        this.infos = infos;
        this.images = images;
    }

    @Override
    public int getCount() {
        return infos.length;
    }

    @Override
    public Object getItem(int position) {
        return infos[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.share_iv)).setImageResource(images[position]);
        ((TextView) convertView.findViewById(R.id.share_tv)).setText(infos[position]);
        return convertView;
    }
}
