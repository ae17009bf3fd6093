/*
 * Shows one service's details taken only from the launching intent's string extras, with no
 * network request. onCreate sets the layout, and initView then fills the title bar and the fields.
 * The price line puts a fixed 订金：¥ prefix before the start extra. The photo extra is a relative
 * path appended to Api.IMAGE_ADDRESS.
 */
package com.elsator.communityclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsator.communityclient.BaseActivity;
import com.elsator.communityclient.R;
import com.elsator.communityclient.model.Api;
import com.elsator.communityclient.utils.Utils;

/**
 * A service's title, photo, deposit and description, from the extras.
 */
public class ServiceDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        // No onCrash call follows, because the screen's content comes only from the extras.
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("服务详情");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.service_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.service_start)).setText("订金：¥" + getIntent().getStringExtra("start"));
        ((TextView) findViewById(R.id.service_info)).setText(getIntent().getStringExtra("info"));
        // The extra holds a path relative to Api.IMAGE_ADDRESS; the joined URL and the view are
        // handed to Utils.displayImage.
        Utils.displayImage(Api.IMAGE_ADDRESS + getIntent().getStringExtra("photo"), (ImageView) findViewById(R.id.service_photo));
    }
}
