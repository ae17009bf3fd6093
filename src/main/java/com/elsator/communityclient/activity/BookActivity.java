/*
 * A screen that passes the title 我的预约 to ShellActivity's constructor.
 */
package com.elsator.communityclient.activity;

public class BookActivity extends ShellActivity {
    public BookActivity() {
        super("我的预约");
    }
}
