/*
 * A screen that passes the title 优惠订单 to ShellActivity's constructor.
 */
package com.elsator.communityclient.activity;

public class DiscountOrderActivity extends ShellActivity {
    public DiscountOrderActivity() {
        super("优惠订单");
    }
}
