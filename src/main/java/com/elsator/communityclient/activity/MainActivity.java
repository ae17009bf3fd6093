/*
 * Launcher with two bottom tabs that swap fragments in main_content. onCreate wires the tabs and
 * then runs initData through onCrash: that opens the user-centre tab and posts client/app/info.
 * From a successful reply only have_gongqiu is kept, stored in the preferences.
 */
package com.elsator.communityclient.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.elsator.communityclient.BaseActivity;
import com.elsator.communityclient.R;
import com.elsator.communityclient.fragment.CategoryOrderFragment;
import com.elsator.communityclient.fragment.MineFragment;
import com.elsator.communityclient.model.Model_add_function;
import com.elsator.communityclient.utils.ApiResponse;
import com.elsator.communityclient.utils.HttpUtil;
import com.elsator.communityclient.utils.SharedPreferencesUtil;

import cn.finalteam.okhttpfinal.RequestParams;

/**
 * The launcher: a bottom bar with the order tab (3) and the user centre tab (4), opening on 4.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Only 3 is tested; switchFragment treats every other value, 4 included, as the user-centre
     * tab.
     */
    public static final int TAB_ORDER = 3;
    public static final int TAB_MINE = 4;

    private TextView mOrderTab;
    private TextView mMineTab;
    private Fragment mOrderFragment;
    private Fragment mMineFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        // Runs initData under the crash guard; it must follow initView, because switchFragment
        // sets the tab views' selected state.
        onCrash();
    }

    @Override
    protected void initView() {
        mOrderTab = (TextView) findViewById(R.id.tab_order);
        mMineTab = (TextView) findViewById(R.id.tab_mine);
        mOrderTab.setOnClickListener(this);
        mMineTab.setOnClickListener(this);
    }

    @Override
    public void initData() {
        switchFragment(TAB_MINE);
        HttpUtil.post("client/app/info", new RequestParams(this), this);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not on the order tab selects the user-centre tab.
        switchFragment(v.getId() == R.id.tab_order ? TAB_ORDER : TAB_MINE);
    }

    /** Shows tab 3 (订单) or 4 (我的). */
    public void switchFragment(int tab) {
        // Both fragments are hidden and only the wanted one is shown. Each is created and added on
        // its first use only and kept afterwards, so switching tabs keeps a page's state instead
        // of rebuilding it.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mOrderFragment != null) {
            transaction.hide(mOrderFragment);
        }
        if (mMineFragment != null) {
            transaction.hide(mMineFragment);
        }
        if (tab == TAB_ORDER) {
            if (mOrderFragment == null) {
                mOrderFragment = new CategoryOrderFragment();
                transaction.add(R.id.main_content, mOrderFragment);
            }
            transaction.show(mOrderFragment);
        } else {
            if (mMineFragment == null) {
                mMineFragment = new MineFragment();
                transaction.add(R.id.main_content, mMineFragment);
            }
            transaction.show(mMineFragment);
        }
        // Commits even after the activity's state was saved, in which case the change is not in
        // the saved state.
        transaction.commitAllowingStateLoss();
        // Exactly one tab is marked selected; e.g. tab 4 gives order false, mine true.
        mOrderTab.setSelected(tab == TAB_ORDER);
        mMineTab.setSelected(tab != TAB_ORDER);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // The url check ignores any other request's reply; a null data or add_function saves
        // nothing.
        if ("client/app/info".equals(url) && "0".equals(apiResponse.error) && apiResponse.data != null
                && apiResponse.data.add_function != null) {
            Model_add_function functions = apiResponse.data.add_function;
            // A null flag is stored as "", so the saved value is always a String.
            SharedPreferencesUtil.saveData(this, "have_gongqiu",
                    functions.getHave_gongqiu() == null ? "" : functions.getHave_gongqiu());
        }
    }
}
