package com.elsator.communityclient.model;

import java.util.List;

/**
 * An order of client/member/order/detail. Status: 0 unpaid, 1 waiting, 2 taken, 3 on site,
 * 4 to settle, 5 to confirm, 8 done, -1 cancelled. dateline is in Unix seconds.
 */
public class Order {
    public String order_id;
    public int order_status;
    public String order_status_label;
    public String order_status_warning;
    public int pay_status;
    public String comment_status;
    public long dateline;
    public String contact;
    public String mobile;
    public String from_name;
    public String addr;
    public String pay_code;
    public String intro;
    public String amount;
    public String order_youhui;
    public String hongbao_id;
    public Staff staff;
    public Details detail;
    public List<Voices> voice;
    public List<Photos> photos;
}
