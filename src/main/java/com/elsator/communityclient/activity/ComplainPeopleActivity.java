/*
 * A screen that passes the title 投诉 to ShellActivity's constructor.
 */
package com.elsator.communityclient.activity;

public class ComplainPeopleActivity extends ShellActivity {
    public ComplainPeopleActivity() {
        super("投诉");
    }
}
