/*
 * Extends IconLabelAdapter with a count badge on each row. The setters swap in labels, icons and
 * counts by reference, and getView draws the base row and then sets the badge on it.
 */
package com.elsator.communityclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsator.communityclient.R;

import java.util.List;

/**
 * The user centre's order states: icon, label and a badge with the count (none at 0 or without
 * counts).
 */
public class TypeAdapter extends IconLabelAdapter {
    /**
     * Parallel to infos; a null list, or one too short for a position, counts as 0.
     */
    private List<Integer> numbers;

    public TypeAdapter(Context context) {
        // Starts with no rows until setInfos runs.
        super(context, new String[0], null, R.layout.item_type, R.id.item_type_icon, R.id.item_type_label);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses the row and sets the icon and label first.
        convertView = super.getView(position, convertView, parent);
        TextView badge = (TextView) convertView.findViewById(R.id.item_type_badge);
        int count = numbers != null && position < numbers.size() ? numbers.get(position) : 0;
        // Visibility is set on every bind, so a recycled row never keeps another row's badge.
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badge.setText(String.valueOf(count));
        return convertView;
    }
}
