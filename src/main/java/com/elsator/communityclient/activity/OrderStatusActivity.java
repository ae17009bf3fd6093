/*
 * A ShellActivity whose only own code passes it 订单状态 (order status).
 */
package com.elsator.communityclient.activity;

public class OrderStatusActivity extends ShellActivity {
    public OrderStatusActivity() {
        super("订单状态");
    }
}
