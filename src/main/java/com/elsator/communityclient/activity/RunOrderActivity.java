/*
 * A ShellActivity screen titled 跑腿订单 that shows only the title bar.
 */
package com.elsator.communityclient.activity;

public class RunOrderActivity extends ShellActivity {
    public RunOrderActivity() {
        super("跑腿订单");
    }
}
