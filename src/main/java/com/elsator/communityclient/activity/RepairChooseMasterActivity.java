/*
 * Lists service staff fetched from client/staff/items and hands the user's pick back through
 * static Global fields before closing. onCreate builds the list in initView and then calls
 * onCrash. initData posts the launching intent's extras as one JSON form part, and
 * onSuccesOperation appends each returned member both to the staff list and to the adapter. List
 * positions are offset by one, because row 0 is the fixed system-assignment entry added before any
 * data arrives.
 */
package com.elsator.communityclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elsator.communityclient.BaseActivity;
import com.elsator.communityclient.R;
import com.elsator.communityclient.model.Data;
import com.elsator.communityclient.utils.ApiResponse;
import com.elsator.communityclient.utils.Global;
import com.elsator.communityclient.utils.HttpUtil;
import com.elsator.communityclient.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.okhttpfinal.RequestParams;

/**
 * The staff of the extras' from and cate_id, after a first row for system assignment; the tapped
 * choice goes back through Global (isHongBao, or staff_id, name and isBack).
 */
public class RepairChooseMasterActivity extends BaseActivity {
    /**
     * Staff in server order; entry i backs list row i + 1, because row 0 is the system-assignment
     * entry.
     */
    private final List<Data> staff = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_master);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("选择服务人员");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        // Added before any response arrives, so it stays at position 0 and every fetched member
        // follows it.
        mAdapter.add("系统指派人员");
        ListView list = (ListView) findViewById(R.id.master_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 means system assignment: staff_id is cleared so no earlier pick survives,
                // and isBack and name are left as they were.
                if (position == 0) {
                    Global.isHongBao = true;
                    Global.staff_id = null;
                } else {
                    // Example: tapping row 3 reads staff.get(2), the third fetched member.
                    Data master = staff.get(position - 1);
                    Global.staff_id = master.staff_id;
                    Global.name = master.name;
                    Global.isBack = true;
                }
                finish();
            }
        });
    }

    @Override
    public void initData() {
        JSONObject obj = new JSONObject();
        try {
            // A missing extra yields null, and JSONObject.put with a null value removes the key,
            // so the request then simply omits it.
            obj.put("from", getIntent().getStringExtra("from"));
            obj.put("cate_id", getIntent().getStringExtra("cate_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("data", obj.toString());
        // The response comes back to onSuccesOperation with this same url.
        HttpUtil.post("client/staff/items", params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // Any error code other than "0" shows the server message and leaves the list with only the
        // system row or what was already loaded.
        if (!"0".equals(apiResponse.error)) {
            ToastUtil.show(this, apiResponse.message);
            return;
        }
        // A null items list adds nothing beyond the system row.
        if (apiResponse.data.items != null) {
            for (Data master : apiResponse.data.items) {
                staff.add(master);
                // The row text is the name, two spaces, then the mobile number. ArrayAdapter.add
                // redraws the list itself, because notifyOnChange defaults to true.
                mAdapter.add(master.name + "  " + master.mobile);
            }
        }
    }
}
