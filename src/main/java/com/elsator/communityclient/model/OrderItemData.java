package com.elsator.communityclient.model;

/**
 * A row of the order hub: its title, icon and order type.
 */
public class OrderItemData {
    private String title;
    private int icon;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setType(String type) {
        this.type = type;
    }
}
