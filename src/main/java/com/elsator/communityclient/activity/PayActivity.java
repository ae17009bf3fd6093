package com.elsator.communityclient.activity;

import com.elsator.communityclient.BaseActivity;
import com.elsator.communityclient.model.PointResponse;
import com.elsator.communityclient.model.WechatRepo;
import com.elsator.communityclient.utils.ApiResponse;
import com.elsator.communityclient.utils.HttpOperation;
import com.elsator.communityclient.utils.HttpUtil;
import com.elsator.communityclient.utils.MapResponse;
import com.elsator.communityclient.utils.ToastUtil;
import com.elsator.communityclient.utils.Utils;
import com.elsator.communityclient.utils.WaiMaiPay;
import com.elsator.communityclient.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

import cn.finalteam.okhttpfinal.RequestParams;

/** A screen that can pay an order through Alipay or WeChat Pay. */
public class PayActivity extends BaseActivity {

    /**
     * Asks client/payment/order for the payment request and hands it to the payment app.
     * paytype 1 is Alipay, 2 WeChat Pay; tmoney 1 lets the balance pay part. A refusal shows
     * the server's message and the listener is not told.
     */
    protected void pay(String order_id, float tmoney, int paytype, float amount, final WaiMaiPay.OnPayListener listener) {
        final String code = paytype == 1 ? "alipay" : "wxpay";
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", order_id);
            object.put("code", code);
            object.put("use_money", tmoney == 1.0f ? "1" : "0");
            if (amount > 0) {
                object.put("amount", String.valueOf(amount));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("data", object.toString());
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        // Its own callback, so the reply never reaches the screen's onSuccesOperation.
        HttpUtil.post("client/payment/order", params, new HttpOperation() {
            @Override
            public void onSuccesOperation(String url, ApiResponse apiResponse) {
                ProgressHUD.dismiss();
                if ("0".equals(apiResponse.error)) {
                    WaiMaiPay.pay(code, apiResponse.data, listener);
                } else {
                    Utils.tipDialog(PayActivity.this, apiResponse.message);
                }
            }

            @Override
            public void onFailureOperation(String url, String msg, int code) {
                ProgressHUD.dismiss();
                ToastUtil.show(PayActivity.this, msg);
            }

            @Override
            public void onSuccesOperation(String url, MapResponse apiResponse) {
            }

            @Override
            public void onSuccesOperation(String url, WechatRepo apiResponse) {
            }

            @Override
            public void onSuccesOperation(String url, PointResponse apiResponse) {
            }
        });
    }
}
