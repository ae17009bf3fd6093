package com.elsator.communityclient.model;

/**
 * One user-centre link of client/member/info's extend list.
 */
public class minefragmentItemmodel {
    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
