/*
 * Shared base class for the icon-and-label lists. Subclasses pass a row layout and the ids of its
 * icon and label views, and row i shows infos[i] with images[i]. infos alone sets the row count;
 * images may be null or shorter than infos, and rows without an image get no icon set.
 */
package com.elsator.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of an icon and a label over parallel arrays, in the given row layout.
 */
public class IconLabelAdapter extends BaseAdapter {
    private final Context context;
    private final int layout;
    private final int iconId;
    private final int labelId;
    /**
     * Protected so that subclasses can swap in a new array; the caller then has to call
     * notifyDataSetChanged.
     */
    protected String[] infos;
    protected int[] images;

    /**
     * Protected, so the list itself is only created through a subclass that fixes the layout and
     * view ids.
     */
    protected IconLabelAdapter(Context context, String[] infos, int[] images, int layout, int iconId, int labelId) {
        this.context = context;
        this.infos = infos;
        this.images = images;
        this.layout = layout;
        this.iconId = iconId;
        this.labelId = labelId;
    }

    @Override
    public int getCount() {
        // A null infos array throws here, so every subclass must supply an array, even an empty
        // one.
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
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        // Guards against a null images array or one shorter than infos; rows beyond its end get no
        // icon set.
        if (images != null && position < images.length) {
            ((ImageView) convertView.findViewById(iconId)).setImageResource(images[position]);
        }
        ((TextView) convertView.findViewById(labelId)).setText(infos[position]);
        return convertView;
    }
}
