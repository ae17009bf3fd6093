/*
 * A ShellActivity screen titled 维修订单详情 that shows only the title bar.
 */
package com.elsator.communityclient.activity;

public class RepairOrderDetailsActivity extends ShellActivity {
    public RepairOrderDetailsActivity() {
        super("维修订单详情");
    }
}
