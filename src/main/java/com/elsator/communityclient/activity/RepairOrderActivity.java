/*
 * A ShellActivity screen titled 维修订单 that shows only the title bar.
 */
package com.elsator.communityclient.activity;

public class RepairOrderActivity extends ShellActivity {
    public RepairOrderActivity() {
        super("维修订单");
    }
}
