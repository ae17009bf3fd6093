package com.elsator.communityclient.utils;

import com.elsator.communityclient.model.DataInfos;

import paystub.PaymentApp;

/** Hands the server's payment request to the payment app and reports whether it was paid. */
public class WaiMaiPay {
    public interface OnPayListener {
        void onFinish(boolean success);
    }

    /** code is "alipay" or "wxpay"; request holds the server's trade_no and amount. */
    public static void pay(String code, DataInfos request, OnPayListener listener) {
        listener.onFinish(PaymentApp.pay(code, request.trade_no, request.amount));
    }
}
