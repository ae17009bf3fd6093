/*
 * A screen that passes the title 家政订单 to ShellActivity's constructor.
 */
package com.elsator.communityclient.activity;

public class HouseKeepOrderActivity extends ShellActivity {
    public HouseKeepOrderActivity() {
        super("家政订单");
    }
}
