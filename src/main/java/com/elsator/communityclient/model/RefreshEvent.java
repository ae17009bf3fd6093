package com.elsator.communityclient.model;

/**
 * An EventBus message; type carries an optional URL to reload.
 */
public class RefreshEvent {
    private String mMsg;
    private String type;

    public RefreshEvent(String msg) {
        mMsg = msg;
    }

    public String getmMsg() {
        return mMsg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
