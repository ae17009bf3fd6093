/*
 * Lists the staff the user has collected, with paging, pull-to-refresh and swipe-to-cancel. Every
 * request posts a JSON string in the form field "data" and reports back through onSuccesOperation
 * or onFailureOperation, which branch on the url. pageNum is shared by the pull handlers and those
 * callbacks. Page 1 replaces the adapter contents, later pages are appended, and a failed later
 * page steps pageNum back. A swipe-menu tap sends a cancel request and records the row in
 * selectedPosition. The success callback for that request removes the row.
 */
package com.elsator.communityclient.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.elsator.communityclient.BaseFragment;
import com.elsator.communityclient.R;
import com.elsator.communityclient.activity.RepairMasterDetailActivity;
import com.elsator.communityclient.adapter.CollectionPeopleAdapter;
import com.elsator.communityclient.model.Data;
import com.elsator.communityclient.utils.ApiResponse;
import com.elsator.communityclient.utils.HttpUtil;
import com.elsator.communityclient.utils.Utils;
import com.elsator.communityclient.widget.ProgressHUD;
import com.elsator.communityclient.widget.SwipeListviewForScollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionPeopleFragment extends BaseFragment {
    private SwipeListviewForScollView mListView;
    private PullToRefreshScrollView mScrollView;
    private List<Data> items = new ArrayList<>();
    /**
     * One-based number of the page last requested; it decides whether a reply replaces or appends
     * rows.
     */
    private int pageNum = 1;
    private CollectionPeopleAdapter adapter;
    /**
     * Row whose cancel request is pending; read by the cancel branch of onSuccesOperation to know
     * which row to drop.
     */
    private int selectedPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, null);
        initView(view);

        onCrash();
        return view;

    }

    private void initView(View view) {
        mListView = (SwipeListviewForScollView) view.findViewById(R.id.listView);
        ImageView emptyView = (ImageView) view.findViewById(R.id.iv_empty);
        // The image is shown in place of the list whenever the adapter has no rows.
        mListView.setEmptyView(emptyView);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.scroll_view);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // 创建侧滑选项
                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext());
                // 侧滑选项背景
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // 侧滑选项宽度
                deleteItem.setWidth(dp2px(90));
                // 侧滑选项图标
                deleteItem.setIcon(R.mipmap.ic_delete);
                // 添加一个侧滑选项到侧滑列表当中
                menu.addMenuItem(deleteItem);
            }
        };
        // 给侧滑listView设置侧滑选项
        mListView.setMenuCreator(creator);
        adapter = new CollectionPeopleAdapter(getContext());
        mListView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Rows are read through adapter.getDatas(), which after appends holds every loaded page,
        // not just the last reply.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Data data = adapter.getDatas().get(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), RepairMasterDetailActivity.class);
                // staff_id is turned into a String by concatenation, so the detail screen receives
                // it as text.
                intent.putExtra("staff_id",""+data.staff_id);
                intent.putExtra("name",data.name);
                intent.putExtra("from",data.from);
                startActivity(intent);
            }
        });

            mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(int position, SwipeMenu swipeMenu, int index) {
                            // Type "2" matches the type 2 used when loading this list. The
                            // staff_id becomes can_id.
                            Data data = adapter.getDatas().get(position);
                            requestCancle("client/member/collect/cancel", "2", data.staff_id+"");
                            // Stored so the cancel reply can remove this exact row from the
                            // adapter.
                            selectedPosition = position;
                            return false;
                        }
                    });
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getContext(), System
                                .currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // 更新显示的label
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        label);
                // Resetting to 1 makes the reply replace all rows instead of appending to them.
                pageNum = 1;
                request("client/member/collect/items", 2, pageNum);
                // Closes the pull indicator once the empty task posts back, without waiting for
                // the request to finish.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // The page advances before the request and steps back if the request fails.
                pageNum++;
                request("client/member/collect/items", 2, pageNum);
                new FinishRefresh().execute();
            }

        });
        // Initial load; pageNum is still 1 here on first use, so the reply fills the adapter from
        // scratch.
        request("client/member/collect/items", 2, pageNum);
    }

    public void requestCancle(String URL, String can_type, String can_id) {
        // The loading HUD is dismissed in the cancel branch of onSuccesOperation.
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        RequestParams params = new RequestParams(this);
        // The body goes out as one JSON string, for example {"type":"2","can_id":"15"}, in the
        // "data" form field.
        JSONObject object = new JSONObject();
        try {
            object.put("type", can_type);
            object.put("can_id", can_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        params.addFormDataPart("data",data);
        HttpUtil.post(URL, params, this);
    }


    public void request(String url, int type, int page) {
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            // page and type are numbers here, for example {"page":2,"type":2}, unlike the string
            // values sent by requestCancle.
            object.put("page", page);
            object.put("type", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        params.addFormDataPart("data", data);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        switch (url){
            case "client/member/collect/items":
                try {

                if(apiResponse.error.equals("0")){
                    items = apiResponse.data.items;
                    // Example: a pull-down sets pageNum to 1 and the reply replaces all rows. Two
                    // pull-ups then ask for pages 2 and 3, and each reply is appended after the
                    // rows already shown.
                    if (pageNum == 1) {
                        adapter.setDatas(items);

                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.appendDatas(items);
                        adapter.notifyDataSetChanged();

                    }
                }else{
                    // Example: pageNum is 3 after a pull-up and the server answers with an error.
                    // pageNum drops back to 2, so the next pull-up asks for page 3 again.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    Utils.tipDialog(getActivity(), apiResponse.message);
                }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
            }
                break;
            case "client/member/collect/cancel":
                ProgressHUD.dismiss();
                try {
                    // The row is removed locally only after the server confirms, using the
                    // position saved when the menu was tapped.
                    if (apiResponse.error.equals("0")) {
                        Toast.makeText(getContext(), "取消成功", Toast.LENGTH_SHORT).show();
                        adapter.getDatas().remove(selectedPosition);
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.tipDialog(getActivity(), apiResponse.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }


    @Override
    public void onFailureOperation(String url, String msg, int code) {
        super.onFailureOperation(url, msg, code);
        // Only a failed list request rolls the page back; a failed cancel leaves pageNum
        // unchanged.
        if (url.equals("client/member/collect/items") && pageNum > 1) {
            pageNum--;
        }
    }

    /**
     * Runs no background work; it exists so that onRefreshComplete runs in onPostExecute, on the
     * main thread, after the current handler returns.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mScrollView.onRefreshComplete();
        }

    }


    /**
     * Converts dp to pixels with the screen density and truncates; for example, 90 dp at density
     * 2.0 gives 180 px for the swipe button width.
     */
    private int dp2px(int dp) {

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }
}
