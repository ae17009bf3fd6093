/*
 * Hosts CollectionPeopleFragment in collection_content below a title bar whose back arrow closes
 * the screen. There is no request of its own and no initData; the fragment is added once, on first
 * creation.
 */
package com.elsator.communityclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elsator.communityclient.BaseActivity;
import com.elsator.communityclient.R;
import com.elsator.communityclient.fragment.CollectionPeopleFragment;

/**
 * 我的收藏: the collected staff list under the common title bar.
 */
public class CollectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        initView();
        // After recreation the fragment manager restores the earlier fragment, so adding here
        // again would stack a second copy on top of it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.collection_content, new CollectionPeopleFragment()).commit();
        }
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("我的收藏");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
