/*
 * A ShellActivity whose only own code passes it 查看评价 (view reviews).
 */
package com.elsator.communityclient.activity;

public class LookEvalutaionPeopleActivity extends ShellActivity {
    public LookEvalutaionPeopleActivity() {
        super("查看评价");
    }
}
