/*
 * Lists the member's saved addresses, fetched from client/member/addr/items. initView builds a
 * list adapter over the items field, and onCrash then posts the request. The reply replaces the
 * whole list. Taps only act when the caller passed type "integr".
 */
package com.elsator.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.elsator.communityclient.BaseActivity;
import com.elsator.communityclient.R;
import com.elsator.communityclient.model.Data;
import com.elsator.communityclient.utils.ApiResponse;
import com.elsator.communityclient.utils.HttpUtil;
import com.elsator.communityclient.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址: the member's addresses. Started with type "integr" (for a result), a tap returns the
 * address as Serializable Data under "address".
 */
public class AddressActivity extends BaseActivity {
    /**
     * Backing list shared by the adapter and the reply handler; it is only changed on the main
     * thread, followed by notifyDataSetChanged.
     */
    private final List<Data> items = new ArrayList<>();
    private BaseAdapter adapter;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        // Read once here; the tap listener checks it on every click, and a missing extra leaves it
        // null, so taps do nothing.
        type = getIntent().getStringExtra("type");
        initView();
        // Runs initData through the crash guard, which posts the address request.
        onCrash();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("收货地址");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.address_lv);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Inflates a row only when the list has none to recycle; a recycled row just
                    // gets new text.
                    convertView = LayoutInflater.from(AddressActivity.this).inflate(R.layout.item_address, parent, false);
                }
                Data data = items.get(position);
                ((TextView) convertView.findViewById(R.id.item_address_contact)).setText(data.contact);
                ((TextView) convertView.findViewById(R.id.item_address_mobile)).setText(data.mobile);
                ((TextView) convertView.findViewById(R.id.item_address_addr)).setText(data.addr + " " + data.house);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any other type, including null, makes a tap do nothing and keeps the screen
                // open.
                if ("integr".equals(type)) {
                    Intent intent = new Intent();
                    intent.putExtra("address", items.get(position));
                    // RESULT_OK with the chosen Data is what a caller started for a result
                    // receives.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Sends no form parts beyond the defaults; passing this routes the reply to
        // onSuccesOperation(ApiResponse) below.
        HttpUtil.post("client/member/addr/items", new RequestParams(this), this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // error "0" means success; the list is cleared first so a repeated load replaces rows
        // instead of appending duplicates.
        if ("0".equals(apiResponse.error)) {
            items.clear();
            // A success with no data or no items leaves the list empty.
            if (apiResponse.data != null && apiResponse.data.items != null) {
                items.addAll(apiResponse.data.items);
            }
            adapter.notifyDataSetChanged();
        } else {
            // Any other error code keeps the current rows and shows the server's message.
            ToastUtil.show(this, apiResponse.message);
        }
    }
}
