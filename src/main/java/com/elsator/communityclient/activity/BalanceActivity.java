/*
 * A screen that passes the title 余额 to ShellActivity's constructor.
 */
package com.elsator.communityclient.activity;

public class BalanceActivity extends ShellActivity {
    public BalanceActivity() {
        super("余额");
    }
}
