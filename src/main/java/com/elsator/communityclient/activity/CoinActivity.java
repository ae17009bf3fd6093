/*
 * A screen that passes the title 金币 to ShellActivity's constructor.
 */
package com.elsator.communityclient.activity;

public class CoinActivity extends ShellActivity {
    public CoinActivity() {
        super("金币");
    }
}
