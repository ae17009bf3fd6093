/*
 * A ShellActivity screen titled 红包 that shows only the title bar and its back button.
 */
package com.elsator.communityclient.activity;

public class RedpaperActivity extends ShellActivity {
    public RedpaperActivity() {
        super("红包");
    }
}
