/*
 * Shows the user's order categories as two tappable lists, built from feature flags the server
 * returns. Each onResume empties both lists and posts to "client/app/info". onSuccesOperation then
 * refills them from the add_function flags and notifies the adapters. Each click handler maps a
 * row position to an order screen, so the position order must match the order in which entries are
 * added. The first list always gets three entries plus an optional fourth, and the second list
 * gets three entries or none.
 */
package com.elsator.communityclient.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.elsator.communityclient.BaseFragment;
import com.elsator.communityclient.R;
import com.elsator.communityclient.activity.DiscountOrderActivity;
import com.elsator.communityclient.activity.GroupOrderActivity;
import com.elsator.communityclient.activity.HouseKeepOrderActivity;
import com.elsator.communityclient.activity.MarketOrderActivity;
import com.elsator.communityclient.activity.RepairOrderActivity;
import com.elsator.communityclient.activity.RunOrderActivity;
import com.elsator.communityclient.activity.WebActivity;
import com.elsator.communityclient.adapter.CategoryAdapter;
import com.elsator.communityclient.adapter.CategoryTwoAdapter;
import com.elsator.communityclient.model.Api;
import com.elsator.communityclient.model.Model_add_function;
import com.elsator.communityclient.model.OrderItemData;
import com.elsator.communityclient.utils.ApiResponse;
import com.elsator.communityclient.utils.HttpOperation;
import com.elsator.communityclient.utils.HttpUtil;
import com.elsator.communityclient.utils.Utils;
import com.elsator.communityclient.widget.NoScrollListView;

import java.util.ArrayList;

public class CategoryOrderFragment extends BaseFragment implements HttpOperation {

    /**
     * Both adapters are built once in initView over the two list fields below, so they see changes
     * after notifyDataSetChanged without being recreated.
     */
    private CategoryAdapter adapter;
    private CategoryTwoAdapter adapterTwo;

    private NoScrollListView mListView;
    private NoScrollListView mListViewTwo;
    /**
     * Entries of the first list, filled by onSuccesOperation: 团购, 优惠 and 外卖 always, then 商城 when
     * have_weidian is "1".
     */
    private ArrayList<OrderItemData> FristListviewData = new ArrayList<>();
    /**
     * Entries of the second list: either the three staff services or nothing, depending on
     * have_staff.
     */
    private ArrayList<OrderItemData> TwoListviewData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_order, null);
        initView(view);
        return view;

    }

    /**
     * The adapters wrap the still-empty lists, so both views start blank until the server answers.
     */
    private void initView(View view) {
        mListView = (NoScrollListView)view.findViewById(R.id.lv_category_one);
        adapter = new CategoryAdapter(FristListviewData,getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap that Utils.isFastDoubleClick flags as a repeat is dropped before any
                // activity is started.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent();
                // Rows are routed by position, matching the add order in onSuccesOperation: 0 团购,
                // 1 优惠, 2 外卖, 3 商城. Position 3 exists only when the mall entry was added; any
                // other position starts nothing.
                switch (position){
                    case 0:
                        intent.setClass(getContext(), GroupOrderActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(getActivity(), DiscountOrderActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(getContext(), MarketOrderActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(getContext(), WebActivity.class);
                        // Mall orders open as a web page; the full address is Api.mallURL plus the
                        // order path, passed in the "url" extra.
                        intent.putExtra("url", Api.mallURL+"/ucenter/order/index");
                        startActivity(intent);
                        break;
                }
            }
        });
        mListViewTwo = (NoScrollListView)view.findViewById(R.id.lv_category_two);
        adapterTwo = new CategoryTwoAdapter(TwoListviewData,getActivity());
        mListViewTwo.setAdapter(adapterTwo);
        mListViewTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent();
                // Positions 0 to 2 follow the add order of 家政, 维修 and 跑腿 in the second list.
                switch (position){
                    case 0:
                        intent.setClass(getContext(), HouseKeepOrderActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(getContext(), RepairOrderActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(getContext(), RunOrderActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

    }

    /**
     * Posts with no form fields and this fragment as the callback. The reply arrives in
     * onSuccesOperation or onFailureOperation.
     */
    public void requestData(String url) {
        RequestParams params = new RequestParams(this);
        HttpUtil.post(url, params, this);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists are emptied on every resume before refetching, so the refill does not stack
        // duplicate entries; the list views are told at once.
        FristListviewData.clear();
        TwoListviewData.clear();
        adapter.notifyDataSetChanged();
        adapterTwo.notifyDataSetChanged();
        // This fetch is the only source of entries; the lists were just emptied above.
        requestData("client/app/info");
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        super.onSuccesOperation(url, apiResponse);
       // Only error "0" builds entries; any other code leaves both lists as empty as onResume left
       // them.
       if(apiResponse.error.equals("0")){
           Model_add_function model_add_function = apiResponse.data.add_function;
           String have_weidian = model_add_function.getHave_weidian();
           // The first three entries are added without condition, giving the first list at least
           // three rows.
           OrderItemData orderItemData = new OrderItemData();
           orderItemData.setTitle("团购");
           orderItemData.setIcon(R.mipmap.order_group);
           orderItemData.setType("tuan");
           FristListviewData.add(orderItemData);
           OrderItemData orderItemData1 = new OrderItemData();
           orderItemData1.setTitle("优惠");
           orderItemData1.setIcon(R.mipmap.order_youhui);
           orderItemData1.setType("youhui");
           FristListviewData.add(orderItemData1);
           OrderItemData orderItemData2 = new OrderItemData();
           orderItemData2.setTitle("外卖");
           orderItemData2.setIcon(R.mipmap.order_market);
           orderItemData2.setType("waimai");
           FristListviewData.add(orderItemData2);
           // A null have_weidian or any value other than "1" leaves the first list at three rows,
           // so position 3 cannot be clicked.
           if(have_weidian!=null&&have_weidian.equals("1")){
               OrderItemData orderItemData3 = new OrderItemData();
               orderItemData3.setTitle("商城");
               orderItemData3.setIcon(R.mipmap.order_shangcheng);
               orderItemData3.setType("weidian");
               FristListviewData.add(orderItemData3);
           }
           adapter.notifyDataSetChanged();
           String have_staff = model_add_function.getHave_staff();
           // When have_staff is null or empty, nothing is added and no notify is needed, since
           // onResume already showed the empty list. A non-empty value other than "1" still
           // notifies, but with the list empty.
           if(!TextUtils.isEmpty(have_staff)){
               if(have_staff!=null&&have_staff.equals("1")){
                   OrderItemData TwoorderItemData = new OrderItemData();
                   TwoorderItemData.setTitle("家政");
                   TwoorderItemData.setIcon(R.mipmap.order_housework);
                   TwoorderItemData.setType("staff");
                   TwoListviewData.add(TwoorderItemData);
                   OrderItemData  TwoorderItemData1 = new OrderItemData();
                   TwoorderItemData1.setTitle("维修");
                   TwoorderItemData1.setIcon(R.mipmap.order_repair);
                   TwoorderItemData1.setType("staff");
                   TwoListviewData.add(TwoorderItemData1);
                   OrderItemData  TwoorderItemData2 = new OrderItemData();
                   TwoorderItemData2.setTitle("跑腿");
                   TwoorderItemData2.setIcon(R.mipmap.order_run);
                   TwoorderItemData2.setType("staff");
                   TwoListviewData.add(TwoorderItemData2);
               }
               adapterTwo.notifyDataSetChanged();
           }
       }
    }


    @Override
    public void onFailureOperation(String url, String msg, int code) {
        super.onFailureOperation(url, msg, code);
    }
}
