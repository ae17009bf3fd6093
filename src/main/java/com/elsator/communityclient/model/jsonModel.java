package com.elsator.communityclient.model;

/** What a page's app_go_pay hands over: the amount due, the order and where to return. */
public class jsonModel {
    private String need_pay;
    private String order_id;
    private String back_url;

    public String getNeed_pay() {
        return need_pay;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getBack_url() {
        return back_url;
    }
}
