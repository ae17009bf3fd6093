/*
 * Backs one list of the house-keeping order detail; the type given at construction decides whether
 * rows show a label. Either setter swaps in the caller's list by reference, without copying or
 * notifying. getView pairs position i with CONTACT_LABELS[i], and only when the type is 0.
 */
package com.elsator.communityclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsator.communityclient.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the house-keeping order detail. Type 0: the six contact rows, a label and its value;
 * type 1: the staff rows, values alone.
 */
public class HouseCommonAdapter extends BaseAdapter {
    /**
     * Label i pairs with contact row i, so the list passed to setContactMessage must keep this
     * order.
     */
    private static final String[] CONTACT_LABELS = {"联系人：", "联系电话：", "服务类型：", "服务地址：", "服务时间：", "支付方式："};
    private Context context;
    /**
     * 0 shows labels; any other value hides the label view.
     */
    private int type;
    /**
     * Starts empty, so getCount returns 0 before either setter runs.
     */
    private List<String> rows = new ArrayList<>();

    public HouseCommonAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setContactMessage(List<String> contact) {
        // Both setters do the same thing. The caller's list is used directly, and calling
        // notifyDataSetChanged is left to the caller.
        rows = contact;
    }

    public void setServerInfo(List<String> serverInfo) {
        rows = serverInfo;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.house_common_item, parent, false);
        }
        TextView label = (TextView) convertView.findViewById(R.id.house_item_label);
        label.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        // Rows past the sixth get an empty label; for example, position 6 has no entry in
        // CONTACT_LABELS. For type 1 the text is cleared as well, though the view is hidden.
        label.setText(type == 0 && position < CONTACT_LABELS.length ? CONTACT_LABELS[position] : "");
        ((TextView) convertView.findViewById(R.id.house_item_value)).setText(rows.get(position));
        return convertView;
    }
}
