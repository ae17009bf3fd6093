package com.elsator.communityclient.adapter;

import android.content.Context;

import com.elsator.communityclient.R;

/**
 * The payment methods: icon, name and a mark. The list (CHOICE_MODE_SINGLE) sets its checked row
 * activated, which lights the mark.
 */
public class OrderPayAdapter extends IconLabelAdapter {

    /** type is the list's use (1: paying an order, its only one); the rows are infos alone. */
    public OrderPayAdapter(Context context, String[] infos, int[] images, int type) {
        super(context, infos, images, R.layout.item_order_pay, R.id.order_pay_icon, R.id.order_pay_name);
    }
}
