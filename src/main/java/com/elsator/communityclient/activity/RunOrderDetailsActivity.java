/*
 * A ShellActivity screen titled 跑腿订单详情 that shows only the title bar.
 */
package com.elsator.communityclient.activity;

public class RunOrderDetailsActivity extends ShellActivity {
    public RunOrderDetailsActivity() {
        super("跑腿订单详情");
    }
}
