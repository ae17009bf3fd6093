package com.elsator.communityclient.model;

/**
 * The service part of an order; fuwu_time is in Unix seconds.
 */
public class Details {
    public long fuwu_time;
    public String danbao_amount;
    public String jiesuan_price;
    public String hongbao;
    public String money;
    public String name;
}
