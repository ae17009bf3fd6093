/*
 * Screen for confirming a group-buy order: the user picks a quantity and optionally a red packet,
 * then submits. Every quantity change first posts the prospective amount to the preinfo endpoint.
 * The count only changes, and the red packet list and payable total are only rebuilt, when that
 * call succeeds. A pending change is carried between request and response by the shared flag
 * field. Submitting posts the order to the create endpoint, and a success opens OrderPayActivity
 * with the discounted total. Both responses arrive through onSuccesOperation, which branches on
 * the request URL.
 */
package com.elsator.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.elsator.communityclient.BaseActivity;
import com.elsator.communityclient.R;
import com.elsator.communityclient.model.HongbaoInfos;
import com.elsator.communityclient.utils.ApiResponse;
import com.elsator.communityclient.utils.HttpUtil;
import com.elsator.communityclient.utils.RedpacketPopupWindow;
import com.elsator.communityclient.utils.SharedPreferencesUtil;
import com.elsator.communityclient.utils.Utils;
import com.elsator.communityclient.widget.ProgressHUD;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交团购页面
 */
public class GroupCommitOrderActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mBindPhoneLl;
    private LinearLayout mHongBaoLl;
    private ImageView mBackIv;
    private TextView mTitleTv;
    private TextView mShopTitleTv;
    private TextView mPriceTv;
    private TextView mTotalTv;
    private TextView mTotalpriceTv;
    private TextView mPhoneTv;
    private TextView mCommitTv;
    private TextView mHongBaoNum;
    private ImageView mSubIv;
    private ImageView mAddIv;
    private TextView mNumberTv;
    String tuan_id;
    String shop_id;
    String price;
    String title,max_buy,sale_type,sale_sku;
    //数量
    int nums = 1;
    //红包选择弹窗
    private RedpacketPopupWindow redpacketPopupWindow;
    //使用的红包id
    private String mHongbao_id = "0";
    /**
     * Rebuilt on each successful preinfo response: the server's red packets followed by one local
     * "no red packet" entry with id "0".
     */
    private ArrayList<HongbaoInfos> HongbaoAllDatas = new ArrayList<>();
    /**
     * Payable amount after the chosen red packet's deduction, formatted by getTotalPrice. It is
     * null until the first preinfo success and is passed to the payment screen as amount.
     */
    private String TotalPrice;
    /**
     * Upper bound for nums, worked out in initData from stock and per-user purchase limit. A value
     * of 0 blocks every increment.
     */
    int sku;
    //数量变化: -1 不变, 0 加一, 1 减一
    private String flag = "-1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_order);
        Intent intent=getIntent();
        tuan_id=intent.getExtras().getString("tuan_id");
        shop_id=intent.getExtras().getString("shop_id");
        price=intent.getExtras().getString("price");
        title=intent.getExtras().getString("title");
        max_buy=intent.getExtras().getString("max_buy");
        sale_sku=intent.getExtras().getString("stock_num");
        sale_type=intent.getExtras().getString("stock_type");
        // Both extras are logged only for diagnostics.
        Log.e("xxx",sale_sku);
        Log.e("xxx",sale_type);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mHongBaoLl = (LinearLayout)findViewById(R.id.order_hongbao);
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mShopTitleTv = (TextView) findViewById(R.id.order_title);
        mPriceTv = (TextView) findViewById(R.id.order_price);
        mTotalTv = (TextView) findViewById(R.id.order_total);
        mTotalpriceTv = (TextView) findViewById(R.id.order_totalprice);
        mPhoneTv = (TextView) findViewById(R.id.order_phone);
        mCommitTv = (TextView) findViewById(R.id.order_commit_btn);
        mSubIv = (ImageView) findViewById(R.id.order_sub);
        mAddIv = (ImageView) findViewById(R.id.order_add);
        mNumberTv = (TextView) findViewById(R.id.order_number);

        mBindPhoneLl = (LinearLayout) findViewById(R.id.ll_bind_phone);
        mHongBaoNum = (TextView) findViewById(R.id.common_number);
        mBindPhoneLl.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mSubIv.setOnClickListener(this);
        mAddIv.setOnClickListener(this);
        mCommitTv.setOnClickListener(this);
        mHongBaoLl.setOnClickListener(this);
        // The first preinfo request runs with flag "-1", so it only prices the starting quantity
        // of 1.
        Requestpreinfo();
    }

    /**
     * Sends the amount the quantity would have after the pending change, without touching nums.
     * For example, with price "12.5", nums 2 and flag "0", the amount is "37.5". The callback to
     * this activity brings the reply back to onSuccesOperation.
     */
    private void Requestpreinfo() {
        RequestParams params = new RequestParams(this);
		final JSONObject obj = new JSONObject();
		try {
			if (flag.equals("1")) {
				// A decrement is priced at nums - 1. nums itself is only lowered once the server
				// accepts it.
				obj.put("amount", (Float.parseFloat(price)*(nums-1))+"");
			}else if (flag.equals("0")){
				obj.put("amount", (Float.parseFloat(price)*(nums+1))+"");
			}else {
				obj.put("amount", (Float.parseFloat(price)*nums)+"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String data = obj.toString();
		params.addFormDataPart("data", data);

		ProgressHUD.showLoadingMessage(this, "请稍等...", false);
		HttpUtil.post("client/tuan/order/preinfo", params, this);
    }

    @Override
    public void initData() {
        mTitleTv.setText("提交订单");
        mNumberTv.setText(""+nums);
        mPriceTv.setText("¥" + price);
        mTotalTv.setText("¥" + price);
        mTotalpriceTv.setText("¥" + price);
        mShopTitleTv.setText(title);
        mPhoneTv.setText((String) SharedPreferencesUtil.getData(getContext(),"mobile",""));
        // Stock type "1" caps at the smaller of stock and max_buy: stock 5 with max_buy 3 gives 3.
        // Other stock types use max_buy directly, and max_buy "0" means a cap of 99.
        if (sale_type.equals("1")){
            if (Integer.parseInt(sale_sku)>Integer.parseInt(max_buy)) {
                sku = Integer.parseInt(max_buy);
            }else {
                sku =Integer.parseInt(sale_sku);
            }
        }else {
            if (max_buy.equals("0")) {
                sku =99;
            }else {
                sku =Integer.parseInt(max_buy);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.title_back:
                finish();
                break;
            case R.id.ll_bind_phone:
                Intent i = new Intent(GroupCommitOrderActivity.this,UserActivity.class);
                startActivity(i);
                break;
            case R.id.order_sub:
                // The quantity never drops below 1. Otherwise the decrement is only requested, and
                // nums changes in the preinfo response handler.
                if(nums == 1){
                    //购买数量
                    mNumberTv.setText(""+nums);
                    Toast.makeText(GroupCommitOrderActivity.this,"不能再减啦",Toast.LENGTH_SHORT).show();
                }else{
					flag = "1";
					Requestpreinfo();
                }
                break;
            case R.id.order_add:
                // Allowed while the next count stays within sku. At nums 3 with sku 3, the click
                // only shows the toast.
                if (nums + 1 <= sku && sku != 0) {
                    flag = "0";
                    Requestpreinfo();
                }else {
                    mNumberTv.setText(""+nums);
                    Toast.makeText(GroupCommitOrderActivity.this,"不能再加啦",Toast.LENGTH_SHORT).show();
                }
                //数量加1
                break;
            case R.id.order_commit_btn:
                requestCommit();
                break;
            case R.id.order_hongbao:
                //显示红包
                redpacketPopupWindow.RedpacketPopupWindowShow();
                break;
        }
    }

    /**
     * 请求提交订单
     */
    private void requestCommit() {
        RequestParams params = new RequestParams(this);
        final JSONObject obj = new JSONObject();
        try {
            obj.put("shop_id", shop_id);
            obj.put("tuan_id", tuan_id);
            obj.put("nums", nums);
			// Sends the undiscounted subtotal price * nums. The red packet is identified
			// separately by hongbao_id.
			obj.put("price",Float.parseFloat(price)*nums);
            obj.put("hongbao_id", mHongbao_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String data = obj.toString();
        params.addFormDataPart("data", data);

        ProgressHUD.showLoadingMessage(this, "请稍等...", false);
        HttpUtil.post("client/tuan/order/create", params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
        switch (url) {
            case "client/tuan/order/create":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
                        Intent i = new Intent();
                        i.setClass(GroupCommitOrderActivity.this, OrderPayActivity.class);
                        i.putExtra("type", "tuan");
                        i.putExtra("order_id", apiResponse.data.order_id);
                        // The deduction is already part of TotalPrice, while you_hui is always
                        // sent as "0.00".
                        i.putExtra("amount", TotalPrice);
                        i.putExtra("you_hui", "0.00");
                        startActivity(i);
                        // This screen closes so going back from the payment screen skips the
                        // submitted form.
                        this.finish();
                    } else {
                        Toast.makeText(getContext(), apiResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(GroupCommitOrderActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    // Any exception while reading the response, such as a missing field, is shown
                    // as a toast and written to the crash file.
                    Utils.saveCrashInfo2File(e);
                }
                break;
            case "client/tuan/order/preinfo":
                ProgressHUD.dismiss();
                try {
                    if (apiResponse.error.equals("0")) {
						// The pending change is applied only now that the server has priced it,
						// and flag returns to "-1". A later preinfo call then does not repeat the
						// step.
						if (flag.equals("-1")) {
							mNumberTv.setText(""+nums);
						}else if (flag.equals("0")) {
							nums ++;
							mNumberTv.setText(""+nums);
							flag ="-1";
						}else if (flag.equals("1")) {
							nums --;
							mNumberTv.setText(""+nums);
							flag ="-1";
						}

                        // The server's default red packet becomes the selection whenever any are
                        // offered; with none offered, none is used.
                        if (null!=apiResponse.data.hongbaos&& apiResponse.data.hongbaos.size()>0){
                            mHongBaoLl.setVisibility(View.VISIBLE);
                            mHongbao_id = apiResponse.data.hongbao.hongbao_id;
                            mHongBaoNum.setText(apiResponse.data.hongbao.deduct_lable);
                        }else {
                            mHongBaoLl.setVisibility(View.GONE);
                            mHongbao_id = "0";
                        }

                        HongbaoAllDatas.clear();
                        // A selectable "no red packet" entry with id "0" and amount "0" is always
                        // added last, so the user can opt out of the default.
                        HongbaoInfos hongbaoInfos =new HongbaoInfos();
                        hongbaoInfos.hongbao_id ="0";
                        hongbaoInfos.min_amount ="0";
                        hongbaoInfos.amount ="0";
                        hongbaoInfos.use_lable ="不使用红包";
                        if (null!=apiResponse.data.hongbaos){
                            HongbaoAllDatas.addAll(apiResponse.data.hongbaos);
                        }
                        HongbaoAllDatas.add(hongbaoInfos);
                        // A new popup is built on every response, preselecting the current
                        // mHongbao_id and replacing the previous one.
                        redpacketPopupWindow = new RedpacketPopupWindow(GroupCommitOrderActivity.this, findViewById(R.id.bd_bottomsheet), mHongbao_id);
                        redpacketPopupWindow.setDatas(HongbaoAllDatas);
                        redpacketPopupWindow.setMonListviewClieck(new RedpacketPopupWindow.onListviewClieck() {
                            @Override
                            public void onClieck(int postion) {
                                // Picking an entry replaces the chosen id and recomputes the total
                                // from the current count. The "no red packet" entry has amount 0,
                                // so it restores the full subtotal and the unused label.
                                mHongbao_id = HongbaoAllDatas.get(postion).hongbao_id;
                                if (Float.parseFloat(HongbaoAllDatas.get(postion).amount)!=0){
                                    mHongBaoNum.setText("-"+getString(R.string.rmgs)+HongbaoAllDatas.get(postion).amount );
                                }else {
                                    mHongBaoNum.setText("未使用红包");
                                }
                                TotalPrice = getTotalPrice((Float.parseFloat(price)*nums)+"", HongbaoAllDatas.get(postion).amount);
                            }
                        });
                        // The initial total uses the server's default red packet amount from
                        // data.hongbao.
                        TotalPrice = getTotalPrice((Float.parseFloat(price)*nums)+"", apiResponse.data.hongbao.amount);
                    } else {
                        Toast.makeText(getContext(), apiResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(GroupCommitOrderActivity.this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    /**
     * Subtracts the red packet amount from subtotal s when s is larger, using Utils.subDounble on
     * the double values. Otherwise it charges "0.01". With s "30.0" and amount "40", the total is
     * "0.01". The result is shown in mTotalpriceTv and returned for TotalPrice.
     */
    private String getTotalPrice(String s, String amount) {
        //总金额有可能会比提交的少
        String Totalprice ;
        if (Float.parseFloat(s)>Float.parseFloat(amount)){
            Totalprice =  Utils.subDounble(Double.valueOf(s), Double.valueOf(amount)) +"";
        }else {
            Totalprice ="0.01";
        }
        mTotalpriceTv.setText(Totalprice);
        return Totalprice;
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        super.onFailureOperation(url, msg, code);
        // Only the loading dialog is cleared here, so nums stays at its last accepted value after
        // a failed request.
        ProgressHUD.dismiss();
    }
}
