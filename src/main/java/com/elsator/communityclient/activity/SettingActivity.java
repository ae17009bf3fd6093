/*
 * A ShellActivity screen titled 设置 that shows only the title bar.
 */
package com.elsator.communityclient.activity;

public class SettingActivity extends ShellActivity {
    public SettingActivity() {
        super("设置");
    }
}
