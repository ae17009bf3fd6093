/*
 * Runs the payment screen for one order, taking the order id, amount, type and return URL from the
 * launching Intent. It first asks "client/member/info" for the member's wallet balance, and
 * deadwithPayway uses it to preset paySelect, monenyFlag, isUserMOnenyPayway and IsHuiheZhifuFlag.
 * The list clicks and the balance icon then change those fields, and the pay button sends the
 * order one of three ways: a balance-only server request, the inherited pay() for the two list
 * rows, or a PayPal flow that fetches settings, opens PaymentActivity and confirms the payment id
 * with the server. Replies arrive in onSuccesOperation keyed by API path, and most successful ones
 * end in GoOrder, which opens a detail screen chosen by type and closes this one.
 */
package com.elsator.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.elsator.communityclient.R;
import com.elsator.communityclient.adapter.OrderPayAdapter;
import com.elsator.communityclient.model.DataInfos;
import com.elsator.communityclient.model.PointResponse;
import com.elsator.communityclient.model.RefreshEvent;
import com.elsator.communityclient.model.WechatRepo;
import com.elsator.communityclient.utils.ApiResponse;
import com.elsator.communityclient.utils.Global;
import com.elsator.communityclient.utils.HttpOperation;
import com.elsator.communityclient.utils.HttpUtil;
import com.elsator.communityclient.utils.MapResponse;
import com.elsator.communityclient.utils.SharedPreferencesUtil;
import com.elsator.communityclient.utils.ToastUtil;
import com.elsator.communityclient.utils.Utils;
import com.elsator.communityclient.utils.WaiMaiPay;
import com.elsator.communityclient.widget.NoScrollListView;
import com.elsator.communityclient.widget.ProgressHUD;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

//订单支付
public class OrderPayActivity extends PayActivity implements View.OnClickListener {
    /**
     * Cleared only by the "other" branch of GoOrder, so that branch finishes without starting the
     * still-empty intent.
     */
    private boolean flag=true;
    // PayPal 支付请求码
    private static final int PAYPAL_REQUEST = 1929;
    public static final int PAY_RESULT_CODE = 500;

    /**
     * Rebuilt on each initPaypal call and passed to both PayPalService and PaymentActivity, so
     * both use the same client id.
     */
    private static PayPalConfiguration config;
    private static PayPalConfiguration config2;

    private ImageView mBackIv;
    /**
     * 标题
     */
    private TextView mTitleName;
    /**
     * 订单id
     */
    private TextView mOrderidTv;
    /**
     * 实付
     */
    private TextView mActualPriceTv;

    /**
     * 支付方式列表
     */
    NoScrollListView mListView;
    /**
     * 支付按钮
     */
    Button mPayBtn;

    /**
     * infos and imags are parallel arrays: row i shows infos[i] with icon imags[i], and the
     * clicked row index becomes paySelect.
     */
    OrderPayAdapter orderPayAdapter;
    String[] infos;
    int[] imags;
    String type,order_id,amount;
    /**
     * Set only when you_hui is present, as amount plus you_hui; for example "20" and "5" give
     * 25.0.
     */
    float allPrice;
    String you_hui;
    String back_url;
    /**
     * Sent as "hongbao_id" in both the balance and PayPal order payloads.
     */
    String hongbao_id;
    /**
     * 慧合钱包-余额支付
     */
    private String myue="0";
    private TextView money_data;
    private ImageView IvbalancePay;
    /**
     * -1 means balance only, 0 and 1 are list rows, 2 is PayPal. The starting -2 matches no branch
     * of the pay button, so pressing pay does nothing until deadwithPayway sets a value.
     */
    private int paySelect=-2;//初始值-2
    /**
     * When true, requestNum sends use_money "1" and Pay receives 1 as its amount argument, marking
     * a balance-plus-other payment.
     */
    private boolean IsHuiheZhifuFlag = false;
    /**
     * Mirrors whether the balance icon is shown as selected.
     */
    private boolean isUserMOnenyPayway=false;
    /**
     * "2" when the balance covers the order, "1" when it covers part, "0" otherwise. Read by the
     * list click and balance-icon handlers.
     */
    private String monenyFlag="0";
    private TextView xufu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        // Registered before any request is sent, so a WeChat success event cannot be missed;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        // The reply is handled in the "client/member/info" case of onSuccesOperation, which then
        // calls deadwithPayway.
        requestInfo("client/member/info");

    }

    private void requestInfo(String api) {
        // Shows a loading text that onSuccesOperation or onFailureOperation dismisses.
        ProgressHUD.showErrorMessage(this, "加载中.......");
        RequestParams params = new RequestParams(this);
        HttpUtil.post(api, params, this);
    }


    /** 关闭service */
    @Override
    protected void onDestroy() {
        // Stops the PayPalService that initPaypal may have started, so it does not outlive the
        // screen.
        stopService(new Intent(this, PayPalService.class));
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }



    @Override
    protected void initView() {

        imags = new int[]{R.mipmap.icon_zhifubao, R.mipmap.icon_wechat};
        infos = new String[]{"支付宝", "微信"};

        Intent i = getIntent();
        // type picks the routing in GoOrder, onClick and onBackPressed. Each calls equals on it,
        // so it must be present in the Intent.
        type = i.getStringExtra("type");
        Log.e("++++++++++", "type------->>>>" + type);
        order_id = i.getStringExtra("order_id");
        amount= i.getStringExtra("amount");
        you_hui= i.getStringExtra("you_hui");
        back_url= i.getStringExtra("back_url");

        // amount is parsed here only when you_hui exists, but deadwithPayway and requestNum parse
        // it as well, so it must be numeric.
        if(you_hui!=null ){
            allPrice= Float.parseFloat(amount)+Float.parseFloat(you_hui);
        }


        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("支付页面");

        mOrderidTv = (TextView) findViewById(R.id.tv_order_num);
        mActualPriceTv = (TextView) findViewById(R.id.tv_actual_price);
        mListView = (NoScrollListView) findViewById(R.id.order_pay_listview);
        mPayBtn = (Button) findViewById(R.id.order_pay_btn);
        xufu= (TextView) findViewById(R.id.xufu);
        mOrderidTv.setText(order_id);
        mActualPriceTv.setText("￥" + amount);
        // Single choice keeps at most one payment row checked.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        orderPayAdapter = new OrderPayAdapter(this, infos, imags, 1);
        mListView.setAdapter(orderPayAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the balance toggle on, choosing a row in full-balance mode turns the
                // balance icon off. In partial mode it turns on combined payment instead.
                if(isUserMOnenyPayway){
                    OrderPayActivity.this.paySelect=  position;
                    mListView.setItemChecked(position,true);

                    if(monenyFlag.equals("2")){
                        //余额全额支付
                        IvbalancePay.setSelected(false);

                    }else if(monenyFlag.equals("1")){
                        //余额不足，合和钱包支付
                        if(isUserMOnenyPayway){
                            IsHuiheZhifuFlag=true;
                        }else{
                            IsHuiheZhifuFlag=false;
                        }
                    }

                }else{
                    // Without the balance toggle, a row click only records the choice.
                    OrderPayActivity.this.paySelect=  position;
                    mListView.setItemChecked(position,true);
                }

            }
        });

        money_data= (TextView) findViewById(R.id.money_data);
        IvbalancePay= (ImageView) findViewById(R.id.iv_balance_btn);

        mBackIv.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
        IvbalancePay.setOnClickListener(this);

    }

    /**
     * Sets the starting payment choice from the balance myue against the order amount. Balance
     * equal to or above amount gives monenyFlag "2" and paySelect -1 (balance only). Balance
     * between 0 and amount gives "1" (mixed). Anything else gives "0" with row 0 picked.
     */
    private void deadwithPayway() {
        // Doubles are compared here, so "100.00" against "100" counts as equal and gives
        // full-balance mode.
        if(!TextUtils.isEmpty(myue)){
            if(Double.parseDouble(myue)>=Double.parseDouble(amount)){
                //全额合和钱包支付
                IvbalancePay.setSelected(true);
                // This tag is what lets the balance-icon handler accept presses.
                IvbalancePay.setTag(true);
                paySelect=-1;
                isUserMOnenyPayway=true;
                monenyFlag="2";
                xufu.setText("还需支付￥0");

            }else if(0< Double.parseDouble(myue)&&Double.parseDouble(myue)< Double.parseDouble(amount)){
                //余额和其他支付方式组合支付
                IvbalancePay.setSelected(false);
                IvbalancePay.setTag(true);
                paySelect=0;
                mListView.setItemChecked(0,true);
                isUserMOnenyPayway=false;

                xufu.setText("还需支付￥"+Utils.subDounble(Double.parseDouble(amount), Double.parseDouble(myue)));
                monenyFlag="1";
            }else{
                paySelect=0;
                mListView.setItemChecked(0,true);

                IvbalancePay.setSelected(false);
                IvbalancePay.setTag(false);
                isUserMOnenyPayway=false;
                monenyFlag="0";
            }

        }else{
            paySelect=0;
            mListView.setItemChecked(0,true);
            IvbalancePay.setSelected(false);
            IvbalancePay.setTag(false);
            isUserMOnenyPayway=false;
            monenyFlag="0";

        }
    }

    /**
     * Builds the balance payment request. It is only called when paySelect is -1, with code
     * "money".
     */
    public void requestNum(String api,String hongbao_id,String order_id,String code){
        RequestParams params = new RequestParams(this);
        JSONObject object=new JSONObject();
        try {
            object.put("hongbao_id",hongbao_id);
            object.put("order_id",order_id);
            object.put("code",code);

            // amount is included only when above zero, so an order amount of "0" leaves the key
            // out.
            if( Float.parseFloat(amount)>0){
                object.put("amount",amount);
            }
            if(IsHuiheZhifuFlag){
                object.put("use_money","1");
            }else{
                object.put("use_money","0");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data=object.toString();
        params.addFormDataPart("data", data);
        ProgressHUD.showLoadingMessage(this,"请稍等...",false);
        // The reply comes back to onSuccesOperation under "client/payment/order".
        HttpUtil.post(api, params, this);
    }

    /**
     * tmoney carries the combined-payment marker, 0 or 1, not a price. paytype is 1 for row 0 and
     * 2 for row 1, and the real amount goes separately from amount.
     */
    private void Pay(float tmoney, int paytype) {
        pay(order_id, tmoney, paytype, Float.parseFloat(amount), new WaiMaiPay.OnPayListener() {
            @Override
            public void onFinish(boolean success) {

                // The callback ignores success and opens the order screen either way.
                GoOrder();
            }
        });



    }
    @Override
    public void onSuccesOperation(String api, ApiResponse apiResponse) {
        // The superclass sees every reply first. API paths not matched below are ignored here.
        super.onSuccesOperation(api, apiResponse);

        switch (api) {
            // Only balance payments reach this case, because the PayPal order request posts to the
            // same path with its own callback.
            case "client/payment/order":
                ProgressHUD.dismiss();
                Log.i("222222222222", "ProgressHUD.dismiss()");
                if (apiResponse.error.equals("0")) {

                    Toast.makeText(this,"余额支付成功",Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
                    Log.i("222222222222", "ProgressHUD.dismiss()33333333");
                    // Global.isAddress is set on each route that leads to an order screen after
                    // payment or back navigation.
                    Global.isAddress = true;
                    GoOrder();

                }else{
                    Utils.tipDialog(this,apiResponse.message);

                }
                break;

            // Reply to confirmPaypleResult after PayPal returns a payment id.
            case "client/payment/paypal_return":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {

                        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
                        Global.isAddress = true;
                        GoOrder();

                    } else {
                        Utils.tipDialog(this, apiResponse.message);

                    }

                }catch (Exception e){


                    // Any exception while reading the reply is shown as a toast and saved to a
                    // crash file instead of crashing the screen.
                    Toast.makeText(this,R.string.程序出现了异常,Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;

            case "client/member/info":
                ProgressHUD.dismiss();
             try {
                 // On an error reply no default is chosen, so paySelect stays -2 and the pay
                 // button stays inert.
                 if(apiResponse.error.equals("0")){
                     DataInfos dataInfos = apiResponse.data;
                     // The balance is also stored in shared preferences under "money" for use
                     // outside this screen.
                     SharedPreferencesUtil.saveData( getContext(),"money",dataInfos.money);
                    myue=dataInfos.money;
                    money_data.setText(getString(R.string.rmgs)+""+myue);
                    deadwithPayway();
                }

             }catch (Exception e){
                 Toast.makeText(this, R.string.程序出现了异常,Toast.LENGTH_SHORT).show();
                 Utils.saveCrashInfo2File(e);
             }
                break;
        }

    }


    /**
     * Other payment code posts "weixin_pay_success" after a WeChat payment; that leads to the
     * order screen as well.
     */
    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        if (event.getmMsg().equals("weixin_pay_success")) {

            GoOrder();
        }
    }

    /**
     * Opens the detail screen matching type and then closes this screen. type must not be null.
     * "yungou" opens back_url in WebActivity. "other" starts nothing and posts a refresh
     * event instead.
     */
    private void GoOrder() {
        Log.i("2222222222", "backUrl" + back_url);
        Intent intent = new Intent();
        if (type.equals("waimai")) {
            intent.setClass(this, MarketOrderDetails.class);
            intent.putExtra("order_id", order_id);
        } else if (type.equals("weixiu")) {
            intent.setClass(this, RepairOrderDetailsActivity.class);
            intent.putExtra("order_id", order_id);
        } else if (type.equals("house")) {
            intent.setClass(this, HouseKeepOrderDetailsActivity.class);
            intent.putExtra("order_id", order_id);
        } else if (type.equals("tuan")) {
            intent.setClass(this, GroupOrderDetailsActivity.class);
            intent.putExtra("order_id", order_id);
        } else if (type.equals("paotui")) {
            intent.setClass(this, RunOrderDetailsActivity.class);
            intent.putExtra("order_id", order_id);
        } else if (type.equals("maidan")) {
            intent.setClass(this, DiscountOrderDetailsActivity.class);
            intent.putExtra("order_id", order_id);
        } else if (type.equals("yungou")) {

            intent.setClass(this, WebActivity.class);
            intent.putExtra("url", back_url);

        }else if(type.equals("other")){

            // The "other" route posts a "reFrsh" event, with back_url as its type when present, so
            // whoever opened this screen refreshes.
            flag=false;

            RefreshEvent refreshEvent=new RefreshEvent("reFrsh");
            if(!TextUtils.isEmpty(back_url)){
                refreshEvent.setType(back_url);
            }
            EventBus.getDefault().post(refreshEvent);

        }
        if(flag){
            startActivity(intent);
        }
        // The screen closes on every route, including an unknown type, where the empty intent is
        // still started because flag stays true.
        finish();
    }


    @Override
    public void onFailureOperation(String api, String info, int type) {
        super.onFailureOperation(api, info, type);
        // Any failed request sent through this activity only hides the progress dialog.
        ProgressHUD.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // The back button routes the same way as onBackPressed: maidan returns to
                // MainActivity with Global.Tag set, other posts a refresh event, and the rest go
                // through GoOrder.
                if (type.equals("maidan")) {

                    Global.Tag = "Order_Back";
                    Intent i = new Intent();
                    i.setClass(this, MainActivity.class);
                    startActivity(i);
                }else if(type.equals("other")){
                    RefreshEvent refreshEvent=new RefreshEvent("reFrsh");
                    if(!TextUtils.isEmpty(back_url)){
                        refreshEvent.setType(back_url);
                    }
                    EventBus.getDefault().post(refreshEvent);
                }else{
                    Global.isAddress = true;
                    GoOrder();
                }
                finish();
                break;
            case R.id.order_pay_btn:
                int isUserHunhezhifu;

                if(IsHuiheZhifuFlag){
                    isUserHunhezhifu=1;
                }else{
                    isUserHunhezhifu=0;
                }
                Log.e("hahahahha", "paySelect-----" + paySelect+ "-------myue-----" + isUserHunhezhifu);
                // Dispatch follows paySelect as set by deadwithPayway, list clicks and the balance
                // icon.
                if (paySelect==-1) {

                    requestNum("client/payment/order",hongbao_id,order_id,"money");
                } else if (paySelect==0) {
                    Pay(isUserHunhezhifu, 1);
                } else if (paySelect==1) {
                    Pay(isUserHunhezhifu, 2);
                }else if(paySelect==2){//PayPal
                    // PayPal reuses the order endpoint with code "paypal" and continues in
                    // requestToInitPaypal's own callback.
                    requestToInitPaypal("client/payment/order",hongbao_id,order_id,"paypal");
                }

                break;
            case R.id.iv_balance_btn:

                // The tag is set only in deadwithPayway, once the member info response has
                // arrived. A true tag means the balance is above zero; no tag counts as none.
                boolean ispaybalance = Boolean.TRUE.equals(IvbalancePay.getTag());
                if(ispaybalance){
                    // In full-balance mode the icon switches between balance only (paySelect -1,
                    // no row checked) and row 0 with the balance off.
                    if(monenyFlag.equals("2")){
                        if(isUserMOnenyPayway){
                            paySelect=0;
                            mListView.setItemChecked(paySelect,true);


                            isUserMOnenyPayway=false;
                            IvbalancePay.setSelected(false);
                        }else{
                            mListView.setItemChecked(paySelect,false);
                            paySelect=-1;

                            isUserMOnenyPayway=true;
                            IvbalancePay.setSelected(true);
                        }



                    }else if(monenyFlag.equals("1")){
                        // In partial mode each press flips the icon and IsHuiheZhifuFlag. Turning
                        // the icon off while the flag is false also checks row 0 and sets the flag
                        // to true.
                        if(isUserMOnenyPayway){
                            isUserMOnenyPayway=false;
                            IvbalancePay.setSelected(false);
                            if(IsHuiheZhifuFlag){
                                IsHuiheZhifuFlag=false;

                            }else{
                                mListView.setItemChecked(0,true);
                                paySelect=0;
                                IsHuiheZhifuFlag=true;
                            }


                        }else{
                            isUserMOnenyPayway=true;
                            IvbalancePay.setSelected(true);
                            if(IsHuiheZhifuFlag){
                                IsHuiheZhifuFlag=false;

                            }else{
                                IsHuiheZhifuFlag=true;
                            }
                        }

                    }
                }else{
                    // Reached before member info arrives, or when the balance is zero or missing.
                    ToastUtil.show(this,"当前没有余额！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The payload carries only hongbao_id, order_id and code; there is no amount or use_money.
     */
    private void requestToInitPaypal(String api,String hongbao_id,String order_id,String code) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("hongbao_id", hongbao_id);
            object.put("order_id", order_id);
            object.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        params.addFormDataPart("data", data);
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        // This request uses its own callback so its reply does not reach onSuccesOperation above.
        // Only an error of "0" opens PayPal; any other shows the server's message.
        HttpUtil.post(api, params, new HttpOperation() {
            @Override
            public void onSuccesOperation(String url, ApiResponse apiResponse) {
                ProgressHUD.dismiss();
                // 跳转Paypal支付界面
                if ("0".equals(apiResponse.error)) {
                    initPaypal(apiResponse.data);
                } else {
                    Utils.tipDialog(OrderPayActivity.this, apiResponse.message);
                }
            }

            @Override
            public void onFailureOperation(String url, String msg, int errorCode) {
                ProgressHUD.dismiss();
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

    /** 初始化Paypal配置 */
    private void initPaypal(DataInfos data) {
        // If any required PayPal field is empty it returns silently, so nothing opens; the
        // progress dialog was already dismissed by the caller.
        if (    TextUtils.isEmpty(data.clientId) ||
                TextUtils.isEmpty(data.invoice) ||
                TextUtils.isEmpty(data.item_name) ||
                TextUtils.isEmpty(data.currency_code) ||
                TextUtils.isEmpty(data.paypal_mode)
                ) {
            return;
        }


        config = new PayPalConfiguration();
        // The environment is always sandbox; data.paypal_mode is only checked for being non-empty.
        config.environment(PayPalConfiguration.ENVIRONMENT_SANDBOX);
        config.clientId(data.clientId);

        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        startService(intent);


        // The amount is built as a BigDecimal from the server value, together with its currency,
        // item name and a sale intent.
        PayPalPayment payment = new PayPalPayment(new BigDecimal(data.amount),data.currency_code, data.item_name, PayPalPayment.PAYMENT_INTENT_SALE);
        payment.invoiceNumber(data.invoice);
        ProgressHUD.dismiss();

        Intent paymentIntent = new Intent(this, PaymentActivity.class);
        paymentIntent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
        paymentIntent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);
        // The result comes back in onActivityResult under PAYPAL_REQUEST.
        startActivityForResult(paymentIntent, PAYPAL_REQUEST);

        // Stored for confirmPaypleResult, which sends it back as trade_no once PayPal returns.
        mInvoice = data.invoice;

    }

    /** PayPal 支付返回 */
    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with a confirmation reaches the server. A cancel or invalid setup is
        // only logged and leaves the screen open.
        if (requestCode == PAYPAL_REQUEST) {
            if (resultCode == RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        Log.i("paymentExample", confirm.toJSONObject().toString(4));
                        // The payment id from the proof of payment is what the server checks along
                        // with the invoice.
                        String id = confirm.getProofOfPayment().getPaymentId();
                        Log.e("paymentExample", "onActivityResult:id= " + id);
                        confirmPaypleResult("client/payment/paypal_return", mInvoice, id);
                    } catch (JSONException e) {
                        Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                Log.i("paymentExample", "The user canceled.");
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Log.i("paymentExample", "An invalid Payment or PayPalConfiguration was submitted. Please see the docs.");
            }
        }

    }
    /**
     * Holds the invoice of the last PayPal payment between initPaypal and onActivityResult.
     */
    private String mInvoice;
    private void confirmPaypleResult(String api, String trade_no, String id) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            // trade_no is read from the mInvoice field rather than from the trade_no parameter.
            object.put("trade_no", mInvoice);
            object.put("paymentId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        params.addFormDataPart("data", data);
        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        // Answered in the "client/payment/paypal_return" case of onSuccesOperation.
        HttpUtil.post(api, params, this);
    }


    @Override
    public void onBackPressed() {
        // The superclass call runs before the type-based routing below.
        super.onBackPressed();
        if (type.equals("maidan")) {

            Global.Tag = "Order_Back";
            Intent i = new Intent();
            i.setClass(this, MainActivity.class);
            startActivity(i);
        }else if(type.equals("other")){
            RefreshEvent refreshEvent=new RefreshEvent("reFrsh");
            if(!TextUtils.isEmpty(back_url)){
                refreshEvent.setType(back_url);
            }
            EventBus.getDefault().post(refreshEvent);
        }else{
            Global.isAddress = true;
            GoOrder();
        }
        finish();
    }
}
