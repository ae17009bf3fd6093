/*
 * A ShellActivity screen titled 个人资料 that shows only the title bar.
 */
package com.elsator.communityclient.activity;

public class UserActivity extends ShellActivity {
    public UserActivity() {
        super("个人资料");
    }
}
