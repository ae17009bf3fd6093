package com.elsator.communityclient.model;

import java.util.List;

/**
 * The "data" object of a reply; each request fills the fields it answers with.
 */
public class DataInfos {
    // client/passport/login
    public String token;
    // client/app/info
    public Model_add_function add_function;
    // client/member/info
    public String nickname;
    public String face;
    public String mobile;
    public String money;
    public String hongbao_count;
    public String jifen;
    public String gold;
    public String msg_new_count;
    public String go_pay_count;
    public String tuan_ticket_count;
    public String no_comment_count;
    public String wx_openid;
    public String wx_unionid;
    public String my_qianghb;
    public String tuiguang;
    public String jifen_mall;
    public List<minefragmentItemmodel> extend;
    // lists: collected staff, addresses, staff, shop photos
    public List<Data> items;
    // order preinfo and creation
    public List<HongbaoInfos> hongbaos;
    public HongbaoInfos hongbao;
    public String order_id;
    // client/payment/order
    public String trade_no;
    public String amount;
    public String clientId;
    public String invoice;
    public String item_name;
    public String currency_code;
    public String paypal_mode;
    // client/member/order/detail
    public Order order;
}
