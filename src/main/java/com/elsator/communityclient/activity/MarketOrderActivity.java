/*
 * A ShellActivity whose only own code passes it 外卖订单 (takeout orders).
 */
package com.elsator.communityclient.activity;

public class MarketOrderActivity extends ShellActivity {
    public MarketOrderActivity() {
        super("外卖订单");
    }
}
