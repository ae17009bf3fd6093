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
 * The payment methods: icon, name and a mark. The list (CHOICE_MODE_SINGLE) sets its checked row
 * activated, which lights the mark.
 */
public class OrderPayAdapter extends BaseAdapter {
    private Context context;
    private String[] infos;
    private int[] images;

    /** type is the list's use (1: paying an order, its only one); the rows are infos alone. */
    public OrderPayAdapter(Context context, String[] infos, int[] images, int type) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_pay, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.order_pay_icon)).setImageResource(images[position]);
        ((TextView) convertView.findViewById(R.id.order_pay_name)).setText(infos[position]);
        return convertView;
    }
}
