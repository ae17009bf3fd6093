/*
 * Pages through the paths in Global.selectedPhotos, each shown as a full-size decoded ImageView.
 * The list is read on every getCount and instantiateItem, so it has to be filled before this
 * screen opens. There is no request and no initData here.
 */
package com.elsator.communityclient.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsator.communityclient.BaseActivity;
import com.elsator.communityclient.R;
import com.elsator.communityclient.adapter.SelectedPhotoAdapter;
import com.elsator.communityclient.utils.Global;

/**
 * Pages through Global.selectedPhotos.
 */
public class PreviewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_name)).setText("预览照片");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ViewPager) findViewById(R.id.preview_pager)).setAdapter(new android.support.v4.view.PagerAdapter() {
            @Override
            public int getCount() {
                // Read live from the shared list; an empty list gives a pager with no pages.
                return Global.selectedPhotos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView is built for each page shown; nothing is recycled between pages.
                ImageView image = new ImageView(PreviewActivity.this);
                image.setImageBitmap(SelectedPhotoAdapter.decode(Global.selectedPhotos.get(position), 1280));
                // Adding the view to the container and returning that same view is what lets
                // isViewFromObject match the page to its key.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The ViewPager calls this for pages that fall out of its kept range, so removing
                // the view frees its bitmap for collection.
                container.removeView((View) object);
            }
        });
    }
}
