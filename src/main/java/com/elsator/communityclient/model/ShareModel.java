package com.elsator.communityclient.model;

/** What the share sheet shares: title, link, text and picture. */
public class ShareModel {
    private String title;
    private String url;
    private String text;
    private String imageUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
