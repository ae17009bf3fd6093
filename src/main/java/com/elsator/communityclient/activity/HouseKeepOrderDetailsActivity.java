/*
 * Sets the title bar and a ViewPager whose adapter holds a single page and its tab title. The
 * screen makes no request itself and calls no initData. getId exposes the order id from the
 * launching intent to any code that holds this activity.
 */
package com.elsator.communityclient.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elsator.communityclient.BaseActivity;
import com.elsator.communityclient.R;
import com.elsator.communityclient.adapter.PagerAdapter;
import com.elsator.communityclient.fragment.HouseKeepOrderDetailsFragment;

import java.util.Collections;

/**
 * 订单详情 of a house-keeping order (extra "order_id"): one HouseKeepOrderDetailsFragment page in a
 * ViewPager, which gives the page its visible hint and so starts its lazy load.
 */
public class HouseKeepOrderDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_keep_order_details);
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("订单详情");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.house_detail_viewpager);
        // Both lists are singletons of the same length, one fragment and one title, so the pager
        // has exactly one page.
        pager.setAdapter(new PagerAdapter(getSupportFragmentManager(),
                Collections.<Fragment>singletonList(new HouseKeepOrderDetailsFragment()),
                Collections.singletonList("订单详情")));
    }

    /**
     * Read from the intent on every call, not cached; it returns null when the caller set no
     * "order_id".
     */
    public String getId() {
        return getIntent().getStringExtra("order_id");
    }
}
