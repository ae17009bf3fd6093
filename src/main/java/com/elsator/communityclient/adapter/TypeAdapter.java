package com.elsator.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsator.communityclient.R;

import java.util.List;

/**
 * The user centre's order states: icon, label and a badge with the count (none at 0 or without
 * counts).
 */
public class TypeAdapter extends BaseAdapter {
    private final Context context;
    private String[] infos = new String[0];
    private int[] images;
    private List<Integer> numbers;

    public TypeAdapter(Context context) {
        this.context = context;
    }

    public void setInfos(String[] infos) {
        this.infos = infos;
    }

    public void setImages(int[] images) {
        this.images = images;
    }

    public void setNumbers(List<Integer> numbers) {
        this.numbers = numbers;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_type, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.item_type_icon)).setImageResource(images[position]);
        ((TextView) convertView.findViewById(R.id.item_type_label)).setText(infos[position]);
        TextView badge = (TextView) convertView.findViewById(R.id.item_type_badge);
        int count = numbers != null && position < numbers.size() ? numbers.get(position) : 0;
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badge.setText(String.valueOf(count));
        return convertView;
    }
}
