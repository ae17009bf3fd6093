/*
 * Stand-in for the share service's platform list (not rebuilt): the four platforms the app offers.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE, QQ, QZONE }
