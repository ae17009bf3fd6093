/*
 * A ShellActivity whose only own code passes it 外卖订单详情 (takeout order details).
 */
package com.elsator.communityclient.activity;

public class MarketOrderDetails extends ShellActivity {
    public MarketOrderDetails() {
        super("外卖订单详情");
    }
}
