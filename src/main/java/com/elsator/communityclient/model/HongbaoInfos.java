package com.elsator.communityclient.model;

/**
 * A red packet offered by an order preinfo: amount in whole yuan, usable from min_amount.
 */
public class HongbaoInfos {
    public String hongbao_id;
    public String amount;
    public String min_amount;
    public String use_lable;
    public String deduct_lable;
}
