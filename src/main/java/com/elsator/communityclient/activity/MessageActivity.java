/*
 * A ShellActivity whose only own code passes it 消息 (messages).
 */
package com.elsator.communityclient.activity;

public class MessageActivity extends ShellActivity {
    public MessageActivity() {
        super("消息");
    }
}
