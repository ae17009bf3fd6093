/*
 * Keeps its own list of collected staff and shows each member as a row with the name and a label
 * for where they come from. setDatas replaces the list and appendDatas extends it, both by copying
 * elements in. Neither method calls notifyDataSetChanged, so the caller must do that after each
 * change.
 */
package com.elsator.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsator.communityclient.R;
import com.elsator.communityclient.model.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Collected staff: the name and the service they come from per row.
 */
public class CollectionPeopleAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Owned by the adapter; incoming lists are copied into it, so later changes to the caller's
     * list don't reach the rows.
     */
    private final List<Data> datas = new ArrayList<>();

    public CollectionPeopleAdapter(Context context) {
        this.context = context;
    }

    /** The adapter's own list; removing from it removes the row. */
    public List<Data> getDatas() {
        return datas;
    }

    public void setDatas(List<Data> datas) {
        // Clears first, so passing null leaves the list empty.
        this.datas.clear();
        appendDatas(datas);
    }

    public void appendDatas(List<Data> datas) {
        // A null argument is ignored; duplicates are kept, because addAll doesn't check for them.
        if (datas != null) {
            this.datas.addAll(datas);
        }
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collection_people, parent, false);
        }
        Data data = datas.get(position);
        ((TextView) convertView.findViewById(R.id.item_people_name)).setText(data.name);
        // house maps to 家政 and weixiu to 维修; any other value is shown unchanged, so for example
        // "shop" stays "shop".
        String from = "house".equals(data.from) ? "家政" : "weixiu".equals(data.from) ? "维修" : data.from;
        ((TextView) convertView.findViewById(R.id.item_people_from)).setText(from);
        return convertView;
    }
}
