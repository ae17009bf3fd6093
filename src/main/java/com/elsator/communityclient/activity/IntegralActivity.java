/*
 * A ShellActivity whose only own code passes it 积分 (points).
 */
package com.elsator.communityclient.activity;

public class IntegralActivity extends ShellActivity {
    public IntegralActivity() {
        super("积分");
    }
}
