/*
 * A screen that passes the title 团购订单 to ShellActivity's constructor.
 */
package com.elsator.communityclient.activity;

public class GroupOrderActivity extends ShellActivity {
    public GroupOrderActivity() {
        super("团购订单");
    }
}
