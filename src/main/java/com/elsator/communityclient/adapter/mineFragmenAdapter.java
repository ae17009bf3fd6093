/*
 * Shows a list of minefragmentItemmodel items as rows of item_mine_extend, each with its title.
 * setDatas replaces the list by reference, and the caller triggers the redraw.
 */
package com.elsator.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsator.communityclient.R;
import com.elsator.communityclient.model.minefragmentItemmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The user centre's extend links from client/member/info: one row per link, showing its title.
 */
public class mineFragmenAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Empty until setDatas runs; passing null there makes getCount throw.
     */
    private List<minefragmentItemmodel> datas = new ArrayList<>();

    public mineFragmenAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<minefragmentItemmodel> datas) {
        // There is no notifyDataSetChanged here, so the rows change only once the caller notifies.
        this.datas = datas;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_extend, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_extend_title)).setText(datas.get(position).getTitle());
        return convertView;
    }
}
