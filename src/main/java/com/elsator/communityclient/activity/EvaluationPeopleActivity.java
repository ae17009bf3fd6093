/*
 * A screen that passes the title 评价 to ShellActivity's constructor.
 */
package com.elsator.communityclient.activity;

public class EvaluationPeopleActivity extends ShellActivity {
    public EvaluationPeopleActivity() {
        super("评价");
    }
}
