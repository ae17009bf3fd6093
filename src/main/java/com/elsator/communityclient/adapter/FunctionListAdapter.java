package com.elsator.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsator.communityclient.R;

/**
 * The user centre's fixed entries: an icon and a label per row.
 */
public class FunctionListAdapter extends BaseAdapter {
    private final Context context;
    private final String[] infos;
    private int[] images;

    public FunctionListAdapter(Context context, String[] infos) {
        this.context = context;
        this.infos = infos;
    }

    public void setImages(int[] images) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_function, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_function_icon);
        if (images != null && position < images.length) {
            icon.setImageResource(images[position]);
        }
        ((TextView) convertView.findViewById(R.id.item_function_label)).setText(infos[position]);
        return convertView;
    }
}
