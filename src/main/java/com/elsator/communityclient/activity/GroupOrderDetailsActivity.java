/*
 * A screen that passes the title 团购订单详情 to ShellActivity's constructor.
 */
package com.elsator.communityclient.activity;

public class GroupOrderDetailsActivity extends ShellActivity {
    public GroupOrderDetailsActivity() {
        super("团购订单详情");
    }
}
