/*
 * A ShellActivity screen titled 师傅详情 that shows only the title bar.
 */
package com.elsator.communityclient.activity;

public class RepairMasterDetailActivity extends ShellActivity {
    public RepairMasterDetailActivity() {
        super("师傅详情");
    }
}
