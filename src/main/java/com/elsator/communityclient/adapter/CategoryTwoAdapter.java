package com.elsator.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsator.communityclient.R;
import com.elsator.communityclient.model.OrderItemData;

import java.util.ArrayList;

/**
 * The order hub's second list (staff services): an icon and a title per row, over the caller's own list.
 */
public class CategoryTwoAdapter extends BaseAdapter {
    private final ArrayList<OrderItemData> datas;
    private final Context context;

    public CategoryTwoAdapter(ArrayList<OrderItemData> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        }
        OrderItemData data = datas.get(position);
        ((ImageView) convertView.findViewById(R.id.item_category_icon)).setImageResource(data.getIcon());
        ((TextView) convertView.findViewById(R.id.item_category_title)).setText(data.getTitle());
        return convertView;
    }
}
