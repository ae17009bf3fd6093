/*
 * A screen that passes the title 优惠订单详情 to ShellActivity's constructor.
 */
package com.elsator.communityclient.activity;

public class DiscountOrderDetailsActivity extends ShellActivity {
    public DiscountOrderDetailsActivity() {
        super("优惠订单详情");
    }
}
