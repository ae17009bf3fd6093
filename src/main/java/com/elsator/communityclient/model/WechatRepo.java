package com.elsator.communityclient.model;

/**
 * A reply kind that HttpOperation names; no request of these screens answers with it.
 */
public class WechatRepo {
}
