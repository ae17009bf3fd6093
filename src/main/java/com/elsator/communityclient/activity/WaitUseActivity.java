/*
 * A ShellActivity screen titled 待使用 that shows only the title bar.
 */
package com.elsator.communityclient.activity;

public class WaitUseActivity extends ShellActivity {
    public WaitUseActivity() {
        super("待使用");
    }
}
