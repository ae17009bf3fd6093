package com.elsator.communityclient.adapter;

import android.content.Context;

import com.elsator.communityclient.model.OrderItemData;

import java.util.ArrayList;

/**
 * The order hub's second list (staff services): rows like the first list's.
 */
public class CategoryTwoAdapter extends CategoryAdapter {
    public CategoryTwoAdapter(ArrayList<OrderItemData> datas, Context context) {
        super(datas, context);
    }
}
